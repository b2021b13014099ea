/*
 * Stand-in for Google Maps' UI settings.
 */
package com.google.android.gms.maps;

public class UiSettings {

    private boolean zoomControlsEnabled = true;

    /**
     * Only stores the flag; no zoom controls are ever drawn.
     */
    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
