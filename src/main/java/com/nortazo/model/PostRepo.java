/*
 * Carries the reply of RestApi.getPosts: a flag, the new posts and the communities in one object.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Discussion posts after the sent post id, with the communities.
 */
public class PostRepo {

    /**
     * flag is text, as in ContentDataRepo, so it is compared with equals rather than as a number.
     */
    @SerializedName("flag") @Expose public String flag;
    @SerializedName("post_list") @Expose public List<Post> postList;
    /**
     * Each list is null when its key is absent from the reply.
     */
    @SerializedName("community_list") @Expose public List<Community> communityList;

    public String getFlag() {
        return flag;
    }

    public List<Post> getPostList() {
        return postList;
    }

    public List<Community> getCommunityList() {
        return communityList;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setPostList(List<Post> postList) {
        this.postList = postList;
    }

    public void setCommunityList(List<Community> communityList) {
        this.communityList = communityList;
    }
}
