/*
 * Obtains a push token for the sender id kept in the app's resources, stores it through
 * PrefsHelper, and then broadcasts within the app that registration has ended.
 */
package es.dalrelio.pdr.Notifications;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import es.dalrelio.pdr.R;
import es.dalrelio.pdr.state.PrefsHelper;

/**
 * Fetches the push token, stores it, and always sends the register-complete broadcast that
 * SplashScreen waits for, also when no token could be had.
 */
public class IbilRegistrationIntentService extends IntentService {

    private static final String TAG = IbilRegistrationIntentService.class.getSimpleName();

    public IbilRegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // getToken blocks on the network. onHandleIntent runs on IntentService's worker
            // thread, one intent at a time, so the call stays off the main thread.
            String token = InstanceID.getInstance(this).getToken(getString(R.string.sender_id), GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            PrefsHelper.putString("com.fiveflamesmobile.ibil.gcm_token", token);
        } catch (Exception e) {
            Log.e(TAG, "onHandleIntent | Failed to get token", e);
        }
        // LocalBroadcastManager delivers only to receivers registered with it in this process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.fiveflamesmobile.ibil.register_complete"));
    }
}
