/* Stand-in for Google Play services maps (host program absent here): a marker image, named by its drawable id. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor(int resourceId) {
    }
}
