/*
 * Carries the reply of RestApi.getAppReadingByCountry: the new readings and the sync id to send
 * next.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Readings after the sent sync id, with the highest sync id to send next time.
 */
public class AppReadingRepo {

    @SerializedName("app_reading_list") @Expose public List<AppReading> appReadingList;
    /**
     * Kept as text, the same type the max_reading_sync_id form field takes, so it can be sent back
     * unchanged.
     */
    @SerializedName("max_reading_sync_id") @Expose public String maxReadingSyncId;

    public List<AppReading> getAppReadingList() {
        return appReadingList;
    }

    public String getMaxReadingSyncId() {
        return maxReadingSyncId;
    }

    public void setAppReadingList(List<AppReading> appReadingList) {
        this.appReadingList = appReadingList;
    }

    public void setMaxReadingSyncId(String maxReadingSyncId) {
        this.maxReadingSyncId = maxReadingSyncId;
    }
}
