/*
 * Holds a Google Maps PolylineOptions by reference; getPolylineOptions returns that same instance,
 * not a copy.
 */
package com.example.a123.airporttaxi.event;

import com.google.android.gms.maps.model.PolylineOptions;

public class SendroutEvent {
    private PolylineOptions polylineOptions;

    public SendroutEvent(PolylineOptions polylineOptions) {
        this.polylineOptions = polylineOptions;
    }

    public PolylineOptions getPolylineOptions() {
        return polylineOptions;
    }
}
