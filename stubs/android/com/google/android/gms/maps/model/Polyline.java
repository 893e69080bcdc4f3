/* Stand-in for Google Play services maps (host program absent here): a line on the map, until removed. */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final List<Polyline> onMap;

    /** Made by GoogleMap.addPolyline; onMap is the map's polyline list, which remove() leaves. */
    public Polyline(List<LatLng> points, List<Polyline> onMap) {
        this.points = new ArrayList<>(points);
        this.onMap = onMap;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void remove() {
        onMap.remove(this);
    }
}
