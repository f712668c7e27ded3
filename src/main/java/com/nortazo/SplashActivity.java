/*
 * Shows a splash screen for a fixed delay while a Firebase Remote Config fetch starts in the
 * background, then opens Swipe and finishes. onCreate starts the fetch and posts MSG_CONTINUE with
 * DELAY, and the handler calls _continue when that message arrives. onDestroy removes the pending
 * message, so a splash closed early does not launch Swipe. The fetch is not waited for: its values
 * are activated only if it succeeds, whenever it completes.
 */
package com.nortazo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class SplashActivity extends AppCompatActivity {

    public static final String TAG = SplashActivity.class.getSimpleName();
    public static final int MSG_CONTINUE = 1234;// Message identifier
    public static final long DELAY = 2000L;// 2 seconds
    public FirebaseRemoteConfig remoteConfig;
    /**
     * Handler with callback
     */
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {// We have only one message
            if (msg.what == MSG_CONTINUE) _continue();// So, continue
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retrieveRemoteConfig();
        mHandler.sendEmptyMessageDelayed(MSG_CONTINUE, DELAY);// Post a message
    }

    @Override
    public void onDestroy() {
        // Removing the pending message stops _continue from starting Swipe after this activity has
        // been destroyed.
        mHandler.removeMessages(MSG_CONTINUE);// Untie from handler
        super.onDestroy();
    }


    /**
     * finish removes the splash so back navigation from Swipe does not return to it.
     */
    private void _continue() {
        startActivity(new Intent(this, Swipe.class));
        finish();
    }

    private void retrieveRemoteConfig() {
        Log.d(TAG, "retrieveRemoteConfig: ");
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseApp.initializeApp(this);

        // The XML defaults apply until a fetched set is activated, and they remain in effect if
        // the fetch fails.
        remoteConfig.setDefaults(R.xml.remote_config_defaults);

        // The listener is registered with this activity, so it is dropped if the activity stops
        // before the fetch completes.
        remoteConfig.fetch().addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Log.d(TAG, "onComplete: ");
                if(task.isSuccessful()){
                    Log.d(TAG, "onComplete: Remote config fetched successfully");
                    // Activation makes the fetched values visible to later reads; on failure the
                    // error is only logged.
                    remoteConfig.activateFetched();
                } else {
                    Log.e(TAG, "onComplete: Remote config fetching unsuccessful " + task.getException());
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

    }

}
