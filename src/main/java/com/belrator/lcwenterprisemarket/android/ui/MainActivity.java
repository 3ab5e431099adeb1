/*
 * Shows the list of apps for the user's selected store and offers store change, language change
 * and logout from the options menu. The saved store id and name are read from shared preferences
 * in onCreate, and loadApps runs on every onResume to fetch the apps for that store into the
 * RecyclerView. Picking another store saves it to preferences and UserSession, then calls loadApps
 * again. Each network call runs through Retrofit; a NOT_AUTHORIZED result and a
 * NoConnectivityException go to inherited handlers, and other errors show a localized snackbar. A
 * row that asks for file permission registers its view holder here, so the permission result can
 * resume its update.
 */
package com.belrator.lcwenterprisemarket.android.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.belrator.lcwenterprisemarket.android.R;
import com.belrator.lcwenterprisemarket.android.adapter.AppListingAdapter;
import com.belrator.lcwenterprisemarket.android.core.BaseActivity;
import com.belrator.lcwenterprisemarket.android.core.LanguageUtil;
import com.belrator.lcwenterprisemarket.android.core.NetworkUtil;
import com.belrator.lcwenterprisemarket.android.core.SharedPreferenceHelper;
import com.belrator.lcwenterprisemarket.android.core.UserSession;
import com.belrator.lcwenterprisemarket.android.exception.NoConnectivityException;
import com.belrator.lcwenterprisemarket.android.model.Language;
import com.belrator.lcwenterprisemarket.android.model.Store;
import com.belrator.lcwenterprisemarket.android.model.request.GetAppsRequest;
import com.belrator.lcwenterprisemarket.android.model.request.MobileRegisterToPushProviderRequest;
import com.belrator.lcwenterprisemarket.android.model.response.BaseResponse;
import com.belrator.lcwenterprisemarket.android.model.response.GetAppsResponse;
import com.belrator.lcwenterprisemarket.android.model.response.GetStoresResponse;
import com.belrator.lcwenterprisemarket.android.rest.ILcwMobileService;
import com.belrator.lcwenterprisemarket.android.rest.ServiceGenerator;
import com.belrator.lcwenterprisemarket.android.utils.PermissionUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity {

    CoordinatorLayout coordinatorLayout;

    TextView txtSelectedStoreName, txtUserName;

    RecyclerView rvApps;

    LinearLayoutManager linearLayoutManager;
    AppListingAdapter appListingAdapter;
    /**
     * Defaults to 0 and an empty name when no store has been saved yet; loadApps then sends store
     * id 0 as is.
     */
    int selectedStoreId = 0;
    String selectedStoreName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Read before initUI so the collapse listener and loadApps see the persisted store from
        // the first frame.
        selectedStoreId = SharedPreferenceHelper.getSharedPreferenceInt(currentActivity, "SelectedStoreId", 0);
        selectedStoreName = SharedPreferenceHelper.getSharedPreferenceString(currentActivity, "SelectedStoreName", "");

        initUI();
        // Runs once per activity creation, unlike loadApps, which runs from onResume.
        registerToFirebase();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreate has already bound the views used here, so this reload also covers the first
        // display and every return to the screen.
        loadApps();
    }

    private void initUI() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        rvApps = findViewById(R.id.rvApps);
        txtSelectedStoreName = findViewById(R.id.txtSelectedStoreName);
        txtUserName = findViewById(R.id.txtUserName);


        final CollapsingToolbarLayout collapsingToolbarLayout
                = findViewById(R.id.toolbar_layout);
        collapsingToolbarLayout.setTitle(" ");
        // Zero alpha hides the large expanded title, so the name appears only through the
        // collapsed-state listener below.
        collapsingToolbarLayout.setExpandedTitleColor(Color.parseColor("#00FFFFFF"));

        final AppBarLayout appBarLayout = findViewById(R.id.app_bar);

        // Show the store name as title only while the app bar is fully collapsed
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            boolean isShow = false;
            // Measured once on the first callback and reused afterwards; -1 marks "not yet
            // measured".
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 (expanded) down to minus the scroll range
                // (collapsed); with a range of 300, an offset of -300 gives 0 and shows the title,
                // while -120 gives 180 and hides it.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbarLayout.setTitle(selectedStoreName);
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbarLayout.setTitle(" ");
                    isShow = false;
                }
            }
        });
    }

    private void loadApps() {

        // Header texts are refreshed here so that a store picked from the dialog shows before the
        // request returns.
        txtSelectedStoreName.setText(selectedStoreName);
        txtUserName.setText(UserSession.UserName);

        ILcwMobileService service = ServiceGenerator.createService(ILcwMobileService.class, currentActivity);

        // Uses the progress dialog inherited from the base activity; each callback branch below
        // dismisses it first.
        progressDialog.show();

        GetAppsRequest getAppsRequest = new GetAppsRequest();
        getAppsRequest.setStoreId(selectedStoreId);

        Call<GetAppsResponse> call = service.getApps(getAppsRequest);
        call.enqueue(new Callback<GetAppsResponse>() {
            @Override
            public void onResponse(Call<GetAppsResponse> call, Response<GetAppsResponse> response) {

                progressDialog.dismiss();

                if (response.isSuccessful()) {

                    // A successful HTTP status can still carry an authorization failure in the
                    // body, so this is checked before the app list is used.
                    if (response.body().getResultMessage().equals("NOT_AUTHORIZED")) {
                        handleNotAuthorizedError();
                        return;
                    }

                    GetAppsResponse getAppsResponse = response.body();
                    // A fresh adapter and layout manager are built on each successful load,
                    // replacing whatever list was shown before.
                    appListingAdapter = new AppListingAdapter(getAppsResponse.getApps(), MainActivity.this);
                    rvApps.setAdapter(appListingAdapter);
                    linearLayoutManager = new LinearLayoutManager(currentActivity);
                    rvApps.setLayoutManager(linearLayoutManager);
                } else {
                    showSnackBar( LanguageUtil.getLanguageValue("GENERAL_AN_ERROR_OCCURED"));
                }
            }

            @Override
            public void onFailure(Call<GetAppsResponse> call, Throwable t) {

                progressDialog.dismiss();

                // Failures other than NoConnectivityException get the same snackbar as an error
                // status.
                if (t instanceof NoConnectivityException) {
                    handleConnectivityError();
                    return;
                }
                showSnackBar(LanguageUtil.getLanguageValue("GENERAL_AN_ERROR_OCCURED"));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_apps, menu);
        MenuItem menuChangeLanguage = menu.findItem(R.id.actionChangeLanguage);
        MenuItem menuLogout = menu.findItem(R.id.actionLogout);

        menuChangeLanguage.setTitle(LanguageUtil.getLanguageValue("MAIN_CHANGE_LANGUAGE"));
        menuLogout.setTitle(LanguageUtil.getLanguageValue("MAIN_LOGOUT"));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.actionChangeStore) {
            loadStores();
        } else if (id == R.id.actionChangeLanguage) {
            displayLanguageSelection();
        } else if (id == R.id.actionLogout) {
            // Logout clears the session, cookies and all preferences, including the saved store.
            UserSession.clear();
            NetworkUtil.clearCookies(MainActivity.this);

            // Keep the chosen language across logout
            String currentLanguageCode = SharedPreferenceHelper.getSharedPreferenceString(currentActivity, "CurrentLanguageCode", "");
            SharedPreferenceHelper.clear(currentActivity);
            SharedPreferenceHelper.setSharedPreferenceString(currentActivity, "CurrentLanguageCode", currentLanguageCode);
            LanguageUtil.activeCurrentLanguage(currentActivity, currentLanguageCode);

            Intent intent = new Intent(currentActivity, LoginActivity.class);
            // finish() after starting the login screen removes this activity, so Back cannot
            // return to the app list.
            startActivity(intent);
            finish();
        }

        // Every branch falls through to the superclass result, including unhandled ids.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the store list and opens the picker only when the body is present and not flagged
     * NOT_AUTHORIZED.
     */
    private void loadStores() {
        ILcwMobileService service = ServiceGenerator.createService(ILcwMobileService.class, currentActivity);

        progressDialog.show();

        Call<GetStoresResponse> call = service.getStores();
        call.enqueue(new Callback<GetStoresResponse>() {
            @Override
            public void onResponse(Call<GetStoresResponse> call, Response<GetStoresResponse> response) {

                progressDialog.dismiss();

                if (response.body() != null && response.body().getResultMessage().equals("NOT_AUTHORIZED")) {
                    handleNotAuthorizedError();
                    return;
                }

                if (response.isSuccessful()) {

                    if (response.body().getResultMessage().equals("NOT_AUTHORIZED")) {
                        handleNotAuthorizedError();
                        return;
                    }

                    GetStoresResponse getStoresResponse = response.body();
                    displayStoreSelection(getStoresResponse.getStores());
                } else {
                    showSnackBar( LanguageUtil.getLanguageValue("GENERAL_AN_ERROR_OCCURED"));
                }
            }

            @Override
            public void onFailure(Call<GetStoresResponse> call, Throwable t) {

                progressDialog.dismiss();

                if (t instanceof NoConnectivityException) {
                    handleConnectivityError();
                    return;
                }
                showSnackBar( LanguageUtil.getLanguageValue("GENERAL_AN_ERROR_OCCURED"));
            }
        });
    }


    private void displayStoreSelection( List<Store> stores)
    {
        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle( LanguageUtil.getLanguageValue("MAIN_SELECT_STORE"));

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_list_item_1);
        // Names are added in list order, so a dialog position equals the index into stores used by
        // the click handler.
        for(Store item : stores){
            arrayAdapter.add(item.getName());
        }

        builderSingle.setNegativeButton(LanguageUtil.getLanguageValue("GENERAL_CLOSE"), (dialog1, which) -> dialog1.dismiss());

        builderSingle.setAdapter(arrayAdapter, (dialog1, which) -> {
            selectedStoreId = stores.get(which).getId();
            selectedStoreName  = stores.get(which).getName();

            // Persisting here lets the next onCreate restore the choice; the UserSession copy
            // serves the running process.
            SharedPreferenceHelper.setSharedPreferenceInt(currentActivity, "SelectedStoreId", selectedStoreId);
            SharedPreferenceHelper.setSharedPreferenceString(currentActivity, "SelectedStoreName", selectedStoreName);
            UserSession.SelectedStoreId = selectedStoreId;
            UserSession.SelectedStoreName = selectedStoreName;

            dialog1.dismiss();

            // Reloads the app list at once for the new store, without waiting for onResume.
            loadApps();
        });
        builderSingle.show();
    }


    public void showSnackBar( String messageText)
    {
        // Looks the layout up by id rather than using the field, so it works even if called before
        // initUI.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinatorLayout), messageText, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    /**
     * Sends the Firebase token to the backend without a progress dialog. Only NOT_AUTHORIZED
     * bodies and connectivity failures reach the user; any other outcome is dropped silently.
     */
    private void registerToFirebase() {
        MobileRegisterToPushProviderRequest request = new MobileRegisterToPushProviderRequest();
        request.PushProviderId = FirebaseInstanceId.getInstance().getToken();

        ILcwMobileService service = ServiceGenerator.createService(ILcwMobileService.class, currentActivity);
        Call<BaseResponse> call = service.registerToPushProvider(request);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                if (response.body() != null && response.body().getResultMessage().equals("NOT_AUTHORIZED")) {
                    handleNotAuthorizedError();
                    return;
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {

                if (t instanceof NoConnectivityException) {
                    handleConnectivityError();
                    return;
                }
            }
        });
    }


    private void displayLanguageSelection()
    {
        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        // Shown in two languages because the user may not read the current one.
        builderSingle.setTitle( "Dil Seçimi / Select Language");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_list_item_1);
        List<Language> languages =  LanguageUtil.getActiveLanguages();

        // Positions match the languages list order, which the click handler indexes by position.
        for(Language item : languages){
            arrayAdapter.add(item.getLanguageDefinition());
        }

        builderSingle.setNegativeButton(LanguageUtil.getLanguageValue("GENERAL_CLOSE"), (dialog1, which) -> dialog1.dismiss());

        // Store the chosen language and restart through the splash screen
        builderSingle.setAdapter(arrayAdapter, (dialog1, position) -> {
            SharedPreferenceHelper.setSharedPreferenceString(currentActivity, "CurrentLanguageCode", languages.get(position).getLanguageCode());

            finish();
            startActivity(new Intent(currentActivity, SplashActivity.class));
        });
        builderSingle.show();
    }

    /**
     * Holds the row that started the file permission request; set through setPermissionParameters
     * and read after the system answers.
     */
    private AppListingAdapter.AppsViewHolder permissionBaseViewHolder;
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the file access request is handled here. Results with other codes are ignored.
        if(PermissionUtils.PERMISSION_ALL == requestCode) {
            // Checked again rather than trusting grantResults, so partial grants fall through to
            // the settings dialog.
            if(PermissionUtils.hasPermissions(this)) {
                // Nothing is resumed when no row has registered itself.
                if(null != permissionBaseViewHolder)
                    permissionBaseViewHolder.updateApk();
            } else {
                new MaterialDialog.Builder(this)
                        .title(LanguageUtil.getLanguageValue("APP_DETAIL_LOAD_FAILED"))
                        .content(LanguageUtil.getLanguageValue("GENERAL_NEED_PERMISSION"))
                        .positiveText( LanguageUtil.getLanguageValue("GENERAL_PERMISSIONS"))
                        .onPositive((dialog, which) -> {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A package URI for this app opens its own details page in system
                            // settings, where the user can grant the permission by hand.
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        })
                        .show();
            }
        }
    }

    /**
     * Must be called before the permission request is made, or a grant result finds no holder to
     * update.
     */
    public void setPermissionParameters(AppListingAdapter.AppsViewHolder appsViewHolder){
        permissionBaseViewHolder = appsViewHolder;
    }
}
