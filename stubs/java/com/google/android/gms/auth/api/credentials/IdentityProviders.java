// Stand-in for IdentityProviders of Google Play services auth (com.google.android.gms.auth.api.credentials).
// Own code written from the app's calls: the account types of the identity providers the app names.
package com.google.android.gms.auth.api.credentials;

public final class IdentityProviders {
    public static final String GOOGLE = "https://accounts.google.com";
    public static final String FACEBOOK = "https://www.facebook.com";

    private IdentityProviders() {
    }
}
