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

    private final Host host;
    private volatile LatLng position;
    private volatile BitmapDescriptor icon;
    private final String title;
    private volatile boolean removed;

    private MarkerView view;
    private ViewGroup parent;

    /** Made by the map's addMarker. */
    public Marker(MarkerOptions options, Host host) {
        this.host = host;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                layoutView();
            }
        });
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    icon.applyTo(view);
                    view.requestLayout();
                }
            }
        });
    }

    /** Takes the marker off the map; its view leaves the map view. */
    public void remove() {
        if (removed) return;
        removed = true;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                detachView();
            }
        });
        host.onMarkerRemoved(this);
    }

    // ---- the stand-in's view handling, called by the map on the main thread ----

    /** Adds the marker's view to the map view. */
    public void attachView(ViewGroup mapView) {
        if (removed) return;
        if (parent == mapView && view != null) return;
        detachView();
        parent = mapView;
        view = new MarkerView(mapView.getContext(), this);
        icon.applyTo(view);
        view.setContentDescription(title);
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
        // the anchor point is the middle of the image's bottom edge
        int left = p.x - w / 2;
        int top = p.y - h;
        v.layout(left, top, left + w, top + h);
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
        MarkerView(Context context, final Marker marker) {
            super(context);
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
