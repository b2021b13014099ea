/*
 * Stand-in for Google Maps' marker options.
 */
package com.google.android.gms.maps.model;

/**
 * Unlike the library's class, the values are stored with no getters.
 */
public class MarkerOptions {

    LatLng position;
    boolean draggable;
    BitmapDescriptor icon;
    float rotation;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }
}
