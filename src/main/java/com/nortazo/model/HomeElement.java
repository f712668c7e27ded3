/*
 * Holds one home-screen element as Gson parses it from the home_elements list of a CheckVersion
 * reply.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One element of the home screen; status 1 shows it.
 */
public class HomeElement {

    /**
     * Key element_id fills homeElementId, and sequence_no fills seqNo, so field names and keys do
     * not match.
     */
    @SerializedName("element_id") @Expose public int homeElementId;
    /**
     * An absent status key reads as 0, which is not the showing value 1.
     */
    @SerializedName("status") @Expose public int status;
    @SerializedName("title1") @Expose public String title1;
    @SerializedName("title2") @Expose public String title2;
    /**
     * Unlike Exam and MenuElement, whose sequence number is sequenceNo, the accessors here are
     * getSeqNo and setSeqNo.
     */
    @SerializedName("sequence_no") @Expose public int seqNo;

    public int getHomeElementId() {
        return homeElementId;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle1() {
        return title1;
    }

    public String getTitle2() {
        return title2;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public void setHomeElementId(int homeElementId) {
        this.homeElementId = homeElementId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }
}
