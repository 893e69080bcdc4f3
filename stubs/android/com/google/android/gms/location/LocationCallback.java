/* Stand-in for Google Play services location (host program absent here): receives the fixes asked for. */
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
