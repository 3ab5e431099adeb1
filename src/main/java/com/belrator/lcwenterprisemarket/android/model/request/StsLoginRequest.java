/*
 * A write-only body; if setCode is never called, Gson omits the null field and sends an empty
 * object.
 */
package com.belrator.lcwenterprisemarket.android.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of OAuthCode2BasedLogin. It carries the authorization code from the OAuth redirect.
 */
public class StsLoginRequest {
    @SerializedName("Code")
    private String code;

    public void setCode(String code) {
        this.code = code;
    }
}
