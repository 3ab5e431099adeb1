/*
 * Request body for SaveAppDownloadLog: app id, version code string and device id.
 */
package com.belrator.lcwenterprisemarket.android.model.request;

public class MobileSaveAppDownloadLogRequest {
    public int AppId;
    public String AppVersionCode;
    public String DeviceId;
}
