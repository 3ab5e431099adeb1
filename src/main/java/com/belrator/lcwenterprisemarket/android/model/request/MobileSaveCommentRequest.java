/*
 * Request body for SaveComment: app id, app version id and comment text.
 */
package com.belrator.lcwenterprisemarket.android.model.request;

public class MobileSaveCommentRequest {
    public int AppId;
    public int AppVersionId;
    public String CommentText;
}
