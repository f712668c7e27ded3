// Stand-in for FacebookSdk of the Facebook Android SDK (com.facebook); Facebook is not reached from here.
// Own code written from the app's call: sdkInitialize(Context) only notes that it was called.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private static final String TAG = "FacebookSdk";

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        Log.d(TAG, "sdkInitialize: stand-in, Facebook sign-in is unavailable here");
    }
}
