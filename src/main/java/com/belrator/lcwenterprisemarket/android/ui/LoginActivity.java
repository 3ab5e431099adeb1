/*
 * Signs the user in, either by resuming a session saved in shared preferences or by running an
 * OAuth authorization-code flow inside a WebView. onCreate loads the authorize page first, then
 * checks for a stored token and positive user id; if both exist they are copied into UserSession
 * and the user moves on to store selection or the main screen. Otherwise, once a finished page
 * carries a code parameter, that code goes to OAuthCode2BasedLogin and the returned session is
 * written to both preferences and UserSession. Failed logins reload the sign-in page with an error
 * snackbar.
 */
package com.belrator.lcwenterprisemarket.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.belrator.lcwenterprisemarket.android.R;
import com.belrator.lcwenterprisemarket.android.core.BaseActivity;
import com.belrator.lcwenterprisemarket.android.core.LanguageUtil;
import com.belrator.lcwenterprisemarket.android.core.NetworkUtil;
import com.belrator.lcwenterprisemarket.android.core.SharedPreferenceHelper;
import com.belrator.lcwenterprisemarket.android.core.UserSession;
import com.belrator.lcwenterprisemarket.android.exception.NoConnectivityException;
import com.belrator.lcwenterprisemarket.android.model.Language;
import com.belrator.lcwenterprisemarket.android.model.request.StsLoginRequest;
import com.belrator.lcwenterprisemarket.android.model.response.MobileLoginResponse;
import com.belrator.lcwenterprisemarket.android.rest.ILcwMobileService;
import com.belrator.lcwenterprisemarket.android.rest.ServiceGenerator;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

    /**
     * Fixed OAuth client settings; initUI joins them into the authorize URL exactly as written,
     * with no encoding.
     */
    private static String CLIENT_ID = "YOUR_CLIENT_ID";
    private static String REDIRECT_URI = "https://sts.company.example/callback/callback.aspx";
    private static  String OAUTH_URL = "https://sts.company.example/sts/issue/oauth2/authorize";
    private static String OAUTH_SCOPE = "urn:privatestore";



    /**
     * Set by ButterKnife.bind in onCreate and null before it.
     */
    @BindView(R.id.webView)
    WebView webView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must follow setContentView, because binding finds the WebView in the inflated layout.
        ButterKnife.bind(this);

        // Runs before the saved-session check, so the authorize page starts loading even when a
        // stored session then moves on and finishes this activity.
        initUI();

        proceedIfLoginDoneBefore();

    }


    /**
     * Resumes a stored session only when the token is non-empty and the user id is above zero; the
     * defaults passed to the preference reads fail this test, so a fresh install stays on the
     * sign-in page. A fresh login also reaches this method when a store is already saved, to reuse
     * the same routing.
     */
    private void proceedIfLoginDoneBefore() {

        String sessionToken = SharedPreferenceHelper.getSharedPreferenceString(currentActivity, "SessionToken", "");
        int userId = SharedPreferenceHelper.getSharedPreferenceInt(currentActivity, "UserId", 0);

        if (sessionToken.length() > 0 && userId > 0) {
            UserSession.UserId = userId;
            UserSession.SessionToken = sessionToken;
            // The login callback already URI-encoded these claims before saving them, so they are
            // loaded as they are and sent in headers without being encoded again.
            UserSession.Claims = SharedPreferenceHelper.getSharedPreferenceString(currentActivity, "Claims", "");
            UserSession.UserName = SharedPreferenceHelper.getSharedPreferenceString(currentActivity, "UserName", "");

            // A saved store id of 0 means no store has been chosen, so store selection opens
            // first; any other id restores the saved store and opens the main screen.
            int selectedStoreId = SharedPreferenceHelper.getSharedPreferenceInt(currentActivity, "SelectedStoreId", 0);
            if (selectedStoreId == 0) {
                Intent intentStoreSelection = new Intent(getApplicationContext(), StoreSelectionActivity.class);
                startActivity(intentStoreSelection);
                // finish removes the login screen, so Back from the next screen does not return
                // here.
                finish();
            } else {
                UserSession.SelectedStoreId = selectedStoreId;
                UserSession.SelectedStoreName = SharedPreferenceHelper.getSharedPreferenceString(currentActivity, "SelectedStoreName", "");

                Intent intentMain = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intentMain);
                finish();
                // Runs after finish: 0 gives MainActivity no enter animation, and the login screen
                // fades out.
                overridePendingTransition(0, R.anim.fade_out);

            }

        }

    }

    /**
     * Turns on JavaScript for the sign-in page and requests response_type=code. The client is
     * installed after loadUrl; both run on the UI thread, so page callbacks only arrive after this
     * method returns. showLoginFailed calls this method again, which reloads the page and installs
     * a fresh client.
     */
    private void initUI() {

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);


        webView.loadUrl(OAUTH_URL +
                "?redirect_uri=" + REDIRECT_URI +
                "&response_type=code&client_id=" + CLIENT_ID +
                "&scope=" + OAUTH_SCOPE
        );

        webView.setWebViewClient(new WebViewClient() {
            // The last code read from a redirect; each new client starts without one.
            String authCode;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // the OAuth redirect carries the authorization code
                if (url.contains("code=")) {
                    Uri uri = Uri.parse(url);
                    authCode = uri.getQueryParameter("code");

                    // Loading a local blank page and hiding the view keeps the redirect page off
                    // screen while the login call runs; the blank page's URL has no "code=", so
                    // finishing it starts no second login.
                    view.loadUrl("file:///android_res/raw/blank.html");
                    view.setVisibility(View.INVISIBLE);


                    NetworkUtil.clearCookies(LoginActivity.this);

                    // The login request is sent only after the cookie clearing above has run.
                    proceedLoginSTS(authCode);
                }


            }
        });
    }

    /**
     * Sends the code asynchronously with enqueue; on Android, Retrofit delivers both callbacks on
     * the main thread, so they may update views and start activities.
     */
    private void proceedLoginSTS(String code) {

        final StsLoginRequest request = new StsLoginRequest();
        request.setCode(code);

        ILcwMobileService apiService = ServiceGenerator.createService(ILcwMobileService.class, currentActivity);
        Call<MobileLoginResponse> call = apiService.oAuthBasedLogin(request);

        call.enqueue(new Callback<MobileLoginResponse>() {

            @Override
            public void onResponse(Call<MobileLoginResponse>call, Response<MobileLoginResponse> response) {
                progressDialog.dismiss();

                if (response.isSuccessful()) {

                    MobileLoginResponse mobileLoginResponse = response.body();

                    int userId = mobileLoginResponse.getAppUserId();
                    // A positive user id marks an accepted login. Anything else shows the sign-in
                    // page again.
                    if (userId > 0) {
                        String userName = mobileLoginResponse.getEmail();
                        String sessionToken = mobileLoginResponse.getSessionToken();
                        // Claims are URI-encoded once here, e.g. a space becomes %20, and both the
                        // stored value and the header value keep that encoded form.
                        String claims = Uri.encode(mobileLoginResponse.getClaims());

                        //write session details to shared preference
                        SharedPreferenceHelper.setSharedPreferenceInt(currentActivity, "UserId", userId);
                        SharedPreferenceHelper.setSharedPreferenceString(currentActivity, "UserName", userName);
                        SharedPreferenceHelper.setSharedPreferenceString(currentActivity, "SessionToken", sessionToken);
                        SharedPreferenceHelper.setSharedPreferenceString(currentActivity, "Claims", claims);

                        //write session details to application
                        UserSession.Claims = claims;
                        UserSession.SessionToken = sessionToken;
                        UserSession.UserId = userId;
                        UserSession.UserName = userName;



                        // Store selection is opened only when no store has been saved; else the
                        // saved store's app list opens, as for a stored session.
                        int selectedStoreId = SharedPreferenceHelper.getSharedPreferenceInt(currentActivity, "SelectedStoreId", 0);
                        if (selectedStoreId == 0) {
                            Intent intent = new Intent(getApplicationContext(), StoreSelectionActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            // Goes back through the saved-session path, which reads the token and
                            // id just written to preferences and opens MainActivity with the saved
                            // store.
                            proceedIfLoginDoneBefore();
                        }
                        // Returning here skips showLoginFailed, which every other response outcome
                        // reaches.
                        return;
                    }

                }
                showLoginFailed();
            }

            @Override
            public void onFailure(Call<MobileLoginResponse>call, Throwable t) {
                progressDialog.dismiss();

                // Connectivity failures lead to their dialog; any other shows the sign-in page
                // again.
                if (t instanceof NoConnectivityException) {
                    handleConnectivityError();
                    return;
                }
                showLoginFailed();
            }


        });

    }

    /**
     * Shows the WebView again and reruns initUI, so the sign-in page is reloaded with a new
     * client; the message text comes from a LanguageUtil key lookup.
     */
    private void showLoginFailed() {
        webView.setVisibility(View.VISIBLE);
        initUI();
        showSnackBar(LanguageUtil.getLanguageValue("GENERAL_AN_ERROR_OCCURED"));
    }


    private void showSnackBar(String messageText) {
        // The WebView is used as the anchor, from which the snackbar finds its parent layout.
        Snackbar snackbar = Snackbar.make(webView, messageText, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    /**
     * Lists each active language by its definition text. Picking one saves its code as
     * CurrentLanguageCode, finishes this screen, and restarts at SplashActivity. The dialog title
     * is fixed bilingual text and does not come from LanguageUtil.
     */
    private void displayLanguageSelection() {

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle("Dil Seçimi / Select Language");


        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        List<Language> languages = LanguageUtil.getActiveLanguages();
        for (Language item : languages) {
            arrayAdapter.add(item.getLanguageDefinition());
        }

        // The close button only dismisses the dialog and saves nothing.
        builderSingle.setNegativeButton(LanguageUtil.getLanguageValue("GENERAL_CLOSE"), (dialog1, which) -> dialog1.dismiss());


        // The adapter was filled in the same order as languages, so position indexes the matching
        // language directly.
        builderSingle.setAdapter(arrayAdapter, (dialog1, position) -> {
                    SharedPreferenceHelper.setSharedPreferenceString(currentActivity, "CurrentLanguageCode", languages.get(position).getLanguageCode());
                    finish();
                    startActivity(new Intent(currentActivity, SplashActivity.class));
                }
        );
        builderSingle.show();
    }

}
