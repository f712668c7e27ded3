// Stand-in for YouTubeInitializationResult of the YouTube Android Player API
// (com.google.android.youtube.player), which is not served here. Own code written from the app's calls:
// SUCCESS, or SERVICE_MISSING, which the user can fix by installing the YouTube app from the dialog.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING;

    private static final String TAG = "YouTubeInitResult";
    private static final String YOUTUBE_STORE_PAGE = "market://details?id=com.google.android.youtube";

    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    /**
     * A dialog saying that the YouTube app is missing; its button opens the app's store page for result
     * under requestCode.
     */
    public Dialog getErrorDialog(final Activity activity, final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("YouTube")
                .setNegativeButton(android.R.string.cancel, null);
        if (this == SERVICE_MISSING) {
            builder.setMessage("The YouTube app is missing on this device. Install it to watch this video.")
                    .setPositiveButton("Get YouTube app", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(YOUTUBE_STORE_PAGE)), requestCode);
                            } catch (ActivityNotFoundException e) {
                                Log.e(TAG, "getErrorDialog: no app store here " + e.getMessage());
                            }
                        }
                    });
        } else {
            builder.setMessage("The YouTube player started without error.");
        }
        return builder.create();
    }
}
