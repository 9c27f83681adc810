/*
 * Subclass that connects FilterConnectorTypeScreen to its layout through the AndroidAnnotations
 * runtime. onCreate swaps in a private notifier and registers this activity, then restores the
 * previous notifier and sets the layout; the resulting view change binds the back button to close
 * and calls initSwitches. The screen reads no extras, and its builder only launches it.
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

public final class FilterConnectorTypeScreen_
    extends FilterConnectorTypeScreen
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier fired by each setContentView overload to run onViewChanged.
     */
    private final OnViewChangedNotifier
        injector = new OnViewChangedNotifier();

    /**
     * Entry point for launching the screen; the builder adds no extras.
     */
    public static FilterConnectorTypeScreen_.FilterConnectorTypeScreenBuilder intent(Context context) {
        return new FilterConnectorTypeScreen_.FilterConnectorTypeScreenBuilder(context);
    }

    private void initInjection(Bundle savedInstanceState) {
        // Only registers the listener, because this screen takes no intent extras.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_ctfs_back = hasViews.findViewById(R.id.ctfs_back);
        if (view_ctfs_back!= null) {
            view_ctfs_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FilterConnectorTypeScreen_.this.close();
                }

            }
            );
        }
        // Runs after the content is set, because it reads the switch views through AQuery.
        initSwitches();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order: swap the notifier, register, run the parent onCreate, restore the notifier, then
        // set the layout, which fires onViewChanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        this.initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.connector_type_filter_screen);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Firing here means every content change rebinds the back button and reloads the switches
        // from preferences.
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    public static class FilterConnectorTypeScreenBuilder
        extends ActivityIntentBuilder<FilterConnectorTypeScreen_.FilterConnectorTypeScreenBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        /**
         * Targets FilterConnectorTypeScreen_ so that the injection steps above run when the screen
         * starts.
         */
        public FilterConnectorTypeScreenBuilder(Context context) {
            super(context, FilterConnectorTypeScreen_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= 16) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
