// Stand-in for FacebookException of the Facebook Android SDK (com.facebook). Own code written from the
// app's calls: the error reported to a FacebookCallback.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
