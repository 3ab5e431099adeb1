/*
 * A comment on an app as Gson reads it from CommentText, CommenterName and CreatedStr, exposed
 * through getters only.
 */
package com.belrator.lcwenterprisemarket.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppComment implements Serializable {
    @SerializedName(value = "CommentText")
    private String commentText;

    @SerializedName(value = "CommenterName")
    private String commenterName;

    /**
     * The creation time stays the string received; nothing here parses it.
     */
    @SerializedName(value = "CreatedStr")
    private String createdStr;

    public String getCommentText() {
        return commentText;
    }

    public String getCommenterName() {
        return commenterName;
    }

    public String getCreatedStr() {
        return createdStr;
    }
}
