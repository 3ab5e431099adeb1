/*
 * createService is the single entry point: it builds an OkHttp client with two interceptors, wraps
 * it in Retrofit with Gson conversion, and returns a proxy of the given interface whose calls go
 * through that client.
 */
package com.belrator.lcwenterprisemarket.android.rest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belrator.lcwenterprisemarket.android.R;
import com.belrator.lcwenterprisemarket.android.core.NetworkUtil;
import com.belrator.lcwenterprisemarket.android.exception.NoConnectivityException;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the backend's service at the base URL setting (R.string.base_url). Every call carries the
 * session headers, fails with NoConnectivityException while the device is offline, and calls
 * back on the main thread.
 */
public class ServiceGenerator {

    public static <S> S createService(Class<S> serviceClass, Context context) {
        // The interceptor lambda keeps the application context, not the caller's, so a service can
        // outlive the screen that made it.
        Context applicationContext = context.getApplicationContext();

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // This check runs before the header interceptor adds anything, so an offline
                    // request fails without reaching the network.
                    if (!NetworkUtil.isOnline(applicationContext)) {
                        throw new NoConnectivityException();
                    }
                    return chain.proceed(chain.request());
                })
                .addInterceptor(new AddHeaderInterceptor())
                .build();

        // Posting to the main Looper makes Callback methods run on the UI thread, where they show
        // snackbars and dialogs.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(applicationContext.getString(R.string.base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();

        // Each call builds its own client and Retrofit, so nothing is shared between services.
        return retrofit.create(serviceClass);
    }
}
