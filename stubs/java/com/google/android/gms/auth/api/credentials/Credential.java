// Stand-in for Credential of Google Play services auth (com.google.android.gms.auth.api.credentials).
// Own code written from the app's calls: the account hint a picker answers with, under EXTRA_KEY.
package com.google.android.gms.auth.api.credentials;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

public class Credential implements Parcelable {
    public static final String EXTRA_KEY = "com.google.android.gms.credentials.Credential";

    private final String id;
    private final String accountType;
    private final String givenName;
    private final String familyName;

    public Credential(String id, String accountType, String givenName, String familyName) {
        this.id = id;
        this.accountType = accountType;
        this.givenName = givenName;
        this.familyName = familyName;
    }

    protected Credential(Parcel in) {
        id = in.readString();
        accountType = in.readString();
        givenName = in.readString();
        familyName = in.readString();
    }

    /**
     * The identifier of the account, here its e-mail address.
     */
    public String getId() {
        return id;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    /**
     * Always empty: no identity provider issues tokens here.
     */
    public List<IdToken> getIdTokens() {
        return Collections.emptyList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(accountType);
        dest.writeString(givenName);
        dest.writeString(familyName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Credential> CREATOR = new Creator<Credential>() {
        @Override
        public Credential createFromParcel(Parcel in) {
            return new Credential(in);
        }

        @Override
        public Credential[] newArray(int size) {
            return new Credential[size];
        }
    };
}
