/*
 * Base for end-to-end tests under Robolectric: every test starts from a booted AppHost and a reset
 * BackendStandIn, with the static session and language state cleared, then drives real activities
 * through helpers that click, wait for calls and follow to the next screen. The helpers chain:
 * openStore calls start, then signIn, then picks a store, and openApp and card work on the app
 * list of the MainActivity it returns. Each helper that triggers a backend call waits through
 * AppHost.waitForCalls or AppHost.follow before returning, so assertions see the finished result.
 */
package com.belrator.lcwenterprisemarket.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.belrator.lcwenterprisemarket.android.core.LanguageUtil;
import com.belrator.lcwenterprisemarket.android.core.UserSession;
import com.belrator.lcwenterprisemarket.android.ui.AppDetailActivity;
import com.belrator.lcwenterprisemarket.android.ui.MainActivity;
import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import standin.AppHost;
import standin.BackendStandIn;

/**
 * Runs the app as its user does, on the device and backend stand-ins: from the launcher, through
 * the sign-in page, and on to a store.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void bootDevice() throws Exception {
        // UserSession and LanguageUtil hold static state that outlives a test in the same JVM, so
        // each test clears them before it starts.
        AppHost.boot();
        BackendStandIn.reset();
        UserSession.clear();
        LanguageUtil.setLanguageValues(null);
        LanguageUtil.setActiveLanguages(null);
    }

    @After
    public void shutDownFirebase() {
        // FirebaseApp keeps its instances statically as well; clearing them keeps one test's
        // instance out of the next.
        FirebaseApp.clearInstancesForTest();
    }

    protected Activity start() throws Exception {
        // Launches the same intent the home screen would, so the splash flow runs first.
        return AppHost.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The sign-in page (its stand-in) signs the user in and redirects with a code, which reaches the WebView's client. */
    protected Activity signIn(Activity login, String userName) throws Exception {
        WebView webView = login.findViewById(R.id.webView);
        // The last URL the login WebView loaded is its authorize request; its path and query must
        // exist, as the hint is appended with &.
        URL authorize = new URL(shadowOf(webView).getLastLoadedUrl());
        HttpURLConnection page = (HttpURLConnection) new URL("http://127.0.0.1:" + BackendStandIn.PORT
                + authorize.getPath() + "?" + authorize.getQuery() + "&login_hint=" + userName).openConnection();
        // The redirect must not be followed, because its Location header is the URL the app's
        // WebView client has to receive.
        page.setInstanceFollowRedirects(false);
        String redirect = page.getHeaderField("Location");
        // Hands the redirect URL to the client as a finished page load, the way the WebView itself
        // would.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, redirect);
        return AppHost.follow(login);
    }

    protected MainActivity openStore(String userName, int storePosition) throws Exception {
        Activity storeSelection = signIn(start(), userName);
        ListView stores = storeSelection.findViewById(R.id.lstStores);
        shadowOf(stores).performItemClick(storePosition);
        // The cast fails if the store click opens anything but MainActivity.
        return (MainActivity) AppHost.follow(storeSelection);
    }

    protected static AppDetailActivity openApp(MainActivity main, int position) throws Exception {
        card(main, position).performClick();
        return (AppDetailActivity) AppHost.follow(main);
    }

    protected static View card(Activity main, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, which
        // would fail here with NullPointerException.
        return ((RecyclerView) main.findViewById(R.id.rvApps)).findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Chooses the item of the screen's toolbar menu. */
    protected static void chooseMenuItem(Activity activity, int id) throws Exception {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        AppHost.waitForCalls();
    }

    protected static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static void press(int button) throws Exception {
        latestDialog().getButton(button).performClick();
        AppHost.waitForCalls();
    }

    protected static void pick(int position) throws Exception {
        ListView list = latestDialog().getListView();
        // A null view is allowed here; the position doubles as the item id.
        list.performItemClick(null, position, position);
        AppHost.waitForCalls();
    }

    /**
     * Shorthands for the positive and negative button ids that press takes.
     */
    protected static final int OK = DialogInterface.BUTTON_POSITIVE;
    protected static final int CANCEL = DialogInterface.BUTTON_NEGATIVE;
}
