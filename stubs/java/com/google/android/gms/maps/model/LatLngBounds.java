// Stand-in for Google Play Services maps: a latitude/longitude rectangle.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * There is no latitude check here; Play Services throws IllegalArgumentException when
     * southwest lies north of northeast.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    // Bounds whose west edge lies east of their east edge cross the 180th meridian.
    public boolean contains(LatLng point) {
        double lng = point.longitude;
        return southwest.latitude <= point.latitude && point.latitude <= northeast.latitude
                && (southwest.longitude <= northeast.longitude ? southwest.longitude <= lng && lng <= northeast.longitude
                : southwest.longitude <= lng || lng <= northeast.longitude);
    }
}
