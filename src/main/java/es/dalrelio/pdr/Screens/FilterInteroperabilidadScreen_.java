/*
 * Attaches the interoperability filter screen to its layout. onCreate registers this activity as a
 * view-change listener and then sets the layout. Each setContentView call afterwards triggers
 * onViewChanged, which binds the back view to goBack and fills the switches through setupSwitches.
 * The nested IntentBuilder starts this screen from whichever of a support fragment, a platform
 * fragment or a context is available first, checked in that order.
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

public final class FilterInteroperabilidadScreen_
    extends FilterInteroperabilidadScreen
    implements HasViews, OnViewChangedListener
{

    /**
     * A notifier owned by this instance. Every setContentView overload fires it, so onViewChanged
     * runs once for each content change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this instance's one so that init_ registers
        // the listener on it. The previous notifier is put back after super.onCreate, which leaves
        // any outer instance's notifier in place.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier swap is undone. Its notification binds the back
        // button and loads the switches, so the views exist by the time setupSwitches looks them
        // up.
        setContentView(R.layout.interoperabilidad_filter_screen);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The listeners are notified only after super.setContentView, so the new views can be
        // found. Calling any overload again re-runs setupSwitches, which resets the switches to
        // the stored values and drops toggles that were not saved.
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
        // Registers on whichever notifier is current at the time of the call, which onCreate has
        // just made onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Returns a new builder tied to the given context for starting this activity.
     */
    public static FilterInteroperabilidadScreen_.IntentBuilder intent(Context context) {
        return new FilterInteroperabilidadScreen_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_back_button = hasViews.findViewById(R.id.ifs_back);
        // If the layout has no back view, no click binding is made, but setupSwitches still runs
        // below.
        if (view_back_button!= null) {
            view_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FilterInteroperabilidadScreen_.this.goBack();
                }

            });
        }
        // This runs on every view change, after the click binding, so the switches are looked up
        // in the current content.
        setupSwitches();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<FilterInteroperabilidadScreen_.IntentBuilder>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder(Context context) {
            super(context, FilterInteroperabilidadScreen_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // The platform fragment call that accepts an options Bundle needs Jelly Bean
                    // or later. Older versions launch without lastOptions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // A context that is not an Activity has no way to receive a result, so this
                    // branch calls startActivity and does not use requestCode.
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
            // A PostActivityStarter for the context is returned whichever launch path was taken.
            return new PostActivityStarter(context);
        }

    }

}
