/*
 * Retrofit description of the mobile backend. Every endpoint is a POST whose relative path is the
 * annotation text, resolved against the base URL chosen where the service is built. Calls with a
 * parameter send one request model as the JSON body; GetStores and GetActiveLanguages send no
 * body. Each method only returns a Call, and nothing goes over the network until the caller
 * executes or enqueues it. Endpoints that only report an outcome return a plain BaseResponse.
 */
package com.belrator.lcwenterprisemarket.android.rest;

import com.belrator.lcwenterprisemarket.android.model.request.GetAppDetailRequest;
import com.belrator.lcwenterprisemarket.android.model.request.GetAppsRequest;
import com.belrator.lcwenterprisemarket.android.model.request.GetLanguageValuesRequest;
import com.belrator.lcwenterprisemarket.android.model.request.GetLatestAppVersionInfoRequest;
import com.belrator.lcwenterprisemarket.android.model.request.MobileGetAppStatsRequest;
import com.belrator.lcwenterprisemarket.android.model.request.MobileGetCommentsRequest;
import com.belrator.lcwenterprisemarket.android.model.request.MobileRegisterToPushProviderRequest;
import com.belrator.lcwenterprisemarket.android.model.request.MobileSaveAppDownloadLogRequest;
import com.belrator.lcwenterprisemarket.android.model.request.MobileSaveCommentRequest;
import com.belrator.lcwenterprisemarket.android.model.request.MobileSaveRatingRequest;
import com.belrator.lcwenterprisemarket.android.model.request.StsLoginRequest;
import com.belrator.lcwenterprisemarket.android.model.response.BaseResponse;
import com.belrator.lcwenterprisemarket.android.model.response.GetActiveLanguagesResponse;
import com.belrator.lcwenterprisemarket.android.model.response.GetAppDetailResponse;
import com.belrator.lcwenterprisemarket.android.model.response.GetAppStatsResponse;
import com.belrator.lcwenterprisemarket.android.model.response.GetAppsResponse;
import com.belrator.lcwenterprisemarket.android.model.response.GetCommentsResponse;
import com.belrator.lcwenterprisemarket.android.model.response.GetLanguageValuesResponse;
import com.belrator.lcwenterprisemarket.android.model.response.GetLatestAppVersionInfoResponse;
import com.belrator.lcwenterprisemarket.android.model.response.GetStoresResponse;
import com.belrator.lcwenterprisemarket.android.model.response.MobileLoginResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ILcwMobileService {

    /**
     * Takes no body; the result is read into GetStoresResponse.
     */
    @POST("GetStores")
    Call<GetStoresResponse> getStores();

    /**
     * Exchanges the authorization code from the sign-in page for a user id, session token and
     * claims; LoginActivity copies these into UserSession, where AddHeaderInterceptor reads them.
     */
    @POST("OAuthCode2BasedLogin")
    Call<MobileLoginResponse> oAuthBasedLogin(@Body StsLoginRequest codeRequest);



    @POST("GetActiveLanguages")
    Call<GetActiveLanguagesResponse> getActiveLanguages();

    /**
     * The request's LanguageCode chooses which language's values come back.
     */
    @POST("GetLanguageValues")
    Call<GetLanguageValuesResponse> getLanguageValues(@Body GetLanguageValuesRequest languageCodeRequest);


    @POST("GetApps")
    Call<GetAppsResponse> getApps(@Body GetAppsRequest getAppsRequest);

    @POST("GetAppDetail")
    Call<GetAppDetailResponse> getAppDetail(@Body GetAppDetailRequest getAppDetailRequest);

    /**
     * Returns only the base response, so the caller learns only whether the save succeeded.
     */
    @POST("SaveRating")
    Call<BaseResponse> saveRating(@Body MobileSaveRatingRequest saveRatingRequest);

   @POST("GetAppStats")
    Call<GetAppStatsResponse> getAppStats(@Body MobileGetAppStatsRequest getAppStatsRequest);



    @POST("RegisterToPushProvider")
    Call<BaseResponse> registerToPushProvider(@Body MobileRegisterToPushProviderRequest registerToPushProviderRequest);

    /**
     * Paged: the request carries the page number and the page size.
     */
    @POST("GetComments")
    Call<GetCommentsResponse> getComments(@Body MobileGetCommentsRequest getCommentsRequest);

    @POST("SaveComment")
    Call<BaseResponse> saveComment(@Body MobileSaveCommentRequest saveCommentRequest);


    /**
     * Logs a download by app id, version code string and device id.
     */
    @POST("SaveAppDownloadLog")
    Call<BaseResponse> saveAppDownloadLog(@Body MobileSaveAppDownloadLogRequest appDownloadLogRequest);

  /**
   * Looks the app up by package id rather than by the integer app id used by the other calls.
   */
  @POST("GetLatestAppVersionInfo")
    Call<GetLatestAppVersionInfoResponse> getLatestAppVersionInfo(@Body GetLatestAppVersionInfoRequest getLatestAppVersionInfoRequest);


}
