/*
 * Application subclass that sets up multidex, preferences and Parse at startup, and lazily creates
 * a single Google Analytics tracker. onCreate installs MultiDex and initializes PrefsHelper before
 * calling super.onCreate, then configures Parse and saves the current installation in the
 * background.
 */
package es.dalrelio.pdr;

import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.parse.Parse;
import com.parse.ParseInstallation;

import es.dalrelio.pdr.state.PrefsHelper;

public class IbilApp extends MultiDexApplication {

    private Tracker tracker;

    /**
     * synchronized so that concurrent first calls create only one tracker.
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker("YOUR_TRACKING_ID");
        }
        return tracker;
    }

    @Override
    public void onCreate() {
        MultiDex.install(this);

        // Runs before the remaining startup steps, so they can already use PrefsHelper.
        PrefsHelper.initialize(this);

        super.onCreate();

        // The server base comes from the system property es.dalrelio.pdr.parse_url, or a built-in
        // default when it is unset, and "/1/" is appended to either.
        Parse.initialize(new Parse.Configuration.Builder(this).applicationId("YOUR_PARSE_APPLICATION_ID").clientKey("YOUR_PARSE_CLIENT_KEY").server(System.getProperty("es.dalrelio.pdr.parse_url", "https://api.parse.com") + "/1/").build());

        ParseInstallation.getCurrentInstallation().saveInBackground();
    }
}
