package com.belrator.lcwenterprisemarket.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.belrator.lcwenterprisemarket.android.AppTestBase;
import com.belrator.lcwenterprisemarket.android.R;
import com.belrator.lcwenterprisemarket.android.core.SharedPreferenceHelper;
import com.belrator.lcwenterprisemarket.android.core.UserSession;

import org.junit.Test;

import standin.AppHost;
import standin.BackendStandIn;

public class MainActivityTest extends AppTestBase {

    @Test
    public void appListShowsTheStoresAppsAndRegistersForPush() throws Exception {
        MainActivity main = openStore("ayse.yilmaz", 0);

        // Store index 0 is İstanbul Merkez with two apps. The header shows the user's e-mail-style
        // user name.
        assertEquals("İstanbul Merkez", text(main, R.id.txtSelectedStoreName));
        assertEquals("ayse.yilmaz@company.example", text(main, R.id.txtUserName));
        assertEquals(2, apps(main).getAdapter().getItemCount());
        assertEquals("Stock Counter", text(card(main, 0), R.id.txtAppName));
        assertEquals("Store - Inventory", text(card(main, 0), R.id.txtAppCategory));
        // Nothing is installed yet, so the card offers install, in Turkish.
        assertEquals("Yükle", text(card(main, 0), R.id.btnAppAction));
        // The push provider id is registered under user id 1.
        assertTrue(BackendStandIn.pushProviderIds().containsKey(1));
    }

    @Test
    public void changingTheStoreReloadsTheList() throws Exception {
        MainActivity main = openStore("ayse.yilmaz", 0);

        chooseMenuItem(main, R.id.actionChangeStore);
        // Index 2 in the store picker is store id 3, London Oxford Street. The choice is also
        // saved to preferences.
        pick(2);

        assertEquals("London Oxford Street", text(main, R.id.txtSelectedStoreName));
        assertEquals(2, apps(main).getAdapter().getItemCount());
        assertEquals("Visual Merchandising", text(card(main, 1), R.id.txtAppName));
        assertEquals(3, SharedPreferenceHelper.getSharedPreferenceInt(app, "SelectedStoreId", 0));
    }

    @Test
    public void changingTheLanguageRestartsTheAppInIt() throws Exception {
        MainActivity main = openStore("ayse.yilmaz", 0);

        chooseMenuItem(main, R.id.actionChangeLanguage);
        // Index 1 in the language picker switches to English. The app restarts into a new
        // MainActivity, which follow() reaches.
        pick(1);
        Activity screen = AppHost.follow(main);

        assertTrue(screen instanceof MainActivity);
        assertEquals("Install", text(card(screen, 0), R.id.btnAppAction));
        // The language change also rewrites the run-button label kept under InstalledButton, which
        // is Çalıştır in Turkish per StartTest.
        assertEquals("Run", SharedPreferenceHelper.getSharedPreferenceString(app, "InstalledButton", ""));
    }

    @Test
    public void logoutClearsTheSessionButKeepsTheLanguage() throws Exception {
        MainActivity main = openStore("ayse.yilmaz", 0);
        // The language is saved before logout so the test can show that logout leaves it in place.
        SharedPreferenceHelper.setSharedPreferenceString(app, "CurrentLanguageCode", "en");

        chooseMenuItem(main, R.id.actionLogout);

        assertTrue(AppHost.follow(main) instanceof LoginActivity);
        // The token is cleared both in memory and in preferences, and the saved store reads back
        // as the default 0.
        assertEquals("", UserSession.SessionToken);
        assertEquals("", SharedPreferenceHelper.getSharedPreferenceString(app, "SessionToken", ""));
        assertEquals(0, SharedPreferenceHelper.getSharedPreferenceInt(app, "SelectedStoreId", 0));
        assertEquals("en", SharedPreferenceHelper.getSharedPreferenceString(app, "CurrentLanguageCode", ""));
    }

    private static RecyclerView apps(Activity main) {
        return main.findViewById(R.id.rvApps);
    }
}
