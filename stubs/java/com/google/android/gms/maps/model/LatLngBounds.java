// Stand-in for the Google Maps API's LatLngBounds: a plain stand-in written for this app. A
// latitude/longitude rectangle; when southwest.longitude > northeast.longitude it crosses the
// 180th meridian.
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public boolean contains(LatLng point) {
        if (point.latitude < southwest.latitude || point.latitude > northeast.latitude) return false;
        double west = southwest.longitude;
        double east = northeast.longitude;
        if (west <= east) {
            return point.longitude >= west && point.longitude <= east;
        }
        return point.longitude >= west || point.longitude <= east;
    }
}
