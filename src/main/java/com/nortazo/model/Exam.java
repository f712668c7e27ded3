/*
 * Holds one exam as Gson parses it from the exams list of a CheckVersion reply.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One exam (quiz tile, scholarship exam) of the app configuration; stored in table exam.
 */
public class Exam {

    /**
     * examId, sequenceNo and status are ints, each 0 when its key is absent, so 0 cannot be told
     * apart from a missing value.
     */
    @SerializedName("exam_id") @Expose public int examId;
    @SerializedName("exam_name") @Expose public String examName;
    /**
     * sequenceNo comes per exam; nothing here sorts by it, so ordering is left to whoever reads
     * the exams.
     */
    @SerializedName("sequence_no") @Expose public int sequenceNo;
    @SerializedName("status") @Expose public int status;
    @SerializedName("tag") @Expose public String tag;
    /**
     * JSON keys title1 and title2 fill examTitle1 and examTitle2; the exam prefix exists only on
     * the Java side, so renaming these fields leaves parsing unchanged.
     */
    @SerializedName("title1") @Expose public String examTitle1;
    @SerializedName("title2") @Expose public String examTitle2;

    public int getExamId() {
        return examId;
    }

    public String getExamName() {
        return examName;
    }

    public int getSequenceNo() {
        return sequenceNo;
    }

    public int getStatus() {
        return status;
    }

    public String getTag() {
        return tag;
    }

    public String getExamTitle1() {
        return examTitle1;
    }

    public String getExamTitle2() {
        return examTitle2;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public void setSequenceNo(int sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setExamTitle1(String examTitle1) {
        this.examTitle1 = examTitle1;
    }

    public void setExamTitle2(String examTitle2) {
        this.examTitle2 = examTitle2;
    }
}
