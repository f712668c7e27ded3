package com.nortazo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the server's expiry message ("title" and "desc" extras). It leads nowhere in the app:
 * its button and back both leave the app.
 */
public class AppExpiredActivity extends Activity {
    private static final String TAG = "AppExpiredActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_app_expired);
        Log.d(TAG, "onCreate: ");
        TextView tvTitle = findViewById(R.id.tvExpiredTitle);
        TextView tvDesc = findViewById(R.id.tvExpiredDesc);
        Button btnExit = findViewById(R.id.btnExpiredExit);

        // The callers send an empty title, which falls back to the default one.
        String title = getIntent().getStringExtra("title");
        if (title != null && !title.isEmpty()) {
            tvTitle.setText(title);
        } else {
            tvTitle.setText(R.string.expired_title);
        }
        String desc = getIntent().getStringExtra("desc");
        tvDesc.setText(desc != null ? desc : "");

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed: ");
        finishAffinity();
    }
}
