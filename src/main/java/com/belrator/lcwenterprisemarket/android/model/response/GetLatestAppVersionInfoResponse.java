/*
 * Response of GetLatestAppVersionInfo with one AppVersion read from the JSON key "AppVersion",
 * alongside the fields inherited from BaseResponse.
 */
package com.belrator.lcwenterprisemarket.android.model.response;

import com.google.gson.annotations.SerializedName;
import com.belrator.lcwenterprisemarket.android.model.AppVersion;

public class GetLatestAppVersionInfoResponse extends BaseResponse {

    @SerializedName("AppVersion")
    private AppVersion appVersion;

    /**
     * Empty public constructor; Gson can use it to create the instance before setting fields.
     */
    public GetLatestAppVersionInfoResponse() {
    }

    public AppVersion getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(AppVersion appVersion) {
        this.appVersion = appVersion;
    }
}
