// Stand-in for Google Play Services maps: a marker, shown by the map as an ImageView of its icon.
package com.google.android.gms.maps.model;

import android.view.ViewGroup;
import android.widget.ImageView;

public final class Marker {
    private final ImageView view;
    private LatLng position;

    // Made by GoogleMap.addMarker; the view's tag is the marker, so the map can place it.
    public Marker(MarkerOptions options, ImageView view) {
        this.view = view;
        position = options.getPosition();
        // A missing icon shows no image, where Play Services draws its default pin.
        view.setImageBitmap(options.getIcon() == null ? null : options.getIcon().bitmap);
        view.setTag(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        view.requestLayout();
    }

    public void remove() {
        if (view.getParent() != null)
            ((ViewGroup) view.getParent()).removeView(view);
    }

    // The same as tapping the marker's icon.
    public void showInfoWindow() {
        view.performClick();
    }
}
