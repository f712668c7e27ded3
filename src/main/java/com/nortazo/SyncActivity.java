/*
 * Registers the user with the server when no user id is stored, then downloads the app
 * configuration into the local database and preferences, and may follow that with a career-query
 * comment sync. initData picks the path: an empty "user_id" leads to register(), whose success
 * stores the returned profile through updatePrefs and calls checkAndSync; a stored id goes to
 * checkAndSync directly, which starts syncAppConfiguration. The configuration response goes to
 * StoreExamData, which rewrites exams, home elements and menu rows on a background thread, then
 * marks the sync done on the UI thread and may call syncCareerQueryResponse. The two progress
 * buttons (50 busy, 100 done, -1 failed) and the isRegister and isAppConfigSync flags are shared
 * state that the back button, reset and retry taps read to decide what is allowed.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nortazo.classes.AnswerUtils;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.CareerComment;
import com.nortazo.model.CareerCommentList;
import com.nortazo.model.CareerInstitute;
import com.nortazo.model.CheckVersion;
import com.nortazo.model.Exam;
import com.nortazo.model.Flag;
import com.nortazo.model.HomeElement;
import com.nortazo.model.MenuElement;
import com.nortazo.model.RegisterRepo;
import com.nortazo.model.RestApi;
import com.dd.CircularProgressButton;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Everything this screen knows lives in these fields. A recreated activity runs onCreate again,
 * which rereads preferences and restarts the requests.
 */
public class SyncActivity extends Activity {

    private static final String TAG = SyncActivity.class.getSimpleName();
    /**
     * The "user" preferences file, assigned only in initData. Every network method reads from it,
     * so they all depend on initData having run, which happens only when onCreate found a network.
     */
    private SharedPreferences mPrefs;
    /**
     * An empty userId means the device has not registered yet. checkAndSync reloads both ids after
     * updatePrefs has stored a new id.
     */
    private String userId;
    private String gcmId;

    private Button btnContinue;
    private Button reset;
    private RelativeLayout registration;
    /**
     * Progress convention on both buttons: 50 with indeterminate mode shows the spinner, 100 shows
     * completion and -1 shows the error state. onBackPressed and reset compare against 100 and -1.
     */
    private CircularProgressButton cpbRegister, cpbAppConfig;
    private AVLoadingIndicatorView avi;

    /**
     * Formats the next-due timestamps written to "exam_config_date" and
     * "career_query_response_sync_date". The fixed English locale keeps the digits Latin whatever
     * the device locale is.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    /**
     * Becomes true once the server confirms registration, or at once when a user id was already
     * stored. It stops the register button from sending the request again.
     */
    private boolean isRegister = false;
    /**
     * Becomes true only in StoreExamData.onPostExecute. While it is false, a tap on the config
     * button restarts the sync.
     */
    private boolean isAppConfigSync = false;
    /**
     * True when a user id already existed at initData. In that case checkAndSync hides the
     * registration row.
     */
    private boolean isAlreadyRegister = false;
    /**
     * Written on the background thread from the stored home-element status. It is read after a
     * store and also after a failed config request, where it still holds the value from an earlier
     * successful store in this activity, or false.
     */
    private boolean isAskCareerQueryEnabled = false;

    /**
     * Counts transport failures of register() for the life of the activity and is never reset.
     * Once three failures have happened, a later failure from a manual retry goes straight to the
     * error state.
     */
    private int failedCount = 0;

    /**
     * Registration inputs. They are copied from preferences just before register() is called.
     */
    private String fname, lname, mobNumber, email, city, state, country, role, stream;
    private String imageUrl, source, eduQual;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sync);
        Log.d(TAG, "onCreate: ");
        // Without a network only the dialog is shown: views, preferences and listeners stay
        // unassigned and no request starts.
        if (Utils.isNetworkAvailable(SyncActivity.this)) {
            initView();
            initData();
            setListener();
        } else {
            Utils.showAlertDialog(SyncActivity.this, "Network", "No Network Connection", true);
        }
    }

    private void initView() {
        btnContinue = findViewById(R.id.btnContinue);
        reset = findViewById(R.id.btnReset);
        registration = findViewById(R.id.rl_registration);
        cpbRegister = findViewById(R.id.cpbRegister);
        cpbAppConfig = findViewById(R.id.cpbAppConfigSync);
        avi = findViewById(R.id.avi);

        // Indeterminate mode at progress 50 makes both buttons spin from the start, because
        // registration or config sync begins right away in initData.
        cpbRegister.setIndeterminateProgressMode(true);
        cpbAppConfig.setIndeterminateProgressMode(true);

        cpbRegister.setProgress(50);
        cpbAppConfig.setProgress(50);
    }

    /**
     * Chooses the flow from the stored user id. resetSync calls this again to restart the sync
     * after wiping local data.
     */
    private void initData() {
        mPrefs = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = mPrefs.getString("user_id", "");
        gcmId = mPrefs.getString("gcm_id", "");
        // The "" default covers both a missing key and a cleared value.
        if (userId.equals("")) {
            isAlreadyRegister = false;
            Log.d(TAG, "user id not available call register : ");
            fname = mPrefs.getString("user_first_name", "");
            lname = mPrefs.getString("user_last_name", "");
            mobNumber = mPrefs.getString("user_contact_no", "");
            email = mPrefs.getString("user_email", "");
            city = mPrefs.getString("city_name", "");
            state = mPrefs.getString("user_state_name", "");
            country = mPrefs.getString("user_country_name", "");
            imageUrl = mPrefs.getString("user_image_path", "");
            source = mPrefs.getString("source", "");
            eduQual = mPrefs.getString("user_qual", "");
            role = mPrefs.getString("role", "");
            stream = mPrefs.getString("stream", "");
            register();
            // Reset is hidden because there is no server-side user to reset yet.
            reset.setVisibility(View.GONE);
        } else {
            isAlreadyRegister = true;
            // Setting isRegister first makes checkAndSync take its sync branch instead of
            // registering.
            isRegister = true;
            checkAndSync();
        }
    }

    private void setListener() {
        btnContinue.setOnClickListener(clickListener);
        reset.setOnClickListener(clickListener);
        cpbAppConfig.setOnClickListener(clickListener);
        cpbRegister.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Continue reuses the back logic, so it only leaves once the steps have finished
                // or failed.
                case R.id.btnContinue:
                    onBackPressed();
                    break;
                case R.id.btnReset:
                    if (Utils.isNetworkAvailable(SyncActivity.this)) {
                        // Reset is allowed only when the config sync is no longer running (100 or
                        // -1), so local tables are not wiped while StoreExamData may still be
                        // writing them.
                        if (cpbAppConfig.getProgress() == 100 || cpbAppConfig.getProgress() == -1) {
                            resetSync();
                        } else {
                            Toast.makeText(SyncActivity.this, "App synchronization is in progress, Please try after completion.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Utils.showAlertDialog(SyncActivity.this, "Network", "No Network Available", true);
                    }
                    break;
                case R.id.cpbRegister:
                    if (!isRegister) {
                        // Going to 0 and then 50 moves the button out of its error look and back
                        // into the spinner. Because of the isRegister check, a completed
                        // registration is never sent again.
                        cpbRegister.setProgress(0);
                        cpbRegister.setProgress(50);
                        register();
                    }
                    break;
                case R.id.cpbAppConfigSync:
                    if (!isAppConfigSync) {
                        cpbAppConfig.setProgress(0);
                        cpbAppConfig.setProgress(50);
                        syncAppConfiguration(SyncActivity.this);
                    }
                    break;
            }
        }
    };

    /**
     * Builds a Retrofit client on BASEURL and sends checkVersion with the user id, a fixed number,
     * a key string, gcmId and the stored country. Success hands the body to StoreExamData; an HTTP
     * error or a transport failure marks the config button failed.
     */
    private void syncAppConfiguration(Context context) {
        Log.d(TAG, "syncAppConfiguration: ");

        Retrofit retrofit = NetworkUtils.initRetrofit(URL.BASEURL.getUrl());
        RestApi apiService = retrofit.create(RestApi.class);

        // The same 66 is written to "app_version" in StoreExamData.
        Call<CheckVersion> call = apiService.checkVersion(userId, 66L,
                "YOUR_API_KEY", gcmId, mPrefs.getString("user_country_name", ""));

        call.enqueue(new Callback<CheckVersion>() {
            @Override
            public void onFailure(Call<CheckVersion> call, Throwable t) {
                // After a transport failure the career-query sync is still attempted when an
                // earlier store in this activity enabled it.
                Log.e(TAG, "onFailure: syncAppConfiguration :" + t.getMessage());
                cpbAppConfig.setProgress(-1);
                isAppConfigSync = false;
                if (isAskCareerQueryEnabled) {
                    syncCareerQueryResponse();
                } else {
                    Log.d(TAG, "initData: ask career query disabled");
                }
            }

            @Override
            public void onResponse(Call<CheckVersion> call, Response<CheckVersion> response) {
                Log.d(TAG, "onResponse: syncAppConfiguration");
                if (response.isSuccessful()) {
                    Log.e(TAG, "onResponse: " + response.body().toString());
                    // Retrofit delivers enqueue callbacks on the main thread, so the database
                    // writes are moved to StoreExamData's background thread.
                    new StoreExamData().execute(response.body());
                } else {
                    // Unlike onFailure, an HTTP error does not attempt the career-query sync.
                    Log.w(TAG, "onResponse: unsuccessful for check version :" + response.code() + " " + response.message());
                    cpbAppConfig.setProgress(-1);
                    isAppConfigSync = false;
                }
            }
        });
    }

    /**
     * Second step after registration: it shows or hides the registration row and starts the config
     * sync.
     */
    private void checkAndSync() {
        Log.d(TAG, "checkAndSync: ");
        if (!isRegister) {
            Log.d(TAG, "user id not available call register : ");
            fname = mPrefs.getString("user_first_name", "");
            lname = mPrefs.getString("user_last_name", "");
            mobNumber = mPrefs.getString("user_contact_no", "");
            email = mPrefs.getString("user_email", "");
            city = mPrefs.getString("city_name", "");
            state = mPrefs.getString("user_state_name", "");
            country = mPrefs.getString("user_country_name", "");
            imageUrl = mPrefs.getString("user_image_path", "");
            source = mPrefs.getString("source", "");
            eduQual = mPrefs.getString("user_qual", "");
            role = mPrefs.getString("role", "");
            stream = mPrefs.getString("stream", "");
            register();
            reset.setVisibility(View.GONE);
        } else {
            // Only users who were already registered lose the row. A fresh registration keeps it
            // visible to show its finished state.
            if (isAlreadyRegister) {
                registration.setVisibility(View.GONE);
            }
            Log.d(TAG, "user id available call sync services");
            // Reloads the ids because register() has just written "user_id" through updatePrefs,
            // while the field still holds the "" read in initData.
            userId = mPrefs.getString("user_id", "");
            gcmId = mPrefs.getString("gcm_id", "");
            syncAppConfiguration(SyncActivity.this);
        }
    }

    /**
     * Shows the avi spinner and asks the server to reset this user's sync. When accepted, it
     * clears local tables and sync cursors and reruns initData to fetch everything again.
     */
    private void resetSync() {
        Log.d(TAG, "resetSync: ");
        avi.setVisibility(View.VISIBLE);
        avi.show();
        Retrofit retrofit = NetworkUtils.initRetrofit(URL.BASEURL.getUrl());
        RestApi apiService = retrofit.create(RestApi.class);
        Log.d(TAG, "resetSync: " + userId);
        Call<Flag> call = apiService.resetUserSync(userId, 1637L);
        call.enqueue(new Callback<Flag>() {
            @Override
            public void onFailure(Call<Flag> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                Toast.makeText(SyncActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
                avi.hide();
            }

            @Override
            public void onResponse(Call<Flag> call, Response<Flag> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: successful :");
                    avi.hide();
                    // Only a flag of 1 goes on to clear data. Any other value just shows the
                    // toast.
                    if (response.body().getFlag() == 1) {
                        // The deletions run between an open and a close on the shared
                        // DatabaseManager. Menu rows are not cleared here, but StoreExamData
                        // replaces them when the sync succeeds.
                        DatabaseManager.getInstance().openDatabase();
                        DatabaseManager.getInstance().deleteAllHomeElementData();
                        DatabaseManager.getInstance().deleteAllExams();
                        DatabaseManager.getInstance().deleteAllAppReadingData();
                        DatabaseManager.getInstance().deleteAllTestData();
                        DatabaseManager.getInstance().deleteAllPosts();
                        DatabaseManager.getInstance().deleteAllCareerComment();
                        DatabaseManager.getInstance().deleteAllCareerInstitute();
                        DatabaseManager.getInstance().closeDatabase();
                        // Puts the config button back to spinning, because initData will go
                        // through checkAndSync into syncAppConfiguration.
                        cpbAppConfig.setProgress(0);
                        cpbAppConfig.setProgress(50);
                        SharedPreferences.Editor editor = mPrefs.edit();
                        // Resets the two sync cursors. One is stored as a String and the other as
                        // a long; readers must use the same types, because SharedPreferences
                        // getters throw ClassCastException on a different stored type.
                        editor.putString("max_reading_sync_id", "0");
                        editor.putLong("max_test_sync_id", 0);
                        editor.apply();
                        // With "user_id" still stored, initData sets isAlreadyRegister and goes
                        // straight to the config sync.
                        initData();
                    } else {
                        Toast.makeText(SyncActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.w(TAG, "onResponse: unsuccessful : " + response.code() + " " + response.message());
                    Toast.makeText(SyncActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
                    avi.hide();
                }
            }
        });
    }

    /**
     * Sends the profile from the fields to BASEURL_HOME. On success it stores the returned profile
     * and continues into checkAndSync; an "app expired" status opens AppExpiredActivity; failures
     * are retried or shown on the buttons.
     */
    private void register() {
        Log.d(TAG, "register: ");
        Retrofit retrofit = NetworkUtils.initRetrofit(URL.BASEURL_HOME.getUrl());
        RestApi apiService = retrofit.create(RestApi.class);
        Log.d(TAG, "register: " + fname + " " + lname + " " + mobNumber + " " + email + " " + source + " " + eduQual + "  " + stream + " " + role + " " + city + " " + state + " " + country + " " + Utils.getVersionCode(this) + " 1637 " + imageUrl);
        // The version code comes from Utils, and the fixed 1637 is also sent by resetSync and
        // syncCareerQueryResponse.
        Call<RegisterRepo> call = apiService.registerUser(fname, lname, mobNumber, email, eduQual, city, state, country, source, "", Utils.getVersionCode(SyncActivity.this), 1637L, imageUrl, role, stream);
        call.enqueue(new Callback<RegisterRepo>() {
            @Override
            public void onFailure(Call<RegisterRepo> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                t.printStackTrace();
                // Automatic retry: the first failure makes the count 1 and retries, the second
                // makes it 2 and retries, and the third makes it 3, which is above 2, so both
                // buttons go to -1 and a failed login event is logged.
                failedCount++;
                if (failedCount > 2) {
                    isRegister = false;
                    cpbRegister.setProgress(-1);
                    cpbAppConfig.setProgress(-1);
                    AnswerUtils.setLoginEvent(source, false, email, getResources().getString(R.string.login_failed));
                } else {
                    register();
                }
            }

            @Override
            public void onResponse(Call<RegisterRepo> call, Response<RegisterRepo> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: success");
                    RegisterRepo registerRepo = response.body();
                    Log.d(TAG, "onResponse: register : " + registerRepo.toString());
                    // Statuses "1" and "0" are handled the same way: store the profile, mark
                    // registration done, disable the button and continue to the sync. Any other
                    // unlisted status changes no state, so the button keeps spinning.
                    if (registerRepo.getInsertStatus().equals("1")) {
                        updatePrefs(registerRepo);
                        isRegister = true;
                        cpbRegister.setProgress(100);
                        cpbRegister.setClickable(false);
                        AnswerUtils.setLoginEvent(source, true, email, getResources().getString(R.string.login_success));
                        checkAndSync();
                    } else if (registerRepo.getInsertStatus().equals("0")) {
                        updatePrefs(registerRepo);
                        isRegister = true;
                        cpbRegister.setProgress(100);
                        cpbRegister.setClickable(false);
                        AnswerUtils.setLoginEvent(source, true, email, getResources().getString(R.string.login_success));
                        checkAndSync();
                    } else if (registerRepo.getInsertStatus().equals("2")) {
                        isRegister = false;
                        cpbRegister.setProgress(-1);
                        cpbAppConfig.setProgress(-1);
                        AnswerUtils.setLoginEvent(source, false, email, getResources().getString(R.string.login_fail_app_expired));
                        Intent intent = new Intent(SyncActivity.this, AppExpiredActivity.class);
                        intent.putExtra("title", "");
                        intent.putExtra("desc", registerRepo.getMessage());
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                } else {
                    // An HTTP error is not retried and marks only the register button failed.
                    // onBackPressed then sees -1 and lets the user leave to the launcher.
                    Log.w(TAG, "onResponse: registration unsuccessful : " + response.code() + " " + response.message());
                    isRegister = false;
                    cpbRegister.setProgress(-1);
                    AnswerUtils.setLoginEvent(source, false, email, getResources().getString(R.string.login_failed));
                }
            }
        });
    }

    /**
     * Fetches career comments starting from the locally stored cursor, applies them and the
     * institute list in one transaction, then stores when the next sync is due.
     */
    private void syncCareerQueryResponse() {
        Retrofit retrofit = NetworkUtils.initRetrofit(URL.BASEURL_CAREER_QUERY.getUrl());
        RestApi apiService = retrofit.create(RestApi.class);
        DatabaseManager.getInstance().openDatabase();
        // The id from getLastCommentId is sent as the cursor, together with the fixed 1637 and a
        // 0.
        long commentId = DatabaseManager.getInstance().getLastCommentId();
        DatabaseManager.getInstance().closeDatabase();
        Log.d(TAG, "syncCareerQueryResponse : " + userId + " " + commentId);
        Call<CareerCommentList> call = apiService.getCareerComments(userId, 1637L, 0, commentId);
        call.enqueue(new Callback<CareerCommentList>() {
            @Override
            public void onFailure(Call<CareerCommentList> call, Throwable t) {
                Log.w(TAG, "onFailure: " + t.getMessage());
            }

            @Override
            public void onResponse(Call<CareerCommentList> call, Response<CareerCommentList> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: success");
                    CareerCommentList careerCommentList = response.body();
                    // Institutes are only handled inside this branch, so a response with
                    // institutes but no comments leaves the table unchanged.
                    if (careerCommentList.getCareerCommentList().size() > 0) {
                        DatabaseManager.getInstance().openDatabase();
                        DatabaseManager.getInstance().openDatabase().beginTransaction();
                        try {
                            for (CareerComment item : careerCommentList.getCareerCommentList()) {
                                // Deleting by comment id before inserting makes a resent comment
                                // replace its old row instead of duplicating it. A delete status
                                // of 1 only removes the row.
                                if (item.getDeleteStatus() == 1) {
                                    DatabaseManager.getInstance().deleteCareerCommentsByCommentId(item.getCommentId());
                                } else {
                                    DatabaseManager.getInstance().deleteCareerCommentsByCommentId(item.getCommentId());
                                    DatabaseManager.getInstance().insertCareerComment(item);
                                }
                            }
                            // A non-empty institute list replaces the whole table; an empty one
                            // keeps the stored institutes.
                            if (careerCommentList.getCareerInstituteList().size() > 0) {
                                DatabaseManager.getInstance().deleteAllCareerInstitute();
                                for (CareerInstitute item : careerCommentList.getCareerInstituteList()) {
                                    DatabaseManager.getInstance().insertCareerInstitute(item);
                                }
                            } else {
                                Log.d(TAG, "onResponse: No career institutes available");
                            }
                            // endTransaction commits only when setTransactionSuccessful was
                            // reached. An exception from an insert or delete rolls back all of
                            // this response's changes.
                            DatabaseManager.getInstance().openDatabase().setTransactionSuccessful();
                        } finally {
                            DatabaseManager.getInstance().openDatabase().endTransaction();
                        }
                        DatabaseManager.getInstance().closeDatabase();
                    } else {
                        Log.d(TAG, "onResponse: syncCareerQueryResponse : No comment found");
                    }
                    // The next due time is now plus two hours, so a response at 10:15:00 stores
                    // 12:15:00 on the same day. It is written on every successful response, even
                    // when no comments came back.
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.HOUR, 2);
                    SharedPreferences.Editor editor = mPrefs.edit();
                    editor.putString("career_query_response_sync_date", sdf.format(calendar.getTime()));
                    editor.apply();
                } else {
                    Log.d(TAG, "onResponse: unsuccessful " + response.code() + " " + response.message());
                }
            }
        });
    }

    /**
     * Copies the server's profile into the same "user" file that mPrefs reads. It clears "source"
     * and removes the pin keys.
     */
    private void updatePrefs(RegisterRepo registerRepo) {
        Log.d(TAG, "updatePrefs: ");
        SharedPreferences prefs = getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("user_id", registerRepo.getUserId());
        editor.putString("user_first_name", registerRepo.getFname());
        editor.putString("user_last_name", registerRepo.getLname());
        editor.putString("user_email", registerRepo.getEmail());
        editor.putString("user_contact_no", registerRepo.getContactNo());
        editor.putString("user_address", registerRepo.getUserAddress());
        editor.putString("zip_code", registerRepo.getZipcode());
        editor.putString("user_qual", registerRepo.getUserQualification());
        editor.putString("city_name", registerRepo.getCityName());
        editor.putString("user_state_name", registerRepo.getStateName());
        editor.putString("user_country_name", registerRepo.getCountryName());
        editor.putString("role", registerRepo.getRole());
        editor.putString("stream", registerRepo.getStream());
        editor.putString("prev_exam_percentage", registerRepo.getPrevExamPercentage());
        editor.putString("user_location", registerRepo.getUserLocation());
        editor.putString("organization", registerRepo.getOrgName());
        editor.putString("job_title", registerRepo.getJobTitle());
        editor.putString("source", "");
        editor.remove("pin");
        editor.remove("already_register");
        editor.remove("login_pin");
        // The percentage is checked for null before putInt unboxes it, and 0 is stored in its
        // place.
        if (registerRepo.getPercentage() != null) {
            editor.putInt("profile_percentage", registerRepo.getPercentage());
        } else {
            editor.putInt("profile_percentage", 0);
        }
        // The literal text "null" is treated the same as a missing image URL.
        if (registerRepo.getUserImageUrl() != null && !registerRepo.getUserImageUrl().equals("null")) {
            editor.putString("user_image_path", registerRepo.getUserImageUrl());
        } else {
            editor.putString("user_image_path", "");
        }
        // apply() updates the in-memory values immediately, so checkAndSync, which runs right
        // after, already reads the new "user_id".
        editor.apply();
    }

    /**
     * Leaves only when the current step has reached a final state; otherwise it shows a toast and
     * keeps the user here.
     */
    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed: ");
        if (isRegister) {
            // Once registered, the user goes to HomeActivity at position 0 with CLEAR_TOP after
            // the config sync ends, whether it succeeded (100) or failed (-1).
            if (cpbAppConfig.getProgress() == 100 || cpbAppConfig.getProgress() == -1) {
                Intent openActivity = new Intent(this, HomeActivity.class);
                openActivity.putExtra("position", 0);
                openActivity.putExtra("activity", "SyncActivity");
                openActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(openActivity);
                finish();
                overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
            } else {
                Log.d(TAG, "onBackPressed: already register");
                Toast.makeText(this, "App synchronization is in progress, Please try after completion.", Toast.LENGTH_SHORT).show();
            }
        } else {
            // An unregistered user can leave only after registration failed, and goes to the
            // launcher home screen instead of into the app.
            if (cpbRegister.getProgress() == -1) {
                Log.d(TAG, "onBackPressed: registration failed");
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(startMain);
                finish();
            } else {
                Log.d(TAG, "onBackPressed: not registered");
                Toast.makeText(this, "App synchronization is in progress, Please try after completion.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs on a background thread. It replaces the exams, home elements and menu rows in one
     * transaction, so a failure part-way keeps the previous rows. It then reads the career-query
     * status and writes the account and config values to preferences.
     */
    private class StoreExamData extends AsyncTask<CheckVersion, Void, Void> {

        @Override
        public Void doInBackground(CheckVersion... params) {
            List<Exam> examList = params[0].getExams();
            DatabaseManager.getInstance().openDatabase();
            DatabaseManager.getInstance().openDatabase().beginTransaction();
            try {
                // The table is cleared before the size check, so an empty list from the server
                // leaves it empty.
                DatabaseManager.getInstance().deleteAllExams();
                if (examList.size() > 0) {
                    for (Exam exam : examList) {
                        DatabaseManager.getInstance().insertExam(exam);
                    }
                }
                List<HomeElement> homeElementList = params[0].getHomeElements();
                DatabaseManager.getInstance().deleteAllHomeElementData();
                if (homeElementList.size() > 0) {
                    for (HomeElement homeElement : homeElementList) {
                        DatabaseManager.getInstance().insertHomeElementData(homeElement);
                    }
                }
                List<MenuElement> menuList = params[0].getMenuElements();
                DatabaseManager.getInstance().deleteAllMenuData();
                if (menuList.size() > 0) {
                    for (MenuElement menuElement : menuList) {
                        DatabaseManager.getInstance().insertMenuData(menuElement);
                    }
                }
                DatabaseManager.getInstance().openDatabase().setTransactionSuccessful();
            } finally {
                DatabaseManager.getInstance().openDatabase().endTransaction();
            }

            // Read after the transaction so it reflects the home elements just inserted; the
            // database stays open until closeDatabase on the next line.
            isAskCareerQueryEnabled = DatabaseManager.getInstance().getHomeElementStatus("233");

            DatabaseManager.getInstance().closeDatabase();
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putString("account_status", params[0].getAccountStatus());
            editor.putString("user_inst_name", params[0].getUserInstName());
            editor.putString("allow_access", params[0].getAllowAccess());
            editor.putInt("app_version", 66);
            editor.putBoolean("is_admin", params[0].isAdmin());
            editor.putBoolean("app_update", params[0].isAppUpdate());
            if (params[0].getForceUpdate() == 1) {
                editor.putBoolean("force_update", false);
            } else {
                editor.putBoolean("force_update", true);
            }
            editor.putString("app_expiry_date", params[0].getAppExpiryDate());
            editor.putString("app_expiry_title", params[0].getAppExpiryTitle());
            editor.putString("app_expiry_description", params[0].getAppExpiryDescription());

            Log.d(TAG, "doInBackground: Account status : " + params[0].getAccountStatus());

            // The next config check is due one day later; a run at 18:40:05 stores 18:40:05 of the
            // following day.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            editor.putString("exam_config_date", sdf.format(calendar.getTime()));

            // commit() writes synchronously, which is acceptable on this background thread and
            // ensures the values are saved before onPostExecute marks the sync done.
            editor.commit();

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            cpbAppConfig.setProgress(100);
            cpbAppConfig.setClickable(false);
            isAppConfigSync = true;
            if (isAskCareerQueryEnabled) {
                syncCareerQueryResponse();
            } else {
                Log.d(TAG, "onPostExecute: ask career query disabled");
            }
        }
    }
}
