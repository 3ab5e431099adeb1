/*
 * Request body for SaveRating: app id, app version id and an integer rating.
 */
package com.belrator.lcwenterprisemarket.android.model.request;

public class MobileSaveRatingRequest {

    public int AppId;
    public int AppVersionId;
    public int Rating;
}
