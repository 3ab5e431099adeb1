/*
 * Usage statistics for one app, read by Gson, with the counts as ints and the rating as text.
 */
package com.belrator.lcwenterprisemarket.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppStats implements Serializable {
    @SerializedName(value = "ActiveUserCount")
    private int activeUserCount;

    @SerializedName(value = "DownloadCount")
    private int downloadCount;

    /**
     * Text rather than a number, so any formatting or maths needs a parse.
     */
    @SerializedName(value = "AverageRating")
    private String averageRating;

    public int getActiveUserCount() {
        return activeUserCount;
    }

    public void setActiveUserCount(int activeUserCount) {
        this.activeUserCount = activeUserCount;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getAverageRating() {
        return averageRating;
    }

    public void setAverageRating(String averageRating) {
        this.averageRating = averageRating;
    }
}
