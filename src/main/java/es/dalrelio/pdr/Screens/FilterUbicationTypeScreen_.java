/*
 * Attaches the location-type filter screen to its layout. onCreate registers this activity with a
 * notifier owned by this instance, then sets the layout. Every setContentView after that fires
 * onViewChanged, which binds the back view to goBack and loads the nine switches via
 * setupSwitches. The nested IntentBuilder launches the screen through a support fragment, a
 * platform fragment or a context, whichever is found first.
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

public final class FilterUbicationTypeScreen_
    extends FilterUbicationTypeScreen
    implements HasViews, OnViewChangedListener
{

    /**
     * A per-instance notifier. The setContentView overloads fire it after each content change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier as the static current one so that init_ registers on
        // it. The earlier notifier is restored after super.onCreate, limiting the swap to this
        // creation step.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call, made after the restore, fires the notifier and so performs the back binding
        // and the switch setup.
        setContentView(R.layout.ubication_type_filter_screen);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView means the views can be found. A later call re-reads
        // storage into the switches and drops unsaved changes.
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
        // Registers on the current notifier, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Creates a builder for this activity from the given context.
     */
    public static FilterUbicationTypeScreen_.IntentBuilder intent(Context context) {
        return new FilterUbicationTypeScreen_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_back_button = hasViews.findViewById(R.id.utfs_back);
        // If the back view is absent, the click binding is skipped and setupSwitches still runs.
        if (view_back_button!= null) {
            view_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FilterUbicationTypeScreen_.this.goBack();
                }

            });
        }
        // Runs after the back binding on each view change, so viewFinder matches the current
        // content.
        setupSwitches();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<FilterUbicationTypeScreen_.IntentBuilder>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder(Context context) {
            super(context, FilterUbicationTypeScreen_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // Starting through a platform fragment with options needs Jelly Bean or later.
                    // Earlier versions omit lastOptions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // A non-Activity context cannot receive a result, so the fallback calls
                    // startActivity and leaves requestCode unused.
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
            // Each branch ends by returning a starter built from the context.
            return new PostActivityStarter(context);
        }

    }

}
