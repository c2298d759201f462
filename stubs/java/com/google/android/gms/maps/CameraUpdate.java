// Stand-in for Google Maps (com.google.android.gms.maps): one camera move - to a target and/or a
// zoom (what is not given stays), or to fit a box inside the map's size less the padding.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after this move from current, on a map width x height pixels. */
    CameraPosition apply(CameraPosition current, int width, int height, float density) {
        if (bounds == null) {
            return new CameraPosition.Builder()
                    .target(target != null ? target : current.target)
                    .zoom(zoom != null ? zoom : current.zoom)
                    .build();
        }
        LatLng sw = bounds.southwest;
        LatLng ne = bounds.northeast;
        // At zoom z the whole world is 256 * density * 2^z pixels across.
        double world = 256 * density;
        double fitX = (width - 2 * padding) / (world * (ne.longitude - sw.longitude) / 360);
        double fitY = (height - 2 * padding) / (world * (GoogleMap.mercatorY(ne.latitude) - GoogleMap.mercatorY(sw.latitude)) / (2 * Math.PI));
        return new CameraPosition.Builder()
                .target(new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2))
                .zoom((float) (Math.log(Math.min(fitX, fitY)) / Math.log(2)))
                .build();
    }
}
