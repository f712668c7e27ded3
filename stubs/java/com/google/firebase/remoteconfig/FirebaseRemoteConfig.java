// Stand-in for FirebaseRemoteConfig of the Firebase SDK (com.google.firebase.remoteconfig); there is no
// remote-config server here. Own code written from the app's calls: setDefaults(int) keeps the defaults'
// XML resource, fetch() answers a play-services Task that fails, so nothing fetched is ever activated and
// the XML defaults stay in force.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static FirebaseRemoteConfig instance;

    private int defaultsResId;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setDefaults(int resourceId) {
        defaultsResId = resourceId;
    }

    /**
     * Always a failed task: no server is there to fetch from.
     */
    public Task<Void> fetch() {
        Log.d(TAG, "fetch: no remote config server, defaults " + defaultsResId + " stay");
        return Tasks.forException(new Exception("no remote config server here"));
    }

    /**
     * Nothing was fetched, so nothing is activated.
     */
    public boolean activateFetched() {
        return false;
    }
}
