/* Stand-in for Google Play services maps (host program absent): called back by SupportMapFragment.getMapAsync. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
