/*
 * Collects a name, email, mobile number and query, validates them in a fixed order, and posts them
 * as a student enquiry through Retrofit. The submit listener's validate shows a toast for the
 * first failing check and calls sendFeedback only when every check passes. sendFeedback disables
 * submit, shows the loader and enqueues the call. A reply whose flag is "1" opens a confirmation
 * dialog whose OK or cancel sends the user to the home screen; any other outcome re-enables submit
 * with an error toast. onDestroy cancels a call that is still pending.
 */
package com.nortazo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.RestApi;
import com.google.gson.JsonObject;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentEnquiryActivity extends AppCompatActivity {


    public static final String TAG = StudentEnquiryActivity.class.getSimpleName();


    public EditText nameEdit, emailEdit, queryEdit, mobileEdit;
    public AVLoadingIndicatorView avi;
    /**
     * Kept so onDestroy can cancel the request in flight.
     */
    private Call<JsonObject> enquiryCall;

    public View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the submit button's id leads to validation; any other view id is ignored.
            switch (view.getId()) {

                case R.id.submitBtn:
                    validate();
                    break;

                default:
                    break;

            }
        }

        private void validate() {

                    String name = nameEdit.getText().toString().trim();
                    String email = emailEdit.getText().toString().trim();
                    String mob = mobileEdit.getText().toString().trim();
                    String query = queryEdit.getText().toString().trim();

                    Log.d(TAG, "onClick: " + name + "  " + email + "  " + mob + " " + query);

                    // When all four fields are empty, one combined message is shown. Otherwise the
                    // checks run name, email, mobile, query in that order and stop at the first
                    // failure.
                    if (name.isEmpty() && email.isEmpty() && mob.isEmpty()&& query.isEmpty()) {

                        Toast.makeText(StudentEnquiryActivity.this, "Please fill all the fileld... ", Toast.LENGTH_LONG).show();
                    }

                    else if (name.isEmpty()) {
                        Toast.makeText(StudentEnquiryActivity.this, "Please enter the name", Toast.LENGTH_LONG).show();
                    } else if (!name.matches("([A-Z]|[a-z]| )*")) {

                        // Only ASCII letters and spaces are allowed, so "Ab Cd" passes while "Ab2"
                        // or an accented letter fails.
                        Toast.makeText(StudentEnquiryActivity.this, "Please enter  name only alphabets", Toast.LENGTH_SHORT).show();

                    } else if ((name.length() >= 20) || (name.length() < 3)) {

                        // Accepted lengths are 3 to 19 characters: a 20-character name fails
                        // because the test is length >= 20.
                        Toast.makeText(StudentEnquiryActivity.this, "Please enter first name between 3-20", Toast.LENGTH_SHORT).show();

                    } else if (email.isEmpty()) {
                        Toast.makeText(StudentEnquiryActivity.this, "Please enter the  emailId", Toast.LENGTH_LONG).show();
                    } else if (!Utils.isValidEmail(email)) {
                        Toast.makeText(StudentEnquiryActivity.this, "Please enter valid emailId", Toast.LENGTH_LONG).show();
                    }else if (mob.isEmpty()) {

                        Toast.makeText(StudentEnquiryActivity.this, "Please enter the mobile number", Toast.LENGTH_LONG).show();
                    } else if (!mobileValidation(mob)) {

                        // See mobileValidation for the exact accepted form.
                        Toast.makeText(StudentEnquiryActivity.this, " Please enter correct mobile number", Toast.LENGTH_SHORT).show();

                    } else if (query.isEmpty()) {

                        Toast.makeText(StudentEnquiryActivity.this, "Please enter your query", Toast.LENGTH_LONG).show();

                    } else {

                           // Reached only when all checks have passed.
                           sendFeedback(name, email, mob, query);
                    }




                }

    };

    /**
     * Launches the home-screen intent and then finishes this activity.
     */
    private void exitApp() {
        Log.d(TAG, "exitApp: ");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    /**
     * This method used to communicate with sever
     */

    private void sendFeedback(String name, String email, String mob, String query) {
        Log.d(TAG, "sendFeedback: ");
        // Submit stays off while the enquiry is on its way, and comes back only if it fails.
        findViewById(R.id.submitBtn).setEnabled(false);
        avi.setVisibility(View.VISIBLE);
        avi.show();
        // A Retrofit client for the base URL is built again on each submit.
        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);

        Log.d(TAG, "feedback:  All Data 1637 " + name + " " + email + " " + mob + " " + query);

        // The enquiry is sent with the fixed id 1637 together with the four trimmed fields.
        enquiryCall = restApi.studentEnquiry(1637L, name, email, mob, query);

        enquiryCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d(TAG, "onResponse: ");

                // Success needs both an HTTP success code and a body whose "flag" value, read as a
                // string, equals "1".
                if (response.isSuccessful()) {
                    if (response.body().get("flag").getAsString().equals("1")) {
                        // On success the submit button stays disabled, because the dialog that
                        // follows leads out of this screen.
                        avi.hide();
                        showMessageBox();

                    } else {
                        avi.hide();
                        findViewById(R.id.submitBtn).setEnabled(true);
                        Toast.makeText(StudentEnquiryActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.w(TAG, "onResponse: unsuccessful response : " + response.code() + "  " + response.message());
                    avi.hide();
                    findViewById(R.id.submitBtn).setEnabled(true);
                    Toast.makeText(StudentEnquiryActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // This also runs when the call is cancelled in onDestroy.
                Log.e(TAG, "onFailure: " + t.getMessage());
                t.printStackTrace();
                avi.hide();
                findViewById(R.id.submitBtn).setEnabled(true);
                Toast.makeText(StudentEnquiryActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * An enquiry still on its way is cancelled, so its answer reaches no destroyed screen.
     */
    @Override
    protected void onDestroy() {
        if (enquiryCall != null) {
            enquiryCall.cancel();
        }
        super.onDestroy();
    }

    /**
     * Compiles the pattern on every call and returns whether the whole input matches it.
     */
    public boolean mobileValidation(String mob) {

        String mobnum = mob;

        CharSequence inputStr = mobnum;


        // Exactly 10 characters of digits or whitespace, not all of them whitespace: "9876543210"
        // and "98765 4321" pass, while "98765 43210" (11 characters) fails.
        String expression = "^(?!\\s*$)[0-9\\s]{10}$";


        Pattern pattern = Pattern.compile(expression);

        Matcher matcher = pattern.matcher(inputStr);

        if (matcher.matches()) {

            return true;

        } else {

            return false;

        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_enquiry);
        // The soft keyboard stays hidden when the form first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        nameEdit = (EditText) findViewById(R.id.nameEdit);
        emailEdit = (EditText) findViewById(R.id.emailEdit);
        mobileEdit = (EditText) findViewById(R.id.mobEdit);
        queryEdit = (EditText) findViewById(R.id.queryEdit);
        Button submitBtn = (Button) findViewById(R.id.submitBtn);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);


        // The shared header shows the contact-us title.
        TextView title = (TextView) findViewById(R.id.center_text2);
        title.setText(getResources().getString(R.string.contact_us));

        submitBtn.setOnClickListener(submitClickListener);

    }

    /**
     * Confirmation dialog shown after a successful submit. Touching outside does not close it, but
     * the back key cancels it, which also leads to exitApp.
     */
    public void showMessageBox() {
        Log.d(TAG, "showMessageBox:  enter :");
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.message);
        TextView txtMessage = (TextView) dialog.findViewById(R.id.txtTitle);
        TextView textView = (TextView) dialog.findViewById(R.id.tvMessage);
        // OK dismisses the dialog and leaves the app for the home screen.
        dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                exitApp();
                Log.d(TAG, "onClick:  ok is pressed :");

            }
        });

        // Cancelling, for example with the back key, follows the same exit path as OK, so the user
        // cannot stay on the submitted form.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialog.dismiss();
                exitApp();
                Log.d(TAG, "onCancel:  enter ");
            }
        });
        txtMessage.setText(getResources().getString(R.string.feedback));
        textView.setText(getResources().getString(R.string.request_submit_to_institute));
        dialog.show();
    }
}
