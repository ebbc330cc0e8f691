// Stand-in for the Google Maps API's LatLngBounds: a plain stand-in written for this app. A
// latitude/longitude rectangle; when southwest.longitude > northeast.longitude it crosses the
// 180th meridian.
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (southwest == null || northeast == null) {
            throw new NullPointerException("southwest and northeast must not be null");
        }
        if (southwest.latitude > northeast.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude ("
                    + southwest.latitude + " > " + northeast.latitude + ")");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean contains(LatLng point) {
        return point.latitude >= southwest.latitude && point.latitude <= northeast.latitude
                && containsLongitude(point.longitude);
    }

    private boolean containsLongitude(double lng) {
        double west = southwest.longitude;
        double east = northeast.longitude;
        if (west <= east) {
            return lng >= west && lng <= east;
        }
        return lng >= west || lng <= east;
    }

    /** The smallest bounds holding these bounds and the point. */
    public LatLngBounds including(LatLng point) {
        double south = Math.min(southwest.latitude, point.latitude);
        double north = Math.max(northeast.latitude, point.latitude);
        double west = southwest.longitude;
        double east = northeast.longitude;
        double lng = point.longitude;
        if (!containsLongitude(lng)) {
            // grow towards the side that needs the smaller extension
            if (eastwardDistance(lng, west) < eastwardDistance(east, lng)) {
                west = lng;
            } else {
                east = lng;
            }
        }
        return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
    }

    public LatLng getCenter() {
        double lat = (southwest.latitude + northeast.latitude) / 2.0;
        double west = southwest.longitude;
        double east = northeast.longitude;
        if (west > east) east += 360.0;
        return new LatLng(lat, (west + east) / 2.0);
    }

    /** Degrees travelled going east from {@code from} to {@code to}, in [0, 360). */
    static double eastwardDistance(double from, double to) {
        return ((to - from) % 360.0 + 360.0) % 360.0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LatLngBounds)) return false;
        LatLngBounds other = (LatLngBounds) o;
        return southwest.equals(other.southwest) && northeast.equals(other.northeast);
    }

    @Override
    public int hashCode() {
        return 31 * southwest.hashCode() + northeast.hashCode();
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }

    /** Collects points and builds the smallest bounds holding them all. */
    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.NaN;
        private double east = Double.NaN;

        public Builder() {
        }

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            double lng = point.longitude;
            if (Double.isNaN(west)) {
                west = lng;
                east = lng;
            } else if (!inRange(lng)) {
                if (eastwardDistance(lng, west) < eastwardDistance(east, lng)) {
                    west = lng;
                } else {
                    east = lng;
                }
            }
            return this;
        }

        private boolean inRange(double lng) {
            if (west <= east) return lng >= west && lng <= east;
            return lng >= west || lng <= east;
        }

        public LatLngBounds build() {
            if (Double.isNaN(west)) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
