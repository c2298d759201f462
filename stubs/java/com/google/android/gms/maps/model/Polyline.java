// Stand-in for Google Maps (com.google.android.gms.maps.model): a line on a map, made by
// GoogleMap.addPolyline from its options; remove() takes it off the map's list.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final PolylineOptions options;
    private final List<Polyline> map;

    /** Used by GoogleMap.addPolyline; map is the map's list of lines. */
    public Polyline(PolylineOptions options, List<Polyline> map) {
        this.options = options;
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }
}
