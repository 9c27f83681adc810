/*
 * Attaches the charge-type filter screen to its layout. onCreate registers this activity with its
 * own view-change notifier and sets the layout. From then on, each setContentView fires
 * onViewChanged, which wires the back view to goBack and loads the six switches through
 * setupSwitches. The nested IntentBuilder starts this screen from the first available of a support
 * fragment, a platform fragment or a context.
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

public final class FilterTypeChargeScreen_
    extends FilterTypeChargeScreen
    implements HasViews, OnViewChangedListener
{

    /**
     * A notifier held by this instance. All three setContentView overloads fire it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is temporarily this instance's one, so the registration in
        // init_ lands on it. The prior notifier is reinstated once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored. Its notification triggers the back
        // binding and the switch setup.
        setContentView(R.layout.charge_type_filter_screen);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after super.setContentView so the lookups see the new views.
        // Replacing the content again re-runs setupSwitches against the new views.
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
        // Registers with the notifier that onCreate has made current.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Returns a new builder tied to the given context that targets this activity.
     */
    public static FilterTypeChargeScreen_.IntentBuilder intent(Context context) {
        return new FilterTypeChargeScreen_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_back_button = hasViews.findViewById(R.id.ctfs_back);
        // A layout without the back view still gets its switches loaded; only the click binding is
        // skipped.
        if (view_back_button!= null) {
            view_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FilterTypeChargeScreen_.this.goBack();
                }

            });
        }
        // Called after the click binding on every view change, which rebuilds viewFinder for the
        // current content.
        setupSwitches();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<FilterTypeChargeScreen_.IntentBuilder>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder(Context context) {
            super(context, FilterTypeChargeScreen_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // The options-taking fragment method needs Jelly Bean or later. Older versions
                    // launch without lastOptions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // Only an Activity context can deliver a result, so the non-Activity branch
                    // uses startActivity without requestCode.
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
            // A new starter wrapping the context is returned, whichever branch launched the
            // activity.
            return new PostActivityStarter(context);
        }

    }

}
