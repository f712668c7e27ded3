// Stand-in for FirebaseApp of the Firebase SDK (com.google.firebase); no Firebase project or service is
// reached from here. Own code written from the app's call: initializeApp(Context) answers the one app
// instance and sets nothing up.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    private static final String TAG = "FirebaseApp";
    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            Log.d(TAG, "initializeApp: stand-in, no Firebase service is used");
            instance = new FirebaseApp();
        }
        return instance;
    }
}
