/*
 * Detail of one app as read from JSON by Gson; each field is filled from the key named in its
 * annotation. It is Serializable so it can travel in Intent extras or Bundles. Version codes, the
 * API level and other numbers arrive as text and are never parsed here. A key missing from the
 * JSON leaves the field null, or 0 for `appId`.
 */
package com.belrator.lcwenterprisemarket.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppDetail implements Serializable {

    @SerializedName(value = "AppId")
    private int appId;

    @SerializedName(value = "AppName")
    private String appName;

    @SerializedName(value = "CurrentVersion")
    private String currentVersion;

    /**
     * Kept as text, the same type `downloadLog` sends as its version code.
     */
    @SerializedName(value = "CurrentVersionCode")
    private String currentVersionCode;

    /**
     * Text, so it must be parsed before being compared with an API level such as
     * `Build.VERSION.SDK_INT`.
     */
    @SerializedName(value = "MinApiLevel")
    private String minApiLevel;

    @SerializedName(value = "AppDescription")
    private String appDescription;

    @SerializedName(value = "CategoryName")
    private String categoryName;

    @SerializedName(value = "SubCategoryName")
    private String subCategoryName;

    @SerializedName(value = "IconPath")
    private String iconPath;

    @SerializedName(value = "TitleImagePath")
    private String titleImagePath;

    @SerializedName(value = "BundleId")
    private String bundleId;

    /**
     * The JSON key "CurrentVersionNotes" fills `versionNotes`; renaming the field keeps that
     * mapping, while changing the annotation breaks it.
     */
    @SerializedName(value = "CurrentVersionNotes")
    private String versionNotes;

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

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getMinApiLevel() {
        return minApiLevel;
    }

    public void setMinApiLevel(String minApiLevel) {
        this.minApiLevel = minApiLevel;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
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

    public String getTitleImagePath() {
        return titleImagePath;
    }

    public void setTitleImagePath(String titleImagePath) {
        this.titleImagePath = titleImagePath;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getVersionNotes() {
        return versionNotes;
    }

    public void setVersionNotes(String versionNotes) {
        this.versionNotes = versionNotes;
    }

    /**
     * The getter and setter for the current version code sit at the end of the class, apart from
     * the field's position.
     */
    public String getCurrentVersionCode() {
        return currentVersionCode;
    }

    public void setCurrentVersionCode(String currentVersionCode) {
        this.currentVersionCode = currentVersionCode;
    }
}
