// Stand-in for GoogleSignInAccount of Google Play services auth (com.google.android.gms.auth.api.signin).
// Own code written from the app's calls: the signed-in account's e-mail, display name and photo; no
// sign-in succeeds here, so the app never receives one.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String email;
    private final String displayName;
    private final Uri photoUrl;

    public GoogleSignInAccount(String email, String displayName, Uri photoUrl) {
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
