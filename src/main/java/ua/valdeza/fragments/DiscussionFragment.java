/*
 * Shows a list of discussions in a RecyclerView and routes taps: the button opens
 * AddDiscussionActivity, and a row opens DiscussionActivity with the discussion id and avatar id.
 * The list comes from outside through updateDiscussionList, which rebuilds the adapter and toggles
 * the empty placeholder. selectedPosition links a row tap to its later result, so a discussion
 * sent back from the detail screen replaces that same row.
 */
package ua.valdeza.fragments;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ua.valdeza.Constants;
import ua.valdeza.R;
import ua.valdeza.activitys.AddDiscussionActivity;
import ua.valdeza.activitys.DiscussionActivity;
import ua.valdeza.adapters.DiscussionAdapter;
import ua.valdeza.databinding.FragmentPostsBinding;
import ua.valdeza.models.Discussion;

public class DiscussionFragment extends Fragment{

    FragmentPostsBinding binding;
    DiscussionAdapter discussionAdapter;
    /**
     * Set on each row tap and read in onActivityResult to know which row the returned discussion
     * replaces.
     */
    int selectedPosition = 0;
    final int CREATE_NEW_DISCUSSION_REQUEST_CODE = 11;

    public static DiscussionFragment newInstance() {

        DiscussionFragment fragment = new DiscussionFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public DiscussionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_posts, container, false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        binding.list.setLayoutManager(layoutManager);

        binding.fabAddDiscussion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started through the host activity, so its result arrives in the activity's
                // onActivityResult rather than in this fragment's.
                getActivity().startActivityForResult(new Intent(getActivity(), AddDiscussionActivity.class), CREATE_NEW_DISCUSSION_REQUEST_CODE);
            }
        });

        // Hides the FAB while the list scrolls down and shows it while the list scrolls up
        binding.list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Hide FAB
                if (dy > 0 && binding.fabAddDiscussion.getVisibility() == View.VISIBLE)
                    binding.fabAddDiscussion.hide();

                // Show FAB
                else if (dy < 0 && binding.fabAddDiscussion.getVisibility() != View.VISIBLE)
                    binding.fabAddDiscussion.show();
            }
        });

        return binding.getRoot();
    }


    /**
     * Uses binding, so it must be called after onCreateView; each call builds a fresh adapter and
     * listener around the given list.
     */
    public void updateDiscussionList(List<Discussion> discussionList) {
        if (discussionList.isEmpty())
            binding.placeHolder.setVisibility(View.VISIBLE);
        else
            binding.placeHolder.setVisibility(View.GONE);
        discussionAdapter = new DiscussionAdapter(discussionList, getActivity(), new DiscussionAdapter.OnDiscussionClickListener() {
            @Override
            public void onClick(long id, int position, int avatarId) {
                Intent intent = new Intent(getActivity(), DiscussionActivity.class);
                intent.putExtra("discussionId", id);
                intent.putExtra("avatarId", avatarId);
                selectedPosition = position;
                startActivityForResult(intent, Constants.REQUEST_CODE_VIEW_DISCUSSION);
            }
        });
        // Passing false lets the RecyclerView keep and reuse the views it already has instead of
        // recycling them all.
        binding.list.swapAdapter(discussionAdapter, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned extras are read only for an OK result from the detail screen; the
        // discussion in them replaces the row at the position saved when it was tapped.
        if (resultCode == Activity.RESULT_OK && requestCode == Constants.REQUEST_CODE_VIEW_DISCUSSION) {
            Discussion discussion = data.getParcelableExtra(Constants.KEY_DISCUSSION);
            discussionAdapter.replaceItem(discussion, selectedPosition);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
