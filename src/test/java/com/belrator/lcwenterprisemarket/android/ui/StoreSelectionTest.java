/*
 * Checks StoreSelectionActivity, reached by signing in as ayse.yilmaz with no saved store. It
 * lists three stores, saves the tapped store's id and name, and opens MainActivity. Only the last
 * tapped row shows a tick.
 */
package com.belrator.lcwenterprisemarket.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.belrator.lcwenterprisemarket.android.AppTestBase;
import com.belrator.lcwenterprisemarket.android.R;
import com.belrator.lcwenterprisemarket.android.core.SharedPreferenceHelper;

import org.junit.Test;

import standin.AppHost;

public class StoreSelectionTest extends AppTestBase {

    @Test
    public void tappedStoreIsSavedAndItsAppsOpen() throws Exception {
        Activity storeSelection = signIn(start(), "ayse.yilmaz");
        ListView stores = storeSelection.findViewById(R.id.lstStores);
        assertEquals(3, stores.getAdapter().getCount());

        // Row 2 is store id 3, London Oxford Street.
        shadowOf(stores).performItemClick(2);

        assertTrue(AppHost.follow(storeSelection) instanceof MainActivity);
        assertEquals(3, SharedPreferenceHelper.getSharedPreferenceInt(app, "SelectedStoreId", 0));
        assertEquals("London Oxford Street", SharedPreferenceHelper.getSharedPreferenceString(app, "SelectedStoreName", ""));
    }

    @Test
    public void onlyTheLastTappedStoreIsTicked() throws Exception {
        Activity storeSelection = signIn(start(), "ayse.yilmaz");
        ListView stores = storeSelection.findViewById(R.id.lstStores);

        shadowOf(stores).performItemClick(0);
        shadowOf(stores).performItemClick(1);

        // The first tap's tick is hidden again once the second row is tapped.
        assertEquals(View.INVISIBLE, stores.getChildAt(0).findViewById(R.id.imgTick).getVisibility());
        assertEquals(View.VISIBLE, stores.getChildAt(1).findViewById(R.id.imgTick).getVisibility());
    }
}
