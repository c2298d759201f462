// Stand-in for Google Maps (com.google.android.gms.maps): the map's gesture settings; with scroll
// gestures off, dragging the map no longer pans it.
package com.google.android.gms.maps;

public final class UiSettings {
    boolean scrollGesturesEnabled = true;

    UiSettings() {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }
}
