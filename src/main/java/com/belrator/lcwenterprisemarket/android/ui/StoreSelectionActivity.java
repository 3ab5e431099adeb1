/*
 * Lets the user pick a store from a list fetched from the service, then opens MainActivity.
 * onCreate sets the layout, binds txtSelectStore through ButterKnife, then calls initUI, which
 * finds the other views and installs the tap handler, and then loadStores. loadStores shows the
 * inherited progress dialog and fills the list with a new adapter on success. A tap ticks the row,
 * remembers the store, and after a short delay saves it to shared preferences and UserSession
 * before moving on.
 */
package com.belrator.lcwenterprisemarket.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.belrator.lcwenterprisemarket.android.R;
import com.belrator.lcwenterprisemarket.android.adapter.StoresListAdapter;
import com.belrator.lcwenterprisemarket.android.core.BaseActivity;
import com.belrator.lcwenterprisemarket.android.core.LanguageUtil;
import com.belrator.lcwenterprisemarket.android.core.SharedPreferenceHelper;
import com.belrator.lcwenterprisemarket.android.core.UserSession;
import com.belrator.lcwenterprisemarket.android.exception.NoConnectivityException;
import com.belrator.lcwenterprisemarket.android.model.Store;
import com.belrator.lcwenterprisemarket.android.model.response.GetStoresResponse;
import com.belrator.lcwenterprisemarket.android.rest.ILcwMobileService;
import com.belrator.lcwenterprisemarket.android.rest.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreSelectionActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate; the other views are looked up in initUI.
     */
    @BindView(R.id.txtSelectStore)
    TextView txtSelectStore;

    CoordinatorLayout coordinatorLayout;

    StoresListAdapter storesListAdapter;

    ListView lstStores;

    /**
     * Replaced on each tap and read only when the delayed runnable runs, so the last tap before it
     * fires decides the store.
     */
    Store selectedStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storeselection);
        // Must follow setContentView so the id can be found, and come before initUI, which writes
        // to txtSelectStore.
        ButterKnife.bind(this);

        initUI();
        // The tap handler is set before the list has an adapter, but rows exist only once
        // loadStores succeeds.
        loadStores();
    }

    /**
     * Holds null until the first tap, and then the row whose tick must be hidden on the next tap.
     */
    View lastSelectedView = null;

    private void initUI()
    {
        txtSelectStore.setText(LanguageUtil.getLanguageValue("STORE_SELECTION_SELECT_STORE_TO_PROCEED"));
        setTitle(String.format("%s %s", "LC Waikiki", LanguageUtil.getLanguageValue("LOGIN_APP_TITLE")));
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
		lstStores = findViewById(R.id.lstStores);

        lstStores.setOnItemClickListener((parent, view, position, id) -> {
            if(lastSelectedView != null)
            {
                ImageView tickIcon = lastSelectedView.findViewById(R.id.imgTick);
                tickIcon.setVisibility(View.INVISIBLE);
            }

            ImageView tickIcon = view.findViewById(R.id.imgTick);
            tickIcon.setVisibility(View.VISIBLE);

            lastSelectedView = view;

            selectedStore = storesListAdapter.getItem(position);

            // Made on the click's thread, the main thread, so the runnable also runs there.
            Handler handler = new Handler();

            Runnable runnable = () -> {
                // a second tap within the delay finds the screen already closing
                if (isFinishing()) {
                    return;
                }
                // Preferences keep the choice between launches, while UserSession holds it for the
                // current run.
                SharedPreferenceHelper.setSharedPreferenceInt(currentActivity, "SelectedStoreId", selectedStore.getId());
                SharedPreferenceHelper.setSharedPreferenceString(currentActivity, "SelectedStoreName", selectedStore.getName());
                UserSession.SelectedStoreName = selectedStore.getName();
                UserSession.SelectedStoreId = selectedStore.getId();


                Intent intent = new Intent(currentActivity,
                        MainActivity.class);

                startActivity(intent);

                // Called right after startActivity so that these animations replace the default
                // transition.
                overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);

                finish();
            };

            // The 100 ms pause lets the tick show before the screen is left.
            handler.postDelayed(runnable, 100);
        });

    }

    private void loadStores() {

        final ILcwMobileService lcwMobileService = ServiceGenerator.createService(ILcwMobileService.class, currentActivity);

        // Both callbacks dismiss this dialog before they do anything else.
        progressDialog.show();
        Call<GetStoresResponse> getStoresResponseCall = lcwMobileService.getStores();

        getStoresResponseCall.enqueue(new Callback<GetStoresResponse>() {
            @Override
            public void onResponse(Call<GetStoresResponse> call, Response<GetStoresResponse> response) {
                progressDialog.dismiss();
                // As in the other screens, the NOT_AUTHORIZED body is checked before the HTTP
                // status.
                if (response.body() != null && response.body().getResultMessage().equals("NOT_AUTHORIZED")) {
                    handleNotAuthorizedError();
                } else {
                    if (response.isSuccessful()) {
                        GetStoresResponse getStoresResponse = response.body();
                        // Each successful load builds a fresh adapter over the returned stores.
                        storesListAdapter = new StoresListAdapter(currentActivity, getStoresResponse.getStores());
                        lstStores.setAdapter(storesListAdapter);
                    } else {
                        showSnackBar(LanguageUtil.getLanguageValue("GENERAL_AN_ERROR_OCCURED"));
                    }
                }
            }

            @Override
            public void onFailure(Call<GetStoresResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof NoConnectivityException) {
                    handleConnectivityError();
                } else {
                    showSnackBar(LanguageUtil.getLanguageValue("GENERAL_AN_ERROR_OCCURED"));
                }
            }
        });

    }

    /**
     * The snackbar is anchored to coordinatorLayout, which initUI looks up.
     */
    private void showSnackBar(String messageText){
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, messageText, Snackbar.LENGTH_SHORT);

        snackbar.show();
    }

}
