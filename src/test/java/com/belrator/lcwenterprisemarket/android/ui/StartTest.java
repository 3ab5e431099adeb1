/*
 * Covers SplashActivity's start-up, which loads the language texts and checks this app's own
 * version against the store. The app's own entry is the last row of the backend's Apps table. The
 * installed version is set by editing Robolectric's package info for the app's package. An
 * installed version below the forced minimum, or a store version flagged Forced, leaves only the
 * download. A non-forced newer version lets the user cancel and go on to LoginActivity.
 */
package com.belrator.lcwenterprisemarket.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belrator.lcwenterprisemarket.android.AppTestBase;
import com.belrator.lcwenterprisemarket.android.core.LanguageUtil;
import com.belrator.lcwenterprisemarket.android.core.SharedPreferenceHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import standin.AppHost;
import standin.BackendStandIn;

public class StartTest extends AppTestBase {

    @Test
    public void startLoadsTheTextsAndOpensLogin() throws Exception {
        // With no update due, start goes on to LoginActivity after loading the Turkish texts and
        // two active languages.
        Activity screen = start();

        assertTrue(screen instanceof LoginActivity);
        assertEquals("Çıkış yap", LanguageUtil.getLanguageValue("MAIN_LOGOUT"));
        assertEquals(2, LanguageUtil.getActiveLanguages().size());
        assertEquals("Çalıştır", SharedPreferenceHelper.getSharedPreferenceString(app, LanguageUtil.INSTALLED_BUTTON, ""));
    }

    @Test
    public void forcedUpdateOffersOnlyTheDownload() throws Exception {
        installedVersion("0.4"); // below MinValidVersionCodeToForce 0.5
        Activity splash = start();

        assertTrue(splash instanceof SplashActivity);
        assertEquals("The in-house app store", ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        // A forced update hides the cancel button, so the user cannot go on.
        assertEquals(View.GONE, latestDialog().getButton(CANCEL).getVisibility());
        press(OK);
        DownloadManager downloads = (DownloadManager) splash.getSystemService(Context.DOWNLOAD_SERVICE);
        // OK enqueues the download of the app's own update.
        assertEquals(1, shadowOf(downloads).getRequestCount());

        // 0.9 is above the minimum, so in this second start only the Forced flag can hide cancel.
        installedVersion("0.9");
        ownVersion().addProperty("Forced", true);
        start();
        assertEquals(View.GONE, latestDialog().getButton(CANCEL).getVisibility());
    }

    @Test
    public void optionalUpdateLetsTheUserGoOn() throws Exception {
        installedVersion("0.9");
        Activity splash = start();

        assertTrue(splash instanceof SplashActivity);
        assertEquals("Güncelle", latestDialog().getButton(OK).getText().toString());
        // Cancel on an optional update continues to LoginActivity.
        press(CANCEL);
        assertTrue(AppHost.follow(splash) instanceof LoginActivity);
    }

    @Test
    public void failedVersionCheckIsNotReadAsNoUpdate() throws Exception {
        ownApp().add("Versions", new JsonArray()); // the server fails on this app's version

        Activity screen = start();

        assertTrue(screen instanceof SplashActivity);
        // A failed version check leaves the splash screen showing an error instead of going on as
        // if no update existed.
        assertTrue(AppHost.describe(screen).contains("Bir hata oluştu"));
    }

    private void installedVersion(String versionName) {
        // Edits the package info Robolectric returns for the app's own package, so the app reads
        // this versionName.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
    }

    /**
     * Relies on the app's own entry being the last row of Apps.
     */
    private static JsonObject ownApp() {
        JsonArray apps = BackendStandIn.table("Apps");
        return apps.get(apps.size() - 1).getAsJsonObject();
    }

    private static JsonObject ownVersion() {
        return ownApp().getAsJsonArray("Versions").get(0).getAsJsonObject();
    }
}
