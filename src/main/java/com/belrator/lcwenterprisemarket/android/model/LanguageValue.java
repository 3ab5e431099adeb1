/*
 * One translated text pair: SplashActivity puts LanguageDefinition as the key and Value as the
 * text into the map it gives LanguageUtil.
 */
package com.belrator.lcwenterprisemarket.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LanguageValue implements Serializable {
    @SerializedName(value = "LanguageDefinition")
    private String languageDefinition;

    @SerializedName(value = "Value")
    private String value;

    public String getLanguageDefinition() {
        return languageDefinition;
    }

    public String getValue() {
        return value;
    }
}
