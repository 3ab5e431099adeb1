/*
 * Covers LoginActivity's WebView sign-in and where it leads. AppTestBase's signIn helper completes
 * the sign-in for a user. The tests then check the screen reached, the session kept in UserSession
 * and SharedPreferences, and the WebView's state. A stored session or a saved store decides
 * whether the user lands on store selection or straight on an app list.
 */
package com.belrator.lcwenterprisemarket.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belrator.lcwenterprisemarket.android.AppTestBase;
import com.belrator.lcwenterprisemarket.android.R;
import com.belrator.lcwenterprisemarket.android.core.SharedPreferenceHelper;
import com.belrator.lcwenterprisemarket.android.core.UserSession;

import org.junit.Test;

import standin.AppHost;

public class SignInTest extends AppTestBase {

    @Test
    public void codeFromTheSignInPageOpensStoreSelection() throws Exception {
        Activity login = start();
        Activity screen = signIn(login, "ayse.yilmaz");

        assertTrue(screen instanceof StoreSelectionActivity);
        // ayse.yilmaz is user 1, and the same token is held in memory and in preferences.
        assertEquals(1, SharedPreferenceHelper.getSharedPreferenceInt(app, "UserId", 0));
        assertEquals(UserSession.SessionToken, SharedPreferenceHelper.getSharedPreferenceString(app, "SessionToken", ""));
        assertEquals("ayse.yilmaz@company.example", UserSession.UserName);
        // The claims are kept percent-encoded.
        assertEquals("role%3Dstaff%20store%3Dall", UserSession.Claims);
        // After sign-in the WebView is pointed at a bundled blank page.
        assertEquals("file:///android_res/raw/blank.html", shadowOf((WebView) login.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void signInWithAStoreAlreadySavedOpensItsAppList() throws Exception {
        // A store saved before sign-in makes the app skip store selection.
        SharedPreferenceHelper.setSharedPreferenceInt(app, "SelectedStoreId", 2);
        SharedPreferenceHelper.setSharedPreferenceString(app, "SelectedStoreName", "Ankara Kızılay");

        Activity screen = signIn(start(), "ayse.yilmaz");

        assertTrue(screen instanceof MainActivity);
        assertEquals(2, UserSession.SelectedStoreId);
    }

    @Test
    public void refusedCodeShowsTheSignInPageAgain() throws Exception {
        Activity login = start();
        WebView webView = login.findViewById(R.id.webView);

        // onPageFinished is called directly with a callback URL whose code the backend refuses.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://sts.company.example/callback/callback.aspx?code=unknown");
        AppHost.waitForCalls();

        // The authorize page is loaded again and the WebView is shown.
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://sts.company.example/sts/issue/oauth2/authorize?"));
    }

    @Test
    public void storedSessionSkipsToTheSavedStore() throws Exception {
        // Leaves a session and store index 1 (Ankara Kızılay) saved, so the second start skips
        // sign-in.
        openStore("ayse.yilmaz", 1);

        Activity screen = start();

        assertTrue(screen instanceof MainActivity);
        assertEquals("Ankara Kızılay", ((TextView) screen.findViewById(R.id.txtSelectedStoreName)).getText().toString());
    }
}
