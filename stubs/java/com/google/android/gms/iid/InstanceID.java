// Stand-in for Play Services' InstanceID: a push token from a random id kept per install; no network.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private final SharedPreferences prefs;

    private InstanceID(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) { return new InstanceID(context); }

    public synchronized String getToken(String authorizedEntity, String scope) throws IOException {
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).commit();
        }
        // The scope is ignored and the token is the stored id joined to authorizedEntity, not one
        // issued by a server.
        return id + ":" + authorizedEntity;
    }
}
