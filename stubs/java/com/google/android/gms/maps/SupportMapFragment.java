// Stand-in for the Google Maps API's SupportMapFragment: a plain stand-in written for this app (the
// real one hosts a Google Play services renderer, which is not served). Its view is the plain map
// surface (a FrameLayout; markers are its child views) and getMapAsync hands over the fragment's
// GoogleMap, posted to the main thread, once that view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;
    private MapSurface surface;
    private boolean deliveryPosted;

    public SupportMapFragment() {
    }

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        surface = new MapSurface(inflater.getContext());
        if (map == null) map = new GoogleMap();
        map.attach(surface);
        postDelivery();
        return surface;
    }

    @Override
    public void onDestroyView() {
        if (map != null && surface != null) map.detach(surface);
        surface = null;
        super.onDestroyView();
    }

    /** Must be called on the main thread; the callback runs there once the map view exists. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        }
        if (callback == null) throw new NullPointerException("callback must not be null.");
        pending.add(callback);
        if (surface != null) postDelivery();
    }

    private void postDelivery() {
        if (deliveryPosted || pending.isEmpty()) return;
        deliveryPosted = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliveryPosted = false;
                if (surface == null) return; // delivered when the view is made again
                List<OnMapReadyCallback> callbacks = new ArrayList<>(pending);
                pending.clear();
                for (OnMapReadyCallback callback : callbacks) {
                    callback.onMapReady(map);
                }
            }
        });
    }
}
