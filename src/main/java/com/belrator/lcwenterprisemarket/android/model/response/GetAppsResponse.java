/*
 * Response of GetApps, holding the app list read from the JSON key "Apps"; the field has no
 * initializer, so getApps returns null, not an empty list, when that key is absent.
 */
package com.belrator.lcwenterprisemarket.android.model.response;

import com.google.gson.annotations.SerializedName;
import com.belrator.lcwenterprisemarket.android.model.AppListItem;

import java.io.Serializable;
import java.util.List;

public class GetAppsResponse extends BaseResponse implements Serializable {


    @SerializedName("Apps")
    private List<AppListItem> apps;


    public List<AppListItem> getApps() {
        return apps;
    }

    public void setApps(List<AppListItem> apps) {
        this.apps = apps;
    }
}
