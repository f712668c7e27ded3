// Stand-in for AccessToken of the Facebook Android SDK (com.facebook). Own code written from the app's
// calls: the app only passes it from a LoginResult to GraphRequest.newMeRequest; no token is issued here.
package com.facebook;

public class AccessToken {
}
