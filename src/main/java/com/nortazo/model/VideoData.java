package com.nortazo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One study-zone video subject: its name and its videos. Parcelable because subject lists travel
 * in fragment arguments; the videos are written as a typed list, so they come back as an
 * ArrayList of Video.
 */
public class VideoData implements Parcelable {

    @SerializedName("title") @Expose public String title;
    @SerializedName("content") @Expose public List<Video> content;

    public VideoData() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected VideoData(Parcel in) {
        this.title = in.readString();
        this.content = in.createTypedArrayList(Video.CREATOR);
    }

    public List<Video> getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(List<Video> content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeTypedList(this.content);
    }

    public static final Parcelable.Creator<VideoData> CREATOR = new Parcelable.Creator<VideoData>() {

        @Override
        public VideoData createFromParcel(Parcel source) {
            return new VideoData(source);
        }

        @Override
        public VideoData[] newArray(int size) {
            return new VideoData[size];
        }
    };
}
