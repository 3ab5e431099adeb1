/*
 * OkHttp interceptor that copies each outgoing request and adds headers read from the static
 * UserSession fields: the session token, the user id, the claims, and a fixed "android" platform
 * value. The copy is then passed down the chain.
 */
package com.belrator.lcwenterprisemarket.android.rest;

import com.belrator.lcwenterprisemarket.android.core.UserSession;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AddHeaderInterceptor  implements Interceptor {


    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();

        // Request customization: add request headers
        Request.Builder requestBuilder = original.newBuilder();


        requestBuilder.addHeader("SessionToken", UserSession.SessionToken);
        // The int id is sent as its decimal string, e.g. 42 becomes "42".
        requestBuilder.addHeader("UserId", String.valueOf(UserSession.UserId));

        // When no claims are set, an empty value is sent so the Claims header is present on every
        // request.
        if (UserSession.Claims == null) {
            requestBuilder.addHeader("Claims", "");
        } else {
            requestBuilder.addHeader("Claims", UserSession.Claims);
        }

        requestBuilder.addHeader("Platform", "android");



        Request request = requestBuilder.build();
        return chain.proceed(request);
    }
}
