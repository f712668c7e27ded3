/*
 * Holds one post record as Gson maps it from JSON. Each of the 34 public fields is bound to a JSON
 * key through @SerializedName, and the getters and setters only read and write those same fields,
 * with no checks or conversion. Every field is a reference type, either String or boxed Integer or
 * Long, so any key missing from the JSON leaves its field null, and callers that unbox a count or
 * flag must test for that first. Fields with @Expose act differently from the unmarked ones only
 * when the Gson instance is built to exclude unmarked fields. toString prints all fields for
 * logging.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A plain mutable holder that declares no constructor, so Gson and callers start from the implicit
 * no-argument one with every field null. Nothing in this class keeps fields consistent with each
 * other, such as a count with its matching flag.
 */
public class Post {

    /**
     * The date stays as the raw JSON string, with no parsing or format check here, so whatever
     * text arrives under post_date is passed on unchanged.
     */
    @SerializedName("post_date") @Expose public String postDate;
    /**
     * post_id binds to an Integer, so a JSON number outside the int range makes Gson fail the
     * whole parse rather than truncate the value.
     */
    @SerializedName("post_id") @Expose public Integer postId;
    @SerializedName("community_id") @Expose public String communityId;
    @SerializedName("user_id") @Expose public String userId;
    @SerializedName("job_title") @Expose public String jobTitle;
    @SerializedName("user_image") @Expose public String userImage;
    @SerializedName("fname") @Expose public String fname;
    @SerializedName("lname") @Expose public String lname;
    @SerializedName("post_type") @Expose public String postType;
    @SerializedName("post_title") @Expose public String postTitle;
    @SerializedName("post_description") @Expose public String postDescription;
    @SerializedName("post_image") @Expose public String postImage;
    @SerializedName("user_org_name") @Expose public String userOrgName;
    @SerializedName("city_name") @Expose public String cityName;
    /**
     * The four counts are boxed Long, so a missing key reads as null rather than 0. Unboxing a
     * null count throws NullPointerException, so arithmetic or display code has to check for null
     * first.
     */
    @SerializedName("comment_count") @Expose public Long commentCount;
    @SerializedName("upvote_count") @Expose public Long upvoteCount;
    @SerializedName("view_count") @Expose public Long viewCount;
    @SerializedName("spam_count") @Expose public Long spamCount;
    @SerializedName("tag") @Expose public String tag;
    @SerializedName("status") @Expose public String status;
    /**
     * This JSON key is camelCase, unlike its snake_case neighbours, so the annotation must keep
     * that exact spelling or the value never binds.
     */
    @SerializedName("upvoteFlag") @Expose public Long upvoteFlag;
    @SerializedName("is_notify") @Expose public Integer isNotify;
    @SerializedName("question_reward") @Expose public String questionReward;
    @SerializedName("correct_response") @Expose public String correctResponse;
    @SerializedName("is_user_post") @Expose public Integer isUserPost;
    @SerializedName("ques_attempt_flag") public Integer quesAttemptFlag;
    @SerializedName("video_url") @Expose public String videoUrl;
    @SerializedName("attemptmsg") public String attemptMessage;
    @SerializedName("is_ques_correct") public Integer isQuesCorrect;
    @SerializedName("flag") public Integer flag;
    @SerializedName("app_id") public String appId;
    @SerializedName("reserve_1") public String reserve1;
    /**
     * The key group_hash_tag binds to communityHashTag, so the field can be renamed freely, but
     * changing the annotation string breaks the mapping.
     */
    @SerializedName("group_hash_tag") public String communityHashTag;
    @SerializedName("is_read") public Integer isRead;

    public String getAppId() {
        return appId;
    }

    public String getAttemptMessage() {
        return attemptMessage;
    }

    public String getCityName() {
        return cityName;
    }

    public Long getCommentCount() {
        return commentCount;
    }

    public String getCommunityHashTag() { return communityHashTag; }

    public String getCommunityId() {
        return communityId;
    }

    public String getCorrectResponse() {
        return correctResponse;
    }

    public Integer getFlag() {
        return flag;
    }

    public String getFname() {
        return fname;
    }

    public Integer getIsNotify() {
        return isNotify;
    }

    public Integer getIsQuesCorrect() {
        return isQuesCorrect;
    }

    public Integer getIsRead() {
        return isRead;
    }

    public Integer getIsUserPost() {
        return isUserPost;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getLname() {
        return lname;
    }

    public String getPostDate() {
        return postDate;
    }

    public String getPostDescription() {
        return postDescription;
    }

    public Integer getPostId() {
        return postId;
    }

    public String getPostImage() {
        return postImage;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public String getPostType() {
        return postType;
    }

    public Integer getQuesAttemptFlag() {
        return quesAttemptFlag;
    }

    public String getQuestionReward() {
        return questionReward;
    }

    public String getReserve1() {
        return reserve1;
    }

    public Long getSpamCount() {
        return spamCount;
    }

    public String getStatus() {
        return status;
    }

    public String getTag() {
        return tag;
    }

    public Long getUpvoteCount() {
        return upvoteCount;
    }

    public Long getUpvoteFlag() {
        return upvoteFlag;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getUserOrgName() {
        return userOrgName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public Long getViewCount() {
        return viewCount;
    }

    /**
     * Setters store the argument as given, including null, with no validation, so a negative count
     * or an empty id is kept exactly as passed.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAttemptMessage(String attemptMessage) {
        this.attemptMessage = attemptMessage;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCommentCount(Long commentCount) {
        this.commentCount = commentCount;
    }

    public void setCommunityHashTag(String communityHashTag) {
        this.communityHashTag = communityHashTag;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public void setCorrectResponse(String correctResponse) {
        this.correctResponse = correctResponse;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public void setIsNotify(Integer isNotify) {
        this.isNotify = isNotify;
    }

    public void setIsQuesCorrect(Integer isQuesCorrect) {
        this.isQuesCorrect = isQuesCorrect;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    public void setIsUserPost(Integer isUserPost) {
        this.isUserPost = isUserPost;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    public void setPostDescription(String postDescription) {
        this.postDescription = postDescription;
    }

    public void setPostId(Integer postId) {
        this.postId = postId;
    }

    public void setPostImage(String postImage) {
        this.postImage = postImage;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public void setQuesAttemptFlag(Integer quesAttemptFlag) {
        this.quesAttemptFlag = quesAttemptFlag;
    }

    public void setQuestionReward(String questionReward) {
        this.questionReward = questionReward;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public void setSpamCount(Long spamCount) {
        this.spamCount = spamCount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUpvoteCount(Long upvoteCount) {
        this.upvoteCount = upvoteCount;
    }

    public void setUpvoteFlag(Long upvoteFlag) {
        this.upvoteFlag = upvoteFlag;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public void setUserOrgName(String userOrgName) {
        this.userOrgName = userOrgName;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setViewCount(Long viewCount) {
        this.viewCount = viewCount;
    }

    /**
     * Builds a one-line dump of the fields for logging. Every String value, and also postId and
     * isRead, is wrapped in single quotes, and a null field prints as the text null. For example,
     * a post with id 12 and no title yields Post{postId='12', communityId='null', ...,
     * postTitle='null', ...}.
     */
    @Override
    public String toString() {
        // The entries follow neither the declaration order nor the accessor order, and the last
        // one is labelled is_read after its JSON key rather than the field name. Anything that
        // matches on this output must use the labels written here.
        return "Post{" +
                "postId='" + postId + '\'' +
                ", communityId='" + communityId + '\'' +
                ", userId='" + userId + '\'' +
                ", fname='" + fname + '\'' +
                ", lname='" + lname + '\'' +
                ", postType='" + postType + '\'' +
                ", postTitle='" + postTitle + '\'' +
                ", postDescription='" + postDescription + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", userOrgName='" + userOrgName + '\'' +
                ", commentCount=" + commentCount +
                ", upvoteCount=" + upvoteCount +
                ", viewCount=" + viewCount +
                ", cityName='" + cityName + '\'' +
                ", spamCount=" + spamCount +
                ", postDate='" + postDate + '\'' +
                ", postImage='" + postImage + '\'' +
                ", upvoteFlag=" + upvoteFlag +
                ", jobTitle='" + jobTitle + '\'' +
                ", userImage='" + userImage + '\'' +
                ", isNotify=" + isNotify +
                ", tag='" + tag + '\'' +
                ", status='" + status + '\'' +
                ", questionReward='" + questionReward + '\'' +
                ", correctResponse='" + correctResponse + '\'' +
                ", isUserPost=" + isUserPost +
                ", quesAttemptFlag=" + quesAttemptFlag +
                ", isQuesCorrect=" + isQuesCorrect +
                ", attemptMessage='" + attemptMessage + '\'' +
                ", flag=" + flag +
                ", appId='" + appId + '\'' +
                ", reserve1='" + reserve1 + '\'' +
                ", communityHashTag='" + communityHashTag + '\'' +
                ", is_read='" + isRead + '\'' +
                '}';
    }
}
