/*
 * Holds one community as Gson parses it from the community_list of a PostRepo reply.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A discussion community (post category).
 */
public class Community {

    @SerializedName("community_id") @Expose public String communityId;
    @SerializedName("tag") @Expose public String tag;
    @SerializedName("about") @Expose public String about;
    /**
     * The Java names reverse the keys: post_count fills countPost and follower_count fills
     * countFollower, both long, so counts beyond 2,147,483,647 still fit.
     */
    @SerializedName("post_count") @Expose public long countPost;
    @SerializedName("follower_count") @Expose public long countFollower;
    /**
     * status is an int; an absent key reads as 0.
     */
    @SerializedName("status") @Expose public int status;
    /**
     * Key group_hash_tag fills communityHashTag, while RestApi.addPost sends its communityHashTag
     * argument under the different form field community_hashtag.
     */
    @SerializedName("group_hash_tag") @Expose public String communityHashTag;

    public String getCommunityId() {
        return communityId;
    }

    public String getTag() {
        return tag;
    }

    public String getAbout() {
        return about;
    }

    public long getCountPost() {
        return countPost;
    }

    public long getCountFollower() {
        return countFollower;
    }

    public int getStatus() {
        return status;
    }

    public String getCommunityHashTag() {
        return communityHashTag;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public void setCountPost(long countPost) {
        this.countPost = countPost;
    }

    public void setCountFollower(long countFollower) {
        this.countFollower = countFollower;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCommunityHashTag(String communityHashTag) {
        this.communityHashTag = communityHashTag;
    }
}
