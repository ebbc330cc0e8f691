// Stand-in for the Google Maps API's OnMapReadyCallback: a plain stand-in written for this app.
// Receives the map once the map fragment's view exists.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
