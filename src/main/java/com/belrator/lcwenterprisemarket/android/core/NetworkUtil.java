/*
 * Checks whether a network connection exists, and wipes WebView cookies and WebView database
 * files, as logout does.
 */
package com.belrator.lcwenterprisemarket.android.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class NetworkUtil {

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, `getActiveNetworkInfo` gives null and the result is false.
        return netInfo != null && netInfo.isConnected();
    }

    public static void clearCookies(Context ctx) {
        // A null context skips the database deletion, but cookies below are still removed.
        if (ctx != null) {
            CookieSyncManager.createInstance(ctx);
            ctx.deleteDatabase("webview.db");
            ctx.deleteDatabase("webviewCache.db");
        }

        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, removal is asynchronous and the callback logs whether any cookies
            // were removed; older versions use the synchronous call.
            cookieManager.removeAllCookies(r -> Log.d("NetworkUtil", "Cookie removed: " + r));
        } else {
            cookieManager.removeAllCookie();
        }
    }
}
