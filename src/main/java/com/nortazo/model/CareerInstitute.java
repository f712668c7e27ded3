/*
 * Holds one career institute as Gson parses it from the career_institute_list of a
 * CareerCommentList reply. Beyond name and location it carries two titles, three counts, five
 * fixed name-and-text tab pairs and a logo, each a String taken straight from its JSON key.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An institute shown with career queries; stored in table career_institute.
 */
public class CareerInstitute {

    /**
     * The inst_hash value; no other field here carries an identifier.
     */
    @SerializedName("inst_hash") @Expose public String instHash;
    @SerializedName("inst_name") @Expose public String instName;
    @SerializedName("title1") @Expose public String title1;
    @SerializedName("title2") @Expose public String title2;
    /**
     * The three counts are Strings, not numbers, kept as the server sends them; any arithmetic
     * needs parsing first, e.g. Integer.parseInt("120") gives 120, while non-numeric text throws
     * NumberFormatException.
     */
    @SerializedName("count1") @Expose public String count1;
    @SerializedName("count2") @Expose public String count2;
    @SerializedName("count3") @Expose public String count3;
    /**
     * City, state and country are separate strings; none is required, and each reads as null when
     * its key is absent.
     */
    @SerializedName("city") @Expose public String city;
    @SerializedName("state") @Expose public String state;
    @SerializedName("country") @Expose public String country;
    /**
     * Tabs are five fixed pairs rather than a list; a sixth tab would need new fields, keys,
     * getters and setters, and a pair whose keys are absent reads as two nulls.
     */
    @SerializedName("tab1_name") @Expose public String tab1Name;
    @SerializedName("tab1_text") @Expose public String tab1Text;
    @SerializedName("tab2_name") @Expose public String tab2Name;
    @SerializedName("tab2_text") @Expose public String tab2Text;
    @SerializedName("tab3_name") @Expose public String tab3Name;
    @SerializedName("tab3_text") @Expose public String tab3Text;
    @SerializedName("tab4_name") @Expose public String tab4Name;
    @SerializedName("tab4_text") @Expose public String tab4Text;
    @SerializedName("tab5_name") @Expose public String tab5Name;
    @SerializedName("tab5_text") @Expose public String tab5Text;
    /**
     * The logo value is stored as the server sends it; nothing here checks its form.
     */
    @SerializedName("logo") @Expose public String logo;

    /**
     * Getters and setters below only read and write the public fields, so direct field access and
     * accessor use stay in step.
     */
    public String getInstHash() {
        return instHash;
    }

    public String getInstName() {
        return instName;
    }

    public String getTitle1() {
        return title1;
    }

    public String getTitle2() {
        return title2;
    }

    public String getCount1() {
        return count1;
    }

    public String getCount2() {
        return count2;
    }

    public String getCount3() {
        return count3;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Each tab name pairs with the text of the same number, e.g. getTab2Name goes with
     * getTab2Text.
     */
    public String getTab1Name() {
        return tab1Name;
    }

    public String getTab1Text() {
        return tab1Text;
    }

    public String getTab2Name() {
        return tab2Name;
    }

    public String getTab2Text() {
        return tab2Text;
    }

    public String getTab3Name() {
        return tab3Name;
    }

    public String getTab3Text() {
        return tab3Text;
    }

    public String getTab4Name() {
        return tab4Name;
    }

    public String getTab4Text() {
        return tab4Text;
    }

    public String getTab5Name() {
        return tab5Name;
    }

    public String getTab5Text() {
        return tab5Text;
    }

    /**
     * Returns null when the reply omitted the logo key.
     */
    public String getLogo() {
        return logo;
    }

    /**
     * Setters store the reference as given, including null.
     */
    public void setInstHash(String instHash) {
        this.instHash = instHash;
    }

    public void setInstName(String instName) {
        this.instName = instName;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public void setCount1(String count1) {
        this.count1 = count1;
    }

    public void setCount2(String count2) {
        this.count2 = count2;
    }

    public void setCount3(String count3) {
        this.count3 = count3;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setTab1Name(String tab1Name) {
        this.tab1Name = tab1Name;
    }

    public void setTab1Text(String tab1Text) {
        this.tab1Text = tab1Text;
    }

    public void setTab2Name(String tab2Name) {
        this.tab2Name = tab2Name;
    }

    public void setTab2Text(String tab2Text) {
        this.tab2Text = tab2Text;
    }

    public void setTab3Name(String tab3Name) {
        this.tab3Name = tab3Name;
    }

    public void setTab3Text(String tab3Text) {
        this.tab3Text = tab3Text;
    }

    public void setTab4Name(String tab4Name) {
        this.tab4Name = tab4Name;
    }

    public void setTab4Text(String tab4Text) {
        this.tab4Text = tab4Text;
    }

    public void setTab5Name(String tab5Name) {
        this.tab5Name = tab5Name;
    }

    public void setTab5Text(String tab5Text) {
        this.tab5Text = tab5Text;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
