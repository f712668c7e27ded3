// Stand-in for Credentials of Google Play services auth (com.google.android.gms.auth.api.credentials).
// Own code written from the app's calls: the entry point to a CredentialsClient.
package com.google.android.gms.auth.api.credentials;

import android.app.Activity;

public final class Credentials {

    private Credentials() {
    }

    public static CredentialsClient getClient(Activity activity) {
        return new CredentialsClient(activity);
    }
}
