/*
 * Extends MainScreen with view binding, intent-extra reading and background loading through the
 * AndroidAnnotations runtime. onCreate copies the from-notification extra into fromNotification
 * and registers this activity with its own OnViewChangedNotifier. Setting the layout then fires
 * onViewChanged, which binds the pager and four icon, label and indicator views to MainScreen's
 * fields and calls requestLocationPermission. loadEmplazamientos is moved to a background thread,
 * and MainScreenBuilder builds and sends the launching intent with the flag.
 */
package es.dalrelio.pdr.Screens;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainScreen_
    extends MainScreen
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; init_ registers the activity in it, and every setContentView
     * overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so the registration done in init_ lands
        // in it; the previous notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so fromNotification already holds the from-notification extra
        // when MainScreen.onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Reaches the overload below, which fires onViewChanged, so MainScreen.onCreate runs
        // before any view field is bound.
        setContentView(es.dalrelio.pdr.R.layout.main_screen);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        publishLocation();
    }

    /**
     * Each call, from any of the three overloads, rebinds every view field and calls
     * requestLocationPermission again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent re-reads the extra. Without this, fromNotification would keep the value
        // from the launching intent.
        publishLocation();
    }

    @Override
    public View findViewById(int id) {
        // Plain delegation; this activity is the HasViews that onViewChanged receives.
        return super.findViewById(id);
    }

    /**
     * Copies the from-notification extra into fromNotification. With no extras or no such key, the
     * field keeps its current value. The key must match the one written by
     * MainScreenBuilder.setFromNotification.
     */
    private void publishLocation() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("com.fiveflamesmobile.ibil.extra_is_from_notification")) {
                fromNotification = extras.getBoolean("com.fiveflamesmobile.ibil.extra_is_from_notification");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view absent from the current layout leaves its field null, and a view of another type
        // makes the cast throw ClassCastException.
        pager = ((ViewPager) hasViews.findViewById(es.dalrelio.pdr.R.id.am_pager));
        initSessionIcon = ((ImageView) hasViews.findViewById(es.dalrelio.pdr.R.id.am_init_session_icon));
        mapIcon = ((ImageView) hasViews.findViewById(es.dalrelio.pdr.R.id.am_map_icon));
        filtersIcon = ((ImageView) hasViews.findViewById(es.dalrelio.pdr.R.id.am_filter_icon));
        listIcon = ((ImageView) hasViews.findViewById(es.dalrelio.pdr.R.id.am_list_icon));
        initSessionLabel = ((TextView) hasViews.findViewById(es.dalrelio.pdr.R.id.am_init_session_text));
        mapLabel = ((TextView) hasViews.findViewById(es.dalrelio.pdr.R.id.am_map_text));
        filtersLabel = ((TextView) hasViews.findViewById(es.dalrelio.pdr.R.id.am_filter_text));
        listLabel = ((TextView) hasViews.findViewById(es.dalrelio.pdr.R.id.am_list_text));
        initSessionIndicator = hasViews.findViewById(es.dalrelio.pdr.R.id.am_init_session_line);
        mapIndicator = hasViews.findViewById(es.dalrelio.pdr.R.id.am_map_line);
        filtersIndicator = hasViews.findViewById(es.dalrelio.pdr.R.id.am_filter_line);
        listIndicator = hasViews.findViewById(es.dalrelio.pdr.R.id.am_list_line);
        requestLocationPermission();
    }

    @Override
    public void loadEmplazamientos() {
        // Returns at once and runs MainScreen.loadEmplazamientos on a worker thread; anything
        // thrown there is handed to the default uncaught exception handler, with the worker as the
        // failing thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MainScreen_.super.loadEmplazamientos();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Start point for launching, as in builder(context).setFromNotification(flag).start().
     */
    public static MainScreen_.MainScreenBuilder builder(Context context) {
        return new MainScreen_.MainScreenBuilder(context);
    }

    public static class MainScreenBuilder
        extends ActivityIntentBuilder<MainScreen_.MainScreenBuilder>
    {

        /**
         * When non-null, startForResult launches through this fragment so the result returns to
         * it; the support fragment wins if both are set.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public MainScreenBuilder(Context context) {
            super(context, MainScreen_.class);
        }

        /**
         * Adds the flag as a boolean extra and returns the builder, so calls can be chained.
         */
        public MainScreen_.MainScreenBuilder setFromNotification(boolean FROM_NOTIFICATION_EXTRA_NAME) {
            return super.extra("com.fiveflamesmobile.ibil.extra_is_from_notification", FROM_NOTIFICATION_EXTRA_NAME);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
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
