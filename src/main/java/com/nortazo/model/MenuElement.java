/*
 * Holds one menu tile as Gson parses it from the menu_elements list of a CheckVersion reply.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One tile of the university and college menu; category names its content list.
 */
public class MenuElement {

    /**
     * menuId, status and sequenceNo are ints that read as 0 when their keys are absent.
     */
    @SerializedName("menu_id") @Expose public int menuId;
    @SerializedName("title1") @Expose public String title1;
    @SerializedName("title2") @Expose public String title2;
    /**
     * category is a String copied from the category key; null here means the reply omitted it.
     */
    @SerializedName("category") @Expose public String category;
    @SerializedName("status") @Expose public int status;
    /**
     * Same key, sequence_no, as in Exam and HomeElement; here the field keeps the name sequenceNo.
     */
    @SerializedName("sequence_no") @Expose public int sequenceNo;

    public int getMenuId() {
        return menuId;
    }

    public String getTitle1() {
        return title1;
    }

    public String getTitle2() {
        return title2;
    }

    public String getCategory() {
        return category;
    }

    public int getStatus() {
        return status;
    }

    public int getSequenceNo() {
        return sequenceNo;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSequenceNo(int sequenceNo) {
        this.sequenceNo = sequenceNo;
    }
}
