/*
 * Subclass that connects CharginPointDetailScreen to its layout, its intent extras and its threads
 * through the AndroidAnnotations runtime. onCreate swaps in a private notifier, registers this
 * activity and reads the location extra, then restores the previous notifier. setContentView
 * triggers onViewChanged, which binds the terminal list, hooks up the route and back buttons, and
 * calls initScreen. updateTerminalStatus runs on a background thread, while fillInfo,
 * updateDistance and updateTerminalList are posted to the UI thread, so callers on any thread,
 * such as EventBus handlers, can call them safely. The builder creates launch intents carrying the
 * location.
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
import android.view.ViewGroup;
import android.widget.ListView;

import es.dalrelio.pdr.R;
import es.dalrelio.pdr.SerializeObjects.Emplazamiento;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CharginPointDetailScreen_
    extends CharginPointDetailScreen
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-activity notifier that the setContentView overloads fire to bind views.
     */
    private final OnViewChangedNotifier
        injector = new OnViewChangedNotifier();

    /**
     * Entry point for launching the screen; chain emplazamiento on the returned builder so that
     * loadExtras finds the location.
     */
    public static CharginPointDetailScreen_.CharginPointDetailScreenBuilder intent(Context context) {
        return new CharginPointDetailScreen_.CharginPointDetailScreenBuilder(context);
    }

    /**
     * Registration goes to injector, which onCreate made the current notifier just before this
     * call.
     */
    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    private void loadExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // This key must match emplazamiento(...). When the extra is absent, chargingPoint stays
            // null.
            if (extras_.containsKey("com.fiveflamesmobile.com.cp_screen_emplazamiento_extra")) {
                chargingPoint = ((Emplazamiento) extras_.getSerializable("com.fiveflamesmobile.com.cp_screen_emplazamiento_extra"));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Must be bound before initScreen, because updateTerminalList reads and sets its adapter.
        terminalList = ((ListView) hasViews.findViewById(R.id.cd_list));
        View view_cd_look_rute = hasViews.findViewById(R.id.cd_look_rute);
        View view_cp_back = hasViews.findViewById(R.id.cp_back);
        if (view_cd_look_rute!= null) {
            view_cd_look_rute.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CharginPointDetailScreen_.this.openNavigation();
                }

            }
            );
        }
        if (view_cp_back!= null) {
            view_cp_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CharginPointDetailScreen_.this.close();
                }

            }
            );
        }
        // Runs after all binding so that the list and buttons exist when the screen fills itself.
        initScreen();
    }

    @Override
    public void updateTerminalStatus() {
        // Runs the status request off the main thread; any Throwable goes to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CharginPointDetailScreen_.super.updateTerminalStatus();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fillInfo() {
        // Posted to the main thread with no delay because it writes to views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CharginPointDetailScreen_.super.fillInfo();
            }

        }
        , 0);
    }

    @Override
    public void updateDistance() {
        // EventBus delivers to a plain subscriber on the posting thread, so the distance update is
        // forced onto the main thread here.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CharginPointDetailScreen_.super.updateDistance();
            }

        }
        , 0);
    }

    @Override
    public void updateTerminalList() {
        // Posted to the main thread because onEvent may call it from another thread and it touches
        // the list adapter.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CharginPointDetailScreen_.super.updateTerminalList();
            }

        }
        , 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Same order as in the other screens: swap the notifier, register and read extras, run the
        // parent onCreate, restore the notifier, then set the content, which triggers
        // onViewChanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        this.initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.chargingpoint_detail_screen);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload fires the notifier, which rebinds the views and runs initScreen again.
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

    @Override
    public void setIntent(Intent newIntent) {
        // Reloads the location extra from the new intent; if the key is missing, the old
        // chargingPoint is kept.
        super.setIntent(newIntent);
        loadExtras();
    }

    public static class CharginPointDetailScreenBuilder
        extends ActivityIntentBuilder<CharginPointDetailScreen_.CharginPointDetailScreenBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public CharginPointDetailScreenBuilder(Context context) {
            super(context, CharginPointDetailScreen_.class);
        }

        /**
         * Stores the location as a serializable extra under the key that loadExtras reads.
         */
        public CharginPointDetailScreen_.CharginPointDetailScreenBuilder emplazamiento(Emplazamiento emplazamiento) {
            return super.extra("com.fiveflamesmobile.com.cp_screen_emplazamiento_extra", emplazamiento);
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
