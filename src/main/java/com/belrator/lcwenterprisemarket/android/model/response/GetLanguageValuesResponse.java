/*
 * Response of GetLanguageValues, holding the language value list from the JSON key "Values"; with
 * no initializer, getValues returns null if the server omits that key.
 */
package com.belrator.lcwenterprisemarket.android.model.response;

import com.google.gson.annotations.SerializedName;
import com.belrator.lcwenterprisemarket.android.model.LanguageValue;

import java.io.Serializable;
import java.util.List;

public class GetLanguageValuesResponse extends BaseResponse implements Serializable {

    @SerializedName("Values")
    private List<LanguageValue> Values;

    public List<LanguageValue> getValues() {
        return Values;
    }

    public void setValues(List<LanguageValue> values) {
        Values = values;
    }


}
