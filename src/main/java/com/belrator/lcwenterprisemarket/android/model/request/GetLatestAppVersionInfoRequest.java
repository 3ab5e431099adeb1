/*
 * Request body for GetLatestAppVersionInfo, carrying a single packageId string.
 */
package com.belrator.lcwenterprisemarket.android.model.request;

public class GetLatestAppVersionInfoRequest {
    public String packageId;
}
