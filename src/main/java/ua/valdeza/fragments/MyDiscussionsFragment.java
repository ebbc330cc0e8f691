/*
 * Shows the signed-in user's public discussions, read from the local database and kept in step
 * with the server. getMyDiscussions asks the server for the creator's discussions off the main
 * thread and handles the answer on the main thread. It deletes that creator's stored rows, saves
 * the fresh list in an async transaction, and then updateDiscussionList reads the rows back and
 * swaps in a new adapter. A fetch runs on resume, when the fragment is shown again, on
 * swipe-to-refresh and after a new discussion is created. An identity of 0 means no user is signed
 * in, and no fetch is made.
 */
package ua.valdeza.fragments;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ua.valdeza.Constants;
import ua.valdeza.ValdeZaApplication;
import ua.valdeza.R;
import ua.valdeza.activitys.AddDiscussionActivity;
import ua.valdeza.activitys.DiscussionActivity;
import ua.valdeza.activitys.MainActivity;
import ua.valdeza.adapters.DiscussionAdapter;
import ua.valdeza.database.ValdeZaDatabase;
import ua.valdeza.databinding.FragmentMyDiscussiosBinding;
import ua.valdeza.models.Discussion;
import ua.valdeza.models.Discussion_Table;
import ua.valdeza.models.Response;

public class MyDiscussionsFragment extends Fragment {


    FragmentMyDiscussiosBinding binding;
    /**
     * The network requests under way, disposed in onDestroy so that no answer reaches a fragment
     * that has no activity any more.
     */
    CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Told apart from Constants.REQUEST_CODE_VIEW_DISCUSSION in onActivityResult, so the two codes
     * must differ.
     */
    final int CREATE_NEW_DISCUSSION_REQUEST_CODE = 11;

    /**
     * Replaced on every updateDiscussionList call, so onActivityResult always edits the adapter
     * that is currently shown.
     */
    private DiscussionAdapter discussionAdapter;
    /**
     * Position of the last discussion opened, set in the adapter's click callback; the edited
     * discussion coming back in onActivityResult is written to this row.
     */
    int selectedPosition = 0;

    public MyDiscussionsFragment() {
    }

    /**
     * The arguments bundle is left empty; the fragment needs no parameters.
     */
    public static MyDiscussionsFragment newInstance() {
        MyDiscussionsFragment fragment = new MyDiscussionsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_my_discussios, container, false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        binding.list.setLayoutManager(layoutManager);

        // Started through the activity, not the fragment, so the result goes to the activity's
        // onActivityResult; the create branch below runs only if the activity passes that result
        // on to this fragment.
        binding.fabAddDiscussion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivityForResult(new Intent(getActivity(), AddDiscussionActivity.class), CREATE_NEW_DISCUSSION_REQUEST_CODE);
            }
        });

        binding.list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the list moved on toward later items, so the button is
                // hidden; scrolling back (dy < 0) shows it again. The visibility checks stop hide
                // or show from running again while the button is already in that state.
                if (dy > 0 && binding.fabAddDiscussion.getVisibility() == View.VISIBLE) {
                    binding.fabAddDiscussion.hide();
                } else if (dy < 0 && binding.fabAddDiscussion.getVisibility() != View.VISIBLE) {
                    binding.fabAddDiscussion.show();
                }
            }
        });

        binding.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMyDiscussions();
            }
        });

        // Fills the list at once from whatever is stored locally; the server refresh comes later
        // from onResume.
        updateDiscussionList();

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        getMyDiscussions();
    }

    public void getMyDiscussions() {
        // With no signed-in user there is nothing to fetch, but the refresh spinner must still be
        // stopped or a swipe would leave it turning.
        if (MainActivity.getIdentity(getActivity()) == 0) {
            binding.swipeRefresh.setRefreshing(false);
            return;
        }
        ValdeZaApplication.service.getCreatorsDiscussions(MainActivity.getIdentity(getActivity()))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Discussion>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that onDestroy can cancel the request.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<Discussion> discussions) {
                        // Runs on the main thread, before the save. Every stored row of this
                        // creator is removed first, so discussions deleted on the server also
                        // disappear here. The delete is not limited to public rows, although only
                        // public ones are listed.
                        new Delete().from(Discussion.class).where(Discussion_Table.creatorId.eq(MainActivity.getIdentity(getActivity()))).query();
                        ProcessModelTransaction<Discussion> processModelTransaction = new ProcessModelTransaction.Builder<>(
                                new ProcessModelTransaction.ProcessModel<Discussion>() {
                                    @Override
                                    public void processModel(Discussion model, DatabaseWrapper wrapper) {
                                        model.save();
                                    }
                                })
                                .addAll(discussions).build();

                        // Saving is async, so the list is reread only in the success callback,
                        // after all rows are written. Reading earlier could show an empty or
                        // half-filled list.
                        FlowManager.getDatabase(ValdeZaDatabase.class)
                                .beginTransactionAsync(processModelTransaction)
                                .success(new Transaction.Success() {
                                    @Override
                                    public void onSuccess(Transaction transaction) {
                                        updateDiscussionList();
                                    }
                                }).build()
                                .execute();
                    }

                    @Override
                    public void onError(Throwable e) {
                        new Response(e).showErrorMessage(getActivity());
                        binding.swipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onComplete() {
                        // Called once the server answer is handled. The saving transaction may
                        // still be running, so the spinner can stop before the list changes.
                        binding.swipeRefresh.setRefreshing(false);
                    }
                });
    }


    public void updateDiscussionList() {
        // Lists only public discussions of the current identity. Passing false to orderBy sorts
        // createDateUNIX in descending order, so the newest discussion is at the top.
        List<Discussion> discussions = new Select().from(Discussion.class)
                .where(Discussion_Table.creatorId.eq(MainActivity.getIdentity(getActivity())))
                .and(Discussion_Table.isPublic.eq(true))
                .orderBy(Discussion_Table.createDateUNIX, false).queryList();
        if (discussions.isEmpty()) {
            binding.placeHolder.setVisibility(View.VISIBLE);
        } else {
            binding.placeHolder.setVisibility(View.GONE);
        }

        // A click stores the row position before the discussion opens, so the result can be
        // matched to the right row.
        discussionAdapter = new DiscussionAdapter(discussions, getActivity(), new DiscussionAdapter.OnDiscussionClickListener() {
            @Override
            public void onClick(long discussionId, int position, int avatarId) {
                Intent intent = new Intent(getActivity(), DiscussionActivity.class);
                selectedPosition = position;
                intent.putExtra("discussionId", discussionId);
                intent.putExtra("avatarId", avatarId);
                // Started from the fragment, so the result returns to this fragment's
                // onActivityResult.
                startActivityForResult(intent, Constants.REQUEST_CODE_VIEW_DISCUSSION);
            }
        });
        binding.list.swapAdapter(discussionAdapter, false);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Fragments switched by show and hide do not get onResume, so a fetch is made here when
        // the fragment becomes visible again.
        if (!hidden) {
            ((MainActivity) getActivity()).setTitle(0, null);
            getMyDiscussions();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CREATE_NEW_DISCUSSION_REQUEST_CODE) {
                getMyDiscussions();
            } else if (requestCode == Constants.REQUEST_CODE_VIEW_DISCUSSION) {
                // Expects the result intent to carry the edited discussion under
                // Constants.KEY_DISCUSSION. It replaces the row at selectedPosition in the adapter
                // without reading the database again.
                Discussion d = data.getParcelableExtra(Constants.KEY_DISCUSSION);
                discussionAdapter.replaceItem(d, selectedPosition);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }
}
