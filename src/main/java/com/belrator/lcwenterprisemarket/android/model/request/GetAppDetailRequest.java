/*
 * A write-only request body: setters fill AppId and LanguageCode, and Gson serializes the fields
 * when the call is sent.
 */
package com.belrator.lcwenterprisemarket.android.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of GetAppDetail. LanguageCode selects the language of the texts that come back.
 */
public class GetAppDetailRequest {
    @SerializedName("AppId")
    private int appId;

    /**
     * Gson leaves a null code out of the JSON by default.
     */
    @SerializedName("LanguageCode")
    private String languageCode;

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }
}
