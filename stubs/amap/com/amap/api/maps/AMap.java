/*
 * Stand-in for the AMap map SDK's AMap (com.amap.api.maps), written from the app's callers only.
 * The map is a renderer and draws nothing here: this is the map's state behind a plain MapView,
 * the camera (moved at once, never animated; it starts over Beijing at zoom 10), the markers, and
 * the listeners it tells of camera moves, the first layout (map loaded), touches, and taps on a
 * marker. Dragging the view pans the camera.
 */
package com.amap.api.maps;

import android.graphics.Point;
import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;
    /** Half the side of a marker's tap area, in pixels. */
    private static final int MARKER_TAP_RADIUS = 48;

    private final List<OnCameraChangeListener> cameraChangeListeners = new ArrayList<>();
    private final List<OnMapLoadedListener> mapLoadedListeners = new ArrayList<>();
    private final List<OnMapTouchListener> mapTouchListeners = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private OnMarkerClickListener markerClickListener;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    private float lastX, lastY;
    private boolean dragged;
    int width, height;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public void addOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListeners.add(listener);
    }

    public void addOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListeners.add(listener);
    }

    public void addOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListeners.add(listener);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(markers, options);
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.apply(cameraPosition, width, height), true);
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    private void setCamera(CameraPosition position, boolean finished) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        cameraPosition = new CameraPosition(position.target, zoom);
        for (OnCameraChangeListener listener : new ArrayList<>(cameraChangeListeners)) {
            listener.onCameraChange(cameraPosition);
            if (finished) {
                listener.onCameraChangeFinish(cameraPosition);
            }
        }
    }

    /** The view's first layout with a size: the map counts as loaded. */
    void onLaidOut(int width, int height) {
        boolean first = this.width == 0 && this.height == 0;
        this.width = width;
        this.height = height;
        if (first) {
            for (OnMapLoadedListener listener : new ArrayList<>(mapLoadedListeners)) {
                listener.onMapLoaded();
            }
        }
    }

    void onTouch(MotionEvent event) {
        for (OnMapTouchListener listener : new ArrayList<>(mapTouchListeners)) {
            listener.onTouch(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragged = true;
                LatLng target = projection.fromScreenLocation(new Point(
                        (int) (width / 2f - (event.getX() - lastX)), (int) (height / 2f - (event.getY() - lastY))));
                setCamera(new CameraPosition(target, cameraPosition.zoom), false);
                break;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    setCamera(cameraPosition, true);
                } else {
                    tapMarker(event.getX(), event.getY());
                }
                break;
            default:
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
    }

    /** The topmost marker within the tap area of the point gets the click. */
    private void tapMarker(float x, float y) {
        Marker hit = null;
        for (Marker marker : markers) {
            Point point = projection.toScreenLocation(marker.getPosition());
            if (Math.abs(point.x - x) <= MARKER_TAP_RADIUS && Math.abs(point.y - y) <= MARKER_TAP_RADIUS
                    && (hit == null || marker.getZIndex() >= hit.getZIndex())) {
                hit = marker;
            }
        }
        if (hit != null && markerClickListener != null) {
            markerClickListener.onMarkerClick(hit);
        }
    }
}
