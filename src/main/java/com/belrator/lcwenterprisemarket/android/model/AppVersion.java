/*
 * One published version of an app, read from JSON by Gson. All fields are boxed or strings, so
 * each stays null when its key is absent, and unboxing a null `Boolean` or `Integer` throws. The
 * `@Expose` marks only take effect when Gson is built to exclude fields without them.
 */
package com.belrator.lcwenterprisemarket.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppVersion implements Serializable {
    @Expose
    @SerializedName("Id")
    private Integer id;

    @Expose
    @SerializedName("AppId")
    private Integer appId;

    @Expose
    @SerializedName("BuildFile")
    private String buildFile;

    @Expose
    @SerializedName("VersionCode")
    private String versionCode;

    @Expose
    @SerializedName("VersionKey")
    private String versionKey;

    @Expose
    @SerializedName("VersionNotes")
    private String versionNotes;

    /**
     * Boolean, so it may be null; check for null before using it in a condition.
     */
    @Expose
    @SerializedName("Forced")
    private Boolean forced;

    @Expose
    @SerializedName("IsActive")
    private Boolean isActive;

    @Expose
    @SerializedName("MinimumOSVersion")
    private String minimumOSVersion;

    /**
     * Kept as text like the other version codes; any comparison against it needs a parse.
     */
    @Expose
    @SerializedName("MinValidVersionCodeToForce")
    private String minValidVersionCodeToForce;

    /**
     * Kept as the raw JSON text; nothing here parses it into a date.
     */
    @Expose
    @SerializedName("Created")
    private String created;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getAppId() {
        return appId;
    }

    public void setAppId(Integer appId) {
        this.appId = appId;
    }

    public String getBuildFile() {
        return buildFile;
    }

    public void setBuildFile(String buildFile) {
        this.buildFile = buildFile;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionKey() {
        return versionKey;
    }

    public void setVersionKey(String versionKey) {
        this.versionKey = versionKey;
    }

    public String getVersionNotes() {
        return versionNotes;
    }

    public void setVersionNotes(String versionNotes) {
        this.versionNotes = versionNotes;
    }

    public Boolean getForced() {
        return forced;
    }

    public void setForced(Boolean forced) {
        this.forced = forced;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    /**
     * The parameter is named `active` while the field is `isActive`, so the plain assignment needs
     * no `this`.
     */
    public void setIsActive(Boolean active) {
        isActive = active;
    }

    public String getMinimumOSVersion() {
        return minimumOSVersion;
    }

    public void setMinimumOSVersion(String minimumOSVersion) {
        this.minimumOSVersion = minimumOSVersion;
    }

    public String getMinValidVersionCodeToForce() {
        return minValidVersionCodeToForce;
    }

    public void setMinValidVersionCodeToForce(String minValidVersionCodeToForce) {
        this.minValidVersionCodeToForce = minValidVersionCodeToForce;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
