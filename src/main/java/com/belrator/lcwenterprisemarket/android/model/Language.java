/*
 * One language option, holding a code and its definition, read from JSON by Gson; `LanguageUtil`
 * keeps the list of active ones.
 */
package com.belrator.lcwenterprisemarket.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Language implements Serializable {
    /**
     * Codes "tr" and "en" are the ones `LanguageUtil` turns into a button label.
     */
    @SerializedName(value = "LanguageCode")
    private String languageCode;

    @SerializedName(value = "LanguageDefinition")
    private String languageDefinition;

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageDefinition() {
        return languageDefinition;
    }

    public void setLanguageDefinition(String languageDefinition) {
        this.languageDefinition = languageDefinition;
    }
}
