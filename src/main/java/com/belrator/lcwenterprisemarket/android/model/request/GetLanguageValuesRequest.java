/*
 * Request body naming the language whose values GetLanguageValues returns.
 */
package com.belrator.lcwenterprisemarket.android.model.request;

public class GetLanguageValuesRequest {
    public String LanguageCode;
}
