/*
 * Carries one test question as Gson maps it from JSON keys such as ques_id and opt_1. It holds
 * five option strings, the correct option, an explanation, the user's response, a status and a
 * section name, and is passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor exchange the 13 string fields in exactly the same order, and CREATOR calls
 * that constructor when Android rebuilds the object. The only declared constructor takes a Parcel,
 * so no new Question() call is available.
 */
package com.nortazo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Question implements Parcelable {

    @SerializedName("ques_id")
    public String quesId;
    @SerializedName("ques_desc")
    public String quesDescription;
    @SerializedName("test_id")
    public String testId;
    @SerializedName("opt_1")
    public String option1;
    @SerializedName("opt_2")
    public String option2;
    @SerializedName("opt_3")
    public String option3;
    @SerializedName("opt_4")
    public String option4;
    @SerializedName("opt_5")
    public String option5;
    /**
     * correctOption is a String like the options, and nothing here checks that it names or matches
     * one of option1 through option5.
     */
    @SerializedName("correct_opt")
    public String correctOption;
    @SerializedName("ques_expl")
    public String quesExplanation;
    @SerializedName("user_response")
    public String userResponse;
    @SerializedName("ques_status")
    public String quesStatus;
    @SerializedName("section_name")
    public String sectionName;

    /**
     * Reads the 13 strings in the exact order writeToParcel wrote them. Parcel values carry no
     * names, so inserting, removing or swapping a read here without the same change there shifts
     * every later field. For example, dropping the testId read would put option1's text into
     * testId and leave sectionName with whatever follows in the parcel.
     */
    public Question(Parcel in) {
        this.quesId = in.readString();
        this.quesDescription = in.readString();
        this.testId = in.readString();
        this.option1 = in.readString();
        this.option2 = in.readString();
        this.option3 = in.readString();
        this.option4 = in.readString();
        this.option5 = in.readString();
        this.correctOption = in.readString();
        this.quesExplanation = in.readString();
        this.userResponse = in.readString();
        this.quesStatus = in.readString();
        this.sectionName = in.readString();
    }

    public String getCorrectOption() {
        return correctOption;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }

    public String getOption4() {
        return option4;
    }

    public String getOption5() {
        return option5;
    }

    public String getQuesDescription() {
        return quesDescription;
    }

    public String getQuesExplanation() {
        return quesExplanation;
    }

    public String getQuesId() {
        return quesId;
    }

    public String getQuesStatus() {
        return quesStatus;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getTestId() {
        return testId;
    }

    public String getUserResponse() {
        return userResponse;
    }

    public void setCorrectOption(String correctOption) {
        this.correctOption = correctOption;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }

    public void setOption4(String option4) {
        this.option4 = option4;
    }

    public void setOption5(String option5) {
        this.option5 = option5;
    }

    public void setQuesDescription(String quesDescription) {
        this.quesDescription = quesDescription;
    }

    public void setQuesExplanation(String quesExplanation) {
        this.quesExplanation = quesExplanation;
    }

    public void setQuesId(String quesId) {
        this.quesId = quesId;
    }

    public void setQuesStatus(String quesStatus) {
        this.quesStatus = quesStatus;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public void setUserResponse(String userResponse) {
        this.userResponse = userResponse;
    }

    /**
     * testId is printed under the label testHash, so searching logs by the field name will not
     * find it.
     */
    @Override
    public String toString() {
        return "Question{" +
                "quesId='" + quesId + '\'' +
                ", quesDescription='" + quesDescription + '\'' +
                ", testHash='" + testId + '\'' +
                ", option1='" + option1 + '\'' +
                ", option2='" + option2 + '\'' +
                ", option3='" + option3 + '\'' +
                ", option4='" + option4 + '\'' +
                ", option5='" + option5 + '\'' +
                ", correctOption='" + correctOption + '\'' +
                ", quesExplanation='" + quesExplanation + '\'' +
                ", userResponse='" + userResponse + '\'' +
                ", quesStatus='" + quesStatus + '\'' +
                ", sectionName='" + sectionName + '\'' +
                '}';
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors, which matches writeToParcel
     * writing only strings.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this up by the exact name CREATOR on a public static final field when
     * unparcelling. createFromParcel delegates to the Parcel constructor, and newArray only
     * allocates an array of nulls of the requested size.
     */
    public static final Creator<Question> CREATOR = new Creator<Question>() {

        @Override
        public Question createFromParcel(Parcel source) {
            return new Question(source);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };

    /**
     * flags is not consulted. Parcel.writeString accepts null and readString returns it as null,
     * so unset fields survive the round trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.quesId);
        dest.writeString(this.quesDescription);
        dest.writeString(this.testId);
        dest.writeString(this.option1);
        dest.writeString(this.option2);
        dest.writeString(this.option3);
        dest.writeString(this.option4);
        dest.writeString(this.option5);
        dest.writeString(this.correctOption);
        dest.writeString(this.quesExplanation);
        dest.writeString(this.userResponse);
        dest.writeString(this.quesStatus);
        dest.writeString(this.sectionName);
    }
}
