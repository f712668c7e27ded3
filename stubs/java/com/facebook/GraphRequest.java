// Stand-in for GraphRequest of the Facebook Android SDK (com.facebook); the Graph API is not reached from
// here. Own code written from the app's calls: executeAsync() answers, on the main thread, with an object
// that holds none of the asked fields.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

public class GraphRequest {
    private static final String TAG = "GraphRequest";

    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    public interface GraphJSONObjectCallback {

        void onCompleted(JSONObject object, GraphResponse response);
    }

    /**
     * A request for the signed-in user's own profile.
     */
    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        Log.d(TAG, "executeAsync: no Graph API here, fields " + parameters.getString("fields") + " stay unanswered");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(new JSONObject(), new GraphResponse());
            }
        });
    }
}
