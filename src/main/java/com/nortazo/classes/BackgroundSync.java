package com.nortazo.classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.AppReading;
import com.nortazo.model.AppReadingRepo;
import com.nortazo.model.Community;
import com.nortazo.model.Post;
import com.nortazo.model.PostRepo;
import com.nortazo.model.RestApi;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fire-and-forget syncs that run without a screen waiting for them. Each one sends its request
 * with enqueue and writes the answer to the database off the main thread in an AsyncTask. A
 * failed request is only logged.
 */
public class BackgroundSync {

    private static final String TAG = "BackgroundSync";

    private static final String API_KEY = "YOUR_API_KEY";

    /**
     * Fetches the readings added or changed after the stored max_reading_sync_id for the stored
     * language and country, stores them, and saves the new max_reading_sync_id.
     */
    public static void syncAppReading(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id", "");
        String language = prefs.getString("language", "english");
        String country = prefs.getString("user_country_name", "");
        String maxReadingSyncId = prefs.getString("max_reading_sync_id", "0");

        DatabaseManager.getInstance().openDatabase();
        long appReadingCount = DatabaseManager.getInstance().getAppReadingCount();
        DatabaseManager.getInstance().closeDatabase();

        Log.d(TAG, "syncAppReading: " + userId + " " + appReadingCount + " " + maxReadingSyncId
                + " " + language + " " + country);

        RestApi service = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        Call<AppReadingRepo> call = service.getAppReadingByCountry(userId, API_KEY, appReadingCount,
                maxReadingSyncId, language, country);
        call.enqueue(new Callback<AppReadingRepo>() {
            @Override
            public void onResponse(Call<AppReadingRepo> call, Response<AppReadingRepo> response) {
                AppReadingRepo repo = response.body();
                if (!response.isSuccessful() || repo == null) {
                    Log.w(TAG, "syncAppReading: unsuccessful " + response.code() + " " + response.message());
                    return;
                }
                List<AppReading> appReadingList = repo.getAppReadingList();
                if (appReadingList != null && appReadingList.size() > 0) {
                    new StoreAppReadingTask().execute(appReadingList);
                } else {
                    Log.d(TAG, "syncAppReading: no new readings");
                }
                if (repo.getMaxReadingSyncId() != null) {
                    prefs.edit().putString("max_reading_sync_id", repo.getMaxReadingSyncId()).apply();
                }
            }

            @Override
            public void onFailure(Call<AppReadingRepo> call, Throwable t) {
                Log.w(TAG, "syncAppReading: onFailure " + t.getMessage());
            }
        });
    }

    /**
     * Fetches the discussion posts newer than the newest stored one, with their communities, and
     * stores them.
     */
    public static void syncPosts(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id", "");

        DatabaseManager.getInstance().openDatabase();
        long maxPostId = DatabaseManager.getInstance().getMaxPostId();
        DatabaseManager.getInstance().closeDatabase();

        Log.d(TAG, "syncPosts: " + userId + " " + maxPostId);

        RestApi service = NetworkUtils.initRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class);
        Call<PostRepo> call = service.getPosts(userId, 1637L, maxPostId);
        call.enqueue(new Callback<PostRepo>() {
            @Override
            public void onResponse(Call<PostRepo> call, Response<PostRepo> response) {
                PostRepo repo = response.body();
                if (!response.isSuccessful() || repo == null) {
                    Log.w(TAG, "syncPosts: unsuccessful " + response.code() + " " + response.message());
                    return;
                }
                Log.d(TAG, "syncPosts: flag " + repo.getFlag());
                List<Post> posts = repo.getPostList() != null ? repo.getPostList() : new ArrayList<Post>();
                List<Community> communities = repo.getCommunityList() != null
                        ? repo.getCommunityList() : new ArrayList<Community>();
                if (posts.size() > 0 || communities.size() > 0) {
                    new StorePostTask(posts, communities).execute();
                } else {
                    Log.d(TAG, "syncPosts: no new posts");
                }
            }

            @Override
            public void onFailure(Call<PostRepo> call, Throwable t) {
                Log.w(TAG, "syncPosts: onFailure " + t.getMessage());
            }
        });
    }

    /**
     * Stores synced readings in one transaction. An active reading replaces the stored one with
     * the same hash (an exam reading only the one with the same hash and subcategory); an
     * inactive reading is deleted; any other status is skipped.
     */
    private static class StoreAppReadingTask extends AsyncTask<List<AppReading>, Void, Void> {
        @Override
        protected Void doInBackground(List<AppReading>... lists) {
            Log.d(TAG, "StoreAppReadingTask: " + lists[0].size());
            DatabaseManager manager = DatabaseManager.getInstance();
            SQLiteDatabase db = manager.openDatabase();
            db.beginTransaction();
            try {
                for (AppReading ar : lists[0]) {
                    if ("active".equals(ar.getStatus())) {
                        if ("exam".equals(ar.getCategory())) {
                            manager.deleteExamAppReadingData(ar.getHash(), ar.getSubcategory());
                        } else {
                            manager.deleteAppReadingDataById(ar.getHash());
                        }
                        manager.insertAppReadingData(ar);
                    } else if ("inactive".equals(ar.getStatus())) {
                        manager.deleteAppReadingDataById(ar.getHash());
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                manager.closeDatabase();
            }
            return null;
        }
    }

    /**
     * Stores synced posts in one transaction: each post replaces the stored one with the same id.
     * Communities not stored yet are added; stored ones keep their row, and so the user's choice
     * of followed communities (their status).
     */
    private static class StorePostTask extends AsyncTask<Void, Void, Void> {
        private final List<Post> posts;
        private final List<Community> communities;

        StorePostTask(List<Post> posts, List<Community> communities) {
            this.posts = posts;
            this.communities = communities;
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.d(TAG, "StorePostTask: " + posts.size() + " posts, " + communities.size() + " communities");
            DatabaseManager manager = DatabaseManager.getInstance();
            SQLiteDatabase db = manager.openDatabase();
            db.beginTransaction();
            try {
                for (Post post : posts) {
                    if (post.getPostId() == null) {
                        Log.w(TAG, "StorePostTask: post without id skipped");
                        continue;
                    }
                    // A synced post is new to the user, so a missing is_read counts as unread.
                    if (post.getIsRead() == null) {
                        post.setIsRead(0);
                    }
                    manager.deletePostById(post.getPostId());
                    manager.insertPost(post);
                }

                Set<String> storedIds = new HashSet<>();
                for (Community community : manager.getAllCommunities()) {
                    storedIds.add(community.getCommunityId());
                }
                for (Community community : communities) {
                    if (storedIds.add(community.getCommunityId())) {
                        manager.insertCommunity(community);
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                manager.closeDatabase();
            }
            return null;
        }
    }
}
