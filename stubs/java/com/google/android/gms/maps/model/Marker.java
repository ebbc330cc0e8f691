// Stand-in for the Google Maps API's Marker: a plain stand-in written for this app (the real maps
// library needs Google Play services and is not served). A marker is drawn as a plain ImageView,
// a child of the map view, placed so that its anchor point sits on the marker's projected
// position; clicking that view is a click on the marker. The view's tag is the Marker and its
// content description the marker's title.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public final class Marker {

    /**
     * The stand-in's wiring between a marker and the map that owns it (not part of the maps API
     * the app uses).
     */
    public interface Host {
        /** The marker's position in pixels of the map view, for the current camera. */
        Point toScreenLocation(LatLng position);

        /** The marker's view was clicked. */
        void onMarkerViewClicked(Marker marker);

        /** The marker was removed from the map. */
        void onMarkerRemoved(Marker marker);
    }

    private final String id;
    private final Host host;
    private volatile LatLng position;
    private volatile BitmapDescriptor icon;
    private volatile String title;
    private volatile String snippet;
    private volatile boolean draggable;
    private volatile boolean visible;
    private volatile boolean flat;
    private volatile float anchorU;
    private volatile float anchorV;
    private volatile float rotation;
    private volatile float alpha;
    private volatile float zIndex;
    private volatile boolean infoWindowShown;
    private volatile boolean removed;
    private volatile Object tag;

    private MarkerView view;
    private ViewGroup parent;

    /** Made by the map's addMarker. */
    public Marker(String id, MarkerOptions options, Host host) {
        this.id = id;
        this.host = host;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.draggable = options.isDraggable();
        this.visible = options.isVisible();
        this.flat = options.isFlat();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.rotation = options.getRotation();
        this.alpha = options.getAlpha();
        this.zIndex = options.getZIndex();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        this.position = position;
        updateView();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        updateView();
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    applyIcon(view);
                    view.requestLayout();
                }
            }
        });
    }

    public void setAnchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        updateView();
    }

    public void setInfoWindowAnchor(float u, float v) {
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) infoWindowShown = false;
        updateView();
    }

    public boolean isFlat() {
        return flat;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        updateView();
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        updateView();
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        updateView();
    }

    /** No info window is drawn here; only the state is kept. */
    public void showInfoWindow() {
        if (visible && !removed) infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /** Takes the marker off the map; its view leaves the map view. */
    public void remove() {
        if (removed) return;
        removed = true;
        infoWindowShown = false;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                detachView();
            }
        });
        host.onMarkerRemoved(this);
    }

    @Override
    public String toString() {
        return "Marker{" + id + " at " + position + (title != null ? ", " + title : "") + "}";
    }

    // ---- the stand-in's view handling, called by the map on the main thread ----

    /** Adds the marker's view to the map view. */
    public void attachView(ViewGroup mapView) {
        if (removed) return;
        if (parent == mapView && view != null) return;
        detachView();
        parent = mapView;
        view = new MarkerView(mapView.getContext(), this);
        applyIcon(view);
        applyState(view);
        mapView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutView();
    }

    /** Takes the marker's view out of the map view. */
    public void detachView() {
        if (view != null && parent != null) {
            parent.removeView(view);
        }
        view = null;
        parent = null;
    }

    /** Places the view so that its anchor point is on the marker's projected position. */
    public void layoutView() {
        MarkerView v = view;
        if (v == null) return;
        int w = v.getMeasuredWidth();
        int h = v.getMeasuredHeight();
        if (w == 0 && h == 0) {
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            v.measure(unspecified, unspecified);
            w = v.getMeasuredWidth();
            h = v.getMeasuredHeight();
        }
        Point p = host.toScreenLocation(position);
        int left = p.x - Math.round(anchorU * w);
        int top = p.y - Math.round(anchorV * h);
        v.setPivotX(anchorU * w);
        v.setPivotY(anchorV * h);
        v.layout(left, top, left + w, top + h);
    }

    private void applyIcon(ImageView v) {
        BitmapDescriptor descriptor = icon != null ? icon : BitmapDescriptorFactory.defaultMarker();
        descriptor.applyTo(v);
    }

    private void applyState(View v) {
        v.setVisibility(visible ? View.VISIBLE : View.GONE);
        v.setAlpha(alpha);
        v.setRotation(rotation);
        v.setTranslationZ(zIndex);
        v.setContentDescription(title);
    }

    private void updateView() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    applyState(view);
                    layoutView();
                }
            }
        });
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    /** The plain image view standing for a marker on the map view. */
    static final class MarkerView extends ImageView {
        final Marker marker;

        MarkerView(Context context, final Marker marker) {
            super(context);
            this.marker = marker;
            setTag(marker);
            setClickable(true);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!marker.removed) marker.host.onMarkerViewClicked(marker);
                }
            });
        }
    }
}
