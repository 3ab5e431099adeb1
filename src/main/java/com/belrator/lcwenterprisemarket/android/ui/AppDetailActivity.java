/*
 * Shows the detail screen for one app from a serialized response passed in the launching intent,
 * then lets the user install, update or open that app, rate it and comment on it. onCreate binds
 * the views, reads the intent extras, fills the header, stats, screenshot pager and comment list,
 * and sets the action button label; onResume then refetches the first comment page. Rating and
 * comment submissions and the comment and stats reloads all go through ILcwMobileService calls.
 * These calls share the inherited progressDialog and route NOT_AUTHORIZED results and connectivity
 * failures to inherited handlers. The action button chooses between launching the installed
 * package and downloading the APK, asking for file access permission first when it is missing.
 */
package com.belrator.lcwenterprisemarket.android.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.belrator.lcwenterprisemarket.android.R;
import com.belrator.lcwenterprisemarket.android.adapter.AppListingAdapter;
import com.belrator.lcwenterprisemarket.android.adapter.ImageSlideAdapter;
import com.belrator.lcwenterprisemarket.android.core.BaseActivity;
import com.belrator.lcwenterprisemarket.android.core.DownloadAndInstallAPK;
import com.belrator.lcwenterprisemarket.android.core.LanguageUtil;
import com.belrator.lcwenterprisemarket.android.core.SharedPreferenceHelper;
import com.belrator.lcwenterprisemarket.android.core.VersionUtil;
import com.belrator.lcwenterprisemarket.android.exception.NoConnectivityException;
import com.belrator.lcwenterprisemarket.android.model.AppComment;
import com.belrator.lcwenterprisemarket.android.model.AppDetail;
import com.belrator.lcwenterprisemarket.android.model.AppPhoto;
import com.belrator.lcwenterprisemarket.android.model.AppStats;
import com.belrator.lcwenterprisemarket.android.model.request.MobileGetAppStatsRequest;
import com.belrator.lcwenterprisemarket.android.model.request.MobileGetCommentsRequest;
import com.belrator.lcwenterprisemarket.android.model.request.MobileSaveCommentRequest;
import com.belrator.lcwenterprisemarket.android.model.request.MobileSaveRatingRequest;
import com.belrator.lcwenterprisemarket.android.model.response.BaseResponse;
import com.belrator.lcwenterprisemarket.android.model.response.GetAppDetailResponse;
import com.belrator.lcwenterprisemarket.android.model.response.GetAppStatsResponse;
import com.belrator.lcwenterprisemarket.android.model.response.GetCommentsResponse;
import com.belrator.lcwenterprisemarket.android.rest.ILcwMobileService;
import com.belrator.lcwenterprisemarket.android.rest.ServiceGenerator;
import com.belrator.lcwenterprisemarket.android.utils.PermissionUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the add-comment, all-comments and app action buttons; update()
 * drives the download through downloadLog and loadAPK, both called on this activity.
 */
public class AppDetailActivity extends BaseActivity implements View.OnClickListener, DownloadAndInstallAPK {

    @BindView(R.id.txtAppDescLabel) TextView txtAppDescLabel;
    @BindView(R.id.txrAppScreenshotsLabel) TextView txrAppScreenshotsLabel;
    @BindView(R.id.txtOtherDetailsLabel) TextView txtOtherDetailsLabel;
    @BindView(R.id.txtAppStatsLabel) TextView txtAppStatsLabel;
    @BindView(R.id.txtRateAppLabel) TextView txtRateAppLabel;
    @BindView(R.id.txtCommentsLabel) TextView txtCommentsLabel;
    @BindView(R.id.txtVersionNotesLabel) TextView txtVersionNotesLabel;
    @BindView(R.id.txtNoComments) TextView txtNoComments;
    @BindView(R.id.btnAddComment) Button btnAddComment;
    ProgressDialog progress;
    CoordinatorLayout coordinatorLayout;
    ViewPager pagerSlide;
    NestedScrollView nestedScrollView;
    ImageSlideAdapter imageSlideAdapter;
    /**
     * Version code recorded for the installed copy, read from the LastInstalledVersionCode extra;
     * an empty string means none is recorded, and both onClick and checkAppActionStatus then treat
     * an installed app as current.
     */
    String lastInstalledVersionCode;
    /**
     * Detail record taken from the intent; its bundle id, version code, app id and name drive the
     * launch, update and download paths.
     */
    AppDetail currentAppDetail;
    ImageView imgTitle;
    ImageView imgAppIcon;
    TextView txtAppName;
    TextView txtAppCategory;
    TextView txtAppDesc;
    TextView txtAppVersion;
    TextView txtMinOSLevel;
    TextView txtVersionNotes;
    RatingBar rating;
    @BindView(R.id.txtActiveUserCount) TextView txtActiveUserCount;
    @BindView(R.id.txtAppAverageRating) TextView txtAppAverageRating;
    @BindView(R.id.txtDownloadCount) TextView txtDownloadCount;
    String sessionToken;
    int userId;
    /**
     * Version that comment and rating requests are tied to; it is 0 when the intent carries no
     * AppVersionId extra.
     */
    int appVersionId;
    /**
     * Latest list passed to bindComments, trimmed there by one item when it holds more than five.
     */
    public List<AppComment> comments;
    /**
     * Set from the detail record in bindAppDetails and used as the AppId for every request and for
     * MoreCommentsActivity.
     */
    int currentAppId;
    @BindView(R.id.btnAllComments) Button btnAllComments;
    TextView txtDash;
    Button btnAppAction;
    private AppListingAdapter.AppsViewHolder permissionBaseViewHolder;

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * True until onResume and true again from onStop. bindComments opens the summary fragment only
     * while this is false, so the binding done in onCreate adds no fragment but the reload started
     * in onResume does.
     */
    private boolean commentsOnScreen = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_appdetail);
        // Binding must come before initUI, which attaches listeners and label texts to the
        // ButterKnife-bound buttons and texts.
        ButterKnife.bind(this);

        initUI();

        // The launching intent must carry this serialized response; every binding below reads its
        // section from it.
        final GetAppDetailResponse getAppDetailResponse = (GetAppDetailResponse) getIntent().getSerializableExtra("AppDetail");

        // Read before the bindings below, because checkAppActionStatus, reached from
        // bindAppDetails, compares the server version code against this value.
        this.lastInstalledVersionCode = getIntent().getStringExtra("LastInstalledVersionCode");
        this.appVersionId = getIntent().getIntExtra("AppVersionId", 0);

        // Stored before bindAppDetails runs, because checkAppActionStatus reads the bundle id and
        // version code from this field.
        currentAppDetail = getAppDetailResponse.getAppDetail().getAppDetailForMobile();
        bindAppDetails(getAppDetailResponse.getAppDetail().getAppDetailForMobile());
        bindAppStats(getAppDetailResponse.getAppDetail().getAppStatsForMobile());
        bindImageSlider(getAppDetailResponse.getAppDetail().getAppPhotosForMobile());
        bindComments(getAppDetailResponse.getAppDetail().getAppCommentsForMobile());

        // Warns when the device API level is below the app's declared minimum; the screen stays
        // usable after the dialog is closed.
        showUnsupportedDeviceDialog(getAppDetailResponse.getAppDetail().getAppDetailForMobile().getMinApiLevel());

        // The session token and user id are used only later, by update(), for the APK download.
        sessionToken = SharedPreferenceHelper.getSharedPreferenceString(currentActivity, "SessionToken", "");
        userId = SharedPreferenceHelper.getSharedPreferenceInt(currentActivity, "UserId", 0);
    }

    /**
     * Shows a one-button warning when the required API level exceeds the device's. For example, a
     * minimum of "26" on a device reporting 24 gives 26 > 24 and the dialog appears. An empty or
     * null value leaves the minimum at 0, so the dialog never shows. A non-empty value must parse
     * as an integer.
     */
    private void showUnsupportedDeviceDialog(final String minApiLevel) {

        int minApiLevelInt = 0;
        int deviceApiLevel = Build.VERSION.SDK_INT;



        if(!TextUtils.isEmpty(minApiLevel)){
            minApiLevelInt = Integer.parseInt(minApiLevel);
        }

        if(minApiLevelInt > deviceApiLevel){

            AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity, R.style.AppCompatAlertDialogStyle);

            builder.setMessage(LanguageUtil.getLanguageValue("APP_DETAIL_UNSUPPORTED_DEVICE_MESSAGE"))
                .setPositiveButton(LanguageUtil.getLanguageValue("APP_DETAIL_UNSUPPORTED_DEVICE_BUTTON"), null);


            builder.show();

        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Looks up the views that ButterKnife does not bind, attaches the click and rating listeners,
     * and sets the localized label texts from LanguageUtil keys.
     */
    private void initUI(){
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        pagerSlide = findViewById(R.id.pagerSlide);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        imgTitle = findViewById(R.id.imgTitle);
        imgAppIcon = findViewById(R.id.imgAppIcon);
        txtAppName = findViewById(R.id.txtAppName);
        txtAppCategory = findViewById(R.id.txtAppCategory);
        txtAppDesc = findViewById(R.id.txtAppDesc);
        txtAppVersion = findViewById(R.id.txtAppVersion);
        txtMinOSLevel = findViewById(R.id.txtMinOSLevel);
        txtVersionNotes = findViewById(R.id.txtVersionNotes);
        rating = findViewById(R.id.rating);

        btnAddComment.setOnClickListener(this);
        btnAllComments.setOnClickListener(this);
        txtDash = findViewById(R.id.txtDash);

        btnAppAction = findViewById(R.id.btnAppAction);
        btnAppAction.setOnClickListener(this);

        // Every rating change asks for confirmation before anything is sent. The lambda's rating
        // parameter shadows the RatingBar field and is cast to int, so a value of 3.5 would be
        // saved as 3.
        rating.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {

            AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity, R.style.AppCompatAlertDialogStyle);

            builder.setMessage(LanguageUtil.getLanguageValue("APP_DETAIL_CONFIRM_SUBMIT_RATING"))
                .setPositiveButton(LanguageUtil.getLanguageValue("GENERAL_OK"), (dialog, which) -> {
                    AppDetailActivity.this.saveRating((int)rating);
                })
                .setNegativeButton(LanguageUtil.getLanguageValue("GENERAL_CANCEL"), (dialog, which) -> {
                    dialog.dismiss();
                });

            builder.show();

        });

        txtAppDescLabel.setText(LanguageUtil.getLanguageValue("APP_DETAIL_DESCRIPTION_TITLE"));
        txrAppScreenshotsLabel.setText(LanguageUtil.getLanguageValue("APP_DETAIL_SCREENSHOTS"));
        txtOtherDetailsLabel.setText(LanguageUtil.getLanguageValue("APP_DETAIL_OTHER_DETAILS"));
        txtAppStatsLabel.setText(LanguageUtil.getLanguageValue("APP_DETAIL_APP_STATS"));
        txtRateAppLabel.setText(LanguageUtil.getLanguageValue("APP_DETAIL_RATE_APP"));
        txtCommentsLabel.setText(LanguageUtil.getLanguageValue("APP_DETAIL_COMMENTS"));
        txtNoComments.setText(LanguageUtil.getLanguageValue("APP_DETAIL_COMMENTS_NOT_FOUND"));
        btnAddComment.setText(LanguageUtil.getLanguageValue("APP_DETAIL_ADD_COMMENTS"));
        btnAllComments.setText(LanguageUtil.getLanguageValue("APP_DETAIL_ALL_COMMENTS"));
    }

    /**
     * Fills the header and version texts from the detail record, then sets the action button
     * label. Each LanguageUtil format string takes one argument: the current version or the
     * minimum API level.
     */
    private void bindAppDetails(AppDetail appDetail){
        currentAppId = appDetail.getAppId();
        // Glide loads the icon and the title image first as a half-size thumbnail, then
        // cross-fades to the full image, keeping both source and result in the disk cache.
        Glide.with(currentActivity)
                .load(appDetail.getIconPath())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgAppIcon);

        Glide.with(currentActivity)
                .load(appDetail.getTitleImagePath())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgTitle);

        txtAppName.setText(appDetail.getAppName());
        // Category and subcategory are joined with a space, a dash and a space.
        txtAppCategory.setText(appDetail.getCategoryName() + " - " + appDetail.getSubCategoryName());
        txtAppDesc.setText(appDetail.getAppDescription());
        txtVersionNotes.setText(appDetail.getVersionNotes());
        txtVersionNotesLabel.setText(String.format(LanguageUtil.getLanguageValue("APP_DETAIL_VERSION_NOTES"), appDetail.getCurrentVersion()));
        txtAppVersion.setText(String.format(LanguageUtil.getLanguageValue("APP_DETAIL_APP_VERSION"), appDetail.getCurrentVersion()));
        txtMinOSLevel.setText(String.format(LanguageUtil.getLanguageValue("APP_DETAIL_MIN_API_LEVEL"), appDetail.getMinApiLevel()));
        // Must run after currentAppDetail and lastInstalledVersionCode are set, which onCreate
        // arranges.
        checkAppActionStatus();
    }

    /**
     * A null stats object leaves the current texts as they are. Download and active user counts
     * are turned into strings before formatting, while the average rating is passed as returned.
     */
    private void bindAppStats(AppStats appStats){
        if(appStats == null)
            return;

        txtAppAverageRating.setText(String.format(LanguageUtil.getLanguageValue("APP_DETAIL_AVERAGE_RATING"), appStats.getAverageRating()));
        txtDownloadCount.setText(String.format(LanguageUtil.getLanguageValue("APP_DETAIL_DOWNLOAD_COUNT"), String.valueOf(appStats.getDownloadCount())));
        txtActiveUserCount.setText(String.format(LanguageUtil.getLanguageValue("APP_DETAIL_APP_USER_COUNT"), String.valueOf(appStats.getActiveUserCount())));
    }

    /**
     * The pager shows the screenshots through ImageSlideAdapter, with a 64-pixel margin between
     * pages.
     */
    private void bindImageSlider(List<AppPhoto> appPhotos){
        imageSlideAdapter = new ImageSlideAdapter(this, appPhotos);
        pagerSlide.setAdapter(imageSlideAdapter);
        pagerSlide.setPageMargin(64);
    }

    /**
     * Toggles the all-comments button, its dash separator and the empty-list text, stores the
     * list, and opens the summary fragment when commentsOnScreen is false. loadComments asks for
     * pages of 6, so a sixth item signals that more comments exist. With 6 items the button and
     * dash show, the empty text hides, and the last item is removed, leaving 5. With 0 items the
     * button and dash hide and the empty text shows. With 3 items nothing is removed.
     */
    private void bindComments(List<AppComment> appComments){

        if(appComments.size() < 6)
        {
            btnAllComments.setVisibility(View.GONE);
            txtDash.setVisibility(View.GONE);
        }
        else{
            btnAllComments.setVisibility(View.VISIBLE);
            txtDash.setVisibility(View.VISIBLE);
        }

        if(appComments.size() == 0){
            txtNoComments.setVisibility(View.VISIBLE);
        }
        else{
            txtNoComments.setVisibility(View.GONE);
        }

        // The caller's list itself is stored and trimmed, not a copy.
        this.comments = appComments;

        if(this.comments.size() > 5){
            // Only one item is dropped, so exactly five remain only when no more than six arrive,
            // which the page size in loadComments ensures.
            this.comments.remove(this.comments.size() - 1);
        }

        if(!commentsOnScreen) {
            CommentsSummaryFragment commentSummaryFragment =
                    CommentsSummaryFragment.newInstance();
            openFragment(commentSummaryFragment,true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the request so that its response opens the summary fragment.
        // The first page is reloaded on every resume, so the comment list is refreshed each time
        // the screen returns to the foreground.
        commentsOnScreen = false;
        loadComments(1);
    }

    @Override
    protected void onStop() {
        // Set before super.onStop so that responses arriving after the screen stops do not open
        // the fragment.
        commentsOnScreen = true;
        super.onStop();
    }

    /**
     * Replaces whatever is in commentsContainer with the given fragment, so repeated reloads keep
     * a single summary fragment there.
     */
    private void openFragment(Fragment fragmentToOpen, boolean addToBackStack)
    {
        FrameLayout frameLayout = findViewById(R.id.commentsContainer);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        //Replace the container's content with the given fragment; it is not added to the back stack.
        transaction.replace(frameLayout.getId(), fragmentToOpen);

        transaction.commit();
    }

    /**
     * Shows a short snackbar anchored on the coordinator layout; the request methods use it for
     * errors.
     */
    private void showSnackBar(String messageText){
        Snackbar snackbar = Snackbar.make(coordinatorLayout, messageText, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    /**
     * Routes the three registered buttons. Add-comment opens the comment dialog, all-comments
     * opens MoreCommentsActivity for this app and version, and the action button launches or
     * downloads the app.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnAddComment:
                showCommentDialog();
                break;
            case R.id.btnAllComments:
                Intent intent = new Intent(getApplicationContext(), MoreCommentsActivity.class);
                intent.putExtra("AppId", currentAppId);
                intent.putExtra("AppVersionId", appVersionId);
                startActivity(intent);
                break;
            case R.id.btnAppAction:
                // The action button is disabled for 500 ms on the main looper so a quick double
                // tap cannot start two launches or downloads.
                v.setClickable(false);
                new Handler(Looper.getMainLooper()).postDelayed(() -> v.setClickable(true), 500);
                // Launches the app when it is installed and either no version is recorded or the
                // server code is not ahead of the recorded one. For example, an app that is not
                // installed makes this false, so control moves to the else branch. There an empty
                // recorded code skips update, and the launch attempt finds no launch intent, which
                // ends in the permission check and the download.
                if (appIsInstalled() && (lastInstalledVersionCode.length() <= 0 || VersionUtil.versionCompare(currentAppDetail.getCurrentVersionCode(), lastInstalledVersionCode) <= 0)) {
                    PackageManager manager = currentActivity.getPackageManager();
                    Intent i = null;
                    try {
                        i = manager.getLaunchIntentForPackage(currentAppDetail.getBundleId());
                        // A missing launch intent is turned into NameNotFoundException so the
                        // catch below handles it the same way as an absent package.
                        if (i == null) {
                            throw new PackageManager.NameNotFoundException();
                        }
                        i.addCategory(Intent.CATEGORY_LAUNCHER);
                        currentActivity.startActivity(i);
                    } catch (PackageManager.NameNotFoundException e) {
                        // Downloading needs file access. Without it, the permission request is
                        // made, and onRequestPermissionsResult continues with update once the
                        // permission is granted.
                        if (PermissionUtils.hasPermissions(this))
                            update();
                        else
                            PermissionUtils.requestFileAccessPermissions(this);
                    }
                }
                else{
                    PackageManager manager = currentActivity.getPackageManager();
                    Intent i = null;
                    try {
                        // A recorded version behind the server's version code goes straight to the
                        // download; otherwise the package is launched if possible.
                        if (lastInstalledVersionCode.length() > 0 && VersionUtil.versionCompare(currentAppDetail.getCurrentVersionCode(), lastInstalledVersionCode) > 0)
                            update();
                        else {
                            i = manager.getLaunchIntentForPackage(currentAppDetail.getBundleId());
                            if (i == null) {
                                throw new PackageManager.NameNotFoundException();
                            }
                            i.addCategory(Intent.CATEGORY_LAUNCHER);
                            currentActivity.startActivity(i);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        if (PermissionUtils.hasPermissions(this))
                            update();
                        else {
                            PermissionUtils.requestFileAccessPermissions(this);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the file access request is handled here. Other results go to super alone.
        if (PermissionUtils.PERMISSION_ALL == requestCode) {
            // Rechecks the permissions through PermissionUtils instead of reading grantResults.
            if (PermissionUtils.hasPermissions(this)) {
                update();
            }
            else {
                // When the permission is still denied, a dialog offers a button that opens this
                // app's system settings page, built from a package URI of getPackageName(), where
                // the permissions can be granted by hand.
                new MaterialDialog.Builder(this)
                    .title(LanguageUtil.getLanguageValue("APP_DETAIL_LOAD_FAILED"))
                    .content(LanguageUtil.getLanguageValue("GENERAL_NEED_PERMISSION"))
                    .positiveText(LanguageUtil.getLanguageValue("GENERAL_PERMISSIONS"))
                    .onPositive((dialog, which) -> {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    })
                    .show();
            }
        }
    }

    /**
     * Shows a non-cancelable progress dialog, records the download through downloadLog, then
     * starts loadAPK with the app-id URL, session token, user id and app name. The dialog is a
     * local variable captured by the completion callback, which dismisses it; the shared
     * progressDialog is not involved.
     */
    private void update() {
        ProgressDialog progress = new ProgressDialog(currentActivity);
        progress.setCancelable(false);
        progress.setMessage(LanguageUtil.getLanguageValue("GENERAL_DOWNLOADING"));
        progress.show();
        downloadLog(this, currentAppDetail.getAppId(), currentAppDetail.getCurrentVersionCode());
        String url = "https://appstore.example/Mobile/DownloadAPKFileFromBlobSecure/?appId=" + currentAppDetail.getAppId();
        this.loadAPK(this, url, sessionToken, userId, currentAppDetail.getAppName(), () -> {
            progress.dismiss();
        });
    }

    /**
     * Builds a non-cancelable dialog from dialog_comment. OK sends the text only when it has at
     * least one character, so a single space is still sent; Cancel closes the dialog without a
     * request.
     */
    private void showCommentDialog(){

        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.dialog_comment, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setView(promptsView);

        final EditText editText = promptsView.findViewById(R.id.txtComment);

        final TextInputLayout textInputLayout = promptsView.findViewById(R.id.txtCommentLayout);
        textInputLayout.setHint(LanguageUtil.getLanguageValue("APP_DETAIL_YOUR_COMMENTS"));

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(LanguageUtil.getLanguageValue("GENERAL_OK"),
                        (dialog, id) -> {
                            if(editText.getText().length() > 0){
                                AppDetailActivity.this.saveComment(editText.getText().toString());
                            }
                        })
                .setNegativeButton(LanguageUtil.getLanguageValue("GENERAL_CANCEL"),
                        (dialog, id) -> dialog.cancel());

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Sends the comment with the app and version ids. A successful HTTP response is checked for
     * NOT_AUTHORIZED first, then for the result code. On success MoreCommentsActivity opens for
     * the same app and version. A false result code shows nothing, and an unsuccessful HTTP status
     * shows the generic error snackbar.
     */
    private void saveComment(String commentText){
        MobileSaveCommentRequest request = new MobileSaveCommentRequest();
        request.CommentText = commentText;
        request.AppVersionId = appVersionId;
        request.AppId = currentAppId;

        ILcwMobileService lcwMobileService = ServiceGenerator.createService(ILcwMobileService.class, currentActivity);

        // progressDialog is inherited and shared by all four request methods; every callback path
        // dismisses it first.
        progressDialog.show();

        Call<BaseResponse> call = lcwMobileService.saveComment(request);

        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                progressDialog.dismiss();

                if(response.isSuccessful()){

                    if(response.body().getResultMessage().equals("NOT_AUTHORIZED")){
                        AppDetailActivity.this.handleNotAuthorizedError();
                        return;
                    }

                    if(response.body().isResultCode()){

                        Intent intent = new Intent(getApplicationContext(), MoreCommentsActivity.class);
                        intent.putExtra("AppId", currentAppId);
                        intent.putExtra("AppVersionId", appVersionId);
                        startActivity(intent);
                    }
                }else{
                    AppDetailActivity.this.showSnackBar(LanguageUtil.getLanguageValue("GENERAL_AN_ERROR_OCCURED"));
                }

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {

                progressDialog.dismiss();

                // Connectivity failures go to the inherited handler; any other failure shows the
                // generic error text.
                if (t instanceof NoConnectivityException) {
                    AppDetailActivity.this.handleConnectivityError();
                    return;
                }

                AppDetailActivity.this.showSnackBar(LanguageUtil.getLanguageValue("GENERAL_AN_ERROR_OCCURED"));
            }
        });
    }

    /**
     * Follows the same flow as saveComment, but a successful save calls loadAppStats, so the stats
     * section is fetched again and rebound.
     */
    private void saveRating(int rating){
        MobileSaveRatingRequest request = new MobileSaveRatingRequest();
        request.Rating = rating;
        request.AppVersionId = appVersionId;
        request.AppId = currentAppId;

        ILcwMobileService lcwMobileService = ServiceGenerator.createService(ILcwMobileService.class, currentActivity);

        progressDialog.show();

        Call<BaseResponse> call = lcwMobileService.saveRating(request);

        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                progressDialog.dismiss();

                if(response.isSuccessful()){

                    if(response.body().getResultMessage().equals("NOT_AUTHORIZED")){
                        AppDetailActivity.this.handleNotAuthorizedError();
                        return;
                    }

                    if(response.body().isResultCode()){
                        AppDetailActivity.this.loadAppStats();
                    }
                }else{
                    AppDetailActivity.this.showSnackBar(LanguageUtil.getLanguageValue("GENERAL_AN_ERROR_OCCURED"));
                }

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {

                progressDialog.dismiss();

                if (t instanceof NoConnectivityException) {
                    AppDetailActivity.this.handleConnectivityError();
                    return;
                }

                AppDetailActivity.this.showSnackBar(LanguageUtil.getLanguageValue("GENERAL_AN_ERROR_OCCURED"));
            }
        });
    }

    /**
     * Requests one page of comments with page size 6, one more than the five kept, so bindComments
     * can tell whether the all-comments button is needed.
     */
    private void loadComments(int page){
        ILcwMobileService lcwMobileService = ServiceGenerator.createService(ILcwMobileService.class, currentActivity);

        progressDialog.show();

        MobileGetCommentsRequest request = new MobileGetCommentsRequest();
        request.AppId = currentAppId;
        request.PageNumber = page;
        request.PageSize = 6;

        Call<GetCommentsResponse> call = lcwMobileService.getComments(request);

        call.enqueue(new Callback<GetCommentsResponse>() {
            @Override
            public void onResponse(Call<GetCommentsResponse> call, Response<GetCommentsResponse> response) {

                progressDialog.dismiss();

                // NOT_AUTHORIZED is tested only on successful HTTP responses, because Retrofit
                // provides a parsed body only in that case.
                if(response.isSuccessful() && response.body().getResultMessage().equals("NOT_AUTHORIZED")){
                    AppDetailActivity.this.handleNotAuthorizedError();
                    return;
                }

                if(response.isSuccessful()){
                    GetCommentsResponse getCommentsResponse = response.body();
                    AppDetailActivity.this.bindComments(getCommentsResponse.getComments());
                }else{
                    AppDetailActivity.this.showSnackBar(LanguageUtil.getLanguageValue("GENERAL_AN_ERROR_OCCURED"));
                }

            }

            @Override
            public void onFailure(Call<GetCommentsResponse> call, Throwable t) {

                progressDialog.dismiss();

                if (t instanceof NoConnectivityException) {
                    AppDetailActivity.this.handleConnectivityError();
                    return;
                }

                AppDetailActivity.this.showSnackBar(LanguageUtil.getLanguageValue("GENERAL_AN_ERROR_OCCURED"));
            }
        });
    }

    /**
     * Fetches the stats for currentAppId and rebinds them. Unlike the other request methods, an
     * unsuccessful HTTP status or a failure other than connectivity shows no message here.
     */
    private void loadAppStats(){

        ILcwMobileService lcwMobileService = ServiceGenerator.createService(ILcwMobileService.class, currentActivity);

        progressDialog.show();

        MobileGetAppStatsRequest request = new MobileGetAppStatsRequest();
        request.AppId = currentAppId;

        Call<GetAppStatsResponse> call = lcwMobileService.getAppStats(request);

        call.enqueue(new Callback<GetAppStatsResponse>() {
            @Override
            public void onResponse(Call<GetAppStatsResponse> call, Response<GetAppStatsResponse> response) {

                progressDialog.dismiss();

                if(response.isSuccessful() && response.body().getResultMessage().equals("NOT_AUTHORIZED")){
                    AppDetailActivity.this.handleNotAuthorizedError();
                    return;
                }

                if(response.isSuccessful()){
                    GetAppStatsResponse getAppStatsResponse = response.body();
                    AppDetailActivity.this.bindAppStats(getAppStatsResponse.getAppStats());
                }

            }

            @Override
            public void onFailure(Call<GetAppStatsResponse> call, Throwable t) {

                progressDialog.dismiss();

                if (t instanceof NoConnectivityException) {
                    AppDetailActivity.this.handleConnectivityError();
                    return;
                }
            }
        });
    }

    /**
     * Counts the package as installed only when the package manager returns a launch intent for
     * its bundle id, so an installed package without a launcher entry reads as not installed.
     */
    private boolean appIsInstalled(){
        PackageManager manager = currentActivity.getPackageManager();
        Intent i = manager.getLaunchIntentForPackage(currentAppDetail.getBundleId());
        if (i == null) {
            return false;
        }
        return true;
    }

    /**
     * Picks the action button label. It uses the install text when the app is not installed. It
     * uses the update text when a recorded version exists and versionCompare puts the server code
     * ahead of it. Otherwise it uses the InstalledButton text stored in shared preferences, which
     * is empty if none was saved.
     */
    private void checkAppActionStatus(){

        if(!appIsInstalled()){

            btnAppAction.setText(LanguageUtil.getLanguageValue("APP_DETAIL_INSTALL"));
        }else if(lastInstalledVersionCode.length() > 0){

            if(VersionUtil.versionCompare(currentAppDetail.getCurrentVersionCode(), lastInstalledVersionCode) > 0){
                btnAppAction.setText(LanguageUtil.getLanguageValue("APP_DETAIL_UPDATE"));
            }else{
                btnAppAction.setText(SharedPreferenceHelper.getSharedPreferenceString(currentActivity, "InstalledButton", ""));
            }
        }else{
            btnAppAction.setText(SharedPreferenceHelper.getSharedPreferenceString(currentActivity, "InstalledButton", ""));
        }
    }
}
