/*
 * Maps the score reply onto plain fields that Gson fills by the @SerializedName keys, with @Expose
 * marking every field for a Gson set to include only exposed members. The getters and setters only
 * read and write those public fields, so callers may use either. A key missing from the reply
 * leaves its field at the Java default: null, 0 or 0.0.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Score of a submitted test: flag "1" with the marks and each question with the user's response,
 * "already attempt" when the test was submitted before.
 */
public class ResultRepo {

    @SerializedName("flag") @Expose public String flag;
    /**
     * Kept as the server's text, unlike TestData.percentage which is a double; parse it before any
     * arithmetic.
     */
    @SerializedName("percentage") @Expose public String percentage;
    @SerializedName("mark_obtain") @Expose public double markObtain;
    @SerializedName("total_correct") @Expose public int totalCorrect;
    @SerializedName("total_incorrect") @Expose public int totalIncorrect;
    /**
     * Null when the reply has no question_list key.
     */
    @SerializedName("question_list") @Expose public List<Question> questionList;

    public String getFlag() {
        return flag;
    }

    public String getPercentage() {
        return percentage;
    }

    public double getMarkObtain() {
        return markObtain;
    }

    public int getTotalCorrect() {
        return totalCorrect;
    }

    public int getTotalIncorrect() {
        return totalIncorrect;
    }

    public List<Question> getQuestionList() {
        return questionList;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public void setMarkObtain(double markObtain) {
        this.markObtain = markObtain;
    }

    public void setTotalCorrect(int totalCorrect) {
        this.totalCorrect = totalCorrect;
    }

    public void setTotalIncorrect(int totalIncorrect) {
        this.totalIncorrect = totalIncorrect;
    }

    public void setQuestionList(List<Question> questionList) {
        this.questionList = questionList;
    }
}
