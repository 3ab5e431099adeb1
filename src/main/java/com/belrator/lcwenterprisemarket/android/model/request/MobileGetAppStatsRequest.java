/*
 * Request body for the GetAppStats call, carrying only the app id.
 */
package com.belrator.lcwenterprisemarket.android.model.request;

public class MobileGetAppStatsRequest {

    public int AppId;
}
