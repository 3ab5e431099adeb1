/*
 * Adds the language list that SplashActivity hands to LanguageUtil.setActiveLanguages.
 * BaseResponse is not Serializable, so Java serialization skips ResultCode and ResultMessage, and
 * they come back as defaults.
 */
package com.belrator.lcwenterprisemarket.android.model.response;

import com.google.gson.annotations.SerializedName;
import com.belrator.lcwenterprisemarket.android.model.Language;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so Language must also be serializable for Java serialization to succeed.
 */
public class GetActiveLanguagesResponse extends BaseResponse implements Serializable {

    @SerializedName("Languages")
    private List<Language> languages;

    public List<Language> getLanguages() {
        return languages;
    }
}
