/*
 * Response of GetAppStats; Gson fills appStats from the JSON key "AppStatsForMobile" rather than
 * "AppStats", so the annotation, not the field name, must match what the server sends.
 */
package com.belrator.lcwenterprisemarket.android.model.response;

import com.google.gson.annotations.SerializedName;
import com.belrator.lcwenterprisemarket.android.model.AppStats;

import java.io.Serializable;

public class GetAppStatsResponse extends BaseResponse implements Serializable {

    @SerializedName("AppStatsForMobile")
    private AppStats appStats;

    public AppStats getAppStats() {
        return appStats;
    }

    public void setAppStats(AppStats appStats) {
        this.appStats = appStats;
    }
}
