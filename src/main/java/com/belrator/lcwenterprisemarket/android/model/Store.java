/*
 * A store entry Gson fills from Id, Name and FirmName, with getters only.
 */
package com.belrator.lcwenterprisemarket.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Store implements Serializable {
    /**
     * An int, so a missing Id reads as 0 rather than null.
     */
    @SerializedName(value = "Id")
    private int id;

    @SerializedName(value = "Name")
    private String name;

    @SerializedName(value = "FirmName")
    private String firmName;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFirmName() {
        return firmName;
    }
}
