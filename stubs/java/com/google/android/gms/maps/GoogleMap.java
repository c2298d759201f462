// Stand-in for Google Maps (com.google.android.gms.maps), which needs Google's services: an
// in-memory map with no tiles. It keeps the camera (target and zoom, held between the zoom
// preferences), the markers and polylines added, and its settings. Every camera move - by
// moveCamera/animateCamera, or by dragging the map's view while scroll gestures are on - tells
// the move-started listener, then the idle listener once the camera rests (posted on the main
// looper).
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private static final int REASON_GESTURE = 1;
    private static final int REASON_DEVELOPER_ANIMATION = 3;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        void onCameraMoveStarted(int reason);
    }

    private OnCameraIdleListener onCameraIdleListener;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable idle = () -> {
        if (onCameraIdleListener != null) {
            onCameraIdleListener.onCameraIdle();
        }
    };
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private View view;
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(2).build();
    private float minZoom = 2;
    private float maxZoom = 21;
    private boolean myLocationEnabled;
    private boolean trafficEnabled;
    private MapStyleOptions mapStyle;
    private float lastX;
    private float lastY;
    private boolean dragging;

    GoogleMap() {
    }

    /** The map's view: its size fits bounds and its drags pan the camera. */
    void attach(View view) {
        this.view = view;
        view.setOnTouchListener((v, event) -> drag(event));
    }

    static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final void moveCamera(CameraUpdate update) {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        // Before layout the screen size is used; the library instead throws for a bounds update
        // while the map has size 0.
        int width = view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
        int height = view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;
        CameraPosition next = update.apply(camera, width, height, metrics.density);
        startMove(REASON_DEVELOPER_ANIMATION);
        setCamera(next.target, next.zoom);
        mainHandler.removeCallbacks(idle);
        mainHandler.post(idle);
    }

    public final void animateCamera(CameraUpdate update) {
        // The camera jumps at once; the library animates over time and calls its camera-move
        // listener on the way.
        moveCamera(update);
    }

    private void startMove(int reason) {
        if (onCameraMoveStartedListener != null) {
            onCameraMoveStartedListener.onCameraMoveStarted(reason);
        }
    }

    private void setCamera(LatLng target, float zoom) {
        camera = new CameraPosition.Builder()
                .target(target)
                .zoom(Math.max(minZoom, Math.min(maxZoom, zoom)))
                .build();
    }

    private boolean drag(MotionEvent event) {
        // Only one-finger panning is handled; the library also zooms, tilts and rotates on
        // gestures and flings the camera.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (uiSettings.scrollGesturesEnabled) {
                    if (!dragging) {
                        dragging = true;
                        mainHandler.removeCallbacks(idle);
                        startMove(REASON_GESTURE);
                    }
                    // The content follows the finger: the camera moves the other way.
                    double world = 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
                    double y = mercatorY(camera.target.latitude) + (event.getY() - lastY) * 2 * Math.PI / world;
                    double longitude = camera.target.longitude - (event.getX() - lastX) * 360 / world;
                    setCamera(new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(y)) - Math.PI / 2), longitude), camera.zoom);
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    mainHandler.post(idle);
                }
                return true;
            default:
                return false;
        }
    }

    public final void setMaxZoomPreference(float maxZoomPreference) {
        maxZoom = maxZoomPreference;
    }

    public final void setMinZoomPreference(float minZoomPreference) {
        minZoom = minZoomPreference;
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public final void clear() {
        markers.clear();
        polylines.clear();
    }

    /** No tiles are drawn here, so any style is taken as it is. */
    public final boolean setMapStyle(MapStyleOptions style) {
        // Nothing is parsed, so any style returns true; the library returns false for styling JSON
        // it cannot parse.
        mapStyle = style;
        return true;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        // Only stored; the library throws SecurityException when the app lacks location
        // permission.
        myLocationEnabled = enabled;
    }

    public final void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public final void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }
}
