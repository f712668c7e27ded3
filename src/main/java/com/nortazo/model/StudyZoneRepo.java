/*
 * Maps the study zone reply that Gson fills by key: a flag string with a list of PDF entries and a
 * list of video subjects, each list null when its key is absent.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Study zone reply: flag "1" with the PDF list and the video subjects, "0" when empty.
 */
public class StudyZoneRepo {

    @SerializedName("flag") @Expose public String flag;
    @SerializedName("pdf_list") @Expose public List<StudyZoneData> pdfList;
    /**
     * Each VideoData groups its own Video list, so videos are reached through a subject.
     */
    @SerializedName("video_list") @Expose public List<VideoData> videoList;

    public String getFlag() {
        return flag;
    }

    public List<StudyZoneData> getPdfList() {
        return pdfList;
    }

    public List<VideoData> getVideoList() {
        return videoList;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setPdfList(List<StudyZoneData> pdfList) {
        this.pdfList = pdfList;
    }

    public void setVideoList(List<VideoData> videoList) {
        this.videoList = videoList;
    }
}
