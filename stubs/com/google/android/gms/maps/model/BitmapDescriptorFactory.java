package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' BitmapDescriptorFactory (play-services-maps is not served). */
public final class BitmapDescriptorFactory {
    public static final float HUE_ORANGE = 30.0f;
    public static final float HUE_AZURE = 210.0f;

    private BitmapDescriptorFactory() {
    }

    /**
     * Needs no Maps initialization, unlike the real factory.
     */
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(0, hue);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, 0);
    }
}
