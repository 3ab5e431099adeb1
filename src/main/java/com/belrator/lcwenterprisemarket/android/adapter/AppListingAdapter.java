/*
 * Binds AppListItem cards into a RecyclerView, each showing name, category, icon and an action
 * button. The button's label depends on whether the app's package has a launch intent and whether
 * the server's current version code compares above the last installed one. Tapping the card
 * fetches the app detail through Retrofit and opens AppDetailActivity. Tapping the button either
 * launches the installed app or goes to checkPermissions, which downloads the APK at once or first
 * hands the holder to MainActivity so updateApk can run after the grant. Each holder reads the
 * session token and user id from shared preferences and passes them to the download.
 */
package com.belrator.lcwenterprisemarket.android.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belrator.lcwenterprisemarket.android.R;
import com.belrator.lcwenterprisemarket.android.core.DownloadAndInstallAPK;
import com.belrator.lcwenterprisemarket.android.core.LanguageUtil;
import com.belrator.lcwenterprisemarket.android.core.NetworkUtil;
import com.belrator.lcwenterprisemarket.android.core.SharedPreferenceHelper;
import com.belrator.lcwenterprisemarket.android.core.UserSession;
import com.belrator.lcwenterprisemarket.android.core.VersionUtil;
import com.belrator.lcwenterprisemarket.android.exception.NoConnectivityException;
import com.belrator.lcwenterprisemarket.android.model.AppListItem;
import com.belrator.lcwenterprisemarket.android.model.request.GetAppDetailRequest;
import com.belrator.lcwenterprisemarket.android.model.response.GetAppDetailResponse;
import com.belrator.lcwenterprisemarket.android.rest.ILcwMobileService;
import com.belrator.lcwenterprisemarket.android.rest.ServiceGenerator;
import com.belrator.lcwenterprisemarket.android.ui.AppDetailActivity;
import com.belrator.lcwenterprisemarket.android.ui.LoginActivity;
import com.belrator.lcwenterprisemarket.android.ui.MainActivity;
import com.belrator.lcwenterprisemarket.android.utils.PermissionUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapter for app listing. Handles card items (AppListItem).
 */
public class AppListingAdapter extends RecyclerView.Adapter<AppListingAdapter.AppsViewHolder> {

    /**
     * Handed to every holder so that permission checks, callback registration and file access
     * requests all go through this one activity.
     */
    private MainActivity mainActivity;
    /**
     * Kept as given; a null list reports zero items, so onBindViewHolder is only reached with a
     * non-null list.
     */
    private List<AppListItem> apps;
    /**
     * Reassigned on each onCreateViewHolder call, so it refers only to the most recently created
     * holder.
     */
    private AppsViewHolder appsViewHolder;

    /**
     * @param _apps         Apps that coming from server.
     * @param mainActivity  Current activity object. When the user wants to update an application,
     *                      the user is again checked whether permission is granted.
     */
    public AppListingAdapter(List<AppListItem> _apps, MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        this.apps = _apps;
    }

    @Override
    public AppsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for its layout parameters but not attached, because
        // RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_applisting, parent, false);
        appsViewHolder = new AppsViewHolder(v, mainActivity);
        return appsViewHolder;
    }

    @Override
    public void onBindViewHolder(AppsViewHolder holder, int position) {
        AppListItem appListItem = apps.get(position);
        // The position is passed only so bindItem can give the first card its extra top margin.
        holder.bindItem(appListItem, position);
    }

    @Override
    public int getItemCount() {
        return apps == null ? 0 : apps.size();
    }


    /**
     * As list items are being created
     * set the application information for each item.
     * Determine whether the user has the application installed or not.
     * Send a request to the server for a detailed information.
     */
    public static class AppsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadAndInstallAPK {
        /**
         * Read once in the constructor, defaulting to an empty string and 0 when not stored;
         * updateApk passes both to the download.
         */
        String sessionToken;
        int userId;
        private TextView txtAppName;
        private CardView cvAppItem;
        private ImageView imgAppIcon;
        private TextView txtAppCategory;
        private Button btnAppAction;
        private Context currentContext;
        private AppListItem appListItem;
        private ProgressDialog progress;
        private MainActivity mainActivity;
        /**
         * @param v            Current view
         * @param mainActivity Current activity.
         */
        public AppsViewHolder(View v, MainActivity mainActivity) {
            super(v);
            btnAppAction = v.findViewById(R.id.btnAppAction);
            txtAppName = v.findViewById(R.id.txtAppName);
            cvAppItem = v.findViewById(R.id.cvAppItem);
            imgAppIcon = v.findViewById(R.id.imgAppIcon);
            txtAppCategory = v.findViewById(R.id.txtAppCategory);

            // The inflated row's context, used for the package manager, Glide, dialogs and
            // starting activities. loadAppDetail casts it to MainActivity and the error dialogs
            // cast it to Activity.
            currentContext = v.getContext();
            // The card and the button share this listener; onClick tells them apart by view id.
            v.setOnClickListener(this);
            btnAppAction.setOnClickListener(this);

            sessionToken = SharedPreferenceHelper.getSharedPreferenceString(currentContext,
                    "SessionToken", "");
            userId = SharedPreferenceHelper.getSharedPreferenceInt(currentContext,
                    "UserId", 0);
            this.mainActivity = mainActivity;
        }

        @Override
        public void onClick(View v) {
            // Any click that is not on the button comes from the card itself and opens the detail
            // screen for the bound app.
            if (v.getId() != R.id.btnAppAction) {
                loadAppDetail(appListItem.getAppId());
                return;
            }
            // User clicked on the button.
            v.setClickable(false);
            // The button is disabled for 500 ms so a quick double tap does not start two launches
            // or downloads.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                v.setClickable(true);
            }, 500);

            // Launch branch: the package has a launch intent, and either no last installed version
            // code is known or versionCompare(current, lastInstalled) returns 0 or less, so there
            // is no newer version to fetch.
            if (appIsInstalled() && (appListItem.getLastInstalledVersionCode().length() <= 0 ||
                    VersionUtil.versionCompare(appListItem.getCurrentVersionCode(),
                            appListItem.getLastInstalledVersionCode()) <= 0)) {
                PackageManager manager = currentContext.getPackageManager();
                Intent i = manager.getLaunchIntentForPackage(appListItem.getBundleId());
                if (i == null) {
                    try {
                        throw new PackageManager.NameNotFoundException();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                currentContext.startActivity(i);
            } else {
                progress = new ProgressDialog(currentContext);
                PackageManager manager = currentContext.getPackageManager();
                try {
                    // Reached when the app is not installed or an update exists. A known last
                    // installed code with versionCompare above 0 goes straight to the update;
                    // otherwise the launch attempt below runs. For an app that is not installed,
                    // the launch intent is null, the exception is thrown and the catch turns the
                    // tap into an install.
                    if (appListItem.getLastInstalledVersionCode().length() > 0
                            && VersionUtil.versionCompare(appListItem.getCurrentVersionCode(),
                            appListItem.getLastInstalledVersionCode()) > 0) {
                        checkPermissions();
                    } else {
                        Intent i = manager.getLaunchIntentForPackage(appListItem.getBundleId());
                        if (i == null) {
                            // Throwing sends a missing launch intent to the same install path as
                            // the catch block.
                            throw new PackageManager.NameNotFoundException();
                        }
                        i.addCategory(Intent.CATEGORY_LAUNCHER);
                        currentContext.startActivity(i);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    checkPermissions();
                }
            }
        }

        /**
         * Checks whether the file access permissions are granted; updates the application
         * if so, otherwise requests them.
         */
        private void checkPermissions() {
            // With file access already granted, the download starts at once. Otherwise the holder
            // registers with the activity before the request, so the activity knows which holder
            // to resume.
            if (PermissionUtils.hasPermissions(mainActivity)) {
                updateApk();
            } else {
                mainActivity.setPermissionParameters(this);
                PermissionUtils.requestFileAccessPermissions(mainActivity);
            }
        }

        /**
         * If the permission granted it executes this function to update an application.
         * The adapter receives response from the activity whether the permission given and executes
         * this function.
         */
        public void updateApk() {
            // A local dialog that cannot be cancelled; it closes through the progress::dismiss
            // callback passed to loadAPK.
            ProgressDialog progress = new ProgressDialog(currentContext);
            progress.setCancelable(false);
            progress.setMessage(LanguageUtil.getLanguageValue("GENERAL_DOWNLOADING"));
            progress.show();
            if (appListItem == null) {
                return;
            }

            if (currentContext != null) {
                // downloadLog is called with the app id and current version code before loadAPK
                // requests the file for that app id, together with the token and user id read at
                // construction, the app name and the dismiss callback.
                downloadLog(currentContext, appListItem.getAppId(), appListItem.getCurrentVersionCode());
                loadAPK(currentContext, "https://appstore.example/Mobile/DownloadAPKFileFromBlobSecure/?appId=" + appListItem.getAppId(),
                        sessionToken, userId,
                        appListItem.getAppName(), progress::dismiss);
            }
        }

        /**
         * Loads the detailed information of the application from the server.
         */
        private void loadAppDetail(int appId) {
            ILcwMobileService service = ServiceGenerator.createService(ILcwMobileService.class, currentContext);
            // The cast requires the row to live inside a MainActivity; that activity's shared
            // progress dialog stays up until either callback dismisses it.
            MainActivity appListingActivity = (MainActivity) currentContext;
            appListingActivity.progressDialog.show();

            // The language code stored in preferences, or an empty string when none is stored, is
            // sent with the request.
            String currentLanguageCode = SharedPreferenceHelper.getSharedPreferenceString(appListingActivity, "CurrentLanguageCode", "");

            // the holder may be bound to another app before the answer comes
            AppListItem tappedItem = appListItem;
            GetAppDetailRequest getAppDetailRequest = new GetAppDetailRequest();
            getAppDetailRequest.setAppId(appId);
            getAppDetailRequest.setLanguageCode(currentLanguageCode);

            Call<GetAppDetailResponse> call = service.getAppDetail(getAppDetailRequest);
            call.enqueue(new Callback<GetAppDetailResponse>() {
                @Override
                public void onResponse(Call<GetAppDetailResponse> call,
                                       Response<GetAppDetailResponse> response) {
                    // Dismissed first in both callbacks, before any branching, so no outcome
                    // leaves the dialog showing.
                    appListingActivity.progressDialog.dismiss();
                    if (response.isSuccessful()) {
                        // A successful HTTP response can still carry NOT_AUTHORIZED as its result
                        // message; that case ends the session instead of opening the detail
                        // screen.
                        if (response.body() != null
                                && "NOT_AUTHORIZED".equals(response.body().getResultMessage())) {
                            handleNotAuthorizedError();
                            return;
                        }

                        GetAppDetailResponse getAppDetailResponse = response.body();
                        if (getAppDetailResponse != null) {
                            Intent intent = new Intent(currentContext, AppDetailActivity.class);
                            intent.putExtra("AppDetail", getAppDetailResponse);
                            // These values come from tappedItem, the item bound when the tap
                            // happened, not from appListItem, which may have changed since.
                            intent.putExtra("LastInstalledVersionCode", tappedItem.getLastInstalledVersionCode());
                            intent.putExtra("AppVersionId", tappedItem.getAppVersionId());
                            currentContext.startActivity(intent);
                        }
                    } else {
                        // A non-successful HTTP status shows the generic error snackbar.
                        appListingActivity.showSnackBar(LanguageUtil.getLanguageValue("GENERAL_AN_ERROR_OCCURED"));
                    }
                }

                @Override
                public void onFailure(Call<GetAppDetailResponse> call, Throwable t) {
                    appListingActivity.progressDialog.dismiss();
                    // A NoConnectivityException leads to the connection dialog and back to login;
                    // any other failure only shows the error snackbar.
                    if (t instanceof NoConnectivityException) {
                        handleConnectivityError();
                    } else {
                        appListingActivity.showSnackBar(LanguageUtil.getLanguageValue("GENERAL_AN_ERROR_OCCURED"));
                    }
                }
            });
        }

        /**
         * Set information for each card item.
         */
        private void bindItem(AppListItem appListItem, int position) {
            // Stored first because onClick, appIsInstalled and checkAppActionStatus all read the
            // currently bound item; each rebind replaces it.
            this.appListItem = appListItem;
            txtAppName.setText(appListItem.getAppName());
            txtAppCategory.setText(appListItem.getCategoryName() + " - " + appListItem.getSubCategoryName());
            if (position == 0) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) cvAppItem.getLayoutParams();
                // Changes the existing layout params object in place, giving the first card a top
                // margin of 25.
                marginLayoutParams.topMargin = 25;
            } else {
                // a recycled first card gets the layout's top margin back
                ((ViewGroup.MarginLayoutParams) cvAppItem.getLayoutParams()).topMargin = 0;
            }

            // Glide shows a thumbnail at half the target size first, cross-fades to the full icon
            // and caches both the source and the resized images on disk.
            Glide.with(currentContext)
                    .load(appListItem.getIconPath())
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imgAppIcon);

            // Runs after the item is stored because the label depends on appListItem.
            checkAppActionStatus();
        }

        /**
         * Check the status of the App Action button for each item.
         */
        private void checkAppActionStatus() {
            // The user does not have the application installed.
            if (!appIsInstalled()) {
                // Set "Install" text
                btnAppAction.setText(LanguageUtil.getLanguageValue("APP_DETAIL_INSTALL"));
            }
            // The user has the application installed.
            else {
                // A last installed version code is known.
                if (appListItem.getLastInstalledVersionCode().length() > 0) {
                    // A result above 0 means the server has a newer version, so the label becomes
                    // Update. Otherwise the text stored under InstalledButton is used, which is an
                    // empty label if that preference is missing.
                    int versionCompare = VersionUtil.versionCompare(appListItem.getCurrentVersionCode(),
                            appListItem.getLastInstalledVersionCode());
                    if (versionCompare > 0) {// Current version code of the application > last installed version code of the application
                        btnAppAction.setText(LanguageUtil.getLanguageValue("APP_DETAIL_UPDATE"));
                    } else { //Current version code of the application <= last installed version code of the application
                        btnAppAction.setText(SharedPreferenceHelper.getSharedPreferenceString(currentContext,
                                "InstalledButton", ""));
                    }
                }
                //Last installed version code of the application is empty.
                else {
                    btnAppAction.setText(SharedPreferenceHelper.getSharedPreferenceString(currentContext,
                            "InstalledButton", ""));
                }
            }
        }

        /**
         * @return true if the app is installed else return false.
         */
        private boolean appIsInstalled() {
            // An app counts as installed only if its package has a launch intent; a package
            // without a launcher activity reads as not installed and is labelled Install.
            PackageManager manager = currentContext.getPackageManager();
            Intent intent = manager.getLaunchIntentForPackage(appListItem.getBundleId());
            return intent != null;
        }

        /**
         * Clears the session and asks the user to log in again.
         */
        private void handleNotAuthorizedError() {
            // The in-memory session, all shared preferences and cookies are cleared before the
            // dialog shows. The dialog cannot be cancelled, so its button, which opens login and
            // finishes this activity, is the only way out.
            UserSession.clear();
            SharedPreferenceHelper.clear(currentContext);
            NetworkUtil.clearCookies(currentContext);
            new AlertDialog.Builder(currentContext)
                    .setCancelable(false)
                    .setMessage(LanguageUtil.getLanguageValue("GENERAL_LOGIN_AGAIN"))
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        Intent intent = new Intent(currentContext, LoginActivity.class);
                        currentContext.startActivity(intent);
                        ((Activity) currentContext).finish();
                    })
                    .show();
        }

        /**
         * Shows a connection error and returns to the login screen.
         */
        private void handleConnectivityError() {
            // Unlike the not-authorized path, nothing is cleared until the button is pressed, and
            // cookies are kept. The dialog stays cancelable, so dismissing it leaves the user on
            // the list with the session intact.
            AlertDialog.Builder builder = new AlertDialog.Builder(currentContext);
            builder.setMessage(LanguageUtil.getLanguageValue("GENERAL_CHECK_YOUR_CONNECTION"))
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        UserSession.clear();
                        SharedPreferenceHelper.clear(currentContext);
                        Intent intent = new Intent(currentContext, LoginActivity.class);
                        currentContext.startActivity(intent);
                        ((Activity) currentContext).finish();
                    }).show();
        }
    }
}
