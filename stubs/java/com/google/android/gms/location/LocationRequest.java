// Stand-in for Play Services' LocationRequest: the update interval.
package com.google.android.gms.location;

public class LocationRequest {
    private long interval = 3600000;

    public LocationRequest setInterval(long millis) { interval = millis; return this; }

    public long getInterval() { return interval; }
}
