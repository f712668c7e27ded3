/*
 * Holds one PDF entry, filled by Gson from the title, sub_title and url keys, and flattens it into
 * a Parcel and back so lists of it can go in a Bundle. writeToParcel and the Parcel constructor
 * must agree on field order, and CREATOR is what Android calls to rebuild instances from a Parcel.
 */
package com.nortazo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One study-zone PDF (magazine, solved paper): title, subtitle and the URL of the file.
 * Parcelable because PDF lists travel in fragment arguments.
 */
public class StudyZoneData implements Parcelable {

    @SerializedName("title") @Expose public String title;
    @SerializedName("sub_title") @Expose public String subTitle;
    @SerializedName("url") @Expose public String url;

    /**
     * Gson and callers can start from this empty instance; every field stays null until set.
     */
    public StudyZoneData() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected StudyZoneData(Parcel in) {
        this.title = in.readString();
        this.subTitle = in.readString();
        this.url = in.readString();
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means writing it here and reading it in the Parcel constructor at the
        // same position, or every later string is read into the wrong field.
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.url);
    }

    public static final Parcelable.Creator<StudyZoneData> CREATOR = new Parcelable.Creator<StudyZoneData>() {

        @Override
        public StudyZoneData createFromParcel(Parcel source) {
            return new StudyZoneData(source);
        }

        @Override
        public StudyZoneData[] newArray(int size) {
            return new StudyZoneData[size];
        }
    };
}
