// Stand-in for the unserved SeekBarCompat library: a plain SeekBar.
package app.minimize.com.seek_bar_compat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class SeekBarCompat extends SeekBar {
    public SeekBarCompat(Context context) { super(context); }

    public SeekBarCompat(Context context, AttributeSet attrs) { super(context, attrs); }
}
