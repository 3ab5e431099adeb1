/*
 * Request body for RegisterToPushProvider, carrying a single push provider id string.
 */
package com.belrator.lcwenterprisemarket.android.model.request;

public class MobileRegisterToPushProviderRequest {

    public String PushProviderId;
}
