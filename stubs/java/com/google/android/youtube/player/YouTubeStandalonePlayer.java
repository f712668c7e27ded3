// Stand-in for YouTubeStandalonePlayer of the YouTube Android Player API
// (com.google.android.youtube.player), which is not served here. Own code written from the app's calls:
// the player intent is a plain view intent for the YouTube app carrying the video id, and a returned
// result without an initialization result reads as SERVICE_MISSING.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeStandalonePlayer {
    static final String EXTRA_VIDEO_ID = "video_id";
    static final String EXTRA_INITIALIZATION_RESULT = "initialization_result";

    private YouTubeStandalonePlayer() {
    }

    /**
     * An intent that opens the video in the YouTube app. The key, start time and display flags are not
     * passed on: a plain view intent has no place for them.
     */
    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
                                           int timeMillis, boolean autoplay, boolean lightboxMode) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
        intent.putExtra(EXTRA_VIDEO_ID, videoId);
        return intent;
    }

    /**
     * The initialization result named in the returned intent; SERVICE_MISSING when it names none.
     */
    public static YouTubeInitializationResult getReturnedInitializationResult(Intent data) {
        String name = data != null ? data.getStringExtra(EXTRA_INITIALIZATION_RESULT) : null;
        if (name != null) {
            for (YouTubeInitializationResult result : YouTubeInitializationResult.values()) {
                if (result.name().equals(name)) {
                    return result;
                }
            }
        }
        return YouTubeInitializationResult.SERVICE_MISSING;
    }
}
