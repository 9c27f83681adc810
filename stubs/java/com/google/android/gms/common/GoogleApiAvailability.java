// Stand-in for Play Services' GoogleApiAvailability: available when the device has the package com.google.android.gms.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() { return INSTANCE; }

    public int isGooglePlayServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    /**
     * Only SERVICE_MISSING is resolvable here; Play Services also counts a needed update or a
     * disabled service.
     */
    public boolean isUserResolvableError(int errorCode) { return errorCode == ConnectionResult.SERVICE_MISSING; }

    // Its button opens the store page for result, so the activity gets requestCode back in onActivityResult.
    public Dialog getErrorDialog(final Activity activity, int errorCode, final int requestCode) {
        // errorCode is ignored and the message is fixed, unlike Play Services, which words it by
        // error and locale.
        return new AlertDialog.Builder(activity).setMessage("Google Play services are missing on this device.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")), requestCode);
                        } catch (ActivityNotFoundException e) {
                            dialog.dismiss();
                        }
                    }
                }).create();
    }
}
