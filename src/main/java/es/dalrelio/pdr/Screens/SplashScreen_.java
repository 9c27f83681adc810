/*
 * Connects SplashScreen to the AndroidAnnotations runtime. It copies the from-notification extra
 * into fromNotification and starts the flow through restartFlow once the splash_screen layout is
 * set. loadDataAndProceed runs on a background thread, and onPostSync moves back to the UI thread,
 * where it starts MainScreen or shows dialogs.
 */
package es.dalrelio.pdr.Screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashScreen_
    extends SplashScreen
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // fromNotification is filled before super.onCreate. This activity is registered as the view
        // listener in its own notifier.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged, which starts the flow; any later setContentView call would start it
        // again.
        setContentView(es.dalrelio.pdr.R.layout.splash_screen);
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        // Registers into onViewChangedNotifier_, which is the current notifier while init_ runs.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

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
        // Re-reads the extra so fromNotification follows the replacement intent.
        injectExtras_();
    }

    /**
     * fromNotification keeps its value when the extras or the key are absent.
     */
    private void injectExtras_() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("com.fiveflamesmobile.ibil.extra_is_from_notification")) {
                fromNotification = extras.getBoolean("com.fiveflamesmobile.ibil.extra_is_from_notification");
            }
        }
    }

    @Override
    public void onPostSync(final boolean isOk) {
        // Posts the result handling to the UI thread with no delay, because it starts an activity
        // and shows dialogs while its caller runs in the background.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashScreen_.super.onPostSync(isOk);
            }

        }, 0L);
    }

    @Override
    public void loadDataAndProceed() {
        // Moves the blocking load and download off the UI thread; a Throwable is handed to the
        // default uncaught exception handler with the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SplashScreen_.super.loadDataAndProceed();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        restartFlow();
    }

}
