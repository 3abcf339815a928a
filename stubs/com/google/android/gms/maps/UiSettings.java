package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' UiSettings (play-services-maps is not served): records the settings,
 * which the stand-in map has no controls or gestures to apply to.
 */
public final class UiSettings {
    /**
     * Compass and zoom controls start off here; the real UiSettings starts both on.
     */
    private boolean compass, rotateGestures = true, tiltGestures = true, scrollGestures = true,
            zoomGestures = true, zoomControls, myLocationButton = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
        tiltGestures = enabled;
        scrollGestures = enabled;
        zoomGestures = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public boolean isCompassEnabled() {
        return compass;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGestures;
    }

    public boolean isTiltGesturesEnabled() {
        return tiltGestures;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGestures;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGestures;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControls;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButton;
    }
}
