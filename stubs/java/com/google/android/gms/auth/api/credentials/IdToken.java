// Stand-in for IdToken of Google Play services auth (com.google.android.gms.auth.api.credentials).
// Own code written from the app's calls: the app only prints the list of them; no identity provider issues
// tokens here, so that list is always empty.
package com.google.android.gms.auth.api.credentials;

public final class IdToken {

    private IdToken() {
    }
}
