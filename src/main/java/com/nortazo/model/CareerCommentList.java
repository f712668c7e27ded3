/*
 * Carries the reply of RestApi.getCareerComments: the comment batch and the institute list arrive
 * together in one object.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Career-query comments after the sent comment id, and the career institutes.
 */
public class CareerCommentList {

    /**
     * Either list is null, not empty, when its key is missing from the reply, since Gson leaves
     * unmatched fields untouched.
     */
    @SerializedName("career_comment_list") @Expose public List<CareerComment> careerCommentList;
    @SerializedName("career_institute_list") @Expose public List<CareerInstitute> careerInstituteList;

    public List<CareerComment> getCareerCommentList() {
        return careerCommentList;
    }

    public List<CareerInstitute> getCareerInstituteList() {
        return careerInstituteList;
    }

    public void setCareerCommentList(List<CareerComment> careerCommentList) {
        this.careerCommentList = careerCommentList;
    }

    public void setCareerInstituteList(List<CareerInstitute> careerInstituteList) {
        this.careerInstituteList = careerInstituteList;
    }
}
