/*
 * Login result that Gson reads into the user id, email, session token and claims, on top of the
 * shared status fields.
 */
package com.belrator.lcwenterprisemarket.android.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The session that OAuthCode2BasedLogin gives for an accepted code. AppUserId is 0 otherwise.
 */
public class MobileLoginResponse extends BaseResponse implements Serializable {

    @SerializedName("AppUserId")
    private int appUserId;

    @SerializedName("Email")
    private String email;

    @SerializedName("SessionToken")
    private String sessionToken;

    /**
     * Claims arrives as one string; nothing here parses it.
     */
    @SerializedName("Claims")
    private String claims;

    public int getAppUserId() {
        return appUserId;
    }

    public String getEmail() {
        return email;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getClaims() {
        return claims;
    }
}
