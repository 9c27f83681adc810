/*
 * Attaches the station-state filter screen to its layout. onCreate registers this activity as a
 * listener on its own view-change notifier and sets the layout. Each later setContentView fires
 * onViewChanged, which binds the back view to goBack and fills the switches. The nested
 * IntentBuilder launches this screen through a support fragment, a platform fragment or a context,
 * taking the first one available.
 */
package es.dalrelio.pdr.Screens;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import es.dalrelio.pdr.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FilterStateScreen_
    extends FilterStateScreen
    implements HasViews, OnViewChangedListener
{

    /**
     * A per-instance notifier, fired by every setContentView overload below.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the static current one just long enough for init_ to
        // register on it. The previous notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires the notifier, which is what runs the back binding and
        // setupSwitches.
        setContentView(R.layout.state_filter_screen);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification follows super.setContentView so the views exist before they are looked
        // up. A second call re-reads the stored values into the switches and discards unsaved
        // toggles.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on the notifier that is current at the time of the call, which onCreate
        // arranges to be onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Returns a new builder bound to the given context that targets this activity.
     */
    public static FilterStateScreen_.IntentBuilder intent(Context context) {
        return new FilterStateScreen_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_back_button = hasViews.findViewById(R.id.sfs_back);
        // If the back view is missing, the click binding is skipped, but the switches are still
        // loaded.
        if (view_back_button!= null) {
            view_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FilterStateScreen_.this.goBack();
                }

            });
        }
        // Runs on each view change, so viewFinder always matches the content most recently set.
        setupSwitches();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<FilterStateScreen_.IntentBuilder>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder(Context context) {
            super(context, FilterStateScreen_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // Passing an options Bundle through a platform fragment needs Jelly Bean or
                    // later. Below that, lastOptions is not passed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // When the context is not an Activity, startActivity is used instead, and
                    // requestCode plays no part.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // The same kind of starter is returned on every path.
            return new PostActivityStarter(context);
        }

    }

}
