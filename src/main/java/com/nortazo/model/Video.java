/*
 * Holds one video entry filled by Gson from the title, description and url keys, and carries it
 * through a Parcel so a subject's videos can travel in a Bundle, including inside VideoData's
 * typed list. The Parcel constructor reads back exactly what writeToParcel writes, in the same
 * order.
 */
package com.nortazo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One video of a study-zone subject: a title, a short description and its YouTube URL.
 * Parcelable because video lists travel in fragment arguments.
 */
public class Video implements Parcelable {

    @SerializedName("title") @Expose public String title;
    /**
     * The JSON key is description while the field and accessors use desc.
     */
    @SerializedName("description") @Expose public String desc;
    @SerializedName("url") @Expose public String url;

    public Video() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Video(Parcel in) {
        this.title = in.readString();
        this.desc = in.readString();
        this.url = in.readString();
    }

    public String getDesc() {
        return desc;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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
        // Order must match the Parcel constructor; VideoData's writeTypedList and
        // createTypedArrayList depend on each Video reading back exactly the strings it wrote.
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.url);
    }

    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {

        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
