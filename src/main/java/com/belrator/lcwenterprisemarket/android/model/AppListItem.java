/*
 * One row of an app list read from JSON by Gson. It pairs the server's current version code and
 * key with the version code last installed, all kept as text. It holds fewer fields than
 * `AppDetail`; a missing key leaves a string null and an int 0.
 */
package com.belrator.lcwenterprisemarket.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppListItem implements Serializable {

    @SerializedName(value = "AppId")
    private int appId;

    @SerializedName(value = "AppName")
    private String appName;

    @SerializedName(value = "CategoryName")
    private String categoryName;

    @SerializedName(value = "SubCategoryName")
    private String subCategoryName;

    @SerializedName(value = "IconPath")
    private String iconPath;

    @SerializedName(value = "BundleId")
    private String bundleId;

    @SerializedName(value = "CurrentVersionCode")
    private String currentVersionCode;

    /**
     * The version key is kept apart from the version code; both come straight from the JSON.
     */
    @SerializedName(value = "CurrentVersionKey")
    private String currentVersionKey;

    /**
     * Null when the response has no such key, so any comparison with `currentVersionCode` must
     * handle null.
     */
    @SerializedName(value = "LastInstalledVersionCode")
    private String lastInstalledVersionCode;

    /**
     * Stays 0 when the key is absent.
     */
    @SerializedName(value = "AppVersionId")
    private int appVersionId;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getCurrentVersionCode() {
        return currentVersionCode;
    }

    public void setCurrentVersionCode(String currentVersionCode) {
        this.currentVersionCode = currentVersionCode;
    }

    public String getCurrentVersionKey() {
        return currentVersionKey;
    }

    public void setCurrentVersionKey(String currentVersionKey) {
        this.currentVersionKey = currentVersionKey;
    }

    public String getLastInstalledVersionCode() {
        return lastInstalledVersionCode;
    }

    public void setLastInstalledVersionCode(String lastInstalledVersionCode) {
        this.lastInstalledVersionCode = lastInstalledVersionCode;
    }

    public int getAppVersionId() {
        return appVersionId;
    }

    public void setAppVersionId(int appVersionId) {
        this.appVersionId = appVersionId;
    }
}
