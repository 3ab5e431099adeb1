/*
 * A write-only body with a single int; a store id never set goes out as 0.
 */
package com.belrator.lcwenterprisemarket.android.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of GetApps. It selects the store whose apps are listed.
 */
public class GetAppsRequest {
    @SerializedName("StoreId")
    private int storeId;

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }
}
