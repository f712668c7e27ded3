/*
 * Holds one career-query comment as Gson parses it from the career_comment_list of a
 * CareerCommentList reply. Each field takes the JSON key in its @SerializedName, so renaming a
 * Java field is harmless while editing a key string breaks the mapping. The poster is carried
 * inline as ids, first and last name, type and image rather than as a separate user object.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One career-query comment. commentId holds a decimal integer as text; deleteStatus 1 tells
 * the sync to remove the comment.
 */
public class CareerComment {

    /**
     * RestApi.getCareerComments takes last_comment_id as a long, so this text has to be parsed,
     * e.g. "42" to 42L, before it can serve as the next starting point.
     */
    @SerializedName("comment_id") @Expose public String commentId;
    @SerializedName("comment") @Expose public String comment;
    @SerializedName("post_user_id") @Expose public String postUserId;
    @SerializedName("user_id") @Expose public String userId;
    @SerializedName("fname") @Expose public String fname;
    @SerializedName("lname") @Expose public String lname;
    @SerializedName("user_type") @Expose public String userType;
    @SerializedName("user_image") @Expose public String userImage;
    /**
     * The Java name date differs from its JSON key comment_date, and serverdate from server_date;
     * match the server by key, not by field name.
     */
    @SerializedName("comment_date") @Expose public String date;
    @SerializedName("server_date") @Expose public String serverdate;
    @SerializedName("comment_type") @Expose public String commentType;
    @SerializedName("comment_key") @Expose public String commentKey;
    @SerializedName("comment_tag") @Expose public String commentTag;
    /**
     * An absent key reads as 0, which is not the removal value 1.
     */
    @SerializedName("delete_status") @Expose public int deleteStatus;

    public String getCommentId() {
        return commentId;
    }

    public String getComment() {
        return comment;
    }

    public String getPostUserId() {
        return postUserId;
    }

    public String getUserId() {
        return userId;
    }

    public String getFname() {
        return fname;
    }

    public String getLname() {
        return lname;
    }

    public String getUserType() {
        return userType;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getDate() {
        return date;
    }

    public String getServerdate() {
        return serverdate;
    }

    public String getCommentType() {
        return commentType;
    }

    public String getCommentKey() {
        return commentKey;
    }

    public String getCommentTag() {
        return commentTag;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }

    /**
     * Takes text, so a numeric id has to be converted first, e.g. String.valueOf(42) gives "42".
     */
    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setPostUserId(String postUserId) {
        this.postUserId = postUserId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setServerdate(String serverdate) {
        this.serverdate = serverdate;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public void setCommentKey(String commentKey) {
        this.commentKey = commentKey;
    }

    public void setCommentTag(String commentTag) {
        this.commentTag = commentTag;
    }

    public void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }
}
