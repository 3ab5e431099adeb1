/*
 * Response of GetAppDetail: the BaseResponse fields plus one app detail container, filled by Gson
 * from the JSON key "AppDetail".
 */
package com.belrator.lcwenterprisemarket.android.model.response;

import com.google.gson.annotations.SerializedName;
import com.belrator.lcwenterprisemarket.android.model.AppDetailContainer;

import java.io.Serializable;

public class GetAppDetailResponse extends BaseResponse implements Serializable {

    /**
     * The key is capitalised and the field is not, so the annotation, not the field name, must
     * match the server.
     */
    @SerializedName("AppDetail")
    private AppDetailContainer appDetail;


    public AppDetailContainer getAppDetail() {
        return appDetail;
    }

    public void setAppDetail(AppDetailContainer appDetail) {
        this.appDetail = appDetail;
    }
}
