// Stand-in for YouTubeThumbnailView of the YouTube Android Player API (com.google.android.youtube.player),
// which is not served here. Own code written from the app's calls: an ImageView usable from layouts; the
// app loads the thumbnail into it itself.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {

    public YouTubeThumbnailView(Context context) {
        super(context);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
