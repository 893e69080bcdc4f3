/* Stand-in for Google Play services maps (host program absent here): a marker on the map, until removed. */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final LatLng position;
    private final List<Marker> onMap;

    /** Made by GoogleMap.addMarker; onMap is the map's marker list, which remove() leaves. */
    public Marker(LatLng position, List<Marker> onMap) {
        this.position = position;
        this.onMap = onMap;
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        onMap.remove(this);
    }
}
