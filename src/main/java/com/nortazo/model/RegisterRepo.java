/*
 * Holds one user record, together with an insert status and a message, as Gson maps it from JSON:
 * 21 public fields bound by @SerializedName, with accessors that only read and write those fields.
 * Several field names differ from their keys, for example user_first_name into fname,
 * user_image_path into userImageUrl and user_contact_no into contactNo, so the annotation string,
 * not the field name, decides binding. Any key missing from the JSON leaves its field null,
 * including the Integer percentage. toString prints all fields in declaration order.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

/**
 * Unlike Question, this type is not Parcelable and declares no constructor, so it is built through
 * the implicit no-argument constructor.
 */
public class RegisterRepo {

    /**
     * insertStatus and message are free text. No set of values is defined or checked here, so the
     * meaning of a status depends entirely on the strings received.
     */
    @SerializedName("insert_status")
    public String insertStatus;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("user_first_name")
    public String fname;
    @SerializedName("user_last_name")
    public String lname;
    @SerializedName("user_email")
    public String email;
    @SerializedName("user_contact_no")
    public String contactNo;
    @SerializedName("user_address")
    public String userAddress;
    @SerializedName("zip_code")
    public String zipcode;
    @SerializedName("user_qual")
    public String userQualification;
    @SerializedName("user_city_name")
    public String cityName;
    @SerializedName("user_state_name")
    public String stateName;
    @SerializedName("user_country_name")
    public String countryName;
    /**
     * percentage is a boxed Integer, so an absent key gives null and unboxing it throws
     * NullPointerException. A JSON value with a fraction, such as 72.5, makes Gson fail the parse,
     * while 72.0 binds as 72. By contrast, prevExamPercentage below keeps any text as a String.
     */
    @SerializedName("percentage")
    public Integer percentage;
    @SerializedName("role")
    public String role;
    /**
     * The value under user_image_path is stored as sent, with no check on whether it is a relative
     * path or a full URL.
     */
    @SerializedName("user_image_path")
    public String userImageUrl;
    @SerializedName("org_name")
    public String orgName;
    @SerializedName("job_title")
    public String jobTitle;
    @SerializedName("stream")
    public String stream;
    @SerializedName("prev_exam_percentage")
    public String prevExamPercentage;
    @SerializedName("user_location")
    public String userLocation;
    @SerializedName("message")
    public String message;

    public String getCityName() {
        return cityName;
    }

    public String getContactNo() {
        return contactNo;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getEmail() {
        return email;
    }

    public String getFname() {
        return fname;
    }

    public String getInsertStatus() {
        return insertStatus;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getLname() {
        return lname;
    }

    public String getMessage() {
        return message;
    }

    public String getOrgName() {
        return orgName;
    }

    public Integer getPercentage() {
        return percentage;
    }

    public String getPrevExamPercentage() {
        return prevExamPercentage;
    }

    public String getRole() {
        return role;
    }

    public String getStateName() {
        return stateName;
    }

    public String getStream() {
        return stream;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public String getUserLocation() {
        return userLocation;
    }

    public String getUserQualification() {
        return userQualification;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public void setInsertStatus(String insertStatus) {
        this.insertStatus = insertStatus;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    /**
     * Setters keep the value as passed, including null, with no range check, so a percentage of
     * 150 or -1 is accepted.
     */
    public void setPercentage(Integer percentage) {
        this.percentage = percentage;
    }

    public void setPrevExamPercentage(String prevExamPercentage) {
        this.prevExamPercentage = prevExamPercentage;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public void setUserLocation(String userLocation) {
        this.userLocation = userLocation;
    }

    public void setUserQualification(String userQualification) {
        this.userQualification = userQualification;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    /**
     * Prints every field in declaration order. Strings are quoted and percentage is not, so a
     * record with percentage 80 and no email shows ..., email='null', ..., percentage=80, ....
     */
    @Override
    public String toString() {
        return "RegisterRepo{" +
                "insertStatus='" + insertStatus + '\'' +
                ", userId='" + userId + '\'' +
                ", fname='" + fname + '\'' +
                ", lname='" + lname + '\'' +
                ", email='" + email + '\'' +
                ", contactNo='" + contactNo + '\'' +
                ", userAddress='" + userAddress + '\'' +
                ", zipcode='" + zipcode + '\'' +
                ", userQualification='" + userQualification + '\'' +
                ", cityName='" + cityName + '\'' +
                ", stateName='" + stateName + '\'' +
                ", countryName='" + countryName + '\'' +
                ", percentage=" + percentage +
                ", role='" + role + '\'' +
                ", userImageUrl='" + userImageUrl + '\'' +
                ", orgName='" + orgName + '\'' +
                ", jobTitle='" + jobTitle + '\'' +
                ", stream='" + stream + '\'' +
                ", prevExamPercentage='" + prevExamPercentage + '\'' +
                ", userLocation='" + userLocation + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
