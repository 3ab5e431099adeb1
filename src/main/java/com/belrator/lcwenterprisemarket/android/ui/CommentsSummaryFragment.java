/*
 * Lists comments in a RecyclerView: when its view is created, it reaches into its host activity
 * for the comments field and hands that list to CommentsSummaryAdapter.
 */
package com.belrator.lcwenterprisemarket.android.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrator.lcwenterprisemarket.android.R;
import com.belrator.lcwenterprisemarket.android.adapter.CommentsSummaryAdapter;

/**
 * Shows the first comments that its host AppDetailActivity keeps in its comments list.
 */
public class CommentsSummaryFragment extends Fragment {

    RecyclerView rvComments;

    /**
     * Takes no arguments, so nothing is carried in a Bundle; all data comes from the host.
     */
    public static CommentsSummaryFragment newInstance() {
        return new CommentsSummaryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comments, container, false);

        rvComments = view.findViewById(R.id.rvComments);
        rvComments.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Throws ClassCastException if hosted anywhere but AppDetailActivity; the adapter keeps
        // the list object the field holds at this moment, so a list later assigned to the field is
        // not seen.
        rvComments.setAdapter(new CommentsSummaryAdapter(((AppDetailActivity) getActivity()).comments));

        return view;
    }
}
