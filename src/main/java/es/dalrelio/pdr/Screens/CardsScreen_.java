/*
 * Subclass that connects CardsScreen to its layout, its intent extras and its threads through the
 * AndroidAnnotations runtime. onCreate installs a private notifier, registers this activity as a
 * listener and reads the extras, then restores the previous notifier. setContentView then fires
 * the notifier, and onViewChanged binds the views, hooks up the back button and calls initScreen.
 * loadCards and reserve are moved onto BackgroundExecutor, while displayCards and
 * showReservationResult are posted to the UI thread, so network work runs off the main thread and
 * the results come back to it. The nested builder creates launch intents that carry the terminal
 * and connector.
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
import es.dalrelio.pdr.SerializeObjects.Conector;
import es.dalrelio.pdr.SerializeObjects.Terminal;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CardsScreen_
    extends CardsScreen
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-activity notifier; the setContentView overloads fire it so that onViewChanged binds
     * views.
     */
    private final OnViewChangedNotifier
        injector = new OnViewChangedNotifier();

    /**
     * Entry point for launching the screen: chain terminal and conector on the returned builder so
     * that loadExtras can read them.
     */
    public static CardsScreen_.CardsScreenBuilder intent(Context context) {
        return new CardsScreen_.CardsScreenBuilder(context);
    }

    /**
     * Registration goes to the notifier that is current at this moment, which onCreate has just
     * swapped to injector.
     */
    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    /**
     * Keys that are missing leave the fields untouched, so they stay null on a first launch
     * without extras; the keys must match the builder's.
     */
    private void loadExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("com.fiveflamesmobile.ibil.card_screen_terminal")) {
                terminal = ((Terminal) extras_.getSerializable("com.fiveflamesmobile.ibil.card_screen_terminal"));
            }
            if (extras_.containsKey("com.fiveflamesmobile.ibil.card_screen_conector")) {
                conector = ((Conector) extras_.getSerializable("com.fiveflamesmobile.ibil.card_screen_conector"));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups return null when the layout lacks an id; only the back button is null-checked.
        cardList = ((ListView) hasViews.findViewById(R.id.cs_list));
        listLine = hasViews.findViewById(R.id.cs_list_line);
        View view_cs_back = hasViews.findViewById(R.id.cs_back);
        if (view_cs_back!= null) {
            view_cs_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CardsScreen_.this.close();
                }

            }
            );
        }
        // Runs last so that cardList and listLine are bound before displayCards touches them.
        initScreen();
    }

    @Override
    public void displayCards(final boolean result) {
        // Posts to the main thread with no delay, because displayCards is reached from the
        // background loadCards task and changes views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CardsScreen_.super.displayCards(result);
            }

        }
        , 0);
    }

    @Override
    public void showReservationResult(final boolean result) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CardsScreen_.super.showReservationResult(result);
            }

        }
        , 0);
    }

    @Override
    public void loadCards() {
        // Runs the card fetch on a background thread; any Throwable goes to the default
        // uncaught-exception handler instead of being dropped.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CardsScreen_.super.loadCards();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void reserve() {
        // Called from the confirmation dialog's UI-thread callback, so the reservation request is
        // moved to a background thread here.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CardsScreen_.super.reserve();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: swap in this notifier, register and read extras, run the parent onCreate,
        // restore the old notifier, then set the content, which triggers onViewChanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        this.initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.cards_screen);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload fires the notifier, so every setContentView rebinds the views and runs
        // initScreen again.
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
        // Reloads extras so that a new intent's terminal and connector replace the old ones;
        // extras absent from the new intent keep the previous values.
        super.setIntent(newIntent);
        loadExtras();
    }

    /**
     * Builds the launch intent for CardsScreen_ and puts the terminal and connector in as
     * serializable extras.
     */
    public static class CardsScreenBuilder
        extends ActivityIntentBuilder<CardsScreen_.CardsScreenBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public CardsScreenBuilder(Context context) {
            super(context, CardsScreen_.class);
        }

        public CardsScreen_.CardsScreenBuilder conector(Conector conector) {
            return super.extra("com.fiveflamesmobile.ibil.card_screen_conector", conector);
        }

        public CardsScreen_.CardsScreenBuilder terminal(Terminal terminal) {
            return super.extra("com.fiveflamesmobile.ibil.card_screen_terminal", terminal);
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
