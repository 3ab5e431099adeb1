package com.belrator.lcwenterprisemarket.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belrator.lcwenterprisemarket.android.AppTestBase;
import com.belrator.lcwenterprisemarket.android.R;

import org.junit.Test;

import standin.AppHost;
import standin.BackendStandIn;

public class AppDetailTest extends AppTestBase {

    @Test
    public void detailShowsTheAppItsStatsScreenshotsAndFiveComments() throws Exception {
        AppDetailActivity detail = openApp(openStore("ayse.yilmaz", 0), 0);

        assertEquals("Stock Counter", text(detail, R.id.txtAppName));
        assertEquals("Mağaza stoklarını el terminaliyle sayın.", text(detail, R.id.txtAppDesc));
        assertEquals("Sürüm: 1.10.0", text(detail, R.id.txtAppVersion));
        assertEquals("Ortalama puan: 4.5", text(detail, R.id.txtAppAverageRating));
        assertEquals("İndirme: 2", text(detail, R.id.txtDownloadCount));
        assertEquals("Aktif kullanıcı: 2", text(detail, R.id.txtActiveUserCount));
        // The slider holds two screenshot pages for this app.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.pagerSlide)).getAdapter().getCount());
        RecyclerView comments = detail.findViewById(R.id.rvComments);
        // The list holds five items while the all-comments button is still visible, because the
        // detail list stops at five. MoreCommentsTest shows twelve comments for the same app.
        assertEquals(5, comments.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition gives a holder only for a laid-out item, which holds
        // for the item at the top.
        assertEquals("Does what it should", text(comments.findViewHolderForAdapterPosition(0).itemView, R.id.txtCommentText));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnAllComments).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.txtNoComments).getVisibility());
    }

    @Test
    public void allCommentsShowFromSixAndNoneShowTheNoticeWithTheUnsupportedDeviceDialog() throws Exception {
        MainActivity main = openStore("ayse.yilmaz", 0);
        AppDetailActivity fiveComments = openApp(main, 1);
        // Exactly five comments fill the list, but the all-comments button stays hidden, so it
        // appears only when there are more than five.
        assertEquals(5, ((RecyclerView) fiveComments.findViewById(R.id.rvComments)).getAdapter().getItemCount());
        assertEquals(View.GONE, fiveComments.findViewById(R.id.btnAllComments).getVisibility());

        // Switching to the store at index 2 reloads the list. Position 1 there is an app with no
        // comments that the device's Android version does not meet, so its detail screen also
        // raises the unsupported-device dialog.
        chooseMenuItem(main, R.id.actionChangeStore);
        pick(2);
        AppDetailActivity noComments = openApp(main, 1);

        assertEquals(View.VISIBLE, noComments.findViewById(R.id.txtNoComments).getVisibility());
        assertEquals("Henüz yorum yok", text(noComments, R.id.txtNoComments));
        // describe collects the visible texts of the screen and of every showing dialog, so this
        // contains check reads the dialog's message.
        assertTrue(AppHost.describe(noComments).contains("Bu uygulama cihazınızın Android sürümünü desteklemiyor"));
    }

    @Test
    public void ratingIsSavedAndTheStatsReload() throws Exception {
        AppDetailActivity detail = openApp(openStore("ayse.yilmaz", 0), 0);

        ((RatingBar) detail.findViewById(R.id.rating)).setRating(2);
        // OK confirms the 2-star rating. The average is fetched again, so the change from 4.5 to
        // 3.7 shows the new rating was counted.
        press(OK);

        assertEquals("Ortalama puan: 3.7", text(detail, R.id.txtAppAverageRating));
    }

    @Test
    public void commentIsSavedAndShownButEmptyTextSendsNothing() throws Exception {
        AppDetailActivity detail = openApp(openStore("ayse.yilmaz", 0), 0);
        // The row count is taken first, so the empty submission below can be shown to add no row.
        int commentCount = BackendStandIn.table("Comments").size();

        detail.findViewById(R.id.btnAddComment).performClick();
        // OK with the comment box left empty must send nothing.
        press(OK);
        assertEquals(commentCount, BackendStandIn.table("Comments").size());

        detail.findViewById(R.id.btnAddComment).performClick();
        ((EditText) latestDialog().findViewById(R.id.txtComment)).setText("Needs an offline mode");
        press(OK);
        // A saved comment makes the detail screen open MoreCommentsActivity. follow waits for the
        // calls and launches it.
        Activity comments = AppHost.follow(detail);

        assertTrue(comments instanceof MoreCommentsActivity);
        // The new comment is at position 0, so the list is newest first, and it carries the
        // signed-in user's display name.
        View newest = ((RecyclerView) comments.findViewById(R.id.rvComments)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Needs an offline mode", text(newest, R.id.txtCommentText));
        assertEquals("Ayşe Yılmaz", text(newest, R.id.txtCommenter));
    }
}
