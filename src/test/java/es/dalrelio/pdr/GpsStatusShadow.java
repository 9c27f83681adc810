/*
 * Stands in for LocationManager's GpsStatus listener registration in Robolectric tests, keeping
 * listeners in a plain set so that adding always reports success.
 */
package es.dalrelio.pdr;

import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.HashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/** The device's GpsStatus listeners for an app that targets SDK 23, which Robolectric refuses on SDK 30 and up. */
@Implements(LocationManager.class)
public class GpsStatusShadow extends ShadowLocationManager {

    /**
     * Holds the registered listeners and is readable by tests in the package; as a set, adding one
     * twice and removing it once leaves none.
     */
    final Set<GpsStatus.Listener> listeners = new HashSet<>();

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        listeners.add(listener);
        return true;
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        listeners.remove(listener);
    }
}
