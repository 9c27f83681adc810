/*
 * Sets up the device each app test runs on and offers helpers that drive the app as a user would.
 * One StubServer serves the whole JVM, and its URL reaches the app through system properties.
 * Before every test, the server restarts on the same port and the device gets Play Services,
 * location permission and a GPS fix; after every test, the app's and libraries' static state is
 * cleared. Helpers such as launch, login and openDetail chain screen transitions, each waiting
 * through waitFor, which idles the main looper while background work finishes.
 */
package es.dalrelio.pdr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import es.dalrelio.pdr.Notifications.IbilRegistrationIntentService;
import es.dalrelio.pdr.Screens.MainScreen_;
import es.dalrelio.pdr.Screens.SplashScreen_;
import es.dalrelio.pdr.fragment.InitSessionFragment;
import es.dalrelio.pdr.state.AppState;
import es.dalrelio.pdr.state.PrefsHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The host's part for the app's tests: a device with Play Services and a GPS fix, and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static, so one server outlives single test classes; startServer creates it only once per
     * JVM.
     */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        // The URL is written to the system properties only here, so every later server must listen
        // on this same port; that is why setUpDevice restarts it on port().
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("es.dalrelio.pdr.server_url", server.url());
            System.setProperty("es.dalrelio.pdr.parse_url", server.url());
        }
    }

    @Before
    public void setUpDevice() {
        int port = server.port();
        // Stopped and started again before each test, so each test talks to a freshly started
        // StubServer.
        server.stop();
        server = StubServer.start(port);
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // Makes the package manager report com.google.android.gms as installed.
        shadowOf(app().getPackageManager()).installPackage(gms);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Gives every test a known GPS fix through setLocation.
        setLocation(43.2630, -2.9350);
    }

    @After
    public void resetStatics() throws Exception {
        // Clearing these static instances keeps the next test from seeing this test's preferences
        // object or default EventBus with its subscribers.
        setStatic(PrefsHelper.class, "preferences", null);
        setStatic(EventBus.class, "defaultInstance", null);
        // Resets the AppState statics that launch and login wait on.
        AppState.setLastLocation(null);
        AppState.emplazamientosResponse = null;
        AppState.loadingEmplazamientos = false;
        try {
            invokeStatic("com.parse.Parse", "destroy");
        } catch (Exception e) {
            // Parse's destroy stops half way when its command cache never started; the plug-ins are reset below.
        }
        Class<?> core = Class.forName("com.parse.ParseCorePlugins");
        Method reset = core.getDeclaredMethod("reset");
        reset.setAccessible(true);
        // reset is an instance method of the ParseCorePlugins singleton, so getInstance is called
        // first and its result serves as the receiver.
        reset.invoke(invokeStatic("com.parse.ParseCorePlugins", "getInstance"));
        invokeStatic("com.parse.ParsePlugins", "reset");
    }

    private static Object invokeStatic(String type, String name) throws Exception {
        // Finds only no-argument methods declared on the named class itself; a failure inside the
        // method arrives wrapped in InvocationTargetException.
        Method method = Class.forName(type).getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(null);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void setLocation(double latitude, double longitude) {
        LocationManager manager = (LocationManager) app().getSystemService(Application.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamped with the current time so the fix counts as recent. The GPS provider is enabled
        // before the fix is delivered.
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    /** Wi-Fi and mobile data disconnected, as ConnectivityHelper reads them. */
    protected static void setOffline() {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) app().getSystemService(Application.CONNECTIVITY_SERVICE);
        for (int type : new int[]{android.net.ConnectivityManager.TYPE_WIFI, android.net.ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(manager).setNetworkInfo(type, org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, android.net.NetworkInfo.State.DISCONNECTED));
        }
    }

    /** Runs the main looper until the condition holds, while background tasks work. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 15 seconds away. The condition is checked after each idle, so a
        // condition that already holds returns without sleeping. Otherwise it is polled every 20
        // ms until the assertion fails with "timed out". Exceptions thrown by the condition pass
        // straight to the caller.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Main-thread callbacks posted by background tasks run only when the looper is idled
            // here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The controller of the activity that startNext started last. */
    protected static org.robolectric.android.controller.ActivityController<? extends Activity> started;

    /** Starts the activity that the given one launched last. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> type) throws Exception {
        // peekNextStartedActivity only looks. getNextStartedActivity then takes the intent off the
        // queue, so the same start is never seen twice.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // When another screen was started, the test fails with that screen's class name as the
        // message.
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        // setup takes the activity through its start-up lifecycle until it is visible.
        started = Robolectric.buildActivity(type, intent).setup();
        return type.cast(started.get());
    }

    /** Launches the app from its launcher and answers the location request as the user allows it. */
    protected static MainScreen_ launch() throws Exception {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        SplashScreen_ splash = Robolectric.buildActivity(SplashScreen_.class, launcher).setup().get();
        // Robolectric records started services without running them, so the registration service
        // is created and started here by hand. This step is skipped when the splash started no
        // service.
        Intent service = shadowOf(app()).getNextStartedService();
        if (service != null) {
            Robolectric.buildService(IbilRegistrationIntentService.class, service).create().startCommand(0, 1);
        }
        MainScreen_ main = startNext(splash, MainScreen_.class);
        // Answers the permission request as granted, as a user tapping allow would.
        main.onRequestPermissionsResult(12, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Either field shows the station data has arrived; the extra idle afterwards runs what
        // that arrival posted.
        waitFor(() -> AppState.emplazamientosResponse != null || main.pager.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    protected static MaterialDialog latestDialog() throws Exception {
        // Waits until the most recent dialog is a MaterialDialog and is also showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    protected static String dialogText(Dialog dialog) {
        // Throws ClassCastException for a dialog that is not a MaterialDialog.
        return ((MaterialDialog) dialog).getContentView().getText().toString();
    }

    protected static void clickPositive(MaterialDialog dialog) {
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** True when the image view shows no picture; AQuery clears one with an empty bitmap. */
    protected static boolean noPicture(View root, int id) {
        android.graphics.drawable.Drawable d = ((android.widget.ImageView) root.findViewById(id)).getDrawable();
        // && binds tighter than ||, so this means: no drawable, or a BitmapDrawable whose bitmap
        // is null.
        return d == null || d instanceof android.graphics.drawable.BitmapDrawable && ((android.graphics.drawable.BitmapDrawable) d).getBitmap() == null;
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static InitSessionFragment session(MainScreen_ main) {
        // Looks only at the fragments the support fragment manager holds right now.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof InitSessionFragment) return (InitSessionFragment) f;
        }
        throw new AssertionError("no session tab");
    }

    /** Logs in from the session tab as a user does and waits for the user panel. */
    protected static InitSessionFragment login(MainScreen_ main, String user, String password) throws Exception {
        waitFor(() -> !AppState.loadingEmplazamientos);
        InitSessionFragment session = session(main);
        session.username.setText(user);
        session.password.setText(password);
        click(session.getView(), R.id.is_login);
        // The user panel turning visible is the sign that the login reply has been handled.
        waitFor(() -> session.getView().findViewById(R.id.is_panel_user).getVisibility() == View.VISIBLE);
        // Each call removes one intent, and the loop ends on null, so the queue is left empty.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drops what was started before (the location permission request), so startNext sees the next screen
        }
        return session;
    }

    /** What the stand-in server answers to a GET, e.g. "/1/classes/_Installation". */
    protected static String serverGet(String path) throws Exception {
        try (java.io.InputStream in = new java.net.URL(server.url() + path).openStream()) {
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // body as one token. An empty body makes next() throw NoSuchElementException.
            return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** Another client's POST to the stand-in server as the given user (e.g. a reservation); returns the status code. */
    protected static int serverPost(String path, String user, String password, String json) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // Basic authentication: user and password are joined by a colon and Base64-encoded, so
        // user a with password b sends "Basic YTpi".
        c.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString((user + ":" + password).getBytes("UTF-8")));
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes("UTF-8"));
        // getResponseCode sends the request and returns the status, error codes such as 400
        // included, without throwing.
        return c.getResponseCode();
    }

    /** Taps the named station in the list tab and starts the detail screen it opens. */
    protected static org.robolectric.android.controller.ActivityController<es.dalrelio.pdr.Screens.CharginPointDetailScreen_> openDetail(MainScreen_ main, String name) throws Exception {
        click(main.getWindow().getDecorView(), R.id.am_list);
        android.widget.ListView list = (android.widget.ListView) main.findViewById(R.id.lf_list);
        waitFor(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter, so stations scrolled off screen are found
            // too. Every row whose first text equals the name is clicked, with its position used
            // as both position and id.
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.ca_text1).equals(name)) list.performItemClick(row, i, i);
        }
        // When no row matched, nothing is started and this waitFor fails at its timeout.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // Built from the intent the main screen started, taking it off the queue. The controller
        // is returned so callers can pause, resume or destroy the screen.
        return Robolectric.buildActivity(es.dalrelio.pdr.Screens.CharginPointDetailScreen_.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // Static fields only, so the receiver passed to set is null.
        field.setAccessible(true);
        field.set(null, value);
    }
}
