/*
 * Covers the splash start: push registration, the first station download and the dialogs shown
 * when the network or Play Services are missing. Tests build the splash from the launcher intent
 * and then read dialogs, started services and started activities from Robolectric shadows. Because
 * Robolectric never runs started services, a test that must reach the main screen runs the
 * registration service itself. Every failure path is shown to finish the splash without starting
 * another screen.
 */
package es.dalrelio.pdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import es.dalrelio.pdr.Notifications.IbilRegistrationIntentService;
import es.dalrelio.pdr.Screens.MainScreen_;
import es.dalrelio.pdr.Screens.SplashScreen_;
import es.dalrelio.pdr.state.AppState;
import es.dalrelio.pdr.state.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends AppTest {

    @Test
    public void startRegistersPushAndOpensMainScreenWithStations() throws Exception {
        MainScreen_ main = launch();
        // A normal start leaves a push token in the preferences and a four-page main screen with
        // stations loaded.
        assertNotNull(PrefsHelper.getString("com.fiveflamesmobile.ibil.gcm_token", null));
        waitFor(() -> AppState.emplazamientosResponse != null);
        assertEquals(4, main.pager.getAdapter().getCount());
        assertTrue(AppState.emplazamientosResponse.getEmplazamientos().size() > 0);
    }

    @Test
    public void offlineWithoutStoredUserShowsDownloadErrorThatClosesTheApp() throws Exception {
        // Offline with no stored user, the start ends at the download error before any service is
        // started.
        setOffline();
        SplashScreen_ splash = splash();
        assertEquals(app().getString(R.string.error_download_data), dialogText(latestDialog()));
        assertNull(shadowOf(app()).getNextStartedService());
        clickPositive(latestDialog());
        assertTrue(splash.isFinishing());
        // Confirming the error finishes the splash and starts no other activity.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void withoutPlayServicesTheErrorDialogLeadsToTheStoreAndTheStartGoesOnOnReturn() throws Exception {
        // With Play Services removed, the platform dialog shows and no registration service starts
        // until it is resolved.
        shadowOf(app().getPackageManager()).removePackage("com.google.android.gms");
        SplashScreen_ splash = splash();
        AlertDialog error = playServicesDialog();
        assertNull(shadowOf(app()).getNextStartedService());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button click so the store intent has been started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals("market://details?id=com.google.android.gms", store.getDataString());
        // The user installs Play Services in the store and comes back.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app().getPackageManager()).installPackage(gms);
        // Returning with RESULT_OK after the install makes the splash start the registration
        // service, which the test then runs so the main screen opens.
        shadowOf(splash).receiveResult(store, Activity.RESULT_OK, null);
        Robolectric.buildService(IbilRegistrationIntentService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        assertNotNull(startNext(splash, MainScreen_.class));
    }

    @Test
    public void withStoredTokenButNoPlayServicesNeedPlayServicesDialogClosesTheApp() throws Exception {
        // With a token already stored, the app shows its own need-play-services message as well as
        // the platform dialog; confirming the latest dialog finishes the splash without opening
        // another screen.
        PrefsHelper.putString("com.fiveflamesmobile.ibil.gcm_token", "token");
        shadowOf(app().getPackageManager()).removePackage("com.google.android.gms");
        SplashScreen_ splash = splash();
        assertEquals(app().getString(R.string.need_play_services), dialogText(latestDialog()));
        playServicesDialog();
        clickPositive(latestDialog());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    private static SplashScreen_ splash() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // setup() takes the activity through create, start and resume, so the splash's start logic
        // has run before this returns.
        return Robolectric.buildActivity(SplashScreen_.class, launcher).setup().get();
    }

    private static AlertDialog playServicesDialog() throws Exception {
        // Waits until the latest alert dialog exists and is showing, then checks it carries the
        // platform's missing-services message.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Google Play services are missing on this device.", shadowOf(dialog).getMessage().toString());
        return dialog;
    }
}
