/*
 * Drives the filter tab of the main screen under Robolectric and checks what each control leaves
 * behind. launchAs opens the main screen, optionally logs in, and moves the pager to the filter
 * page. The tests then drag the radius bar or tap rows of the InjectedFilterFragment list.
 * Outcomes are read three ways: values stored through PrefsHelper under the P prefix, the
 * filter-change string posted on the default EventBus and collected by an Events subscriber, and
 * which filter screen, if any, a row tap starts. Subscribers are registered only after setup, so
 * they count just the events of the action under test.
 */
package es.dalrelio.pdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;

import es.dalrelio.pdr.Screens.FilterConnectorTypeScreen_;
import es.dalrelio.pdr.Screens.FilterInteroperabilidadScreen_;
import es.dalrelio.pdr.Screens.FilterStateScreen_;
import es.dalrelio.pdr.Screens.FilterTypeChargeScreen_;
import es.dalrelio.pdr.Screens.FilterUbicationTypeScreen_;
import es.dalrelio.pdr.Screens.MainScreen_;
import es.dalrelio.pdr.fragment.InjectedFilterFragment;
import es.dalrelio.pdr.state.AppState;
import es.dalrelio.pdr.state.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

public class FilterTest extends AppTest {

    /**
     * Shared start of every preference key and of the filter-change event name used below; keys
     * are formed by appending a suffix such as user_filter_ratio.
     */
    private static final String P = "com.fiveflamesmobile.ibil.";

    /**
     * Records every String posted to the default EventBus, in arrival order; each listen call
     * makes a fresh instance, so its list holds only events posted after that call.
     */
    public static class Events {
        final List<String> got = new ArrayList<>();

        @Subscribe
        public void on(String event) {
            got.add(event);
        }
    }

    private static Events listen() {
        Events events = new Events();
        EventBus.getDefault().register(events);
        return events;
    }

    /**
     * A null email skips login and leaves the user logged out; the final assert fails the test
     * unless the am_filters click puts the pager on page 2.
     */
    private static MainScreen_ launchAs(String email, String password) throws Exception {
        MainScreen_ main = launch();
        // Waits for station loading to finish so its work does not interleave with the filter
        // actions.
        waitFor(() -> !AppState.loadingEmplazamientos);
        // Forgets activities started during launch and login, so later startNext and
        // peekNextStartedActivity calls see only those started by row taps.
        shadowOf(main).clearNextStartedActivities();
        if (email != null) login(main, email, password);
        click(main.getWindow().getDecorView(), R.id.am_filters);
        assertEquals(2, main.pager.getCurrentItem());
        return main;
    }

    private static Object fragment(MainScreen_ main, Class<?> type) {
        // Returns the first attached fragment of the type; get() throws NoSuchElementException
        // when none is attached, which fails the test.
        return main.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
    }

    private static ListView rows(MainScreen_ main) {
        return (ListView) ((InjectedFilterFragment) fragment(main, InjectedFilterFragment.class)).getView().findViewById(R.id.ff_list);
    }

    private static void tapRow(ListView list, int position) {
        // performItemClick needs a row view, so a fresh one is built from the adapter, and the
        // position doubles as the id. Idling the main looper then runs posted work, such as a
        // dialog or an activity start, before the caller asserts.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the bar's thumb to the middle and lets go, as a finger does. */
    private static void drag(SeekBar bar) {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // All three events share downTime t and are 50 ms apart; the press starts one pixel inside
        // the right edge and the release lands at the horizontal middle.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SeekBar bar(MainScreen_ main) {
        return (SeekBar) ((InjectedFilterFragment) fragment(main, InjectedFilterFragment.class)).getView().findViewById(R.id.ff_seekbar);
    }

    @Test
    public void radiusBarSavesAndPostsFilterChangeWhenLoggedIn() throws Exception {
        MainScreen_ main = launchAs("maximiliano@example.com", "secret1");
        Events events = listen();
        SeekBar bar = bar(main);
        drag(bar);
        int radius = bar.getProgress();
        // The dragged value must lie strictly between 0 and 10000.
        assertTrue(radius > 0 && radius < 10000);
        assertEquals(radius, PrefsHelper.getInt(P + "user_filter_ratio", -1));
        // The padding spaces make the number match as a separate word, so a radius of 500 is not
        // satisfied by a label showing 5000.
        assertTrue(text(bar.getRootView(), R.id.ff_ratio_text).contains(" " + radius + " "));
        // Exactly one filter-change event must come from the drag; two posts fail the test as
        // surely as none.
        assertEquals(1, events.got.stream().filter((P + "event_bus_filter_change")::equals).count());
        // The special role opens the state and location-type rows.
        tapRow(rows(main), 0);
        startNext(main, FilterStateScreen_.class);
        tapRow(rows(main), 2);
        startNext(main, FilterUbicationTypeScreen_.class);
    }

    @Test
    public void loggedOutBarSnapsBackAndRowsKeepTheirGates() throws Exception {
        MainScreen_ main = launchAs(null, null);
        Events events = listen();
        SeekBar bar = bar(main);
        drag(bar);
        // Logged out, the drag is refused with the login-functions dialog, the bar returns to
        // 10000 and no event is posted.
        assertEquals(app().getString(R.string.error_login_functions), dialogText(latestDialog()));
        assertEquals(10000, bar.getProgress());
        // With 10000 as the read default, this passes whether the key was left unwritten or
        // written as 10000.
        assertEquals(10000, PrefsHelper.getInt(P + "user_filter_ratio", 10000));
        assertTrue(events.got.isEmpty());
        latestDialog().dismiss();

        ListView list = rows(main);
        // For a logged-out user the map icon shows on row 0 and is hidden on row 1.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.pfa_map_icon).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.pfa_map_icon).getVisibility());
        // texts lines up with loginRows: row 1 expects the functions message, rows 0 and 2 the
        // maps message.
        int[] loginRows = {0, 1, 2};
        String[] texts = {app().getString(R.string.error_login_maps), app().getString(R.string.error_login_functions), app().getString(R.string.error_login_maps)};
        for (int i = 0; i < loginRows.length; i++) {
            tapRow(list, loginRows[i]);
            assertEquals(texts[i], dialogText(latestDialog()));
            latestDialog().dismiss();
            // Because launchAs cleared the queue, any activity found here would have been started
            // by the refused tap.
            assertNull(shadowOf(main).peekNextStartedActivity());
        }
        // Rows 3 and 4 open their screens even without a login.
        tapRow(list, 3);
        startNext(main, FilterTypeChargeScreen_.class);
        tapRow(list, 4);
        startNext(main, FilterInteroperabilidadScreen_.class);
    }

    @Test
    public void userWithoutSpecialRoleOpensOnlyConnectorTypes() throws Exception {
        // Logged in without the special role: row 0 hides the map icon, rows 0 and 2 still answer
        // with the login-maps dialog, and only row 1 opens a screen.
        MainScreen_ main = launchAs("ane@example.com", "secret2");
        ListView list = rows(main);
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.pfa_map_icon).getVisibility());
        tapRow(list, 0);
        assertEquals(app().getString(R.string.error_login_maps), dialogText(latestDialog()));
        latestDialog().dismiss();
        tapRow(list, 2);
        assertEquals(app().getString(R.string.error_login_maps), dialogText(latestDialog()));
        latestDialog().dismiss();
        assertNull(shadowOf(main).peekNextStartedActivity());
        tapRow(list, 1);
        startNext(main, FilterConnectorTypeScreen_.class);
    }

    @Test
    public void stateScreenBackSavesSwitchesAndPostsFilterChange() throws Exception {
        MainScreen_ main = launchAs("maximiliano@example.com", "secret1");
        tapRow(rows(main), 0);
        FilterStateScreen_ screen = startNext(main, FilterStateScreen_.class);
        CompoundButton free = (CompoundButton) screen.findViewById(R.id.sfs_switch_free);
        // With no state key written by this test, the free switch starts checked.
        assertTrue(free.isChecked());
        // Registered only now, so the counted event comes from the back press, not from opening
        // the screen.
        Events events = listen();
        free.performClick();
        screen.onBackPressed();
        // Each read default is the opposite of the expected value, so an unwritten key fails:
        // libre must be stored false after the click, and ocupado stored true though it was not
        // touched.
        assertFalse(PrefsHelper.getBoolean(P + "user_filter_state_libre", true));
        assertTrue(PrefsHelper.getBoolean(P + "user_filter_state_ocupado", false));
        assertTrue(events.got.contains(P + "event_bus_filter_change"));
        assertTrue(screen.isFinishing());
    }

    /** Every switch of every filter screen loads its own key and its back view saves it back. */
    @Test
    public void everyFilterScreenLoadsAndSavesItsOwnKeys() throws Exception {
        MainScreen_ main = launchAs("maximiliano@example.com", "secret1");
        // Each entry holds the list row position, the screen class, the back view id, the switch
        // ids, and the key suffixes in the same order as the ids.
        Object[][] screens = {
                {0, FilterStateScreen_.class, R.id.sfs_back, new int[]{R.id.sfs_switch_free, R.id.sfs_switch_busy, R.id.sfs_switch_unavaliable},
                        new String[]{"state_libre", "state_ocupado", "state_no_disponible"}},
                {1, FilterConnectorTypeScreen_.class, R.id.ctfs_back, new int[]{R.id.ctfs_type_f_switch, R.id.ctfs_type_2_switch, R.id.ctfs_chademo_switch, R.id.ctfs_combo2_type},
                        new String[]{"type_f", "type_2", "type_chademo", "type_combo2"}},
                {2, FilterUbicationTypeScreen_.class, R.id.utfs_back, new int[]{R.id.utfs_my_terminals, R.id.utfs_estacion_servicio, R.id.utfs_supermarket, R.id.utfs_via_publica,
                        R.id.utfs_restaurants, R.id.utfs_parking, R.id.utfs_parque_tecnologico, R.id.utfs_taller_concesionario, R.id.utfs_centro_comercial},
                        new String[]{"my_terminals", "estacion_servicio", "supermercado", "via_publica", "restaurantes", "parking", "parque_tecnologico", "concesionario", "centro_comercial"}},
                {3, FilterTypeChargeScreen_.class, R.id.ctfs_back, new int[]{R.id.ctfs_charge_fast, R.id.ctfs_charge_fast_prox, R.id.ctfs_charge_normal, R.id.ctfs_charge_normal_prox,
                        R.id.ctfs_charge_moto, R.id.ctfs_charge_motos_prox},
                        new String[]{"rapida", "rapida_proximamente", "normal", "normal_proximamente", "moto", "motos_proximamente"}},
                {4, FilterInteroperabilidadScreen_.class, R.id.ifs_back, new int[]{R.id.ifs_charge_normal, R.id.ifs_charge_fast},
                        new String[]{"interoperabilidad_normal", "interoperabilidad_rapida"}},
        };
        for (Object[] s : screens) {
            int[] ids = (int[]) s[3];
            String[] keys = (String[]) s[4];
            // Seeds alternating values, even indexes true: for the state screen, libre true,
            // ocupado false, no_disponible true. A switch wired to a neighbour's key then shows
            // the wrong state.
            for (int i = 0; i < keys.length; i++) PrefsHelper.putBoolean(P + "user_filter_" + keys[i], i % 2 == 0);
            tapRow(rows(main), (Integer) s[0]);
            // The table stores classes as Object, so the cast gives startNext the Activity type it
            // needs.
            @SuppressWarnings("unchecked")
            Activity screen = startNext(main, (Class<Activity>) s[1]);
            Events events = listen();
            for (int i = 0; i < ids.length; i++) {
                CompoundButton sw = (CompoundButton) screen.findViewById(ids[i]);
                // The key name is the assertion message, so a failure names the switch that loaded
                // a wrong value.
                assertEquals(keys[i], i % 2 == 0, sw.isChecked());
                // Every switch is flipped once, so after saving, each stored value must be the
                // inverse of its seed.
                sw.performClick();
            }
            click(screen.getWindow().getDecorView(), (Integer) s[2]);
            // The read default equals the seed, so a key that was not written back keeps its seed
            // and fails the inverted expectation; for example, libre seeded true must now read
            // false.
            for (int i = 0; i < keys.length; i++) assertEquals(keys[i], i % 2 != 0, PrefsHelper.getBoolean(P + "user_filter_" + keys[i], i % 2 == 0));
            // One event per screen, however many switches changed.
            assertEquals(1, events.got.stream().filter((P + "event_bus_filter_change")::equals).count());
            assertTrue(screen.isFinishing());
            // Unregistering stops this screen's subscriber from receiving the later screens'
            // events.
            EventBus.getDefault().unregister(events);
        }
    }
}
