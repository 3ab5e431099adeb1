/*
 * Base screen that all activities extend. It builds a loading dialog on create and cancels it on
 * destroy. It also has two error handlers that log the user out, keeping only the chosen language
 * in shared preferences. The not-authorized handler clears the session, preferences and cookies at
 * once and then sends the user to the splash screen. The connectivity handler clears nothing until
 * the user confirms and then opens the login screen. Both handlers rely on `currentActivity`,
 * which is set in `onCreate`, so calling them before `onCreate` fails.
 */
package com.belrator.lcwenterprisemarket.android.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.belrator.lcwenterprisemarket.android.ui.LoginActivity;
import com.belrator.lcwenterprisemarket.android.ui.SplashActivity;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Null until `onCreate` runs; subclasses show and hide this one shared instance instead of
     * building their own.
     */
    public ProgressDialog progressDialog;
    public Activity currentActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentActivity = this;
        progressDialog = new ProgressDialog(currentActivity);
        // If the language strings are not loaded yet, `getLanguageValue` returns "" and the dialog
        // shows an empty message.
        progressDialog.setMessage(LanguageUtil.getLanguageValue("GENERAL_LOADING_PROGRESS"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A dialog still showing when its activity is destroyed would leak its window, so it is
        // cancelled here first.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    public void handleNotAuthorizedError() {
        String currentLanguageCodeKey = "CurrentLanguageCode";
        // read before clearing so the chosen language survives the logout
        String currentLanguageCode = SharedPreferenceHelper.getSharedPreferenceString(getApplicationContext(), currentLanguageCodeKey, "");
        // Logout order matters: the in-memory session, then all saved preferences, then WebView
        // cookies. The language code was read before this point, so it survives.
        UserSession.clear();
        SharedPreferenceHelper.clear(currentActivity);
        NetworkUtil.clearCookies(this);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(currentActivity);

        // The dialog cannot be cancelled, so the user must press the button that restores the
        // language and leaves this screen.
        alertDialogBuilder.setMessage(LanguageUtil.getLanguageValue("GENERAL_LOGIN_AGAIN"))
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes,
                        (dialog, id) -> {
                            // Writes back the language code captured before the clear; if none was
                            // stored, the "" default is written.
                            SharedPreferenceHelper.setSharedPreferenceString(getApplicationContext(), currentLanguageCodeKey, currentLanguageCode);
                            Intent intent = new Intent(currentActivity, SplashActivity.class);
                            startActivity(intent);
                            finish();
                        })
                .show();
    }

    public void handleConnectivityError() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(currentActivity);

        // This dialog can be dismissed; in that case the session and preferences stay as they were
        // and the user stays on this screen.
        alertDialogBuilder.setMessage(LanguageUtil.getLanguageValue("GENERAL_CHECK_YOUR_CONNECTION"))
                .setPositiveButton(android.R.string.yes,
                        (dialog, id) -> {
                            // Unlike `handleNotAuthorizedError`, cookies are kept and the language
                            // code is read only when the button is pressed.
                            UserSession.clear();
                            String currentLanguageCodeKey = "CurrentLanguageCode";
                            String currentLanguageCode = SharedPreferenceHelper.getSharedPreferenceString(currentActivity, currentLanguageCodeKey, "");
                            SharedPreferenceHelper.clear(currentActivity);
                            SharedPreferenceHelper.setSharedPreferenceString(currentActivity, currentLanguageCodeKey, currentLanguageCode);
                            Intent intent = new Intent(currentActivity, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        })
                .show();
    }
}
