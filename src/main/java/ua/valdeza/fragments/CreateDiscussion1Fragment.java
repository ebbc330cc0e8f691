/*
 * Runs the first step of creating a discussion, where the user picks a locality type, culture and
 * problem, a point on a map, a description and up to three images. The choices are written into
 * the Discussion that AddDiscussionActivity holds, and Next validates them and then swaps this
 * fragment for the one tagged "createDiscussion2Fragment". Location follows a chain of calls:
 * onMapReady checks permission and builds the Google API client, the connection triggers
 * onConnected, which requests fused location updates, and each update in onLocationChanged places
 * a marker and geocodes an address into the location field. Map taps take the same marker and
 * geocoding path. Culture and problem lists are first filled from local DBFlow tables, then
 * replaced by API lists for the selected locality type, and EventBus Culture or Problem events
 * reload the local lists.
 */
package ua.valdeza.fragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mlsdev.rximagepicker.RxImagePicker;
import com.mlsdev.rximagepicker.Sources;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ua.valdeza.R;
import ua.valdeza.ValdeZaApplication;
import ua.valdeza.WorkaroundMapFragment;
import ua.valdeza.activitys.AddDiscussionActivity;
import ua.valdeza.activitys.MainActivity;
import ua.valdeza.adapters.CultureAdapter;
import ua.valdeza.adapters.ProblemAdapter;
import ua.valdeza.databinding.FragmentCreateDiscussion1Binding;
import ua.valdeza.models.Culture;
import ua.valdeza.models.Culture_Table;
import ua.valdeza.models.Discussion;
import ua.valdeza.models.LocalityTypes;
import ua.valdeza.models.Problem;
import ua.valdeza.models.Problem_Table;
import ua.valdeza.models.Response;

/**
 * The fragment registers itself as the map callback, the API client's connection and failure
 * listener and the fused location listener, so all location results come back to this one
 * instance.
 */
public class CreateDiscussion1Fragment extends Fragment implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Attaches an empty argument bundle; nothing in this class reads arguments.
     */
    public static CreateDiscussion1Fragment newInstance() {
        CreateDiscussion1Fragment fragment = new CreateDiscussion1Fragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Request code for the location permission.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Assigned in onCreateView, and every view is reached through it, so any code touching it runs
     * only after the view has been created.
     */
    FragmentCreateDiscussion1Binding binding;
    /**
     * Set true by every camera or gallery pick that stores an image in a slot, and read only by
     * the validation before Next.
     */
    boolean isImageSet = false;
    /**
     * The network requests under way, disposed in onDestroy so that no answer reaches a fragment
     * that has no activity any more.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Every missing field adds one line, so a single toast lists them all at once. Returns false
     * if any line was added. Nothing shown here sets isImageSet back to false.
     */
    boolean isRequiredParametersFilled() {
        // Example: with no problem chosen and no image picked, two messages are joined, each
        // ending in a newline, one toast shows both and the method returns false.
        String error = "";
        if (binding.tvProblem.getText().toString().isEmpty()) {
            error += getResources().getString(R.string.error_problem_not_selected) + "\n";
        }
        if (binding.tvCulture.getText().toString().isEmpty()) {
            error += getResources().getString(R.string.error_culture_not_selected) + "\n";
        }
        if (binding.location.getText().toString().isEmpty()) {
            error += getResources().getString(R.string.error_location_not_selected) + "\n";
        }
        if (binding.problemDescription.getText().toString().isEmpty()) {
            error += getResources().getString(R.string.error_problem_description_not_selected) + "\n";
        }
        if (!isImageSet) {
            error += getResources().getString(R.string.error_image_not_selected) + "\n";
        }
        if (!error.isEmpty()) {
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the root view and the framework
        // attaches it to the container.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_create_discussion1, container, false);
        ((AddDiscussionActivity) getActivity()).setTitle(getResources().getString(R.string.title_add_discussion1));
        // mLastLocation is only assigned in onLocationChanged, which itself uses the map, so a
        // non-null location means mGoogleMap is already set; before the first update the button
        // does nothing.
        binding.btnMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLastLocation != null)
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()), 11));
            }
        });
        binding.btnProblemClose.setBackgroundResource(R.drawable.ic_close_popup);
        binding.btnCultureClose.setBackgroundResource(R.drawable.ic_close_popup);
        binding.cultureList.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.problemList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The API requests started here deliver on the main thread, which is busy running this
        // method, so the local lists set a few lines below always show first and the type-specific
        // lists replace them when the network answers.
        fillLocalityTypes();
        // The IME action and raw input type make the keyboard show a Next key for the description
        // field, which the listener below turns into the same path as the Next button.
        binding.problemDescription.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        binding.problemDescription.setRawInputType(InputType.TYPE_CLASS_TEXT);
        binding.problemDescription.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the Next action after hiding the keyboard, while any
                // other action returns false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    View view = getActivity().getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().
                                getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(
                                view.getWindowToken(), 0
                        );
                    }
                    onNextButtonClick();
                    return true;
                }
                return false;
            }
        });

        fillCultures();
        fillProblem();
        // The close buttons and the culture and problem rows only toggle the overlay lists; the
        // choice itself arrives through the adapter click streams subscribed in fillCultures and
        // fillProblem, which also hide the overlay.
        binding.btnCultureClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.cultureSelector.setVisibility(View.GONE);
            }
        });
        binding.btnProblemClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.problemSelector.setVisibility(View.GONE);
            }
        });
        binding.next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextButtonClick();
            }
        });

        binding.culture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.cultureSelector.setVisibility(View.VISIBLE);
            }
        });

        binding.problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.problemSelector.setVisibility(View.VISIBLE);
            }
        });
        // One listener serves all three image views, and the clicked view is captured as imageView
        // so a single pick lands in that slot. Each click sets the popup's handlers again,
        // replacing the earlier ones, so the camera and gallery handlers always refer to the last
        // clicked slot.
        OnClickListener onImageClickListener = new OnClickListener() {
            @Override
            public void onClick(final View imageView) {
                binding.cameraGalleryPopup.setVisibility(View.VISIBLE);
                binding.cameraGalleryPopup.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        binding.cameraGalleryPopup.setVisibility(View.GONE);
                    }
                });
                binding.cameraLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The camera yields one image, stored at slot 0, 1 or 2 according to
                        // whether img1, img2 or img3 was clicked, then drawn into that view.
                        RxImagePicker.with(getActivity()).requestImage(Sources.CAMERA)
                                .subscribe(new Consumer<Uri>() {
                                    @Override
                                    public void accept(@io.reactivex.annotations.NonNull Uri uri) throws Exception {
                                        int viewId = imageView.getId();
                                        if (viewId == R.id.img1) {
                                            ((AddDiscussionActivity) getActivity()).addImageToPosition(uri, 0);
                                            isImageSet = true;
                                        } else if (viewId == R.id.img2) {
                                            ((AddDiscussionActivity) getActivity()).addImageToPosition(uri, 1);
                                            isImageSet = true;
                                        } else if (viewId == R.id.img3) {
                                            ((AddDiscussionActivity) getActivity()).addImageToPosition(uri, 2);
                                            isImageSet = true;
                                        }
                                        binding.cameraGalleryPopup.setVisibility(View.GONE);
                                        // fit and centerCrop scale the picture to the view's
                                        // measured size and crop the overflow; both callbacks are
                                        // empty, so a load failure only leaves the view as it was.
                                        Picasso.with(getActivity())
                                                .load(uri)
                                                .fit()
                                                .centerCrop()
                                                .into((ImageView) imageView, new com.squareup.picasso.Callback() {
                                                    @Override
                                                    public void onSuccess() {

                                                    }

                                                    @Override
                                                    public void onError() {

                                                    }
                                                });
                                    }
                                });
                    }
                });
                binding.galleryLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The gallery may return several images, and the branches below treat one
                        // picked image differently from many.
                        RxImagePicker.with(getActivity()).requestMultipleImages()
                                .subscribe(new Consumer<List<Uri>>() {
                                    @Override
                                    public void accept(@io.reactivex.annotations.NonNull List<Uri> uris) throws Exception {
                                        Log.e("ZAZ", "uris =" + uris.toString() + "size=" + uris.size());
                                        binding.cameraGalleryPopup.setVisibility(View.GONE);
                                        // A single image goes to the clicked slot. Any other count
                                        // fills slots from the first, whatever slot was clicked:
                                        // five images picked from img3 fill slots 0, 1 and 2 with
                                        // the first three and drop the rest, and an empty list
                                        // runs no loop, changing nothing but the hidden popup.
                                        if (uris.size() == 1) {
                                            Uri uri = uris.get(0);
                                            int viewId = imageView.getId();
                                            if (viewId == R.id.img1) {
                                                ((AddDiscussionActivity) getActivity()).addImageToPosition(uri, 0);
                                                isImageSet = true;
                                            } else if (viewId == R.id.img2) {
                                                ((AddDiscussionActivity) getActivity()).addImageToPosition(uri, 1);
                                                isImageSet = true;
                                            } else if (viewId == R.id.img3) {
                                                ((AddDiscussionActivity) getActivity()).addImageToPosition(uri, 2);
                                                isImageSet = true;
                                            }
                                            // Dropping Picasso's cached copy of this URI makes the
                                            // new load read the image again rather than reuse an
                                            // earlier result.
                                            Picasso.with(getActivity()).invalidate(uri);
                                            Picasso.with(getActivity())
                                                    .load(uri)
                                                    .fit().centerCrop().into((ImageView) imageView, new com.squareup.picasso.Callback() {
                                                @Override
                                                public void onSuccess() {

                                                }

                                                @Override
                                                public void onError() {

                                                }
                                            });
                                        } else {
                                            List<ImageView> imageViews = new ArrayList<>();
                                            imageViews.add(binding.img1);
                                            imageViews.add(binding.img2);
                                            imageViews.add(binding.img3);
                                            // only as many images as there are image slots
                                            for (int i = 0; i < uris.size() && i < imageViews.size(); i++) {
                                                Uri uri = uris.get(i);
                                                ((AddDiscussionActivity) getActivity()).addImageToPosition(uri, i);
                                                isImageSet = true;
                                                Picasso.with(getActivity())
                                                        .load(uri)
                                                        .fit().centerCrop().into(imageViews.get(i), new com.squareup.picasso.Callback() {
                                                    @Override
                                                    public void onSuccess() {

                                                    }

                                                    @Override
                                                    public void onError() {

                                                    }
                                                });
                                            }
                                        }
                                    }
                                });
                    }
                });
            }
        };
        binding.img1.setOnClickListener(onImageClickListener);
        binding.img2.setOnClickListener(onImageClickListener);
        binding.img3.setOnClickListener(onImageClickListener);
        // Cancel only hides the camera/gallery popup; images already set stay in their slots.
        binding.btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.cameraGalleryPopup.setVisibility(View.GONE);
            }
        });
        return binding.getRoot();
    }

    /**
     * Validation runs first, so nothing is written unless every required field is filled. Locality
     * type, culture and problem ids were already put on the discussion by their click handlers;
     * here description, creator, address and coordinates are added. Coordinates are written only
     * when a map tap or location update has set currentLocation; otherwise the discussion keeps
     * whatever it had.
     */
    void onNextButtonClick() {
        if (!isRequiredParametersFilled()) {
            return;
        }
        Discussion discussion = ((AddDiscussionActivity) getActivity()).getDiscussion();
        discussion.setDescription(binding.problemDescription.getText().toString());
        discussion.setCreatorId(MainActivity.getIdentity(getActivity()));
        discussion.setAddress(binding.location.getText().toString());
        if (currentLocation != null) {
            discussion.setLatitude(currentLocation.latitude);
            discussion.setLongitude(currentLocation.longitude);
        }
        // Both fragments must already be in the manager under these tags, since hide and show
        // switch between existing instances without recreating step one's state.
        getActivity().getSupportFragmentManager().
                beginTransaction()
                .hide(getFragmentManager().findFragmentByTag("createDiscussion1Fragment"))
                .show(getFragmentManager().findFragmentByTag("createDiscussion2Fragment"))
                .commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AddDiscussionActivity) getActivity()).setTitle(getResources().getString(R.string.title_add_discussion1));
        // Location updates removed in onPause are requested again, as when the client connected.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            onConnected(null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Looked up in onActivityCreated, so the layout must contain a WorkaroundMapFragment with id
     * mapView; its touch listener is attached in onMapReady.
     */
    WorkaroundMapFragment mapFrag;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mapFrag = (WorkaroundMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.mapView);
        // The map arrives later in onMapReady, and mGoogleMap stays null until then.
        mapFrag.getMapAsync(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        // The client is null while permission has not been granted, and updates can only be removed
        // from a connected client, hence the check.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    /**
     * Disposing cancels pending geocoding and API list requests, and disconnecting the client ends
     * its link to location services.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Only the location request code is handled. On a grant the client is built unless it already
     * exists, which leads to onConnected and location updates; on a denial only a toast is shown,
     * no client is built, and the user can still set the location by tapping the map.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        if (mGoogleApiClient == null) {
                            buildGoogleApiClient();
                        }
                        // mGoogleMap is set here because checkLocationPermission, which starts
                        // this request, is only called from onMapReady after the map is assigned.
                        mGoogleMap.setMyLocationEnabled(false);
                    }

                } else {
                    Toast.makeText(getActivity(), "permission denied", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * Null until permission is granted and buildGoogleApiClient runs; onPause, onResume and
     * onDestroy check for that.
     */
    GoogleApiClient mGoogleApiClient;
    Location mLastLocation;
    /**
     * The single marker shared by map taps and location updates, so each of them removes the
     * other's marker before adding its own.
     */
    Marker mCurrLocationMarker;
    /**
     * Rebuilt on every onConnected call, including those made from onResume.
     */
    LocationRequest mLocationRequest;

    /**
     * connect returns at once; the outcome comes later through onConnected or onConnectionFailed
     * on this fragment.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    //    map methods
    GoogleMap mGoogleMap;

    /**
     * The map is stored first because the touch and click handlers set up here, and the location
     * code started from here, all use mGoogleMap.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d("ZAZ", "onMapReady");
        mGoogleMap = googleMap;
        // When the map lies wholly inside the root's on-screen bounds, the root is told not to
        // intercept touches, so a drag pans the map instead of moving the parent. Example: root
        // top 200 and height 1000, map top 400 and height 300, gives 400 > 200 and 700 < 1200, so
        // interception is disallowed.
        mapFrag.setListener(new WorkaroundMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {
                int[] mapLocation = new int[2];
                int[] rootLocation = new int[2];
                mapFrag.getView().getLocationOnScreen(mapLocation);
                binding.root.getLocationOnScreen(rootLocation);
                Log.e("ZAZ", String.valueOf(mapLocation[1]));
                Log.e("ZAZ", String.valueOf(rootLocation[1]));
                if (mapLocation[1] > rootLocation[1]
                        && mapLocation[1] + mapFrag.getView().getHeight() < rootLocation[1] + binding.root.getHeight()) {
                    binding.root.requestDisallowInterceptTouchEvent(true);
                } else {
                    binding.root.requestDisallowInterceptTouchEvent(false);
                }
            }
        });

        // A tap replaces the marker, records the point for onNextButtonClick and starts the
        // geocoding that fills the address field; a later location update replaces the point
        // again.
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (mCurrLocationMarker != null) {
                    mCurrLocationMarker.remove();
                }
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);

                markerOptions.icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_newsfeed_geotag_big));
                mCurrLocationMarker = mGoogleMap.addMarker(markerOptions);
                currentLocation = latLng;
                setTextLocation(latLng);
            }
        });
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Below API 23 the permission is granted at install time, so the client is built without
        // asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();
                mGoogleMap.setMyLocationEnabled(false);
            } else {
                checkLocationPermission();
            }
        } else {
            buildGoogleApiClient();
            mGoogleMap.setMyLocationEnabled(false);
        }

    }

    /**
     * Null until a map tap or location update; onNextButtonClick copies it into the discussion
     * only when set.
     */
    LatLng currentLocation;

    /**
     * Only checks that an active network exists, not that it can reach the geocoding service.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * With no network a toast is shown and the location field keeps its text. Otherwise at most
     * one address is requested, using the locale named by the locale string resource, and the
     * result is handled on the main thread.
     */
    void setTextLocation(final LatLng location) {
        if (!isNetworkConnected()) {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        final Geocoder gcd = new Geocoder(getActivity(), new Locale(getResources().getString(R.string.locale)));
        // The look-up may go to the network, so it runs off the main thread.
        disposables.add(Observable.fromCallable(new Callable<List<Address>>() {
            @Override
            public List<Address> call() throws IOException {
                return gcd.getFromLocation(location.latitude, location.longitude, 1);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Address>>() {
                    @Override
                    public void accept(List<Address> addresses) {
                        // An empty result leaves the location field unchanged.
                        if (addresses.size() > 0) {
                            Address address = addresses.get(0);
                            String addressText = "";
                            // Address lines are joined from the last index down to 0 with ", "
                            // between them; lines A, B, C at indexes 0 to 2 give "C, B, A". With
                            // no lines the maximum index is -1, the loop does not run and the
                            // field is set to an empty string.
                            for (int i = address.getMaxAddressLineIndex(); i >= 0; i--) {
                                addressText = addressText.concat(address.getAddressLine(i));
                                if (i != 0) {
                                    addressText = addressText.concat(", ");
                                }
                            }
                            binding.location.setText(addressText);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.service_is_unavailable), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * Converts a location update into the LatLng overload so both input paths share one geocoding
     * routine.
     */
    void setTextLocation(Location location) {
        setTextLocation(new LatLng(location.getLatitude(), location.getLongitude()));
    }

    /**
     * Called by the client on connection and by onResume after updates were removed in onPause.
     * Permission is checked again because the method is also reached from onResume. Updates arrive
     * at most every 5 minutes and normally every 15, at balanced power accuracy, and each one goes
     * to onLocationChanged.
     */
    @Override
    public void onConnected(Bundle bundle) {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(900000); //15 min
        mLocationRequest.setFastestInterval(300000); //5 min
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Nothing is done on failure, so no location updates arrive; map taps still set the location.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Each update replaces the current marker, including one the user placed by tapping, moves the
     * camera to it at zoom level 11, overwrites currentLocation and starts geocoding its address.
     */
    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        if (mCurrLocationMarker != null) {
            mCurrLocationMarker.remove();
        }
        Log.d("ZAZ", location.getLatitude()
                + ", " + location.getLongitude());
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);

        markerOptions.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.ic_newsfeed_geotag_big));
        mCurrLocationMarker = mGoogleMap.addMarker(markerOptions);
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 11));
        currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
        setTextLocation(location);
    }

    /**
     * The rationale dialog is shown only when the system reports it should be; its OK button and
     * the direct branch make the same request. The fragment's own requestPermissions is used, so
     * the answer comes to this fragment's onRequestPermissionsResult.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("Location Permission Needed")
                        .setMessage("This app needs the Location permission, please accept to use location functionality")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                requestPermissions(
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();


            } else {
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }

    /**
     * Each radio button's id is its locality type id cast to int, which is how the click listener
     * reads the type back. The first type in query order is checked, its culture and problem lists
     * are fetched and it is set on the discussion. An empty table gives no buttons, no requests
     * and no locality type on the discussion from here.
     */
    private void fillLocalityTypes() {
        List<LocalityTypes> types = new Select().from(LocalityTypes.class).queryList();
        binding.localityTypes.removeAllViews();
        boolean isTypeSet = false;
        for (LocalityTypes type : types) {
            RadioButton radioButton = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.locality_type_radio_button, binding.localityTypes, false);
            radioButton.setOnClickListener(onLocalityTypeClickListener);
            radioButton.setText(type.getType());
            radioButton.setId((int) type.getLocalityTypeId());
            if (!isTypeSet) {
                radioButton.setChecked(true);
                fillCultures(type.getLocalityTypeId());
                fillProblems(type.getLocalityTypeId());
                ((AddDiscussionActivity) getActivity()).getDiscussion().setLocalityTypeId(type.getLocalityTypeId());
                isTypeSet = true;
            }
            binding.localityTypes.addView(radioButton);
        }
    }

    /**
     * Switching type clears the chosen culture and problem, both the texts and the ids set to 0,
     * because the new lists may not hold them; the empty texts make validation fail until new ones
     * are chosen. Clicking the already checked type clears them too.
     */
    View.OnClickListener onLocalityTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Discussion discussion = ((AddDiscussionActivity) getActivity()).getDiscussion();
            discussion.setLocalityTypeId(v.getId());
            binding.tvCulture.setText("");
            binding.tvProblem.setText("");
            discussion.setCultureId(0);
            discussion.setProblemId(0);
            fillCultures(v.getId());
            fillProblems(v.getId());
        }
    };

    /**
     * The local tables keep no locality type, so the lists for one type come from the API.
     */
    private void fillCultures(long localityTypeId) {
        // The answer is delivered on the main thread and replaces the list adapter; failures go to
        // the shared onError handler.
        disposables.add(ValdeZaApplication.service.getCultures(localityTypeId)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Culture>>() {
                    @Override
                    public void accept(List<Culture> cultures) {
                        fillCultures(cultures);
                    }
                }, onError));
    }

    private void fillProblems(long localityTypeId) {
        // Same flow as the culture request, for problems of the given locality type.
        disposables.add(ValdeZaApplication.service.getProblems(localityTypeId)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Problem>>() {
                    @Override
                    public void accept(List<Problem> problems) {
                        fillProblem(problems);
                    }
                }, onError));
    }

    /**
     * Shared by both API list requests; the Response built from the throwable shows the message to
     * the user.
     */
    Consumer<Throwable> onError = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable e) {
            new Response(e).showErrorMessage(getActivity());
        }
    };

    /**
     * Loads every local culture ordered by name ascending; used when the view is created and when
     * a Culture event arrives.
     */
    private void fillCultures() {
        fillCultures(new Select().from(Culture.class).orderBy(Culture_Table.name, true).queryList());
    }

    /**
     * A new adapter is built for each list and swapped in, and its click stream is subscribed each
     * time. A click sets the culture id on the discussion, hides the overlay and shows the
     * culture's name in the field that validation checks.
     */
    private void fillCultures(List<Culture> cultures) {
        CultureAdapter adapter = new CultureAdapter(cultures, getActivity());
        binding.cultureList.swapAdapter(adapter, false);
        adapter.getPositionClicks().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Culture>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Culture culture) {
                ((AddDiscussionActivity) getActivity()).getDiscussion().setCultureId(culture.getCultureId());
                binding.cultureSelector.setVisibility(View.GONE);
                binding.tvCulture.setText(culture.getName());
                Log.e("ZAZ", "cultureId=" + culture.getCultureId());
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Loads every local problem ordered by its ordering column ascending; used when the view is
     * created and when a Problem event arrives.
     */
    private void fillProblem() {
        fillProblem(new Select().from(Problem.class).orderBy(Problem_Table.ordering, true).queryList());
    }

    /**
     * A click on a problem sets its id on the discussion, shows its name in the field that
     * validation checks and hides the overlay.
     */
    private void fillProblem(List<Problem> problems) {
        ProblemAdapter adapter = new ProblemAdapter(problems, getActivity());
        binding.problemList.swapAdapter(adapter, false);

        adapter.getPositionClicks().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Problem>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Problem problem) {
                ((AddDiscussionActivity) getActivity()).getDiscussion().setProblemId(problem.getProblemId());
                binding.tvProblem.setText(problem.getName());
                binding.problemSelector.setVisibility(View.GONE);
                Log.e("ZAZ", "problemId=" + problem.getProblemId());
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
    /**
     * Hiding and showing through fragment transactions does not call onResume, so the title is
     * restored here when step one is shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden)
            ((AddDiscussionActivity)getActivity()).setTitle(getResources().getString(R.string.title_add_discussion1));
        super.onHiddenChanged(hidden);
    }

    /**
     * Registering in onStart and unregistering in onStop keeps each register paired with an
     * unregister, so events are received only while the fragment is started.
     */
    @Override
    public void onStart() {
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
    /**
     * Any posted Culture reloads the whole local list, replacing a type-specific API list; the
     * event's content is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Culture c) {
        fillCultures();
    }

    /**
     * Any posted Problem reloads the local problem list in the same way, ignoring the event's
     * content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Problem p) {
        fillProblem();
    }
}
