// Stand-in for FacebookCallback of the Facebook Android SDK (com.facebook). Own code written from the app's
// calls: the outcome of a Facebook operation.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
