package com.nortazo;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.nortazo.db.DatabaseHelper;
import com.nortazo.db.DatabaseManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Process start-up: the image loader and the database manager are ready before any screen runs,
 * whichever screen the system opens first.
 */
public class App extends Application {

    private static final String TAG = "App";

    /**
     * The application context, for helpers that have no context of their own (Utils.getFilename).
     * It lives as long as the process, so holding it statically leaks nothing.
     */
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        appContext = getApplicationContext();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        DatabaseManager.initializeInstance(new DatabaseHelper(this));
    }

    public static Context getContext() {
        return appContext;
    }
}
