/*
 * Checks the network in onCreate, then getTests enqueues a request with the stored user id and
 * max_test_sync_id. A reply with flag "1" and a list goes to StoreTestData on a background thread.
 * Its onPostExecute saves the new sync id and calls finishSync. A reply without new tests goes
 * straight to finishSync. HTTP errors, transport failures and failed stores all go to showFailure,
 * which stops the spinner and shows a dialog. The callbacks check isFinishing and cancellation, so
 * a screen the user has left is not updated.
 */
package com.nortazo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.BackgroundSync;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.RestApi;
import com.nortazo.model.TestRepo;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the tests added after the stored max_test_sync_id, stores them (replacing rows with the
 * same hash) and starts the reading sync, then returns to Quiz. On a failed request or store the
 * stored tests and the sync id stay as they were.
 */
public class TargetSyncActivity extends Activity {

    private static final String TAG = "TargetSyncActivity";
    public TextView centerText, message;
    public AVLoadingIndicatorView avi;
    /**
     * Held so onBackPressed can cancel it; it stays null when no network was found.
     */
    public Call<TestRepo> call;
    public SharedPreferences mPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_target_sync);

        centerText = findViewById(R.id.tvCenterText);
        message = findViewById(R.id.tvSyncMessage);
        avi = findViewById(R.id.avi);
        mPrefs = getSharedPreferences("user", MODE_PRIVATE);

        if (Utils.isNetworkAvailable(this)) {
            getTests();
        } else {
            message.setText(R.string.target_sync_failed);
            Utils.showAlertDialog(this, "Network", "No Network available", true);
        }
    }

    private void getTests() {
        avi.setVisibility(View.VISIBLE);
        avi.show();
        message.setText(R.string.target_sync_progress);

        String userId = mPrefs.getString("user_id", "");
        // SyncActivity's reset writes this key with putLong, so it is read back as a long.
        long maxTestSyncId = mPrefs.getLong("max_test_sync_id", 0);
        Log.d(TAG, "getTests: " + userId + " " + maxTestSyncId);

        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        // The second argument is fixed; only the user id and the sync id change between calls.
        call = restApi.getTestList(userId, 1637L, maxTestSyncId);
        call.enqueue(new Callback<TestRepo>() {
            @Override
            public void onResponse(Call<TestRepo> call, Response<TestRepo> response) {
                // A reply that reaches a closing screen is dropped: nothing is stored and the sync
                // id stays, so the same tests are fetched next time.
                if (isFinishing()) {
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    TestRepo testRepo = response.body();
                    Log.d(TAG, "onResponse: flag " + testRepo.getFlag());
                    if ("1".equals(testRepo.getFlag()) && testRepo.getTestList() != null) {
                        // The reply's sync id travels with the task and is written only after a
                        // committed store. An empty list also lands here: the transaction commits
                        // with no rows changed and the id is still saved.
                        new StoreTestData(testRepo.getMaxTestSyncId()).execute(testRepo.getTestList());
                    } else {
                        // Nothing new on the server: the stored tests stay and the readings
                        // are still synced.
                        Toast.makeText(TargetSyncActivity.this, R.string.no_new_records, Toast.LENGTH_SHORT).show();
                        finishSync();
                    }
                } else {
                    Log.w(TAG, "onResponse: test sync failed : " + response.code() + " " + response.message());
                    showFailure();
                }
            }

            @Override
            public void onFailure(Call<TestRepo> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                // A cancel from onBackPressed also reaches onFailure; nothing is shown then.
                if (!isFinishing() && !call.isCanceled()) {
                    showFailure();
                }
            }
        });
    }

    private void showFailure() {
        avi.hide();
        message.setText(R.string.target_sync_failed);
        Utils.showAlertDialog(this, getString(R.string.target_sync_title), getString(R.string.target_sync_failed), true);
    }

    /**
     * Starts the reading sync and goes back to Quiz.
     */
    private void finishSync() {
        BackgroundSync.syncAppReading(this);
        avi.hide();
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    @Override
    public void onBackPressed() {
        // Cancelling keeps the reply from reaching onResponse. A StoreTestData that is already
        // running is not stopped, and it still saves the sync id.
        if (call != null) {
            call.cancel();
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    /**
     * Replaces each test by its hash in one transaction, so a failure leaves the table unchanged.
     * The sync id is saved only after the transaction has committed.
     */
    private class StoreTestData extends AsyncTask<List<TestRepo.TestData>, Void, Boolean> {
        private final long maxTestSyncId;

        StoreTestData(long maxTestSyncId) {
            this.maxTestSyncId = maxTestSyncId;
        }

        @Override
        protected Boolean doInBackground(List<TestRepo.TestData>... lists) {
            Log.d(TAG, "StoreTestData ==> doInBackground: " + lists[0].size());
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            boolean stored = false;
            // Each delete and insert joins this transaction. An exception from any of them skips
            // setTransactionSuccessful, so endTransaction rolls them all back.
            db.beginTransaction();
            try {
                for (TestRepo.TestData testData : lists[0]) {
                    // Deleting by hash first makes a test that is sent again replace its row
                    // instead of adding a second one.
                    DatabaseManager.getInstance().deleteTestDataByTestHash(testData.getTestHash());
                    DatabaseManager.getInstance().insertTestData(testData);
                }
                db.setTransactionSuccessful();
                stored = true;
            } catch (Exception e) {
                Log.e(TAG, "StoreTestData: " + e.getMessage());
            } finally {
                // endTransaction runs before closeDatabase on every path, so the database is never
                // closed with a transaction still open.
                db.endTransaction();
                DatabaseManager.getInstance().closeDatabase();
            }
            return stored;
        }

        @Override
        protected void onPostExecute(Boolean stored) {
            if (stored) {
                // Math.max keeps the stored id from going back: with 120 stored and 95 in the
                // reply, 120 stays.
                long current = mPrefs.getLong("max_test_sync_id", 0);
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putLong("max_test_sync_id", Math.max(current, maxTestSyncId));
                editor.apply();
                // When the user left during the store, the reading sync still starts, using the
                // application context because the activity is finishing. No second finish or
                // animation runs.
                if (isFinishing()) {
                    BackgroundSync.syncAppReading(getApplicationContext());
                } else {
                    finishSync();
                }
            } else if (!isFinishing()) {
                showFailure();
            }
        }
    }
}
