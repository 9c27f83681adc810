/*
 * Subclass of HistoryNotifyScreen that binds its views, reads the launch flag and moves work
 * between threads. onCreate swaps in this activity's notifier, registers the activity and reads
 * extras; setContentView then fires onViewChanged, which finds the list and back button and
 * finally calls init(). Network-bound methods run on a BackgroundExecutor thread, and methods that
 * touch dialogs and views are posted to the UI thread. Because of this, the base class's
 * fetch-then-show and delete-then-report chains cross threads through these overrides. intent()
 * returns a builder that launches this screen.
 */
package es.dalrelio.pdr.Screens;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ListView;

import es.dalrelio.pdr.R;
import es.dalrelio.pdr.SerializeObjects.Notification;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HistoryNotifyScreen_
        extends HistoryNotifyScreen
        implements HasViews, OnViewChangedListener {

    /**
     * Holds this activity's view listeners; every setContentView overload notifies it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is active only while it registers itself and creates
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must run while onViewChangedNotifier_ is the current notifier so the registration lands
        // on it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the previous notifier is restored; it triggers onViewChanged and so init(),
        // by which point readExtras has already set the flag.
        setContentView(R.layout.history_notify_screen);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload runs onViewChanged again, which rebinds the views and calls init() again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Updates isFromNotification for the new intent; init() is not rerun here, so the list
        // stays as it was loaded.
        readExtras();
    }

    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // The flag changes only when the key is present; otherwise it keeps its current value,
            // which starts as false.
            if (extras_.containsKey("com.fiveflamesmobile.ibil.extra_is_from_notification")) {
                isFromNotification = extras_.getBoolean("com.fiveflamesmobile.ibil.extra_is_from_notification");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves listView null; an id on a view that is not a ListView throws
        // ClassCastException.
        listView = ((ListView) hasViews.findViewById(R.id.ns_list));
        View view_back = hasViews.findViewById(R.id.ns_back);
        // A layout without the back button simply gets no handler.
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HistoryNotifyScreen_.this.goBack();
                }
            });
        }
        // Runs last, after listView is set, because init() builds the adapter on it.
        init();
    }

    @Override
    public void deleteNotification(final Notification notification) {
        // The base method waits for the delete result, so it runs off the UI thread; its call to
        // onNotificationDeleted goes through the override below and returns to the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HistoryNotifyScreen_.super.deleteNotification(notification);
                } catch (Throwable e) {
                    // Failures in the background task go to the thread's default handler
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void showNotifications(final List<Notification> notifications) {
        // Posted to the UI thread because the base method dismisses the dialog and sets the
        // adapter, while fetchNotifications calls it from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HistoryNotifyScreen_.super.showNotifications(notifications);
            }
        }, 0L);
    }

    @Override
    public void onNotificationDeleted(final boolean isSuccess, final Notification notification) {
        // Also posted to the UI thread, because the delete result arrives from the background
        // task.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HistoryNotifyScreen_.super.onNotificationDeleted(isSuccess, notification);
            }
        }, 0L);
    }

    @Override
    public void fetchNotifications() {
        // Runs the fetch in the background; any Throwable goes to the default handler, as in
        // deleteNotification.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HistoryNotifyScreen_.super.fetchNotifications();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static HistoryNotifyScreen_.IntentBuilder intent(Context context) {
        return new HistoryNotifyScreen_.IntentBuilder(context);
    }

    public static class IntentBuilder extends ActivityIntentBuilder<HistoryNotifyScreen_.IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, HistoryNotifyScreen_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch target is chosen in order: the support fragment, then the platform
            // fragment, then the context.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment!= null) {
                // The overload that takes an options Bundle exists only from API 16, so older
                // devices drop lastOptions.
                if (Build.VERSION.SDK_INT >= 16) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
            } else {
                // Only an Activity can receive a result; any other context starts the screen
                // plainly and requestCode goes unused.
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
            return new PostActivityStarter(context);
        }

    }

}
