package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps (play-services-maps is not served and a real map needs Play services):
 * told by SupportMapFragment.getMapAsync when the map is ready.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
