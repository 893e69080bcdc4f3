/*
 * Stand-in for Google Play services maps (host program absent here): a camera move, made by
 * CameraUpdateFactory. A move to bounds centres on them and keeps the zoom, as no view size is known.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLngBounds bounds;

    CameraUpdate(CameraPosition position, LatLngBounds bounds) {
        this.position = position;
        this.bounds = bounds;
    }

    CameraPosition applyTo(CameraPosition current) {
        if (position != null) {
            return position;
        }
        return new CameraPosition(bounds.getCenter(), current.zoom);
    }
}
