/*
 * Shows a thank-you screen whose back-to-feed button ends the host activity with RESULT_OK.
 */
package ua.valdeza.fragments;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ua.valdeza.R;
import ua.valdeza.databinding.FragmentThankyouPageBinding;

public class ThankyouPageFragment extends Fragment {

    FragmentThankyouPageBinding binding;

    public static ThankyouPageFragment newInstance() {

        ThankyouPageFragment fragment = new ThankyouPageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_thankyou_page, container, false);
        binding.backToFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result must be set before finish so that the activity that started this one
                // receives RESULT_OK.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });

        return binding.getRoot();
    }
}
