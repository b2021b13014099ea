/*
 * Stand-in for Google Maps' camera moves.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class CameraUpdateFactory {

    /**
     * The zoom is kept as given; a real map clamps it to its zoom range.
     */
    public static CameraUpdate zoomTo(float zoom) {
        return from -> new CameraPosition(from.target, zoom, from.tilt, from.bearing);
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return from -> position;
    }
}
