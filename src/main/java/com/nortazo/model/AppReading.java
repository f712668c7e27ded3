/*
 * Holds one reading as Gson maps it from the server's JSON, field by field through each
 * @SerializedName key; it arrives in the app_reading_list of both AppReadingRepo and
 * ContentDataRepo. The fields are public and also reachable through plain getters and setters, so
 * callers may use either.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One reading (article, PDF or web page). status is "active" or "inactive" and comes
 * only from the server; bookmark is kept only in the database.
 */
public class AppReading {

    /**
     * Key post_hash; RestApi.getReading takes a value of this same name to fetch a single reading.
     */
    @SerializedName("post_hash") @Expose public String hash;
    @SerializedName("title") @Expose public String title;
    @SerializedName("add_date") @Expose public String addDate;
    @SerializedName("url") @Expose public String url;
    @SerializedName("category") @Expose public String category;
    @SerializedName("subcategory") @Expose public String subcategory;
    @SerializedName("type") @Expose public String type;
    /**
     * Primitive ints such as sequenceNo, isNotify and bookmark read as 0 when the JSON omits the
     * key, so 0 cannot be told apart from an absent value.
     */
    @SerializedName("sequence_no") @Expose public int sequenceNo;
    @SerializedName("is_notify") @Expose public int isNotify;
    @SerializedName("content") @Expose public String content;
    /**
     * Mapped to the bookmark key like the other fields, so a reply that carries it fills this
     * field during parsing; the kept value lives in the database.
     */
    @SerializedName("bookmark") @Expose public int bookmark;
    /**
     * Holds "active" or "inactive" as text; an absent key leaves null, so calling equals on this
     * field fails, while "active".equals(status) does not.
     */
    @SerializedName("status") @Expose public String status;

    public String getHash() {
        return hash;
    }

    public String getTitle() {
        return title;
    }

    public String getAddDate() {
        return addDate;
    }

    public String getUrl() {
        return url;
    }

    public String getCategory() {
        return category;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public String getType() {
        return type;
    }

    public int getSequenceNo() {
        return sequenceNo;
    }

    public int getIsNotify() {
        return isNotify;
    }

    public String getContent() {
        return content;
    }

    public int getBookmark() {
        return bookmark;
    }

    public String getStatus() {
        return status;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSequenceNo(int sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public void setIsNotify(int isNotify) {
        this.isNotify = isNotify;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setBookmark(int bookmark) {
        this.bookmark = bookmark;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
