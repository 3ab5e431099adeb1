/*
 * Request body for GetComments: app id, page number and page size.
 */
package com.belrator.lcwenterprisemarket.android.model.request;

public class MobileGetCommentsRequest {
    public int AppId;
    public int PageNumber;
    public int PageSize;
}
