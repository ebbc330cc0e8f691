// Stand-in for the Google Maps API's CameraPosition: a plain stand-in written for this app. Where
// the map camera looks: target and zoom.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
