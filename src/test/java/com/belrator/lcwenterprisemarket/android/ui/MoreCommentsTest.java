package com.belrator.lcwenterprisemarket.android.ui;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belrator.lcwenterprisemarket.android.AppTestBase;
import com.belrator.lcwenterprisemarket.android.R;

import org.junit.Test;

import standin.AppHost;

public class MoreCommentsTest extends AppTestBase {

    @Test
    public void commentsLoadTenAPageUntilAnEmptyPage() throws Exception {
        MoreCommentsActivity more = openAllComments();
        MoreCommentsFragment fragment = (MoreCommentsFragment) more.getSupportFragmentManager().findFragmentById(R.id.commentsContainer);
        RecyclerView comments = more.findViewById(R.id.rvComments);
        assertEquals(10, comments.getAdapter().getItemCount());

        scrollToEnd(comments);
        assertEquals(12, comments.getAdapter().getItemCount());
        assertEquals(2, fragment.currentPage);

        scrollToEnd(comments);
        scrollToEnd(comments);
        assertEquals(12, comments.getAdapter().getItemCount());
        assertEquals(3, fragment.currentPage);
    }

    @Test
    public void commentFromTheMenuIsSavedAndTheListReloads() throws Exception {
        MoreCommentsActivity more = openAllComments();

        chooseMenuItem(more, R.id.actionComment);
        ((EditText) latestDialog().findViewById(R.id.txtComment)).setText("Works offline too");
        press(OK);

        RecyclerView comments = more.findViewById(R.id.rvComments);
        assertEquals("Works offline too", text(comments.findViewHolderForAdapterPosition(0).itemView, R.id.txtCommentText));
    }

    private MoreCommentsActivity openAllComments() throws Exception {
        AppDetailActivity detail = openApp(openStore("ayse.yilmaz", 0), 0);
        detail.findViewById(R.id.btnAllComments).performClick();
        return (MoreCommentsActivity) AppHost.follow(detail);
    }

    private static void scrollToEnd(RecyclerView comments) throws Exception {
        comments.scrollToPosition(comments.getAdapter().getItemCount() - 1);
        AppHost.waitForCalls();
    }
}
