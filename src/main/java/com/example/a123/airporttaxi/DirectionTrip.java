package com.example.a123.airporttaxi;

import android.graphics.Color;

import com.example.a123.airporttaxi.event.SendroutEvent;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import org.greenrobot.eventbus.EventBus;

/**
 * Builds the trip route from the start point to the destination as a straight polyline, drawn
 * like the map's other routes, and hands it to the map through SendroutEvent.
 */
public class DirectionTrip {

    public PolylineOptions DirectionTrip(LatLng start, LatLng end) {
        PolylineOptions options = new PolylineOptions().add(start, end).width(10).color(Color.MAGENTA);
        EventBus.getDefault().post(new SendroutEvent(options));
        return options;
    }
}
