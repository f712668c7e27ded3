package com.nortazo.edudiscussion;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nortazo.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the image whose URL comes in the "img" extra over the whole screen.
 */
public class FullScreenImage extends Activity {

    private static final String TAG = "FullScreenImage";

    public ImageView image;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_screen_image);

        image = (ImageView) findViewById(R.id.ivFullScreenImage);
        String imageUrl = getIntent().getStringExtra("img");
        Log.d(TAG, "onCreate: " + imageUrl);
        // The gallery passes the raw value, so a missing, empty or "null" URL shows nothing.
        if (imageUrl != null && !imageUrl.isEmpty() && !imageUrl.equalsIgnoreCase("null")) {
            ImageLoader.getInstance().displayImage(imageUrl, image);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }
}
