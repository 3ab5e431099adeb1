package com.belrator.lcwenterprisemarket.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belrator.lcwenterprisemarket.android.AppTestBase;
import com.belrator.lcwenterprisemarket.android.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.AppHost;
import standin.BackendStandIn;

public class MoreCommentsTest extends AppTestBase {

    @Test
    public void commentsLoadTenAPageUntilAnEmptyPage() throws Exception {
        MoreCommentsActivity more = openAllComments();
        MoreCommentsFragment fragment = (MoreCommentsFragment) more.getSupportFragmentManager().findFragmentById(R.id.commentsContainer);
        RecyclerView comments = more.findViewById(R.id.rvComments);
        // The first page holds ten of the app's twelve comments.
        assertEquals(10, comments.getAdapter().getItemCount());

        scrollToEnd(comments);
        // Page 2 brings the last two comments: 10 + 2 = 12.
        assertEquals(12, comments.getAdapter().getItemCount());
        assertEquals(2, fragment.currentPage);

        // The first of these scrolls asks for page 3, which is empty. The second asks for nothing
        // more, so currentPage stays at 3 and the count at 12.
        scrollToEnd(comments);
        scrollToEnd(comments);
        assertEquals(12, comments.getAdapter().getItemCount());
        assertEquals(3, fragment.currentPage);
    }

    @Test
    public void pageThatFailedIsAskedForAgainOnTheNextScroll() throws Exception {
        MoreCommentsActivity more = openAllComments();
        RecyclerView comments = more.findViewById(R.id.rvComments);
        // the oldest comment, by a user the server cannot find, makes page 2 answer with an error
        JsonObject broken = new JsonObject();
        broken.addProperty("AppId", 1);
        broken.addProperty("UserId", 99);
        broken.addProperty("Created", "2000-01-01T00:00:00");
        BackendStandIn.table("Comments").add(broken);
        scrollToEnd(comments);
        // Page 2 failed, so the list keeps its ten items.
        assertEquals(10, comments.getAdapter().getItemCount());

        // With the bad row gone, page 2 can load again.
        BackendStandIn.table("Comments").remove(broken);
        // the user scrolls back up and down to the end again
        for (int position : new int[] {0, 5}) {
            // Scrolling away first makes the final scroll to the end a real move, not a scroll to
            // the position already shown.
            comments.scrollToPosition(position);
            AppHost.waitForCalls();
        }
        scrollToEnd(comments);

        // Page 2 was asked for again rather than skipped, giving 12 items.
        assertEquals(12, comments.getAdapter().getItemCount());
    }

    @Test
    public void sessionErrorAfterTheScreenClosedIsLeftToTheNextScreen() throws Exception {
        // the backend answers (NOT_AUTHORIZED: nobody signed in) only once the screen is gone
        synchronized (BackendStandIn.class) {
            // Setup and destroy both run while the lock is held, so the reply can only be handled
            // after the activity is destroyed.
            Robolectric.buildActivity(MoreCommentsActivity.class, new Intent(app, MoreCommentsActivity.class).putExtra("AppId", 1)).setup().destroy();
        }
        AppHost.waitForCalls();

        // The destroyed screen raised no session-error dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void commentFromTheMenuIsSavedAndTheListReloads() throws Exception {
        MoreCommentsActivity more = openAllComments();

        // The menu's comment action opens the same comment dialog as the detail screen's button.
        chooseMenuItem(more, R.id.actionComment);
        ((EditText) latestDialog().findViewById(R.id.txtComment)).setText("Works offline too");
        press(OK);

        RecyclerView comments = more.findViewById(R.id.rvComments);
        // After OK the list reloads with the new comment first.
        assertEquals("Works offline too", text(comments.findViewHolderForAdapterPosition(0).itemView, R.id.txtCommentText));
    }

    private MoreCommentsActivity openAllComments() throws Exception {
        AppDetailActivity detail = openApp(openStore("ayse.yilmaz", 0), 0);
        detail.findViewById(R.id.btnAllComments).performClick();
        return (MoreCommentsActivity) AppHost.follow(detail);
    }

    /**
     * Scrolling to the last item is what triggers the next page load. waitForCalls then lets the
     * request answer and the adapter update.
     */
    private static void scrollToEnd(RecyclerView comments) throws Exception {
        comments.scrollToPosition(comments.getAdapter().getItemCount() - 1);
        AppHost.waitForCalls();
    }
}
