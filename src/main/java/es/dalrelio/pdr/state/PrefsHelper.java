/*
 * Wraps one private SharedPreferences file in static getters and setters. Until initialize has run
 * with a Context, reads return the default value and writes do nothing.
 */
package es.dalrelio.pdr.state;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    protected static SharedPreferences preferences;

    public static void initialize(Context context){
        // Only the first call opens the file; later calls keep the preferences object that is
        // already open.
        if(preferences == null) preferences = context.getSharedPreferences("BackusPrefs", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defVal){
        return preferences != null ? preferences.getInt(key, defVal) : defVal;
    }

    public static String getString(String key, String defVal){
        return preferences != null ? preferences.getString(key, defVal) : defVal;
    }

    public static boolean getBoolean(String key, boolean defVal){
        return preferences != null ? preferences.getBoolean(key, defVal) : defVal;
    }

    public static void putInt(String key, int val){
        if (preferences != null){
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, val);
            // commit writes the value synchronously, so the new value is stored on disk before
            // this method returns.
            editor.commit();
        }
    }

    public static void putString(String key, String val) {
        // Does nothing before initialize, so a value written that early is lost and not queued.
        if (preferences != null)
            preferences.edit().putString(key, val).commit();
    }

    public static void putBoolean(String key, boolean val){
        if (preferences != null){
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, val);
            editor.commit();
        }
    }
}
