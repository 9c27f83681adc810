/*
 * Checks the main screen's tab pager, its location handling, how it tears down and what happens
 * when location permission is refused. Tests start from launch() and drive the screen through its
 * tab buttons, the location shadow and lifecycle calls. Events is a subscriber that records every
 * String posted on the default EventBus, so a test can prove that a broadcast did or did not
 * happen. assertTabSelected checks the selected tab through both the indicator visibility and the
 * label colour. Bus registrations and AppState are shared statics, so each assertion reads them
 * right after the action that changes them.
 */
package es.dalrelio.pdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import es.dalrelio.pdr.Notifications.IbilRegistrationIntentService;
import es.dalrelio.pdr.Screens.MainScreen_;
import es.dalrelio.pdr.Screens.SplashScreen_;
import es.dalrelio.pdr.fragment.EmplazamientoListInjectedFragment;
import es.dalrelio.pdr.fragment.InitSessionFragment;
import es.dalrelio.pdr.fragment.InjectedFilterFragment;
import es.dalrelio.pdr.fragment.InjectedMapFragment;
import es.dalrelio.pdr.state.AppState;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;

public class MainScreenTest extends AppTest {

    @Test
    public void tabBarSwitchesPagesAndHighlightsTheTabAndBackMovesTheAppToTheBackground() throws Exception {
        MainScreen_ main = launch();
        // The pager's adapter must be a FragmentPagerAdapter; the cast fails otherwise.
        FragmentPagerAdapter pages = (FragmentPagerAdapter) main.pager.getAdapter();
        Class<?>[] tabs = {InitSessionFragment.class, InjectedMapFragment.class, InjectedFilterFragment.class, EmplazamientoListInjectedFragment.class};
        assertEquals(4, pages.getCount());
        // Each page must be of the expected class and already be in the fragment manager, so all
        // four tabs exist from launch, not only when first shown.
        for (int i = 0; i < tabs.length; i++) {
            assertTrue(tabs[i].isInstance(pages.getItem(i)) && main.getSupportFragmentManager().getFragments().contains(pages.getItem(i)));
        }
        assertTabSelected(main, 0);

        // Tab buttons map to pages: the list button selects page 3 and the map button selects page
        // 1.
        click(main.getWindow().getDecorView(), R.id.am_list);
        assertEquals(3, main.pager.getCurrentItem());
        assertTabSelected(main, 3);
        click(main.getWindow().getDecorView(), R.id.am_map);
        assertEquals(1, main.pager.getCurrentItem());
        assertTabSelected(main, 1);

        // Back must send the task to the background rather than finish the activity.
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }

    @Test
    public void locationUpdatesReachAppStateAndArePosted() throws Exception {
        launch();
        Events events = new Events();
        // Registered after launch, so only events posted from here on are recorded.
        EventBus.getDefault().register(events);
        setLocation(43.3183, -1.9812);
        // Waits for the location-changed string on the bus, then checks that AppState holds the
        // same point within 1e-6 degrees.
        waitFor(() -> events.posted.contains("com.fiveflamesmobile.ibil.event_bus_location_changed"));
        assertEquals(43.3183, AppState.getLastLocation().getLatitude(), 1e-6);
        assertEquals(-1.9812, AppState.getLastLocation().getLongitude(), 1e-6);
    }

    @Test
    public void destroyedScreenStopsLocationUpdatesAndItsTabsLeaveTheEventBus() throws Exception {
        MainScreen_ main = launch();
        // Takes a copy of the tabs so the same fragment objects can still be checked after the
        // screen is destroyed.
        List<Object> tabs = new ArrayList<>(main.getSupportFragmentManager().getFragments());
        // Page 3, the list tab, must be on the bus while the screen lives.
        assertTrue(EventBus.getDefault().isRegistered(tabs.get(3)));
        GpsStatusShadow gps = Shadow.extract(main.getSystemService(Context.LOCATION_SERVICE));
        // The activity itself must be among the listeners registered with the location service.
        assertTrue(gps.listeners.contains(main));
        Events events = new Events();
        EventBus.getDefault().register(events);
        started.destroy();
        // After destroy no location listener may remain and no tab may stay registered on the bus.
        assertTrue(gps.listeners.isEmpty());
        for (Object tab : tabs) assertFalse(EventBus.getDefault().isRegistered(tab));
        setLocation(43.3183, -1.9812);
        // Drains the main looper so any event still pending would have been delivered before the
        // check that nothing was posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.posted.isEmpty());
    }

    @Test
    public void refusedLocationPermissionShowsDialogThatClosesTheScreen() throws Exception {
        // Permission is denied before the splash starts, so the main screen has to request it.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        SplashScreen_ splash = Robolectric.buildActivity(SplashScreen_.class, launcher).setup().get();
        // Robolectric only records started services, so the registration service is built and run
        // by hand to let the splash move on.
        Robolectric.buildService(IbilRegistrationIntentService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        MainScreen_ main = startNext(splash, MainScreen_.class);
        // The request must carry code 12, the same code the denial below is sent back with.
        assertEquals(12, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(12, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app().getString(R.string.must_enable_location), dialogText(latestDialog()));
        // After a refusal the pager never receives an adapter; the screen only shows the dialog.
        assertNull(main.pager.getAdapter());
        clickPositive(latestDialog());
        assertTrue(main.isFinishing());
    }

    public static class Events {
        final List<String> posted = new ArrayList<>();

        @Subscribe
        public void onEvent(String event) {
            posted.add(event);
        }
    }

    /**
     * Exactly the selected tab's indicator is VISIBLE and all others INVISIBLE. Only one label
     * colour is checked: index 1 checks the map label, 3 the list label, and any other index, 2
     * included, checks the session label.
     */
    private static void assertTabSelected(MainScreen_ main, int tab) {
        View[] indicators = {main.initSessionIndicator, main.mapIndicator, main.filtersIndicator, main.listIndicator};
        for (int i = 0; i < indicators.length; i++) {
            assertEquals("tab " + i, i == tab ? View.VISIBLE : View.INVISIBLE, indicators[i].getVisibility());
        }
        int primary = app().getResources().getColor(R.color.colorPrimary);
        assertEquals(primary, (tab == 1 ? main.mapLabel : tab == 3 ? main.listLabel : main.initSessionLabel).getCurrentTextColor());
    }
}
