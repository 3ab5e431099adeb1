/*
 * The status pair every response type extends; Gson fills ResultCode as a boolean, so a missing
 * ResultCode reads false.
 */
package com.belrator.lcwenterprisemarket.android.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Result of every call. ResultMessage carries "NOT_AUTHORIZED" when the session is not valid.
 */
public class BaseResponse {

    @SerializedName("ResultCode")
    private boolean resultCode;

    @SerializedName("ResultMessage")
    private String resultMessage;

    public boolean isResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }
}
