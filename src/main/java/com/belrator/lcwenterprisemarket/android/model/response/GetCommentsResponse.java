/*
 * Response of GetComments, holding the comment list read from the JSON key "Comments"; the field
 * is capitalised, but only the annotation decides which key Gson reads.
 */
package com.belrator.lcwenterprisemarket.android.model.response;

import com.google.gson.annotations.SerializedName;
import com.belrator.lcwenterprisemarket.android.model.AppComment;

import java.io.Serializable;
import java.util.List;

public class GetCommentsResponse extends BaseResponse implements Serializable {

    @SerializedName("Comments")
    private List<AppComment> Comments;


    public List<AppComment> getComments() {
        return Comments;
    }

    public void setComments(List<AppComment> comments) {
        Comments = comments;
    }
}
