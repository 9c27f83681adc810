/*
 * Reports whether the device has a connected Wi-Fi or mobile network and, on request, shows the
 * user a dialog when it does not. Only those two network types are checked, so any other kind of
 * connection reads as offline.
 */
package es.dalrelio.pdr.Helpers;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.afollestad.materialdialogs.MaterialDialog;

import es.dalrelio.pdr.R;

public class ConnectivityHelper {

    public static boolean checkConnection(final Context context,boolean showAlert) {
        // sin conexion a internet se muestra un dialogo si se pide

        boolean isWifiOrMobile = false;
        // Any exception from the lookup, such as a NullPointerException when a lookup yields no
        // NetworkInfo, is caught below and gives false.
        try {

            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);


            if (!wifiNetInfo.isConnected() && !mobNetInfo.isConnected()) {
                isWifiOrMobile = false;
                if (showAlert)
                    isWifiOrMobile = false;

            } else {
                isWifiOrMobile = true;
            }
        }
        catch (Exception e)
        {
            isWifiOrMobile = false;
        }
        // The dialog is posted to the UI thread, so callers may run on a background thread; with
        // showAlert true the context must be an Activity, since this cast is outside the try and
        // would throw.
        if(!isWifiOrMobile && showAlert) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new MaterialDialog.Builder(context)
                            .title(R.string.alert)
                            .content(R.string.error_internet)
                            .positiveText(R.string.accept)
                            .show();
                }
            });
        }

        return isWifiOrMobile;
    }
}
