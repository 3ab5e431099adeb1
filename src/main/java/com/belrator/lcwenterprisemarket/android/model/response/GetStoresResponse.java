/*
 * Adds the store list to the shared status fields.
 */
package com.belrator.lcwenterprisemarket.android.model.response;

import com.google.gson.annotations.SerializedName;
import com.belrator.lcwenterprisemarket.android.model.Store;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so Store must also be serializable for Java serialization to succeed.
 */
public class GetStoresResponse extends BaseResponse implements Serializable {

    /**
     * Null, not an empty list, when the JSON has no Stores key.
     */
    @SerializedName("Stores")
    private List<Store> stores;

    public List<Store> getStores() {
        return stores;
    }
}
