// Stand-in for the Google Maps API's Projection: a plain stand-in written for this app. Converts
// between positions and pixels of the map view with Web-Mercator, from the camera target and zoom
// and the map view's size at the time the projection was taken (it does not change afterwards).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final LatLng target;
    private final int width;
    private final int height;
    private final double world;

    Projection(LatLng target, float zoom, int width, int height, float density) {
        this.target = target;
        this.width = width;
        this.height = height;
        this.world = Mercator.worldSize(zoom, density);
    }

    /** Pixels from the map view's top left corner. */
    public Point toScreenLocation(LatLng location) {
        double dx = Mercator.wrapDx(Mercator.x(location.longitude) - Mercator.x(target.longitude));
        double dy = Mercator.y(location.latitude) - Mercator.y(target.latitude);
        return new Point(clamp(width / 2.0 + dx * world), clamp(height / 2.0 + dy * world));
    }

    public LatLng fromScreenLocation(Point point) {
        return Mercator.offset(target, point.x - width / 2.0, point.y - height / 2.0, world);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        double west = farLeft.longitude;
        double east = farRight.longitude;
        if (width >= world) {
            west = -180.0;
            east = 179.99999999;
        }
        LatLngBounds bounds = new LatLngBounds(new LatLng(nearLeft.latitude, west),
                new LatLng(farLeft.latitude, east));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }

    private static int clamp(double v) {
        if (v > Integer.MAX_VALUE / 2) return Integer.MAX_VALUE / 2;
        if (v < Integer.MIN_VALUE / 2) return Integer.MIN_VALUE / 2;
        return (int) Math.round(v);
    }
}
