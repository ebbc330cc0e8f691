/*
 * Hosts a Google map in a child SupportMapFragment and feeds it discussions through a
 * ClusterManager. onCreateView adds the map and waits for onMapReady, which wires clustering and
 * draws any discussions stored earlier. With location permission it then connects a
 * GoogleApiClient; without it, it asks, and onRequestPermissionsResult connects. onConnected
 * subscribes to fused location updates, which land in onLocationChanged, and onPause unsubscribes.
 * googleMap and clusterManager stay null until onMapReady.
 */
package ua.valdeza.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.List;

import ua.valdeza.DiscussionRenderer;
import ua.valdeza.OnLocationChangedListener;
import ua.valdeza.OnMarkerClick;
import ua.valdeza.R;
import ua.valdeza.activitys.DiscussionActivity;
import ua.valdeza.databinding.FragmentMapBinding;
import ua.valdeza.models.Discussion;

/**
 * Shows the discussions as clustered markers. A selected marker opens its discussion; each location
 * fix recenters the map and tells the listener.
 */
public class MapsFragment extends Fragment implements OnMapReadyCallback, OnMarkerClick,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * The permission request goes through the fragment, so its answer comes back to this
     * fragment's onRequestPermissionsResult, which checks this code.
     */
    static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    FragmentMapBinding binding;
    GoogleMap googleMap;
    ClusterManager<Discussion> clusterManager;
    GoogleApiClient googleApiClient;
    Location lastLocation;
    OnLocationChangedListener onLocationChangedListener;
    /**
     * Starts as an empty list, so onMapReady has something to add even if addMarkers was never
     * called.
     */
    List<Discussion> discussions = new ArrayList<>();

    public static MapsFragment newInstance() {
        MapsFragment fragment = new MapsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setOnLocationChangeListener(OnLocationChangedListener listener) {
        onLocationChangedListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_map, container, false);
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        getChildFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commit();
        // onMapReady is called back on the main thread once the map has loaded.
        mapFragment.getMapAsync(this);
        return binding.getRoot();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        clusterManager = new ClusterManager<>(getActivity(), googleMap);
        // The renderer is given this fragment as its OnMarkerClick and is also the item click
        // listener. A tapped marker therefore ends in onMarkerClick below.
        DiscussionRenderer renderer = new DiscussionRenderer(getActivity(), googleMap, clusterManager, this);
        clusterManager.setRenderer(renderer);
        clusterManager.setOnClusterItemClickListener(renderer);
        // Camera-idle and marker-click events go to the cluster manager. It reclusters after each
        // camera move and passes marker clicks to the item listener.
        googleMap.setOnCameraIdleListener(clusterManager);
        googleMap.setOnMarkerClickListener(clusterManager);
        // Draws whatever addMarkers stored before the map existed.
        addMarkers(discussions);

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            buildGoogleApiClient();
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && googleApiClient == null) {
            buildGoogleApiClient();
        }
    }

    /**
     * Builds a client for the location API and connects it. The outcome arrives in onConnected or
     * onConnectionFailed.
     */
    protected synchronized void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(900000); //15 min
        locationRequest.setFastestInterval(300000); //5 min
        // Balanced power priority trades accuracy for battery, and the fastest interval lets fixes
        // requested by other apps arrive sooner than the regular interval.
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // Permission is checked again here because it can be revoked between the grant and the
        // connection.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        }
    }

    /**
     * A suspended or failed connection is ignored; no retry is made, so no further location fixes
     * arrive.
     */
    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        // Each fix recenters the camera, so the view jumps back to the user at most every few
        // minutes even after manual panning.
        moveToMyLocation();
        if (onLocationChangedListener != null) {
            onLocationChangedListener.onLocationChanged();
        }
    }

    public void moveToMyLocation() {
        // Does nothing before the map is ready or before the first fix. Otherwise it jumps without
        // animation to zoom 11.
        if (googleMap == null || lastLocation == null) return;
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 11));
    }

    /**
     * Needs onMapReady to have run, because googleMap is null before then.
     */
    public CameraPosition getCameraPosition() {
        return googleMap.getCameraPosition();
    }

    /**
     * The distance in kilometres from the camera target to the far left corner of the visible map.
     */
    public long getRadius() {
        VisibleRegion region = googleMap.getProjection().getVisibleRegion();
        LatLng target = googleMap.getCameraPosition().target;
        float[] distance = new float[1];
        Location.distanceBetween(target.latitude, target.longitude,
                region.farLeft.latitude, region.farLeft.longitude, distance);
        // The distance is divided as a float, then rounded up. For example, 12340 m gives 12.34,
        // which becomes 13 km, and any distance above zero gives at least 1.
        return (long) Math.ceil(distance[0] / 1000);
    }

    /**
     * Replaces the markers; discussions that arrive before the map is ready are drawn once it is.
     */
    public void addMarkers(List<Discussion> discussions) {
        this.discussions = discussions;
        if (clusterManager == null) return;
        // clearItems before addItems makes this a replacement rather than an append. cluster()
        // redraws now instead of waiting for the next camera idle.
        clusterManager.clearItems();
        clusterManager.addItems(discussions);
        clusterManager.cluster();
    }

    @Override
    public void onMarkerClick(Discussion discussion) {
        Intent intent = new Intent(getActivity(), DiscussionActivity.class);
        intent.putExtra("discussionId", discussion.getDiscussionId());
        // Started with startActivity, so no result comes back to this fragment.
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (googleApiClient != null && googleApiClient.isConnected()) {
            // Only the update subscription ends here; the client itself stays connected.
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
    }
}
