// Stand-in for LoginResult of the Facebook Android SDK (com.facebook.login). Own code written from the app's
// calls: the result of a Facebook sign-in, which never succeeds here.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
