/*
 * Lets the user filter discussions by locality type, culture and problem, then shows the results
 * either as map markers or as a list, in two child fragments that share one container.
 * onCreateView wires the filter panel, the selectors and the map/list switch, and
 * fillLocalityTypes builds the locality-type buttons from the local database and fetches the
 * culture and problem lists for the first type. The selectors only store cultureId and problemId.
 * A search button or a location change from the map runs getDiscussions, which reads the camera
 * position and radius from the map, merges promo and regional discussions, saves them and hands
 * them to both children. EventBus events, received between onStart and onStop, rebuild the
 * locality types or reload the selectors, and onDestroy disposes the requests under way.
 */
package ua.valdeza.fragments;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.android.gms.maps.model.CameraPosition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ua.valdeza.ValdeZaApplication;
import ua.valdeza.DataLoading;
import ua.valdeza.OnLocationChangedListener;
import ua.valdeza.R;
import ua.valdeza.activitys.MainActivity;
import ua.valdeza.adapters.CultureAdapter;
import ua.valdeza.adapters.ProblemAdapter;
import ua.valdeza.database.ValdeZaDatabase;
import ua.valdeza.databinding.FragmentAllDiscussionsBinding;
import ua.valdeza.models.Culture;
import ua.valdeza.models.Culture_Table;
import ua.valdeza.models.Discussion;
import ua.valdeza.models.LocalityTypes;
import ua.valdeza.models.Problem;
import ua.valdeza.models.Problem_Table;
import ua.valdeza.models.Response;

public class AllDiscussionsFragment extends Fragment implements OnLocationChangedListener {

    /**
     * Null until fillLocalityTypes finds at least one locality type, and again after Clear.
     */
    Long localityTypeId;

    /**
     * Camera position taken from the map at the start of each search; its target gives the
     * latitude and longitude sent to the service.
     */
    CameraPosition currentPosition;

    /**
     * Drawable id of the title icon, restored whenever the view is created or the fragment is
     * shown again; 0 means not set yet and is replaced by the plain filter icon.
     */
    int lastIconId;
    /**
     * Passed as-is to the regional search; null, as after Clear or a locality change, sends no
     * culture filter.
     */
    Long cultureId;
    Long problemId;
    /**
     * Search radius; 10000 marks a search started by a location change and is kept, any other
     * value is replaced by the map's own radius in getDiscussions. It is unboxed there, so it must
     * be set before that call, as every caller here does.
     */
    Long radius;

    /**
     * Data-binding object for the inflated layout; all views are reached through it and it exists
     * only after onCreateView.
     */
    FragmentAllDiscussionsBinding binding;

    /**
     * Child fragments that share list_map_container; only one of them is visible at a time,
     * swapped by the map and list toggle buttons.
     */
    MapsFragment mapsFragment;
    DiscussionFragment discussionFragment;

    /**
     * The network requests under way, disposed in onDestroy so that no answer reaches a fragment
     * that has no activity any more.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The arguments bundle is empty; no state is passed in.
     */
    public static AllDiscussionsFragment newInstance() {

        Bundle args = new Bundle();

        AllDiscussionsFragment fragment = new AllDiscussionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_all_discussions, container, false);

        binding.cultureList.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.problemList.setLayoutManager(new LinearLayoutManager(getActivity()));

        binding.btnProblemClose.setBackgroundResource(R.drawable.ic_close_popup);
        binding.btnCultureClose.setBackgroundResource(R.drawable.ic_close_popup);

        // Needs binding set above, because it clears and fills binding.localityTypes and may start
        // the culture and problem requests.
        fillLocalityTypes();

        // Opening a selector collapses the filter panel first, so the selector list is shown in
        // its place.
        binding.culture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                binding.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                binding.cultureSelector.setVisibility(View.VISIBLE);
            }
        });


        binding.problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                binding.problemSelector.setVisibility(View.VISIBLE);
            }
        });

        // A recreated view takes the map and the list already added to the activity under their
        // tags.
        mapsFragment = (MapsFragment) getActivity().getSupportFragmentManager().findFragmentByTag("map");
        if (mapsFragment == null) {
            mapsFragment = MapsFragment.newInstance();
        }
        mapsFragment.setOnLocationChangeListener(this);

        discussionFragment = (DiscussionFragment) getActivity().getSupportFragmentManager().findFragmentByTag("posts");
        if (discussionFragment == null) {
            discussionFragment = DiscussionFragment.newInstance();
        }


        // lastIconId is 0 only on the first creation; a recreated view keeps the icon chosen by an
        // earlier search or Clear.
        if (lastIconId == 0) {
            lastIconId = R.drawable.ic_navibar_filter;
        }
        setTitle(lastIconId);

        // Closing a selector without a choice re-expands the panel, just as picking an item does
        // in fillCulture and fillProblem.
        binding.btnCultureClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                binding.cultureSelector.setVisibility(View.GONE);
                binding.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        });

        binding.btnProblemClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                binding.problemSelector.setVisibility(View.GONE);
                binding.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        });

        // Both children share one container and are added only once; the list starts hidden and
        // the map shown. show/hide later swap them without recreating either.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The map fragment stands for both children here: if it is already attached, the list was
        // added with it, so adding again is skipped and only the visibility is reset to show the
        // map.
        if (!mapsFragment.isAdded()) {
            transaction.add(R.id.list_map_container, mapsFragment, "map")
                    .add(R.id.list_map_container, discussionFragment, "posts");
        }
        transaction.hide(discussionFragment)
                .show(mapsFragment)
                .commit();

        // Checked before the listeners below are attached, so this call starts no transaction.
        binding.btnMap.setChecked(true);

        // The two toggles keep each other opposite. Checking list shows the list and unchecks map;
        // the map listener then gets false and calls btnList.setChecked(true), which is already
        // true and so fires nothing. Unchecking either one rechecks the other, so one view is
        // always chosen.
        binding.btnList.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
                            .show(discussionFragment)
                            .hide(mapsFragment)
                            .commit();
                    binding.btnMap.setChecked(false);
                    // The map-only buttons are hidden while the list is shown and come back in the
                    // map branch below.
                    binding.btnSearchInPlace.setVisibility(View.GONE);
                    binding.btnMyLocation.setVisibility(View.GONE);
                } else {
                    binding.btnMap.setChecked(true);
                }
            }
        });

        binding.btnMap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked) {
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
                            .show(mapsFragment)
                            .hide(discussionFragment)
                            .commit();
                    binding.btnList.setChecked(false);
                    binding.btnSearchInPlace.setVisibility(View.VISIBLE);
                    binding.btnMyLocation.setVisibility(View.VISIBLE);
                } else {
                    binding.btnList.setChecked(true);
                }
            }

        });

        // A full search collapses the panel and marks the filter icon as active. A radius of 0
        // makes getDiscussions use the map's current radius rather than the fixed 10000.
        binding.btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                setTitle(R.drawable.ic_navibar_filter_selected);
                lastIconId = R.drawable.ic_navibar_filter_selected;
                radius = 0L;
                getDiscussions();
            }
        });

        binding.btnSearchInPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radius = 0L;
                getDiscussions();
            }
        });

        // Clear drops all three filters and the shown names, restores the plain icon and searches
        // again at once with the map's radius.
        binding.btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

                localityTypeId = null;
                cultureId = null;
                problemId = null;

                binding.tvCulture.setText("");
                binding.tvProblem.setText("");

                setTitle(R.drawable.ic_navibar_filter);
                lastIconId = R.drawable.ic_navibar_filter;

                // getDiscussions reads the camera position again, so this value is overwritten
                // there unless the no-network check returns first.
                currentPosition = mapsFragment.getCameraPosition();

                radius = 0L;
                getDiscussions();
            }
        });

        binding.btnMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapsFragment.moveToMyLocation();
            }
        });

        return binding.getRoot();
    }

    /**
     * The title lives in the hosting activity, which must be a MainActivity; tapping the title
     * toggles the filter panel through changePanelState.
     */
    void setTitle(int resId) {
        ((MainActivity) getActivity()).setTitle(resId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePanelState();
            }
        });
    }

    /**
     * Runs two requests and sends the merged, sorted list to both children. Progress is shown only
     * after the network check, so the early return needs no hideProgress, and each later outcome
     * of the merged request hides it in onNext or onError.
     */
    private void getDiscussions() {
        if (!isNetworkConnected()) {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        ((DataLoading) getActivity()).showProgress();

        currentPosition = mapsFragment.getCameraPosition();

        // Example: after onLocationChanged radius is 10000 and is sent unchanged; after a button
        // sets 0, the map's radius replaces it.
        if (radius != 10000) {
            radius = mapsFragment.getRadius();
        }

        Observable<List<Discussion>> promoDiscussions =
                ValdeZaApplication.service.getPromoDiscussions();

        Observable<List<Discussion>> discussionsInRegion = ValdeZaApplication.service.getDiscussionsInRegion(
                MainActivity.getIdentity(
                        getActivity()),
                currentPosition.target.latitude,
                currentPosition.target.longitude,
                radius,
                null,
                cultureId,
                problemId);

        // This subscription to the regional request is separate from the zip below. It only warns
        // when the region has no discussions and shows the error message on failure; the markers
        // and list come from the zip.
        discussionsInRegion.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Discussion>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<Discussion> discussions) {
                        if (discussions.isEmpty()) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.label_no_discussion), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        new Response(e).showErrorMessage(getActivity());
                    }

                    @Override
                    public void onComplete() {
                    }
                });

        // Zip waits for one list from each request and pairs them. apply runs on the worker thread
        // chosen by subscribeOn, so sorting and starting the save stay off the main thread.
        Observable.zip(promoDiscussions, discussionsInRegion, new BiFunction<List<Discussion>, List<Discussion>, List<Discussion>>() {
                    @Override
                    public List<Discussion> apply(@NonNull List<Discussion> promoDiscussions, @NonNull List<Discussion> discussions) throws Exception {

                        List<Discussion> allPosts = new ArrayList<>();
                        allPosts.addAll(promoDiscussions);
                        allPosts.addAll(discussions);

                        // Newest first: with create dates 200 and 100, the 200 one comes first.
                        // A promo is placed after a non-promo whatever the dates, whichever side
                        // it is on.
                        Collections.sort(allPosts, new Comparator<Discussion>() {
                            @Override
                            public int compare(Discussion lhs, Discussion rhs) {
                                if (lhs.isPromo() && !rhs.isPromo()) {
                                    return 1;
                                }
                                if (!lhs.isPromo() && rhs.isPromo()) {
                                    return -1;
                                }

                                // Reached only when both sides are promo or both are not. Equal
                                // dates return 0, and Collections.sort is stable, so such items
                                // keep their order, promo items before regional ones.
                                long lhsDate = lhs.getCreateDateUNIX();
                                long rhsDate = rhs.getCreateDateUNIX();
                                return lhsDate == rhsDate ? 0 : lhsDate <= rhsDate ? 1 : -1;
                            }
                        });


                        // Each merged discussion, promo included, is saved to the local database
                        // one model at a time inside one transaction.
                        ProcessModelTransaction<Discussion> processModelTransaction =
                                new ProcessModelTransaction.Builder<>(
                                        new ProcessModelTransaction.ProcessModel<Discussion>() {
                                            @Override
                                            public void processModel(Discussion discussion, DatabaseWrapper wrapper) {
                                                discussion.save();
                                            }
                                        }).addAll(allPosts).build();

                        // The transaction is asynchronous, so the list is returned and shown
                        // without waiting for the saves to finish.
                        FlowManager.getDatabase(ValdeZaDatabase.class)
                                .beginTransactionAsync(processModelTransaction)
                                .build()
                                .execute();

                        return allPosts;
                    }
                }
        )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Discussion>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<Discussion> discussions) {
                        ((DataLoading) getActivity()).hideProgress();
                        // The same sorted list goes to both children, so markers and list rows
                        // stay in step whichever one is visible.
                        mapsFragment.addMarkers(discussions);
                        discussionFragment.updateDiscussionList(discussions);
                    }

                    // Only the progress is hidden here; the error message for the regional request
                    // comes from the separate subscription above.
                    @Override
                    public void onError(Throwable e) {
                        ((DataLoading) getActivity()).hideProgress();
                    }

                    @Override
                    public void onComplete() {
                    }
                });


    }


    /**
     * Toggles only between COLLAPSED and EXPANDED; any other panel state is left as it is.
     */
    public void changePanelState() {
        if (binding.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            binding.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        } else if (binding.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            binding.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    /**
     * The local tables keep no locality type, so the lists for one type come from the API.
     */
    private void fillCultures(long locality_type_id) {
        // Each call adds a new request to disposables. The result replaces the culture adapter, so
        // if two calls overlap, whichever answer arrives last decides the list.
        disposables.add(ValdeZaApplication.service.getCultures(locality_type_id)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Culture>>() {
                    @Override
                    public void accept(List<Culture> cultures) {
                        fillCulture(cultures);
                    }
                }, onError));
    }

    private void fillProblems(long locality_type_id) {
        disposables.add(ValdeZaApplication.service.getProblems(locality_type_id)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Problem>>() {
                    @Override
                    public void accept(List<Problem> problems) {
                        fillProblem(problems);
                    }
                }, onError));
    }

    /**
     * Shared error handler for the culture and problem requests; it turns the throwable into a
     * Response and lets that show the message.
     */
    Consumer<Throwable> onError = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable e) {
            new Response(e).showErrorMessage(getActivity());
        }
    };

    /**
     * Rebuilds the locality-type radio buttons from the local table. The first type is checked,
     * becomes localityTypeId and has its cultures and problems fetched. With an empty table no
     * button is added and localityTypeId is left unchanged.
     */
    public void fillLocalityTypes() {

        List<LocalityTypes> localityTypes = new Select().from(LocalityTypes.class).queryList();

        binding.localityTypes.removeAllViews();

        boolean done = false;

        for (LocalityTypes localityType : localityTypes) {

            RadioButton radioButton = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.locality_type_radio_button, binding.localityTypes, false);
            radioButton.setOnClickListener(onLocalityTypeClickListener);
            radioButton.setText(localityType.getType());
            // The view id carries the locality type id, cast to int, and
            // onLocalityTypeClickListener reads it back as the chosen type, so the ids must fit in
            // an int.
            radioButton.setId((int) localityType.getLocalityTypeId());
            if (!done) {
                radioButton.setChecked(true);
                fillCultures(localityType.getLocalityTypeId());
                fillProblems(localityType.getLocalityTypeId());
                localityTypeId = localityType.getLocalityTypeId();
                done = true;
            }
            binding.localityTypes.addView(radioButton);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fills both selectors from the whole local tables, cultures by name and problems by their
        // ordering column. The per-type lists from the service also swap the adapters, so the one
        // applied last is what the user sees.
        fillCulture();
        fillProblem();
    }

    public void fillCulture() {
        Log.e("ZAZ", "fillCulture");
        fillCulture(new Select().from(Culture.class).orderBy(Culture_Table.name, true).queryList());
    }

    /**
     * A new adapter is built for each list, and the click stream of that adapter is subscribed
     * here.
     */
    private void fillCulture(List<Culture> cultures) {
        final CultureAdapter adapter = new CultureAdapter(cultures, getActivity());
        // swapAdapter with false lets RecyclerView reuse the existing item views for the new
        // adapter.
        binding.cultureList.swapAdapter(adapter, false);
        adapter.getPositionClicks().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Culture>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Culture culture) {
                // Picking a culture only stores the filter and shows its name; no search runs
                // until a search button is pressed.
                cultureId = culture.getCultureId();
                binding.cultureSelector.setVisibility(View.GONE);
                binding.tvCulture.setText(culture.getName());
                binding.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);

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

    public void fillProblem() {
        Log.e("ZAZ", "fillProblem");
        fillProblem(new Select().from(Problem.class).orderBy(Problem_Table.ordering, true).queryList());
    }

    /**
     * Same flow as fillCulture for problems: a new adapter, swapped in, whose click stream stores
     * problemId, shows the name and re-expands the panel.
     */
    private void fillProblem(List<Problem> problems) {
        final ProblemAdapter adapter = new ProblemAdapter(problems, getActivity());
        binding.problemList.swapAdapter(adapter, false);
        adapter.getPositionClicks().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Problem>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Problem problem) {
                problemId = problem.getProblemId();
                binding.tvProblem.setText(problem.getName());
                binding.problemSelector.setVisibility(View.GONE);
                binding.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);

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
     * Choosing another locality type clears the culture and problem choices, since the lists for
     * the new type may not contain them, and then fetches both lists for that type.
     */
    View.OnClickListener onLocalityTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            localityTypeId = (long) view.getId();
            binding.tvCulture.setText("");
            binding.tvProblem.setText("");
            cultureId = null;
            problemId = null;
            fillCultures(localityTypeId);
            fillProblems(localityTypeId);
        }
    };

    /**
     * The title is shared with the activity, so it is set again each time this fragment becomes
     * visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            if (lastIconId == 0) {
                lastIconId = R.drawable.ic_navibar_filter;
            }
            setTitle(lastIconId);
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Uses EventBus's default thread mode, so it runs on the posting thread. It rebuilds the
     * locality types, which resets the choice to the first type and refetches its lists.
     */
    @Subscribe
    public void onMessageEvent(Discussion discussion) {
        Log.e("ZAZ", "onMessageEvent");
        fillLocalityTypes();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Disposes the network requests and the selector-list requests added here. The adapter click
     * subscriptions were never added and stay out of this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    /**
     * Checks for an active network
     *
     * @return true if there is an active network
     */
    private boolean isNetworkConnected() {
        // Only checks that an active network exists; its connection state is not read.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null;
    }

    /**
     * Delivered on the main thread and reloads the culture selector from the local table.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Culture culture) {
        fillCulture();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Problem problem) {
        fillProblem();
    }

    /**
     * Called by the map, which gets this fragment as its listener in onCreateView. Setting 10000
     * makes getDiscussions keep this fixed radius rather than asking the map for one.
     */
    @Override
    public void onLocationChanged() {
        radius = 10000L;
        getDiscussions();
    }
}
