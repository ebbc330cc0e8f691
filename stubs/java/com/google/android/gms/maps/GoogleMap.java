// Stand-in for the Google Maps API's GoogleMap: a plain stand-in written for this app (the real
// one is a renderer hosted by Google Play services, which is not served). The map has a camera
// (target, zoom), a Web-Mercator projection over its view, and markers drawn as plain child views
// of the map view. A click on a marker view calls the marker-click listener; a tap on the map view
// calls the map-click listener with the tapped position; a drag pans the camera. After every camera
// change the camera-idle listener is called (posted to the main thread).
package com.google.android.gms.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    static final float MIN_ZOOM = 2.0f;
    static final float MAX_ZOOM = 21.0f;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final Marker.Host markerHost = new MarkerHost();

    private volatile CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private MapSurface surface;
    private boolean idlePending;

    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnCameraIdleListener cameraIdleListener;

    GoogleMap() {
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.apply(camera));
        scheduleIdle();
    }

    public Projection getProjection() {
        CameraPosition c = camera;
        return new Projection(c.target, c.zoom, width(), height(), density());
    }

    // ---- markers ----

    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        final Marker marker;
        synchronized (markers) {
            marker = new Marker(options, markerHost);
            markers.add(marker);
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (surface != null && isOnMap(marker)) marker.attachView(surface);
            }
        });
        return marker;
    }

    // ---- settings ----

    /** There is one map type here. */
    public void setMapType(int type) {
    }

    /** No location dot is drawn here. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    // ---- listeners ----

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    // ---- the map view (package) ----

    void attach(MapSurface newSurface) {
        if (surface == newSurface) return;
        if (surface != null) detach(surface);
        surface = newSurface;
        newSurface.setMap(this);
        for (Marker marker : markerList()) {
            marker.attachView(newSurface);
        }
    }

    void detach(MapSurface oldSurface) {
        if (surface != oldSurface) return;
        for (Marker marker : markerList()) {
            marker.detachView();
        }
        oldSurface.setMap(null);
        surface = null;
    }

    /** Places every marker view at its projected point (after a layout or a camera change). */
    void layoutMarkers() {
        for (Marker marker : markerList()) {
            marker.layoutView();
        }
    }

    /** The map view got its size (or a new one): the camera is considered settled again. */
    void onSurfaceSizeChanged() {
        scheduleIdle();
    }

    /** A tap on the map view (not on a marker). */
    void onSurfaceTap(int x, int y) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(getProjection().fromScreenLocation(new Point(x, y)));
        }
    }

    /** A drag on the map view: the content follows the finger. */
    void onSurfaceDrag(float dx, float dy) {
        CameraPosition c = camera;
        LatLng target = Mercator.offset(c.target, -dx, -dy, Mercator.worldSize(c.zoom, density()));
        setCamera(new CameraPosition(target, c.zoom));
    }

    void onSurfaceDragEnd() {
        scheduleIdle();
    }

    // ---- internals ----

    private void setCamera(CameraPosition next) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        LatLng target = next.target;
        double lat = Math.max(-Mercator.MAX_LATITUDE, Math.min(Mercator.MAX_LATITUDE, target.latitude));
        if (lat != target.latitude) target = new LatLng(lat, target.longitude);
        camera = new CameraPosition(target, zoom);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (surface != null) {
                    layoutMarkers();
                    surface.invalidate();
                }
            }
        });
    }

    private void scheduleIdle() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (idlePending) return;
                idlePending = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        idlePending = false;
                        if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
                    }
                });
            }
        });
    }

    private void onMarkerClicked(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return;
        }
        // the default: centre the marker
        moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
    }

    private boolean isOnMap(Marker marker) {
        synchronized (markers) {
            return markers.contains(marker);
        }
    }

    private List<Marker> markerList() {
        synchronized (markers) {
            return new ArrayList<>(markers);
        }
    }

    private int width() {
        MapSurface s = surface;
        return s != null ? s.getWidth() : 0;
    }

    private int height() {
        MapSurface s = surface;
        return s != null ? s.getHeight() : 0;
    }

    float density() {
        MapSurface s = surface;
        return s != null ? s.getResources().getDisplayMetrics().density : 1f;
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    private final class MarkerHost implements Marker.Host {
        @Override
        public Point toScreenLocation(LatLng position) {
            return getProjection().toScreenLocation(position);
        }

        @Override
        public void onMarkerViewClicked(Marker marker) {
            onMarkerClicked(marker);
        }

        @Override
        public void onMarkerRemoved(Marker marker) {
            synchronized (markers) {
                markers.remove(marker);
            }
        }
    }
}
