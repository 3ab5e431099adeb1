/*
 * Bundles one app's detail, statistics, comments and photos, read by Gson from nested JSON objects
 * and arrays. Any key missing from the JSON leaves its field null, so callers must handle null
 * instead of expecting an empty list.
 */
package com.belrator.lcwenterprisemarket.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AppDetailContainer implements Serializable {
    @SerializedName(value = "AppDetailForMobile")
    private AppDetail appDetailForMobile;

    @SerializedName(value = "AppStatsForMobile")
    private AppStats appStatsForMobile;

    /**
     * Null, not empty, when the response has no comments key.
     */
    @SerializedName(value = "AppCommentsForMobile")
    private List<AppComment> appCommentsForMobile;

    @SerializedName(value = "AppPhotosForMobile")
    private List<AppPhoto> appPhotosForMobile;

    public AppDetail getAppDetailForMobile() {
        return appDetailForMobile;
    }

    public void setAppDetailForMobile(AppDetail appDetailForMobile) {
        this.appDetailForMobile = appDetailForMobile;
    }

    public AppStats getAppStatsForMobile() {
        return appStatsForMobile;
    }

    public void setAppStatsForMobile(AppStats appStatsForMobile) {
        this.appStatsForMobile = appStatsForMobile;
    }

    public List<AppComment> getAppCommentsForMobile() {
        return appCommentsForMobile;
    }

    public void setAppCommentsForMobile(List<AppComment> appCommentsForMobile) {
        this.appCommentsForMobile = appCommentsForMobile;
    }

    public List<AppPhoto> getAppPhotosForMobile() {
        return appPhotosForMobile;
    }

    public void setAppPhotosForMobile(List<AppPhoto> appPhotosForMobile) {
        this.appPhotosForMobile = appPhotosForMobile;
    }
}
