/* Stand-in for Google Play services maps (host program absent here): a marker on the map, until removed. */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final List<Marker> onMap;

    /** Made by GoogleMap.addMarker; onMap is the map's marker list, which remove() leaves. */
    public Marker(LatLng position, BitmapDescriptor icon, List<Marker> onMap) {
        this.position = position;
        this.icon = icon;
        this.onMap = onMap;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void remove() {
        onMap.remove(this);
    }
}
