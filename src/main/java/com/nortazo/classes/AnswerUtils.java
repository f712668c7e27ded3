package com.nortazo.classes;

import android.util.Log;

import java.util.Map;

/**
 * Analytics events of the app. No analytics service is used here: every event is written to the
 * log under the tag "AnswerUtils".
 */
public class AnswerUtils {

    private static final String TAG = "AnswerUtils";

    public static void setCustomEvent(String eventName, Map<String, String> attributes) {
        Log.d(TAG, "customEvent: " + eventName + " " + attributes);
    }

    public static void setLoginEvent(String source, boolean success, String email, String message) {
        Log.d(TAG, "loginEvent: source=" + source + " success=" + success + " email=" + email
                + " message=" + message);
    }

    public static void setTestStartEvent(String testName, String testHash, String examId) {
        Log.d(TAG, "testStartEvent: test=" + testName + " hash=" + testHash + " exam=" + examId);
    }

    public static void setTestEndEvent(String testName, String examId, String testHash, double percentage) {
        Log.d(TAG, "testEndEvent: test=" + testName + " exam=" + examId + " hash=" + testHash
                + " percentage=" + percentage);
    }
}
