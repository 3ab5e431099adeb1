/*
 * Runs three backend calls strictly in sequence, each started from the previous one's success
 * callback: active languages, then the text values of currentLanguageCode, then the newest version
 * of this package. Any failure stops the chain where it is and shows either a snackbar or, for
 * NoConnectivityException, the connectivity handling; no next step is started here. The version
 * result picks one of four outcomes through getForceUpdateType: a blocking update dialog, an
 * optional one, LoginActivity directly, or an error snackbar.
 */
package com.belrator.lcwenterprisemarket.android.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.belrator.lcwenterprisemarket.android.R;
import com.belrator.lcwenterprisemarket.android.core.BaseActivity;
import com.belrator.lcwenterprisemarket.android.core.DownloadAndInstallAPK;
import com.belrator.lcwenterprisemarket.android.core.LanguageUtil;
import com.belrator.lcwenterprisemarket.android.core.SharedPreferenceHelper;
import com.belrator.lcwenterprisemarket.android.core.VersionUtil;
import com.belrator.lcwenterprisemarket.android.exception.NoConnectivityException;
import com.belrator.lcwenterprisemarket.android.model.AppVersion;
import com.belrator.lcwenterprisemarket.android.model.LanguageValue;
import com.belrator.lcwenterprisemarket.android.model.request.GetLanguageValuesRequest;
import com.belrator.lcwenterprisemarket.android.model.request.GetLatestAppVersionInfoRequest;
import com.belrator.lcwenterprisemarket.android.model.response.GetActiveLanguagesResponse;
import com.belrator.lcwenterprisemarket.android.model.response.GetLanguageValuesResponse;
import com.belrator.lcwenterprisemarket.android.model.response.GetLatestAppVersionInfoResponse;
import com.belrator.lcwenterprisemarket.android.rest.ILcwMobileService;
import com.belrator.lcwenterprisemarket.android.rest.ServiceGenerator;
import com.belrator.lcwenterprisemarket.android.type.ForceUpdateType;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher. It loads the active languages and the texts of the saved language, then checks
 * this app's own newest version before the login screen opens. Other screens restart the app
 * through it, so the language values are loaded again.
 */
public class SplashActivity extends BaseActivity implements DownloadAndInstallAPK {

    /**
     * Set once in onCreate and read later by loadLanguageValues and activeCurrentLanguage.
     */
    String currentLanguageCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Nothing saved, or an empty code kept over a logout, means the default language.
        currentLanguageCode = SharedPreferenceHelper.getSharedPreferenceString(currentActivity, "CurrentLanguageCode", "");
        if (currentLanguageCode.length() == 0) {
            currentLanguageCode = "tr";
        }

        // Starts the chain; nothing else runs until its callback fires.
        loadActiveLanguages();
    }

    private void loadActiveLanguages() {
        ILcwMobileService service = ServiceGenerator.createService(ILcwMobileService.class, currentActivity);
        Call<GetActiveLanguagesResponse> call = service.getActiveLanguages();
        call.enqueue(new Callback<GetActiveLanguagesResponse>() {
            @Override
            public void onResponse(Call<GetActiveLanguagesResponse> call, Response<GetActiveLanguagesResponse> response) {
                if (response.isSuccessful()) {
                    // Active languages are stored before the values request, so that list is in
                    // place by the time the language is applied.
                    LanguageUtil.setActiveLanguages(response.body().getLanguages());
                    loadLanguageValues();
                } else {
                    // An unsuccessful status stops the chain here, leaving the splash on screen
                    // with only a short snackbar.
                    showSnackBar(LanguageUtil.getLanguageValue("GENERAL_AN_ERROR_OCCURED"));
                }
            }

            @Override
            public void onFailure(Call<GetActiveLanguagesResponse> call, Throwable t) {
                handleFailure(t);
            }
        });
    }

    private void loadLanguageValues() {
        GetLanguageValuesRequest request = new GetLanguageValuesRequest();
        // Asks for the texts of the saved code, or of the default chosen in onCreate.
        request.LanguageCode = currentLanguageCode;

        ILcwMobileService service = ServiceGenerator.createService(ILcwMobileService.class, currentActivity);
        Call<GetLanguageValuesResponse> call = service.getLanguageValues(request);
        call.enqueue(new Callback<GetLanguageValuesResponse>() {
            @Override
            public void onResponse(Call<GetLanguageValuesResponse> call, Response<GetLanguageValuesResponse> response) {
                if (response.isSuccessful()) {
                    HashMap<String, String> languageValues = new HashMap<>();
                    for (LanguageValue item : response.body().getValues()) {
                        // A repeated LanguageDefinition keeps the last value, since put
                        // overwrites.
                        languageValues.put(item.getLanguageDefinition(), item.getValue());
                    }
                    // The values are set before the language is activated and before the version
                    // check, whose dialogs read their button texts from them.
                    LanguageUtil.setLanguageValues(languageValues);
                    LanguageUtil.activeCurrentLanguage(currentActivity, currentLanguageCode);

                    checkLatestVersion();
                } else {
                    showSnackBar(LanguageUtil.getLanguageValue("GENERAL_AN_ERROR_OCCURED"));
                }
            }

            @Override
            public void onFailure(Call<GetLanguageValuesResponse> call, Throwable t) {
                handleFailure(t);
            }
        });
    }

    private void checkLatestVersion() {
        GetLatestAppVersionInfoRequest request = new GetLatestAppVersionInfoRequest();
        // The server is asked about this app's own package name.
        request.packageId = getPackageName();

        ILcwMobileService service = ServiceGenerator.createService(ILcwMobileService.class, currentActivity);
        Call<GetLatestAppVersionInfoResponse> call = service.getLatestAppVersionInfo(request);
        call.enqueue(new Callback<GetLatestAppVersionInfoResponse>() {
            @Override
            public void onResponse(Call<GetLatestAppVersionInfoResponse> call, Response<GetLatestAppVersionInfoResponse> response) {
                // A successful reply with no AppVersion becomes NONE below and goes on to login;
                // an unsuccessful one becomes ERROR without the body being read.
                AppVersion appVersion = response.isSuccessful() ? response.body().getAppVersion() : null;
                ForceUpdateType forceUpdateType = response.isSuccessful() ? getForceUpdateType(appVersion) : ForceUpdateType.ERROR;

                // FORCE and OPTIONAL share the dialog and differ only in whether a way past it is
                // offered.
                if (forceUpdateType == ForceUpdateType.FORCE || forceUpdateType == ForceUpdateType.OPTIONAL) {
                    showUpdateDialog(appVersion, forceUpdateType == ForceUpdateType.FORCE);
                } else if (forceUpdateType == ForceUpdateType.NONE) {
                    openLogin();
                } else {
                    showSnackBar(LanguageUtil.getLanguageValue("GENERAL_AN_ERROR_OCCURED"));
                }
            }

            @Override
            public void onFailure(Call<GetLatestAppVersionInfoResponse> call, Throwable t) {
                handleFailure(t);
            }
        });
    }

    /**
     * A newer version is FORCE when it is marked Forced or when the installed version is below
     * MinValidVersionCodeToForce, and OPTIONAL otherwise. No newer version is NONE.
     */
    private ForceUpdateType getForceUpdateType(AppVersion appVersion) {
        // No version from the server counts as nothing to update.
        if (appVersion == null) {
            return ForceUpdateType.NONE;
        }

        String installedVersion;
        try {
            installedVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // This app's own version cannot be read, so the result is ERROR and a snackbar instead
            // of a guess.
            return ForceUpdateType.ERROR;
        }

        // Only a strictly newer server version goes further; for server 2.0.5 and installed 2.0.5
        // the compare is 0 and the result is NONE.
        if (VersionUtil.versionCompare(appVersion.getVersionCode(), installedVersion) <= 0) {
            return ForceUpdateType.NONE;
        }
        String minValidVersionCode = appVersion.getMinValidVersionCodeToForce();
        // Boolean.TRUE.equals is false for a null Forced flag without unboxing it. For example,
        // server 2.1.0, installed 2.0.5 and MinValidVersionCodeToForce 2.1 give
        // versionCompare(2.0.5, 2.1) < 0, so the result is FORCE even when Forced is false. With a
        // minimum of 2.0.5 instead, 2.0.5 is not below it, so the result is OPTIONAL. A null or
        // empty minimum never forces.
        if (Boolean.TRUE.equals(appVersion.getForced())
                || (minValidVersionCode != null && minValidVersionCode.length() > 0
                && VersionUtil.versionCompare(installedVersion, minValidVersionCode) < 0)) {
            return ForceUpdateType.FORCE;
        }
        return ForceUpdateType.OPTIONAL;
    }

    /**
     * The dialog cannot be cancelled. A forced update offers only the download, an optional one
     * also lets the user go on.
     */
    private void showUpdateDialog(AppVersion appVersion, boolean forced) {
        // A cancellable dialog could be closed with back, leaving neither the update nor the login
        // started.
        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity, R.style.AppCompatAlertDialogStyle);
        builder.setMessage(appVersion.getVersionNotes())
                .setCancelable(false)
                .setPositiveButton(LanguageUtil.getLanguageValue("APP_DETAIL_UPDATE"), (dialog, which) -> update(appVersion));
        // Only the optional update gets a cancel button, which goes to login.
        if (!forced) {
            builder.setNegativeButton(LanguageUtil.getLanguageValue("GENERAL_CANCEL"), (dialog, which) -> openLogin());
        }
        builder.show();
    }

    private void update(AppVersion appVersion) {
        ProgressDialog progress = new ProgressDialog(currentActivity);
        // The progress dialog cannot be cancelled either; it closes only through the
        // progress::dismiss passed to loadAPK.
        progress.setCancelable(false);
        progress.setMessage(LanguageUtil.getLanguageValue("GENERAL_DOWNLOADING"));
        progress.show();
        // downloadLog and loadAPK come from DownloadAndInstallAPK; the download request carries
        // the app id in its query plus the saved SessionToken and UserId, or empty and 0 when none
        // are saved.
        downloadLog(this, appVersion.getAppId(), appVersion.getVersionCode());
        loadAPK(this, "https://appstore.example/Mobile/DownloadAPKFileFromBlobSecure/?appId=" + appVersion.getAppId(),
                SharedPreferenceHelper.getSharedPreferenceString(currentActivity, "SessionToken", ""),
                SharedPreferenceHelper.getSharedPreferenceInt(currentActivity, "UserId", 0),
                getString(R.string.app_name), progress::dismiss);
    }

    private void openLogin() {
        // finish removes the splash, so back from login does not return to it.
        startActivity(new Intent(currentActivity, LoginActivity.class));
        finish();
    }

    private void handleFailure(Throwable t) {
        // NoConnectivityException comes from ServiceGenerator's interceptor when the device is
        // offline and goes to BaseActivity's handleConnectivityError; every other failure gets the
        // generic error text.
        if (t instanceof NoConnectivityException) {
            handleConnectivityError();
        } else {
            showSnackBar(LanguageUtil.getLanguageValue("GENERAL_AN_ERROR_OCCURED"));
        }
    }

    private void showSnackBar(String messageText) {
        // android.R.id.content is the activity's content root, so the snackbar needs no view from
        // its own layout.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), messageText, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }
}
