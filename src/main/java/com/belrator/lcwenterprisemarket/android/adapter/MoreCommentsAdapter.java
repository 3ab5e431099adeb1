/*
 * Shows AppComment rows in a RecyclerView and asks an OnLoadMoreListener for another page when the
 * last row is bound. New comments appear only once they are in the list held here and
 * notifyDataChanged is called, which redraws and clears the loading flag.
 * setMoreDataAvailable(false) stops further requests.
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

public class MoreCommentsAdapter extends RecyclerView.Adapter<MoreCommentsAdapter.MoreAppCommentsViewHolder> {
    /**
     * Optional; while it is null, reaching the end never triggers a page request.
     */
    OnLoadMoreListener loadMoreListener;
    /**
     * isLoading blocks repeat requests until notifyDataChanged or setLoading(false);
     * isMoreDataAvailable stops them once the caller reports no more pages.
     */
    boolean isLoading = false, isMoreDataAvailable = true;
    private List<AppComment> appComments;

    public MoreCommentsAdapter(List<AppComment> _appComments) {
        this.appComments = _appComments;
    }

    @Override
    public MoreAppCommentsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_comment, viewGroup, false);
        return new MoreAppCommentsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MoreAppCommentsViewHolder moreAppCommentsViewHolder, int i) {
        // Reaching the last item asks the listener for more comments.
        if (i >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            // The flag is set before the call, so even a listener that binds rows synchronously
            // cannot trigger a second request. For example, with 20 comments, binding position 19
            // calls onLoadMore once, and rebinding 19 calls nothing until the flag is cleared.
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        // Binding continues after the request, so the last row is shown whether or not another
        // page is on its way.
        AppComment itemComment = appComments.get(i);
        moreAppCommentsViewHolder.bindData(itemComment);
    }

    @Override
    public int getItemCount() {
        return appComments.size();
    }

    /**
     * Once set to false, no binding calls onLoadMore until it is set to true again.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /**
     * Pass false when a requested page did not arrive, so reaching the end asks for it again.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
        // Cleared after the refresh, so the new last row can trigger the next page.
        isLoading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Shows a single user comment in the extended comment list.
     */
    public static class MoreAppCommentsViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private TextView txtCommentText;
        private TextView txtCommenter;
        private TextView txtCreated;
        private AppComment appComment;

        public MoreAppCommentsViewHolder(View v) {
            super(v);
            // Looked up once per holder; bindData reuses these references and overwrites all three
            // texts on every bind.
            txtCommentText = v.findViewById(R.id.txtCommentText);
            txtCommenter = v.findViewById(R.id.txtCommenter);
            txtCreated = v.findViewById(R.id.txtCreated);
        }

        @Override
        public void onClick(View v) {
        }

        public void bindData(AppComment appComment) {
            this.appComment = appComment;
            txtCommentText.setText(appComment.getCommentText());
            txtCommenter.setText(appComment.getCommenterName());
            txtCreated.setText(appComment.getCreatedStr());
        }
    }
}
