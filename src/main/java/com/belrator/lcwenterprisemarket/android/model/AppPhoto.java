/*
 * One screenshot entry whose path ImageSlideAdapter passes to Glide to load a slide; Gson fills it
 * from PhotoPath.
 */
package com.belrator.lcwenterprisemarket.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppPhoto implements Serializable {
    @SerializedName(value = "PhotoPath")
    private String photoPath;

    public String getPhotoPath() {
        return photoPath;
    }
}
