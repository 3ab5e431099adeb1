package com.belrator.lcwenterprisemarket.android.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Pair;

import com.belrator.lcwenterprisemarket.android.AppTestBase;
import com.belrator.lcwenterprisemarket.android.R;
import com.belrator.lcwenterprisemarket.android.core.UserSession;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.List;

import standin.AppHost;
import standin.BackendStandIn;

public class InstallTest extends AppTestBase {
    /**
     * These are both permissions the install asks for. Granting them up front lets a test skip the
     * permission prompt.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    @Test
    public void installAsksForPermissionsThenDownloadsWithTheSessionAndStartsTheInstaller() throws Exception {
        MainActivity main = openStore("ayse.yilmaz", 0);

        card(main, 0).findViewById(R.id.btnAppAction).performClick();
        // Before any grant, the tap only requests permissions, with storage asked for first.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Robolectric records the permission request but never answers it, so the test delivers
        // the result by calling the callback with request code 470 and both grants.
        main.onRequestPermissionsResult(470, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AppHost.waitForCalls();
        // Drops anything started so far, so the later getNextStartedActivity checks see only what
        // the completion broadcasts start.
        shadowOf(main).clearNextStartedActivities();

        // The download is logged for user 1 (ayse.yilmaz) and app 1 at version code 1.10, with a
        // non-empty device id.
        JsonObject log = lastDownloadLog();
        assertEquals(1, log.get("UserId").getAsInt());
        assertEquals(1, log.get("AppId").getAsInt());
        assertEquals("1.10", log.get("AppVersionCode").getAsString());
        assertFalse(log.get("DeviceId").getAsString().isEmpty());
        DownloadManager.Request request = onlyDownload(main);
        // The APK comes from the secure download endpoint for app id 1. Its headers must carry the
        // in-memory session token and the user id as text.
        assertEquals("https://appstore.example/Mobile/DownloadAPKFileFromBlobSecure/?appId=1", shadowOf(request).getUri().toString());
        List<Pair<String, String>> headers = shadowOf(request).getRequestHeaders();
        assertTrue(headers.contains(Pair.create("SessionToken", UserSession.SessionToken)));
        assertTrue(headers.contains(Pair.create("UserId", "1")));

        // A completion for a different download id (the request's id + 1) must be ignored: two
        // seconds of main-looper time pass and no installer starts.
        main.sendBroadcast(complete(shadowOf(request).getId() + 1));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(main).getNextStartedActivity());

        // Marks the request successful, then sends the completion for its own id.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        main.sendBroadcast(complete(shadowOf(request).getId()));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The installer intent points at a content URI from the app's FileProvider, not at a file
        // path.
        Intent installer = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, installer.getAction());
        assertEquals("com.belrator.lcwenterprisemarket.android.fileprovider", installer.getData().getAuthority());
    }

    @Test
    public void failedDownloadClosesTheProgressAndStartsNoInstaller() throws Exception {
        // Permissions are granted before the screen opens, so the tap goes straight to the
        // download.
        shadowOf(app).grantPermissions(PERMISSIONS);
        MainActivity main = openStore("ayse.yilmaz", 0);
        card(main, 0).findViewById(R.id.btnAppAction).performClick();
        AppHost.waitForCalls();

        DownloadManager.Request request = onlyDownload(main);
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        main.sendBroadcast(complete(shadowOf(request).getId()));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The progress dialog shown for the download has been dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void labelIsUpdateForAnOlderDownloadAndRunForTheCurrentOne() throws Exception {
        // Both packages are installed the same way with no version set, so the differing labels
        // come from the store's data for each app, not from the device.
        install("com.company.stockcounter");
        install("com.company.shelflabels");

        MainActivity main = openStore("john.smith", 0);

        assertEquals("Güncelle", text(card(main, 0), R.id.btnAppAction));
        assertEquals("Çalıştır", text(card(main, 1), R.id.btnAppAction));
    }

    @Test
    public void installedAppIsOpened() throws Exception {
        install("com.company.shelflabels");
        MainActivity main = openStore("john.smith", 0);

        card(main, 1).findViewById(R.id.btnAppAction).performClick();

        // Run launches the package whose launcher activity install() registered.
        assertEquals("com.company.shelflabels", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void detailScreenUpdatesAnOutdatedApp() throws Exception {
        install("com.company.stockcounter");
        shadowOf(app).grantPermissions(PERMISSIONS);
        AppDetailActivity detail = openApp(openStore("john.smith", 0), 0);
        assertEquals("Güncelle", text(detail, R.id.btnAppAction));

        detail.findViewById(R.id.btnAppAction).performClick();
        AppHost.waitForCalls();

        // john.smith is user 3. The update logs version 1.10 and fetches the same URL as a fresh
        // install.
        assertEquals(3, lastDownloadLog().get("UserId").getAsInt());
        assertEquals("1.10", lastDownloadLog().get("AppVersionCode").getAsString());
        assertEquals("https://appstore.example/Mobile/DownloadAPKFileFromBlobSecure/?appId=1", shadowOf(onlyDownload(detail)).getUri().toString());
    }

    /**
     * Registers the package plus a MAIN/LAUNCHER activity named packageName.MainActivity, so
     * getLaunchIntentForPackage can resolve a launch intent for it. Without the filter the package
     * would be installed but have no launch intent.
     */
    private void install(String packageName) {
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageManager.installPackage(packageInfo);
        ComponentName launcher = new ComponentName(packageName, packageName + ".MainActivity");
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);
    }

    /**
     * Builds the completion broadcast for one download id, carrying the id in EXTRA_DOWNLOAD_ID.
     */
    private static Intent complete(long downloadId) {
        return new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId);
    }

    /**
     * Returns the newest row of DownloadLogs. An empty table makes get(-1) throw.
     */
    private static JsonObject lastDownloadLog() {
        JsonArray logs = BackendStandIn.table("DownloadLogs");
        return logs.get(logs.size() - 1).getAsJsonObject();
    }

    /**
     * Asserts exactly one request was enqueued, so a duplicate download fails the test, then
     * returns that request.
     */
    private static DownloadManager.Request onlyDownload(Activity activity) {
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        return shadowOf(downloads).getRequest(0);
    }
}
