/*
 * Carries the reply of RestApi.checkVersion: three lists of configuration items plus account,
 * access, update and expiry values, all filled by Gson from the JSON keys in each @SerializedName.
 * The lists hold Exam, HomeElement and MenuElement objects, each with its own sequence number and
 * status.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * App configuration: exams, home and menu elements, account and expiry values.
 */
public class CheckVersion {

    @SerializedName("exams") @Expose public List<Exam> exams;
    @SerializedName("home_elements") @Expose public List<HomeElement> homeElements;
    @SerializedName("menu_elements") @Expose public List<MenuElement> menuElements;
    @SerializedName("account_status") @Expose public String accountStatus;
    @SerializedName("user_inst_name") @Expose public String userInstName;
    /**
     * accountStatus and allowAccess are text, so checks against them compare strings; absent keys
     * leave null.
     */
    @SerializedName("allow_access") @Expose public String allowAccess;
    /**
     * Key is_admin fills a field named admin, read through isAdmin; an absent key reads as false.
     */
    @SerializedName("is_admin") @Expose public boolean admin;
    /**
     * appUpdate is a boolean while forceUpdate is an int, so the two update values are read
     * differently: one as true or false, the other as a number where an absent key gives 0.
     */
    @SerializedName("app_update") @Expose public boolean appUpdate;
    @SerializedName("force_update") @Expose public int forceUpdate;
    /**
     * The three expiry values arrive as text; the date is not parsed here, so its format is
     * whatever the server sends.
     */
    @SerializedName("app_expiry_date") @Expose public String appExpiryDate;
    @SerializedName("app_expiry_title") @Expose public String appExpiryTitle;
    @SerializedName("app_expiry_description") @Expose public String appExpiryDescription;

    public List<Exam> getExams() {
        return exams;
    }

    public List<HomeElement> getHomeElements() {
        return homeElements;
    }

    public List<MenuElement> getMenuElements() {
        return menuElements;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public String getUserInstName() {
        return userInstName;
    }

    public String getAllowAccess() {
        return allowAccess;
    }

    /**
     * Boolean getters use the is prefix, so there is no getAdmin or getAppUpdate.
     */
    public boolean isAdmin() {
        return admin;
    }

    public boolean isAppUpdate() {
        return appUpdate;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public String getAppExpiryDate() {
        return appExpiryDate;
    }

    public String getAppExpiryTitle() {
        return appExpiryTitle;
    }

    public String getAppExpiryDescription() {
        return appExpiryDescription;
    }

    public void setExams(List<Exam> exams) {
        this.exams = exams;
    }

    public void setHomeElements(List<HomeElement> homeElements) {
        this.homeElements = homeElements;
    }

    public void setMenuElements(List<MenuElement> menuElements) {
        this.menuElements = menuElements;
    }

    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }

    public void setUserInstName(String userInstName) {
        this.userInstName = userInstName;
    }

    public void setAllowAccess(String allowAccess) {
        this.allowAccess = allowAccess;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public void setAppUpdate(boolean appUpdate) {
        this.appUpdate = appUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setAppExpiryDate(String appExpiryDate) {
        this.appExpiryDate = appExpiryDate;
    }

    public void setAppExpiryTitle(String appExpiryTitle) {
        this.appExpiryTitle = appExpiryTitle;
    }

    public void setAppExpiryDescription(String appExpiryDescription) {
        this.appExpiryDescription = appExpiryDescription;
    }
}
