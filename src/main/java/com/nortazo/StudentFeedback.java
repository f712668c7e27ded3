/*
 * Collects a line of feedback text and sends it to the server together with the stored user id.
 * onCreate binds the views first, then fills them and reads the user id from the "user"
 * preferences, then attaches the click listener, and each step depends on the one before it.
 * Tapping submit trims the text, checks for a network connection and calls submitFeedback.
 * submitFeedback shows a blocking progress dialog and enqueues a Retrofit call whose callbacks
 * close that dialog. A response whose "flag" is 1 clears the field and closes the screen; any
 * other outcome shows an error toast and keeps the screen open.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.RestApi;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentFeedback extends Activity {

    public static final String TAG = "StudentFeedback";
    public EditText message = null;
    public Button submit = null;
    public TextView feedbacktext;
    public SharedPreferences mPrefs;
    /**
     * userId is read once in initData, with an empty string as the default when nothing is stored.
     * query is overwritten on each submit tap and read by submitFeedback when it builds the
     * request.
     */
    public String userId, query;
    /**
     * Holds the most recent request so that the progress dialog's cancel listener can reach it.
     */
    public Call<JsonObject> feedbackCall;

    /**
     * One listener serves both the back control and the submit button and dispatches on the view
     * id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back: {
                    // Uses the same finish and slide-back animation as onBackPressed, so both ways
                    // out look the same.
                    finish();
                    overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
                }
                break;
                case R.id.submit: {
                    // Trimming makes whitespace-only input count as empty, so "   " becomes "" and
                    // triggers the toast below without sending anything.
                    query = message.getText().toString().trim();
                    if (query.isEmpty()) {
                        Toast.makeText(StudentFeedback.this, "Please type your feedback", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (Utils.isNetworkAvailable(StudentFeedback.this)) {
                        // The field keeps the text until the feedback is accepted, so a failed
                        // request does not lose it.
                        submitFeedback();
                        // The keyboard is hidden after the request has been enqueued, so the
                        // progress dialog is not covered.
                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(message.getWindowToken(),
                                0);
                    } else {
                        // Without a network no request is built and the typed text stays in the
                        // field.
                        showAlertDialog("Network", "No Network Connection");
                    }

                }

            }
        }
    };

    /**
     * Must run after initView because it writes into feedbacktext and message.
     */
    private void initData() {
        mPrefs = getSharedPreferences("user",
                Context.MODE_PRIVATE);
        userId = mPrefs.getString("user_id", "");

        feedbacktext.setText("Your Feedback");
        message.setHint("Type your feedback here");

    }

    private void initView() {
        feedbacktext = (TextView) findViewById(R.id.textView1);
        message = (EditText) findViewById(R.id.message);
        submit = (Button) findViewById(R.id.submit);
        // This screen hides the create-post control that its layout contains.
        View btn_create_post = findViewById(R.id.ibCreatePost);
        btn_create_post.setVisibility(View.GONE);
    }

    private void setListner() {
        submit.setOnClickListener(clickListener);
        findViewById(R.id.back).setOnClickListener(clickListener);
    }

    /**
     * The dialog is shown before the call is created. Every path in the callbacks (flag 1, other
     * flag, unsuccessful status, failure) closes it, so it never stays open after a reply.
     */
    private void submitFeedback() {
        Log.d(TAG, "submitFeedback: ");
        final MaterialDialog progressDialog = new MaterialDialog.Builder(StudentFeedback.this).
                title("Updating").content(R.string.please_wait).
                canceledOnTouchOutside(false).cancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Log.d(TAG, "onCancel: ");
                // After a Retrofit call is cancelled, its onFailure callback runs, which closes
                // the dialog and shows the error toast.
                if (feedbackCall != null && feedbackCall.isExecuted()) {
                    feedbackCall.cancel();
                }
            }
        }).progress(true, 0).show();

        // The request carries the stored userId, the fixed numeric argument and the trimmed query,
        // and is sent to BASEURL.
        feedbackCall = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class).
                submitFeedback(userId, 1637L, query);
        feedbackCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {

                    Log.d(TAG, "onResponse: success");
                    JsonObject jsonObject = response.body();
                    Log.d(TAG, "onResponse: " + jsonObject.toString());
                    // Only a "flag" value of 1 counts as accepted. Any other value leaves the text
                    // in place so the user can send it again.
                    if (jsonObject.get("flag").getAsInt() == 1) {

                        message.setText("");
                        Toast.makeText(StudentFeedback.this,
                                "Your feedback successfully submitted.",
                                Toast.LENGTH_SHORT).show();
                        finish();
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    } else {

                        Log.w(TAG, "onResponse: query is not submitted ");
                        Toast.makeText(StudentFeedback.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.cancel();
                } else {
                    // Covers non-2xx replies, where no body is parsed and only the status code and
                    // message are logged.
                    Log.w(TAG, "onResponse: unsuccessful :" + response.code() + " " + response.message());
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.cancel();
                    Toast.makeText(StudentFeedback.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Runs for network errors and also for a call cancelled from the progress dialog.
                Log.e(TAG, "onFailure: " + t.getMessage());
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.cancel();
                Toast.makeText(StudentFeedback.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because the window features are fixed once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.ask_career_query);

        // Keeps the keyboard closed when the screen opens, even though the EditText is present.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initView();
        initData();
        setListner();
    }

    /**
     * Simple notice with a single OK button that only dismisses the dialog.
     */
    public void showAlertDialog(String title, String message) {
        new MaterialDialog.Builder(this).title(title).content(message)
                .negativeText("OK").onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        }).show();
    }

}
