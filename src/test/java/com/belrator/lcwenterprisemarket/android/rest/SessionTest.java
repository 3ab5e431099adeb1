/*
 * Covers two ways a signed-in store screen is sent back to LoginActivity after Change store is
 * chosen from the toolbar: the backend no longer knows the session, or the device goes offline. In
 * both, a dialog's OK leads to sign-in.
 */
package com.belrator.lcwenterprisemarket.android.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.belrator.lcwenterprisemarket.android.AppTestBase;
import com.belrator.lcwenterprisemarket.android.R;
import com.belrator.lcwenterprisemarket.android.core.SharedPreferenceHelper;
import com.belrator.lcwenterprisemarket.android.ui.LoginActivity;
import com.belrator.lcwenterprisemarket.android.ui.MainActivity;

import org.junit.Test;

import standin.AppHost;
import standin.BackendStandIn;

public class SessionTest extends AppTestBase {

    @Test
    public void sessionTheServerNoLongerKnowsLeadsToSignInAgain() throws Exception {
        MainActivity main = openStore("ayse.yilmaz", 0);
        SharedPreferenceHelper.setSharedPreferenceString(app, "CurrentLanguageCode", "tr");
        // Resetting the backend after sign-in drops the session it issued, so the next call is
        // answered as not authorized.
        BackendStandIn.reset();

        chooseMenuItem(main, R.id.actionChangeStore);
        assertEquals("Oturumunuz sona erdi, lütfen yeniden giriş yapın", text(latestDialog().getWindow().getDecorView(), android.R.id.message));
        press(OK);

        assertTrue(AppHost.follow(main) instanceof LoginActivity);
        assertEquals("", SharedPreferenceHelper.getSharedPreferenceString(app, "SessionToken", ""));
        // The language code survives the logout while the session token is cleared, so the next
        // splash loads the same texts.
        assertEquals("tr", SharedPreferenceHelper.getSharedPreferenceString(app, "CurrentLanguageCode", ""));
    }

    @Test
    public void offlineDeviceGetsTheConnectionDialogThenSignIn() throws Exception {
        MainActivity main = openStore("ayse.yilmaz", 0);
        // Clearing the active network puts the device offline for the next call.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        chooseMenuItem(main, R.id.actionChangeStore);
        assertEquals("İnternet bağlantınızı kontrol edin", text(latestDialog().getWindow().getDecorView(), android.R.id.message));
        press(OK);

        Activity screen = AppHost.follow(main);
        assertTrue(screen instanceof LoginActivity);
        // UserId reads as the default 0 afterwards, so no user is left saved.
        assertEquals(0, SharedPreferenceHelper.getSharedPreferenceInt(app, "UserId", 0));
    }
}
