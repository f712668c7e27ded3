/*
 * Reads the post hash and origin extras in initData, then either enqueues one Retrofit request for
 * the reading or shows the offline text without any request. The response callback hands the first
 * reading of a flagged reply to showReading and every other outcome to showNoRecord. Each of those
 * two makes one of noRecord and svContent visible and hides the other. The request is held in a
 * field so onBackPressed can cancel it, and onFailure then returns before touching any view.
 * Category, subcategory, type and src are only written to the log here.
 */
package com.nortazo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.AppReading;
import com.nortazo.model.ContentDataRepo;
import com.nortazo.model.RestApi;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one reading, fetched from the server by its hash (the "id" extra): its title, date and
 * HTML text under the "info_title" header.
 */
public class Content extends AppCompatActivity {

    private static final String TAG = "Content";

    public TextView centerText, title, date, content, noRecord;
    public ScrollView svContent;
    public AVLoadingIndicatorView avi;
    /**
     * Kept so onBackPressed can cancel the request; it stays null when the network check fails and
     * no request is made.
     */
    public Call<ContentDataRepo> call;
    /**
     * The hash of the reading to show.
     */
    public String postHash = "";
    /**
     * Start empty so that a missing extra leaves an empty string rather than null; none of them is
     * sent with the request.
     */
    public String category = "", subcategory = "", type = "", src = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        Log.d(TAG, "onCreate: ");
        initView();
        initData();
    }

    private void initView() {
        centerText = (TextView) findViewById(R.id.center_text2);
        title = (TextView) findViewById(R.id.tvContentTitle);
        date = (TextView) findViewById(R.id.tvContentDate);
        content = (TextView) findViewById(R.id.tvContent);
        noRecord = (TextView) findViewById(R.id.norecord);
        svContent = (ScrollView) findViewById(R.id.svContent);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        // Links inside the HTML text open when tapped.
        content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initData() {
        // There is no fallback here: without an "id" extra postHash becomes null, replacing the
        // empty default, and is passed to the request as it is.
        postHash = getIntent().getStringExtra("id");
        if (getIntent().hasExtra("info_title")) {
            centerText.setText(getIntent().getStringExtra("info_title"));
        }
        if (getIntent().hasExtra("category")) {
            category = getIntent().getStringExtra("category");
        }
        if (getIntent().hasExtra("subcategory")) {
            subcategory = getIntent().getStringExtra("subcategory");
        }
        if (getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
        }
        // ContentListActivity names the origin "activity", the other screens "src".
        if (getIntent().hasExtra("src")) {
            src = getIntent().getStringExtra("src");
        } else if (getIntent().hasExtra("activity")) {
            src = getIntent().getStringExtra("activity");
        }
        Log.d(TAG, "initData: " + postHash + "  " + category + "  " + subcategory + "  " + type + "  " + src
                + "  " + getIntent().getIntExtra("position", -1));

        // The request goes out only when a network is reported; otherwise the content area is
        // hidden behind the offline text and a dialog is shown as well.
        if (Utils.isNetworkAvailable(this)) {
            getReading();
        } else {
            showNoRecord(getResources().getString(R.string.content_no_network));
            Utils.showAlertDialog(Content.this, "Network", "No Network Connection", false);
        }
    }

    /**
     * Asks the server for the reading with this hash. Anything but one reading with flag "1" shows
     * the no-record text.
     */
    private void getReading() {
        Log.d(TAG, "getReading: " + postHash);
        avi.setVisibility(View.VISIBLE);
        avi.show();
        SharedPreferences mPrefs = getSharedPreferences("user", MODE_PRIVATE);
        // When no user id is stored, the request goes out with an empty string in its place.
        String userId = mPrefs.getString("user_id", "");
        RestApi api = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        call = api.getReading(userId, postHash);
        call.enqueue(new Callback<ContentDataRepo>() {
            @Override
            public void onResponse(Call<ContentDataRepo> call, Response<ContentDataRepo> response) {
                Log.d(TAG, "onResponse: ");
                // The spinner is hidden before the branches, so it stops on every response,
                // whether successful or not.
                avi.hide();
                if (response.isSuccessful()) {
                    ContentDataRepo repo = response.body();
                    // Only the first reading is shown, even when the list holds more. A missing
                    // body, a flag other than "1" or an empty list all fall to the not-found text.
                    // For example, flag "0" with two readings still shows not-found.
                    if (repo != null && "1".equals(repo.getFlag()) && repo.getAppReadingList() != null
                            && repo.getAppReadingList().size() > 0) {
                        showReading(repo.getAppReadingList().get(0));
                    } else {
                        showNoRecord(getResources().getString(R.string.content_not_found));
                    }
                } else {
                    // HTTP errors such as 404 or 500 land here. They get the load-failed text,
                    // which differs from the not-found text used for a successful but empty reply.
                    Log.w(TAG, "onResponse: unsuccessful : " + response.code() + " " + response.message());
                    showNoRecord(getResources().getString(R.string.content_load_failed));
                }
            }

            @Override
            public void onFailure(Call<ContentDataRepo> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                t.printStackTrace();
                // A cancelled call belongs to a screen that is closing, so nothing is shown.
                if (call.isCanceled()) {
                    return;
                }
                // The spinner is hidden only after the cancel check, so a cancelled request leaves
                // it as it was on the closing screen.
                avi.hide();
                showNoRecord(getResources().getString(R.string.content_load_failed));
            }
        });
    }

    private void showReading(AppReading reading) {
        Log.d(TAG, "showReading: " + reading.getTitle());
        title.setText(reading.getTitle());
        // A missing or empty date leaves the date view untouched.
        if (reading.getAddDate() != null && !reading.getAddDate().isEmpty()) {
            date.setText(Utils.checkAndConvertDateString(reading.getAddDate(), "appReading"));
        }
        // A null body leaves the text view as it was, while the scroll view is still made visible
        // below.
        if (reading.getContent() != null) {
            content.setText(Utils.fromHtml(reading.getContent()));
        }
        noRecord.setVisibility(View.GONE);
        svContent.setVisibility(View.VISIBLE);
    }

    private void showNoRecord(String message) {
        noRecord.setText(message);
        noRecord.setVisibility(View.VISIBLE);
        svContent.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Stops a request still running so its callback does not reach a finishing screen.
        if (call != null && call.isExecuted()) {
            call.cancel();
        }
        finish();
        // Comes after finish so the back slide replaces the default closing animation.
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }
}
