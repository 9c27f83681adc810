/*
 * Runs the start-up sequence: obtain a messaging token if none is stored, put the cached or
 * downloaded emplazamientos list into AppState, then open MainScreen or show an error dialog.
 * start leads to registerForGcm, which either waits for a local broadcast from the registration
 * service or goes straight to loadDataAndProceed, and that method reports through onPostSync.
 * SplashScreen_ runs loadDataAndProceed on a background thread and onPostSync on the UI thread. A
 * Play Services resolution dialog returns through onActivityResult, which restarts the sequence.
 */
package es.dalrelio.pdr.Screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import es.dalrelio.pdr.Helpers.ConnectivityHelper;
import es.dalrelio.pdr.Helpers.EmplazamientoStorage;
import es.dalrelio.pdr.Helpers.UserSession;
import es.dalrelio.pdr.Network.NetworkCalls;
import es.dalrelio.pdr.Notifications.IbilRegistrationIntentService;
import es.dalrelio.pdr.R;
import es.dalrelio.pdr.state.AppState;
import es.dalrelio.pdr.state.PrefsHelper;

public class SplashScreen extends AppCompatActivity {

    private static final String TAG = SplashScreen.class.getSimpleName();
    /**
     * Created only on the no-token, online path; onDestroy unregisters it.
     */
    private BroadcastReceiver registrationReceiver;
    /**
     * Filled from the launching intent by SplashScreen_ and passed on to MainScreen in onPostSync.
     */
    public boolean fromNotification;

    /**
     * Three routes lead to loadDataAndProceed: a token is already stored, the device is offline,
     * or registration completes. The third needs Play Services; otherwise isPlayServicesAvailable
     * has shown a dialog or finished the activity, and nothing more runs here.
     */
    private void registerForGcm() {
        if (PrefsHelper.getString("com.fiveflamesmobile.ibil.gcm_token", null) == null) {
            Log.d(TAG, "onRegisterGCM | Token null");
            if (ConnectivityHelper.checkConnection(this, false)) {

                // Continues the flow when the registration service broadcasts completion.
                registrationReceiver = new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        loadDataAndProceed();
                    }
                };

                if (isPlayServicesAvailable()) {
                    Log.d(TAG, "onRegisterGCM | startRegistrationIntentService");
                    LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver, new IntentFilter("com.fiveflamesmobile.ibil.register_complete"));
                    startService(new Intent(this, IbilRegistrationIntentService.class));
                }
            } else {
                loadDataAndProceed();
            }
        } else {
            loadDataAndProceed();
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS; any other result also shows the resolution
     * dialog or finishes the activity, so each call has side effects.
     */
    private boolean isPlayServicesAvailable() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                // 9000: request code of the Play Services resolution dialog
                googleApiAvailability.getErrorDialog(this, resultCode, 9000).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Entry of the flow, also re-run by onActivityResult after the Play Services dialog.
     */
    public void start() {
        registerForGcm();
    }

    public void onPostSync(boolean isOk) {
        Log.d(TAG, "onPostSync | onPostSync");

        // isPlayServicesAvailable may show the resolution dialog or finish the activity, so it is
        // checked once. After launching MainScreen this screen finishes, so Back does not return
        // to it.
        if ((isOk) && (isPlayServicesAvailable())) {
            Log.d(TAG, "onPostSync | startMainScreen");
            MainScreen_.builder(SplashScreen.this).setFromNotification(fromNotification).start();
            finish();
        } else if (isOk) {
            // Data is ready but the Play Services check failed; accepting the dialog closes this
            // screen.
            Log.d(TAG, "onPostSync | isStart and PlayService is not okay");
            new MaterialDialog.Builder(SplashScreen.this)
                    .title(R.string.alert)
                    .content(R.string.need_play_services)
                    .positiveText(R.string.accept)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            SplashScreen.this.finish();
                        }
                    })
                    .show();
        } else {
            // Loading failed: the download returned false, or the device is offline with no stored
            // user id.
            Log.d(TAG, "onPostSync | is not start");
            new MaterialDialog.Builder(SplashScreen.this)
                    .title(R.string.alert)
                    .content(R.string.error_download_data)
                    .positiveText(R.string.accept)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            SplashScreen.this.finish();
                        }
                    })
                    .show();
        }
        Log.d(TAG, "onRegisterGCM | deadEnd");
    }

    public void restartFlow() {
        start();
    }

    /**
     * Blocking work that fills AppState and reports the result to onPostSync. Online, a missing
     * stored list (null) triggers a download whether or not a user id is stored, and without one
     * the first-time-open flag is also set. Offline with a stored user id, a download is still
     * tried when the list is missing. Offline with no user id the result is false even if a list
     * is stored, so a first launch without network ends in the download-error dialog.
     */
    public void loadDataAndProceed() {
        if (ConnectivityHelper.checkConnection(this, false)) { // hasConnection
            if (!UserSession.hasStoredUserId()) {
                AppState.emplazamientosResponse = EmplazamientoStorage.readEmplazamientos(this);
                if (AppState.emplazamientosResponse == null) {
                    PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.first_time_open_app", true);
                    onPostSync(NetworkCalls.getAndSaveEmplazamientos(this));
                } else {
                    onPostSync(true);
                }
            } else {
                AppState.emplazamientosResponse = EmplazamientoStorage.readEmplazamientos(this);
                if (AppState.emplazamientosResponse == null) {
                    onPostSync(NetworkCalls.getAndSaveEmplazamientos(this));
                } else {
                    onPostSync(true);
                }
            }
        } else { // doesntHaveConnection
            if (UserSession.hasStoredUserId()) {
                AppState.emplazamientosResponse = EmplazamientoStorage.readEmplazamientos(this);
                if (AppState.emplazamientosResponse == null) {
                    onPostSync(NetworkCalls.getAndSaveEmplazamientos(this));
                } else {
                    onPostSync(true);
                }
            } else {
                onPostSync(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 9000 matches the request code given to the resolution dialog; any result code restarts
        // the flow, so Play Services is checked again.
        if (requestCode == 9000) {
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing this activity.
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver so the local broadcast manager stops referencing this activity.
        if (registrationReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
        }
        super.onDestroy();
    }
}
