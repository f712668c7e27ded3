/*
 * One Gson model serves two replies, the test list and a test's questions, so whichever reply was
 * read, the other reply's fields keep their defaults: null lists and a zero sync id. The nested
 * TestData maps one test entry with its marks, counts and states as the server sends them. Getters
 * and setters only read and write the public fields.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Test list reply (flag, tests after the sent sync id, the highest sync id) and test question
 * reply (flag, questions).
 */
public class TestRepo {

    /**
     * flag is a String, so compare it with equals against the text the server sends rather than
     * with a number.
     */
    @SerializedName("flag") @Expose public String flag;
    @SerializedName("test_list") @Expose public List<TestData> testList;
    /**
     * Read as long; stays 0 when the reply carries no max_test_sync_id, as in the question reply.
     */
    @SerializedName("max_test_sync_id") @Expose public long maxTestSyncId;
    /**
     * Filled only by the question reply; null in the test list reply.
     */
    @SerializedName("question_list") @Expose public List<Question> questionList;

    public String getFlag() {
        return flag;
    }

    public List<TestData> getTestList() {
        return testList;
    }

    public long getMaxTestSyncId() {
        return maxTestSyncId;
    }

    public List<Question> getQuestionList() {
        return questionList;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setTestList(List<TestData> testList) {
        this.testList = testList;
    }

    public void setMaxTestSyncId(long maxTestSyncId) {
        this.maxTestSyncId = maxTestSyncId;
    }

    public void setQuestionList(List<Question> questionList) {
        this.questionList = questionList;
    }

    /**
     * One test of an exam; stored in table test. totalTime is in minutes.
     */
    public static class TestData {

        @SerializedName("test_hash") @Expose public String testHash;
        @SerializedName("exam_id") @Expose public int examId;
        @SerializedName("test_name") @Expose public String testName;
        /**
         * total_question arrives as text, so any count check needs Integer.parseInt and a fallback
         * for a NumberFormatException on null or non-digit text.
         */
        @SerializedName("total_question") @Expose public String totalQues;
        /**
         * Also text rather than a number; parse before timing anything with it.
         */
        @SerializedName("total_time") @Expose public String totalTime;
        @SerializedName("test_description") @Expose public String testDesc;
        @SerializedName("test_add_date") @Expose public String testAddDate;
        @SerializedName("test_status") @Expose public int testStatus;
        /**
         * Mapped to int, so the server must send a JSON number here; Gson fails on a true or false
         * value for an int field.
         */
        @SerializedName("is_attempted") @Expose public int isAttempted;
        @SerializedName("sequence_no") @Expose public int sequenceNo;
        @SerializedName("is_notify") @Expose public int isNotify;
        /**
         * Doubles, so fractional marks such as 0.25 survive parsing.
         */
        @SerializedName("positive_mark") @Expose public double positiveMarks;
        @SerializedName("negative_mark") @Expose public double negativeMarks;
        /**
         * A test with no mark_obtain in the reply reads as 0.0, the same as a scored zero.
         */
        @SerializedName("mark_obtain") @Expose public double markObtain;
        /**
         * A double here, while ResultRepo keeps its percentage as a String.
         */
        @SerializedName("percentage") @Expose public double percentage;
        /**
         * Stored under the name testTag, but Gson matches the JSON key tag.
         */
        @SerializedName("tag") @Expose public String testTag;

        public String getTestHash() {
            return testHash;
        }

        public int getExamId() {
            return examId;
        }

        public String getTestName() {
            return testName;
        }

        public String getTotalQues() {
            return totalQues;
        }

        public String getTotalTime() {
            return totalTime;
        }

        public String getTestDesc() {
            return testDesc;
        }

        public String getTestAddDate() {
            return testAddDate;
        }

        public int getTestStatus() {
            return testStatus;
        }

        public int getIsAttempted() {
            return isAttempted;
        }

        public int getSequenceNo() {
            return sequenceNo;
        }

        public int getIsNotify() {
            return isNotify;
        }

        public double getPositiveMarks() {
            return positiveMarks;
        }

        public double getNegativeMarks() {
            return negativeMarks;
        }

        public double getMarkObtain() {
            return markObtain;
        }

        public double getPercentage() {
            return percentage;
        }

        public String getTestTag() {
            return testTag;
        }

        public void setTestHash(String testHash) {
            this.testHash = testHash;
        }

        public void setExamId(int examId) {
            this.examId = examId;
        }

        public void setTestName(String testName) {
            this.testName = testName;
        }

        public void setTotalQues(String totalQues) {
            this.totalQues = totalQues;
        }

        public void setTotalTime(String totalTime) {
            this.totalTime = totalTime;
        }

        public void setTestDesc(String testDesc) {
            this.testDesc = testDesc;
        }

        public void setTestAddDate(String testAddDate) {
            this.testAddDate = testAddDate;
        }

        public void setTestStatus(int testStatus) {
            this.testStatus = testStatus;
        }

        public void setIsAttempted(int isAttempted) {
            this.isAttempted = isAttempted;
        }

        public void setSequenceNo(int sequenceNo) {
            this.sequenceNo = sequenceNo;
        }

        public void setIsNotify(int isNotify) {
            this.isNotify = isNotify;
        }

        public void setPositiveMarks(double positiveMarks) {
            this.positiveMarks = positiveMarks;
        }

        public void setNegativeMarks(double negativeMarks) {
            this.negativeMarks = negativeMarks;
        }

        public void setMarkObtain(double markObtain) {
            this.markObtain = markObtain;
        }

        public void setPercentage(double percentage) {
            this.percentage = percentage;
        }

        public void setTestTag(String testTag) {
            this.testTag = testTag;
        }
    }
}
