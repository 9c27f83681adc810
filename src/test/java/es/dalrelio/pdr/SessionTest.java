/*
 * Checks logging in and out, the login form's validation, the notification switch and the
 * forgotten-password link. Each test launches the main screen and acts on the session fragment,
 * through the login and session helpers or by clicking its views. Results are read from three
 * places: the fragment's views, the stored preferences and user, and the test server's
 * installation records. hasStation reads AppState's loaded stations to see whether a login or
 * logout has reloaded the data.
 */
package es.dalrelio.pdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import es.dalrelio.pdr.Helpers.UserSession;
import es.dalrelio.pdr.Screens.MainScreen_;
import es.dalrelio.pdr.SerializeObjects.Emplazamiento;
import es.dalrelio.pdr.fragment.InitSessionFragment;
import es.dalrelio.pdr.state.AppState;
import es.dalrelio.pdr.state.PrefsHelper;

import org.junit.Test;

public class SessionTest extends AppTest {

    /**
     * Preference key holding whether notifications are on.
     */
    private static final String NOTIFY = "com.fiveflamesmobile.ibil.user_notifications_on";

    /**
     * Linear scan over the loaded stations; it expects emplazamientosResponse to be set already.
     */
    private static boolean hasStation(int id) {
        for (Emplazamiento e : AppState.emplazamientosResponse.getEmplazamientos()) {
            if (e.getId() == id) return true;
        }
        return false;
    }

    @Test
    public void loginStoresUserRegistersPushAndShowsPanelWithFirstName() throws Exception {
        MainScreen_ main = launch();
        InitSessionFragment session = login(main, "maximiliano@example.com", "secret1");
        // After login the form is GONE and the panel label shows the first name cut to seven
        // characters, an eleven-letter name giving its first seven letters.
        assertEquals(View.GONE, session.getView().findViewById(R.id.is_form).getVisibility());
        assertEquals("Maximil", main.initSessionLabel.getText().toString());
        assertEquals("Maximiliano", UserSession.getStoredUser(main).getUser().getFirstName());
        // Login also stores 10000 under the filter preference key.
        assertEquals(10000, PrefsHelper.getInt("com.fiveflamesmobile.ibil.user_filter_ratio", 0));
        // The server's installation record is tied to the user id, so push messages reach this
        // account.
        assertTrue(serverGet("/1/classes/_Installation").contains("\"user\":\"20101\""));
        // Station 105 is loaded only for a logged-in user.
        waitFor(() -> hasStation(105));
    }

    @Test
    public void loginChecksEmptyFieldsAndRefusesWrongPassword() throws Exception {
        MainScreen_ main = launch();
        InitSessionFragment session = session(main);
        // With both fields empty the username is checked first and gets the error.
        click(session.getView(), R.id.is_login);
        assertEquals(main.getString(R.string.ibil_need_user), session.username.getError().toString());
        session.username.setText("maximiliano@example.com");
        // The keyboard's done action runs the same validation, so an empty password gets its own
        // error.
        session.password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(main.getString(R.string.ibil_need_password), session.password.getError().toString());
        session.password.setText("wrong");
        session.password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A wrong password ends in the error dialog: no user id is stored and the form stays
        // visible.
        waitFor(() -> dialogText(latestDialog()).equals(main.getString(R.string.error_login)));
        assertNull(PrefsHelper.getString("com.fiveflamesmobile.ibil.user_id", null));
        assertEquals(View.VISIBLE, session.getView().findViewById(R.id.is_form).getVisibility());
    }

    @Test
    public void logoutAsksThenDeletesUserReregistersPushAndReloadsPublicStations() throws Exception {
        MainScreen_ main = launch();
        InitSessionFragment session = login(main, "maximiliano@example.com", "secret1");
        // Waits for the logged-in load to finish, so the reload seen after logout is the one that
        // logout starts.
        waitFor(() -> hasStation(105) && !AppState.loadingEmplazamientos);
        click(session.getView(), R.id.id_panel_close_session);
        // Logout asks for confirmation first; nothing is cleared until the positive button is
        // clicked.
        clickPositive(latestDialog());
        waitFor(() -> session.getView().findViewById(R.id.is_form).getVisibility() == View.VISIBLE && !hasStation(105));
        assertEquals(View.GONE, session.getView().findViewById(R.id.is_panel_user).getVisibility());
        assertNull(PrefsHelper.getString("com.fiveflamesmobile.ibil.user_id", null));
        // No private app file named after the user id may remain.
        assertFalse(java.util.Arrays.asList(main.fileList()).contains("20101"));
        // The installation is registered again with user "-1", and the record with the old id is
        // gone.
        waitFor(() -> serverGet("/1/classes/_Installation").contains("\"user\":\"-1\""));
        assertFalse(serverGet("/1/classes/_Installation").contains("\"user\":\"20101\""));
        assertEquals(main.getString(R.string.init_session), main.initSessionLabel.getText().toString());
    }

    @Test
    public void notificationsSwitchIsStoredOnlyWhileLoggedIn() throws Exception {
        // The two reads use opposite defaults, false then true, so each one can only pass if the
        // stored value is right.
        MainScreen_ main = launch();
        View root = session(main).getView();
        // Before login the switch changes nothing in the preferences.
        click(root, R.id.id_panel_notify_switch);
        assertFalse(PrefsHelper.getBoolean(NOTIFY, false));
        login(main, "ane@example.com", "secret2");
        // Logging in turns the stored flag on, and toggling afterwards stores false.
        assertTrue(PrefsHelper.getBoolean(NOTIFY, false));
        click(root, R.id.id_panel_notify_switch);
        assertFalse(PrefsHelper.getBoolean(NOTIFY, true));
    }

    @Test
    public void forgotPasswordOpensAccountsPage() throws Exception {
        MainScreen_ main = launch();
        click(session(main).getView(), R.id.is_forgot_password);
        // The link opens an ACTION_VIEW intent whose host is checked.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("accounts.example", intent.getData().getHost());
    }
}
