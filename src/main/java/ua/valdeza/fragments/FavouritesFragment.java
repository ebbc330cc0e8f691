/*
 * Shows the favourite discussions in a RecyclerView inside a SwipeRefreshLayout. getFavourites is
 * the single loading path: it asks ValdeZaApplication.service on a new thread, hands the list to
 * updateDiscussionList on the main thread, and stops the spinner on completion or error. Each
 * subscription joins disposables, which onDestroy disposes. binding is set in onCreateView, so
 * every loading call needs the view to exist first.
 */
package ua.valdeza.fragments;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ua.valdeza.Constants;
import ua.valdeza.R;
import ua.valdeza.ValdeZaApplication;
import ua.valdeza.activitys.AddDiscussionActivity;
import ua.valdeza.activitys.DiscussionActivity;
import ua.valdeza.activitys.MainActivity;
import ua.valdeza.adapters.DiscussionAdapter;
import ua.valdeza.databinding.FragmentFavouritesBinding;
import ua.valdeza.models.Discussion;
import ua.valdeza.models.Response;

/**
 * Lists the discussions the current identity marked as favourite, as the server returns them. The
 * list is refreshed on resume, on pull-to-refresh, when the tab is shown again and after a discussion
 * opened from it returns.
 */
public class FavouritesFragment extends Fragment {

    /**
     * Set in onCreateView and dereferenced by getFavourites, updateDiscussionList and the
     * callbacks, so those must run after the view is created.
     */
    FragmentFavouritesBinding binding;
    /**
     * The network requests under way, disposed in onDestroy so that no answer reaches a fragment
     * that has no activity any more.
     */
    CompositeDisposable disposables = new CompositeDisposable();
    /**
     * AddDiscussionActivity is started through the activity, not the fragment, so this code's
     * result reaches the activity's onActivityResult. This fragment's onActivityResult handles
     * only REQUEST_CODE_VIEW_DISCUSSION.
     */
    final int CREATE_NEW_DISCUSSION_REQUEST_CODE = 11;

    public static FavouritesFragment newInstance() {
        // The arguments Bundle stays empty, and nothing in this class reads it.
        FavouritesFragment fragment = new FavouritesFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_favourites, container, false);
        binding.list.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.fabAddDiscussion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivityForResult(new Intent(getActivity(), AddDiscussionActivity.class), CREATE_NEW_DISCUSSION_REQUEST_CODE);
            }
        });
        binding.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull runs the same load as onResume; the spinner keeps turning until
                // onComplete or onError stops it.
                getFavourites();
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        getFavourites();
    }

    /**
     * With no identity there are no favourites: the placeholder shows and nothing is asked.
     */
    public void getFavourites() {
        if (MainActivity.getIdentity(getActivity()) == 0) {
            // The spinner is stopped here too; otherwise a pull-to-refresh would keep spinning
            // with no request to end it.
            binding.swipeRefresh.setRefreshing(false);
            binding.placeHolder.setVisibility(View.VISIBLE);
            return;
        }
        // The request runs on a new thread and its callbacks run on the main thread, where views
        // may be touched.
        ValdeZaApplication.service.getUsersFavouriteDiscussions(MainActivity.getIdentity(getActivity()))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Discussion>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<Discussion> discussions) {
                        // The server's whole list replaces what is shown. onNext leaves the
                        // spinner running; onComplete stops it.
                        updateDiscussionList(discussions);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the error message is shown and the spinner stopped, while the
                        // list keeps its previous contents.
                        new Response(e).showErrorMessage(getActivity());
                        binding.swipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onComplete() {
                        binding.swipeRefresh.setRefreshing(false);
                    }
                });
    }

    void updateDiscussionList(List<Discussion> discussions) {
        // An empty answer shows the placeholder over an empty list, for example 0 favourites gives
        // VISIBLE. Any item hides it.
        binding.placeHolder.setVisibility(discussions.isEmpty() ? View.VISIBLE : View.GONE);
        // Each load builds a fresh adapter. Passing false leaves the current item views in place
        // rather than recycling them all before the swap.
        binding.list.swapAdapter(new DiscussionAdapter(discussions, getActivity(), new DiscussionAdapter.OnDiscussionClickListener() {
            @Override
            public void onClick(long discussionId, int position, int avatarId) {
                Intent intent = new Intent(getActivity(), DiscussionActivity.class);
                intent.putExtra("discussionId", discussionId);
                intent.putExtra("avatarId", avatarId);
                // Started from the fragment, so the result returns to this fragment's
                // onActivityResult, which reloads on RESULT_OK.
                startActivityForResult(intent, Constants.REQUEST_CODE_VIEW_DISCUSSION);
            }
        }), false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs when MainActivity shows this tab again after hiding it. The title is set with 0 and
        // null, then the list reloads.
        if (!hidden) {
            ((MainActivity) getActivity()).setTitle(0, null);
            getFavourites();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from a viewed discussion reloads. A cancelled return keeps the list as it
        // was.
        if (resultCode == Activity.RESULT_OK && requestCode == Constants.REQUEST_CODE_VIEW_DISCUSSION) {
            getFavourites();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A disposed CompositeDisposable disposes anything added later right away, so a load
        // started after this point never delivers.
        disposables.dispose();
    }
}
