/*
 * Carries the reply of RestApi.getListData and of RestApi.getReading, both of which use this same
 * shape.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of readings: flag "1" with the items, "0" when there are none.
 */
public class ContentDataRepo {

    /**
     * flag is text here, unlike the int flag of Flag, so it is tested with "1".equals(flag).
     */
    @SerializedName("flag") @Expose public String flag;
    @SerializedName("app_reading_list") @Expose public List<AppReading> appReadingList;

    public String getFlag() {
        return flag;
    }

    public List<AppReading> getAppReadingList() {
        return appReadingList;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setAppReadingList(List<AppReading> appReadingList) {
        this.appReadingList = appReadingList;
    }
}
