// Stand-in for the Google Maps API's CameraUpdateFactory: a plain stand-in written for this app.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition c, int w, int h, float d) {
                return new CameraPosition(latLng, zoom, c.tilt, c.bearing);
            }
        });
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition c, int w, int h, float d) {
                return new CameraPosition(latLng, c.zoom, c.tilt, c.bearing);
            }
        });
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition c, int w, int h, float d) {
                return position;
            }
        });
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1f);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1f);
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition c, int w, int h, float d) {
                return new CameraPosition(c.target, zoom, c.tilt, c.bearing);
            }
        });
    }

    public static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition c, int w, int h, float d) {
                return new CameraPosition(c.target, c.zoom + amount, c.tilt, c.bearing);
            }
        });
    }

    /** Moves the camera by the given pixels of the map view. */
    public static CameraUpdate scrollBy(final float xPixel, final float yPixel) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition c, int w, int h, float d) {
                LatLng target = Mercator.offset(c.target, xPixel, yPixel, Mercator.worldSize(c.zoom, d));
                return new CameraPosition(target, c.zoom, c.tilt, c.bearing);
            }
        });
    }

    /** Fits the bounds into the map view less the padding; the map view must have been laid out. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition c, int w, int h, float d) {
                if (w == 0 || h == 0) {
                    throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
                }
                return fit(c, bounds, w, h, padding, d);
            }
        });
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width,
                                               final int height, final int padding) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition c, int w, int h, float d) {
                return fit(c, bounds, width, height, padding, d);
            }
        });
    }

    static CameraPosition fit(CameraPosition c, LatLngBounds bounds, int width, int height,
                              int padding, float density) {
        double west = bounds.southwest.longitude;
        double east = bounds.northeast.longitude;
        if (east < west) east += 360.0;
        double spanX = Mercator.x(east) - Mercator.x(west);
        double spanY = Mercator.y(bounds.southwest.latitude) - Mercator.y(bounds.northeast.latitude);
        double availW = Math.max(1, width - 2 * padding);
        double availH = Math.max(1, height - 2 * padding);
        double base = Mercator.TILE_DP * density;
        double zoomX = spanX > 0 ? log2(availW / (spanX * base)) : GoogleMap.MAX_ZOOM;
        double zoomY = spanY > 0 ? log2(availH / (spanY * base)) : GoogleMap.MAX_ZOOM;
        float zoom = (float) Math.min(zoomX, zoomY);
        double centerX = (Mercator.x(west) + Mercator.x(east)) / 2.0;
        double centerY = (Mercator.y(bounds.southwest.latitude) + Mercator.y(bounds.northeast.latitude)) / 2.0;
        LatLng center = new LatLng(Mercator.latitude(centerY), Mercator.longitude(centerX));
        return new CameraPosition(center, zoom, c.tilt, c.bearing);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2.0);
    }
}
