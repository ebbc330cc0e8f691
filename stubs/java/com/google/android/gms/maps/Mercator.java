// Part of the plain Google Maps stand-in written for this app: Web-Mercator arithmetic shared by
// the projection, the camera updates and the map view. Not part of the maps API.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

final class Mercator {

    /** Web-Mercator stops at this latitude (the square world). */
    static final double MAX_LATITUDE = 85.05112877980659;
    /** Width of the world at zoom 0, in dp. */
    static final double TILE_DP = 256.0;

    private Mercator() {
    }

    /** Longitude to x in [0, 1). */
    static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude to y in [0, 1], 0 at the top (north). */
    static double y(double latitude) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360.0 - 180.0;
    }

    static double latitude(double y) {
        double yy = Math.max(0.0, Math.min(1.0, y));
        return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - yy) * 2 * Math.PI)) - Math.PI / 2);
    }

    /** Width of the whole world in pixels at this zoom. */
    static double worldSize(float zoom, float density) {
        return TILE_DP * density * Math.pow(2.0, zoom);
    }

    /** The point moved by (dx, dy) pixels of the world at this zoom. */
    static LatLng offset(LatLng from, double dxPx, double dyPx, double world) {
        double x = x(from.longitude) + dxPx / world;
        double y = y(from.latitude) + dyPx / world;
        return new LatLng(latitude(y), longitude(x));
    }

    /** x difference wrapped into [-0.5, 0.5), so points are placed on the nearer copy of the world. */
    static double wrapDx(double dx) {
        double d = dx % 1.0;
        if (d >= 0.5) d -= 1.0;
        if (d < -0.5) d += 1.0;
        return d;
    }
}
