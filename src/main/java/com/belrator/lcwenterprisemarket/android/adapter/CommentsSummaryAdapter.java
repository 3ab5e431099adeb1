/*
 * Displays a list of AppComment entries in a RecyclerView, inflating one item_comment row per
 * entry and filling in its comment text, commenter name and creation text. Each holder caches its
 * three TextViews once, so binding only sets text.
 */
package com.belrator.lcwenterprisemarket.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrator.lcwenterprisemarket.android.R;
import com.belrator.lcwenterprisemarket.android.model.AppComment;

import java.util.List;

/**
 * Responsible for displaying comments in the application.
 */
public class CommentsSummaryAdapter extends RecyclerView.Adapter<CommentsSummaryAdapter.AppCommentsViewHolder> {

    /**
     * Kept as passed in; getItemCount calls size() on it directly, so the adapter needs a non-null
     * list.
     */
    private List<AppComment> appComments;

    public CommentsSummaryAdapter(List<AppComment> _appComments) {
        this.appComments = _appComments;
    }

    @Override
    public AppCommentsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated against the parent for its layout parameters but not attached, since
        // RecyclerView adds the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_comment, viewGroup, false);
        return new CommentsSummaryAdapter.AppCommentsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AppCommentsViewHolder appCommentsViewHolder, int i) {
        // Each bind overwrites all three texts, so a recycled row never keeps text from its
        // previous comment.
        AppComment itemComment = appComments.get(i);
        appCommentsViewHolder.bindComment(itemComment);
    }

    @Override
    public int getItemCount() {
        return appComments.size();
    }

    public static class AppCommentsViewHolder extends RecyclerView.ViewHolder
                                    implements View.OnClickListener {

        private TextView txtCommentText;
        private TextView txtCommenter;
        private TextView txtCreated;
        private AppComment appComment;
        public AppCommentsViewHolder(View v) {
            super(v);
            // Looked up once per holder; bindComment reuses these references for every comment the
            // row shows.
            txtCommentText = v.findViewById(R.id.txtCommentText);
            txtCommenter = v.findViewById(R.id.txtCommenter);
            txtCreated = v.findViewById(R.id.txtCreated);
        }


        @Override
        public void onClick(View v) { }

        /**
         * Shows the comment text, the commenter and the creation date.
         * @param appComment comment to display
         */
        public void bindComment(AppComment appComment) {
            this.appComment = appComment;
            txtCommentText.setText(appComment.getCommentText());
            txtCommenter.setText(appComment.getCommenterName());
            txtCreated.setText(appComment.getCreatedStr());
        }
    }
}
