/*
 * Drives a login screen with three routes: a PIN sent by email, Facebook sign-in, and Google
 * sign-in (whose button is hidden). Each route fills the shared name, email, photo and type
 * fields. updatePreferences then writes those fields, plus any reverse-geocoded city, state and
 * country, into the private "user" preferences and opens MyProfileActivity. Location is read only
 * once fine-location permission is held, either at creation or after a grant for request code 112.
 * onActivityResult passes every result to the Facebook callback manager first. It then handles the
 * Google sign-in result (request code 0) and the email hint picker (hintRequestCode). The PIN
 * route is two-phase: verifyPin asks the server for a pin and stores it, then a matching entry in
 * the pin field completes login from the button or as it is typed.
 */
package com.nortazo;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.AnswerUtils;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.RegisterRepo;
import com.nortazo.model.RestApi;
import com.nortazo.util.GPSTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.credentials.IdentityProviders;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.JsonObject;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    private static final String TAG = "LoginActivity";
    private ImageButton facebookBtn, googleBtn;
    private Button signInBtn;
    /**
     * Location fields start empty and stay empty unless getLocation finds an address.
     * updatePreferences stores whatever they hold, so a login without location permission saves
     * empty strings for all three.
     */
    private String cityName = "";
    private String stateName = "";
    private String countryName = "";
    private boolean isAlreadyRegistered = false;
    /**
     * Set to true only when verifyPin gets flag 1 or 2 back. It switches the sign-in button from
     * requesting a pin to checking one. It is not restored from preferences, so after a relaunch
     * the button requests a new pin, although the text watcher can still match the saved one.
     */
    private boolean isPinSent = false;
    /**
     * Selects the saved source in updatePreferences: "f" becomes "fb_mob", "g" becomes
     * "gplus_mob", and any other value, including the initial empty string, becomes "mob".
     */
    private String type = "";
    private String firstname = "";
    private String lastname = "";
    private String email = "";
    private String profilePicUrl = "";
    /**
     * Expected pin. initData loads it from preferences, a pin request click overwrites it with the
     * typed text, and a successful verifyPin response replaces it with the server's value.
     */
    private String pin;
    private EditText etEmail, etPin;
    private TextView or, signInWithEmail;
    private int failedCount = 0;
    private boolean isRegister = false;
    private AVLoadingIndicatorView avi;
    /**
     * Must differ from the 0 used for Google sign-in, because onActivityResult tells the two
     * results apart only by request code.
     */
    private int hintRequestCode = 123;
    private GoogleSignInClient mSignInClient;
    /**
     * Created in initData before registerFbLoginCallback uses it. onActivityResult dereferences it
     * for every result, so it must exist before any result can arrive.
     */
    private CallbackManager callbackManager;

    /**
     * Order matters: initViews must run before initData and setListener, since both dereference
     * the view fields it assigns.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        Log.d(TAG, "onCreate");
        // Installs a thread policy that permits every operation, so blocking work such as the
        // Geocoder lookup in getLocation can run on the main thread without a policy penalty.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        initViews();
        initData();
        setListener();
        // Location is read at once only if permission is already held. Otherwise both branches
        // send the same request with code 112, and onRequestPermissionsResult calls getLocation
        // when that request is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 112);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 112);
            }
        } else {
            Log.d(TAG, "getLocation: Permission already granted");
            getLocation();
        }
    }

    /**
     * Only a grant for request code 112 triggers getLocation. An empty result array, which Android
     * delivers when the dialog is interrupted, or a denial leaves the location fields empty.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                switch (requestCode) {
                    case 112:
                        getLocation();
                        break;
                    default:
                        break;
                }
            } else {
                Log.w(TAG, "onRequestPermissionsResult: Location permission denied by user");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * get location from lat lng using GeoCoder
     */
    private void getLocation() {
        // The tracker is created each call, but a lookup happens only while cityName is still
        // empty, so a second grant does not overwrite a city already found.
        final GPSTracker gpsTracker = new GPSTracker(LoginActivity.this);
        if (cityName.isEmpty()) {
            if (gpsTracker.canGetLocation()) {
                Log.d(TAG, "getting location from GeoCoder");
                Geocoder geocoder = new Geocoder(LoginActivity.this);
                try {
                    // Asks for at most one address for the tracker's current latitude and
                    // longitude. This call blocks and can throw when no geocoding backend or
                    // network is available; the catch below logs that and leaves the fields
                    // unchanged.
                    List<Address> addresses = geocoder.getFromLocation(gpsTracker.getLatitude(), gpsTracker.getLongitude(), 1);
                    if (!addresses.isEmpty()) {
                        Log.d(TAG, "addresses available for given latlng");
                        // Copies country, admin area (state) and locality (city) from the first
                        // and only address.
                        countryName = addresses.get(0).getCountryName();
                        stateName = addresses.get(0).getAdminArea();
                        cityName = addresses.get(0).getLocality();
                    } else {
                        Log.w(TAG, "No address available for this location :" + gpsTracker.getLatitude() + " " + gpsTracker.getLongitude());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error in getting location from latlng :" + e.getMessage());
                }
            }
        }
    }

    /**
     * initialize the data
     */
    private void initData() {
        // Clears focus and hides the keyboard for both fields so the screen opens without the soft
        // keyboard covering the buttons.
        etEmail.clearFocus();
        etPin.clearFocus();
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etEmail.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(etPin.getWindowToken(), 0);
        // The Facebook SDK is initialized before the callback manager is created and LoginManager
        // registers its callback on it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        registerFbLoginCallback();
        //initialize Google Plus client
        initializeGPlusClient();
        // Hides the Google button. Its click branch stays wired, but it cannot be tapped while the
        // button is GONE.
        googleBtn.setVisibility(View.GONE);
        Log.d(TAG, "initData: second 1637");
        // Restores a pending PIN login. If verifyPin saved a login_pin earlier, the email it was
        // sent to is reloaded and the pin field is enabled, so the user can finish after the
        // activity was recreated.
        final SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        isAlreadyRegistered = sharedPreferences.getBoolean("already_register", false);
        pin = sharedPreferences.getString("login_pin", "");
        if (!pin.isEmpty()) {
            email = sharedPreferences.getString("user_email", "");
            etPin.setEnabled(true);
            etPin.setClickable(true);
        }
        etPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Completes login as soon as the typed text equals the stored pin, without pressing
            // the button. For example, with pin "4821", typing "482" does nothing and the fourth
            // digit calls updatePreferences with type "mob". Unlike the button path, the text is
            // not trimmed here.
            @Override
            public void afterTextChanged(Editable s) {
                // The empty check keeps a cleared field from matching when pin is itself empty
                // because nothing has been saved or requested.
                if (!s.toString().isEmpty()) {
                    String enterdPin = s.toString();
                    if (enterdPin.equals(pin)) {
                        type = "mob";
                        updatePreferences();
                    }
                }
            }
        });
    }

    /**
     * Initialize google plus client
     */
    private void initializeGPlusClient() {
        Log.d(TAG, "initializeGPlusClient: ");
        // Requests the email scope on top of the default sign-in, so that account.getEmail() in
        // onActivityResult carries the address that updatePreferences stores.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).
                requestEmail().build();
        mSignInClient = GoogleSignIn.getClient(this, signInOptions);
    }

    /**
     * initialize the views
     */
    private void initViews() {
        // Every later step reads these fields, so this must run first in onCreate.
        facebookBtn = findViewById(R.id.facebookBtn);
        googleBtn = findViewById(R.id.googleBtn);
        signInBtn = findViewById(R.id.btnSignIn);
        etEmail = findViewById(R.id.etEmail);
        etPin = findViewById(R.id.etPin);
        or = findViewById(R.id.or);
        signInWithEmail = findViewById(R.id.sign_in_with_email);
        avi = findViewById(R.id.avi);
    }

    /**
     * set listener on views
     */
    private void setListener() {
        // All four views share one listener that switches on the view id. The email field gets a
        // click handler so a tap on it can open the hint picker.
        facebookBtn.setOnClickListener(clickListener);
        googleBtn.setOnClickListener(clickListener);
        signInBtn.setOnClickListener(clickListener);
        etEmail.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every click, even a tap on the email field, is gated on connectivity first. Offline,
            // every view shows the same network dialog instead of acting.
            if (Utils.isNetworkAvailable(LoginActivity.this)) {
                switch (v.getId()) {
                    case R.id.btnSignIn:
                        Log.d(TAG, "Sign in btn clicked");
                        // Second phase: a pin has been sent, so the trimmed entry is compared with
                        // the stored pin. First phase (the else branch): the email is validated
                        // and a pin is requested.
                        if (isPinSent) {
                            Log.d(TAG, "onClick: pin sent ");
                            String enteredPin = etPin.getText().toString().trim();
                            if (!enteredPin.isEmpty()) {
                                if (enteredPin.equals(pin)) {
                                    updatePreferences();
                                } else {
                                    Toast.makeText(LoginActivity.this, "Invalid pin", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(LoginActivity.this, "Please enter the pin", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Log.d(TAG, "onClick: pin not sent ");
                            email = etEmail.getText().toString().trim();
                            // Overwrites the stored pin with whatever is typed in the pin field
                            // before the request. verifyPin sends this value as its last argument,
                            // and a successful response replaces it with the server's pin.
                            pin = etPin.getText().toString().trim();
                            if (email.isEmpty()) {
                                Toast.makeText(LoginActivity.this, "please enter email first", Toast.LENGTH_SHORT).show();
                            } else if (!Utils.isValidEmail(email)) {
                                Toast.makeText(LoginActivity.this, "Please enter valid email", Toast.LENGTH_SHORT).show();
                            } else {
                                if (Utils.isNetworkAvailable(LoginActivity.this)) {
                                    verifyPin();
                                } else {
                                    Utils.showAlertDialog(LoginActivity.this, getResources().getString(R.string.network), getResources().getString(R.string.no_network_Connection), false);
                                }
                            }
                        }
                        break;
                    case R.id.facebookBtn:
                        Log.d(TAG, "facebook btn clicked");
                        if (Utils.isNetworkAvailable(LoginActivity.this)) {
                            Toast.makeText(LoginActivity.this, "Signing Up, Please wait ...", Toast.LENGTH_SHORT).show();
                            // Requests the public_profile and email permissions. The result comes
                            // back through onActivityResult to callbackManager, and then to the
                            // callback set in registerFbLoginCallback.
                            LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("public_profile", "email"));
                        } else {
                            Utils.showAlertDialog(LoginActivity.this, getResources().getString(R.string.network), getResources().getString(R.string.no_network_Connection), false);
                        }
                        break;
                    case R.id.googleBtn:
                        Log.d(TAG, "Gplus btn clicked");
                        if (Utils.isNetworkAvailable(LoginActivity.this)) {
                            Toast.makeText(LoginActivity.this, "Signing Up, Please wait...", Toast.LENGTH_SHORT).show();
                            signIn();
                        } else {
                            Utils.showAlertDialog(LoginActivity.this, getResources().getString(R.string.network), getResources().getString(R.string.no_network_Connection), false);
                        }
                        break;
                    // An empty email field opens the account hint picker; a filled one just takes
                    // focus for editing.
                    case R.id.etEmail:
                        if (etEmail.getText().toString().trim().isEmpty()) {
                            setHintRequest();
                        } else {
                            etEmail.requestFocus();
                        }
                        break;
                    default:
                        break;
                }
            } else {
                Utils.showAlertDialog(LoginActivity.this, getResources().getString(R.string.network), getResources().getString(R.string.no_network_Connection), false);
            }
        }
    };

    /**
     * Sign in using google plus
     */
    private void signIn() {
        // Request code 0 is how onActivityResult recognizes the Google sign-in result.
        Intent intent = mSignInClient.getSignInIntent();
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook callback manager first, whatever its code. A result
        // whose code is neither 0 nor hintRequestCode is handled only there.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult");
        if (requestCode == 0) {
            // The task is completed from the returned intent. It is unsuccessful when the user
            // backs out or sign-in fails, which leads to the error toast below unless the activity
            // is finishing.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            if (task.isSuccessful()) {
                try {
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    // Shows the spinner while profile fields are read. updatePreferences hides it
                    // again, as do the null-account and exception branches.
                    if (!avi.isShown()) {
                        avi.show();
                    }
                    if (account != null) {
                        email = account.getEmail();
                        // A one-word or missing display name gives an empty last name.
                        String displayName = account.getDisplayName() == null ? "" : account.getDisplayName();
                        String[] fullNames = displayName.split(" ");
                        firstname = fullNames[0];
                        // Only the second word becomes the last name. For example, "Ana Maria
                        // Lopez" gives first name "Ana" and last name "Maria", and "Lopez" is
                        // dropped.
                        lastname = fullNames.length > 1 ? fullNames[1] : "";
                        // The photo URL is replaced only when the account has one. Otherwise it
                        // keeps its earlier value: empty, or a Facebook picture URL from an
                        // earlier attempt.
                        if (account.getPhotoUrl() != null) {
                            profilePicUrl = account.getPhotoUrl().toString();
                        }
                        Log.d(TAG, "First Name: " + firstname + ", Last Name  : " + lastname + ", email: " + email + ", Image: " + profilePicUrl);
                        type = "g";
                        updatePreferences();
                    } else {
                        Log.d(TAG, "handleSignInResult: No profile data found");
                        Toast.makeText(getApplicationContext(), "User profile not available, Please try other option for Login", Toast.LENGTH_LONG).show();
                        if (avi.isShown()) {
                            avi.hide();
                        }
                    }
                } catch (ApiException e) {
                    Log.w(TAG, "signInResult:failed code=" + e.getStatusCode() + " " + e.getMessage());
                    if (avi.isShown()) {
                        avi.hide();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception in getting profile Info :" + e.getMessage());
                    e.printStackTrace();
                    if (avi.isShown()) {
                        avi.hide();
                    }
                }
            } else {
                if (!isFinishing()) {
                    if (avi.isShown()) {
                        avi.hide();
                    }
                    Toast.makeText(this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == hintRequestCode) {
            if (resultCode == RESULT_OK) {
                // On success, the credential id is the address the user picked, and it is copied
                // into the email field. A cancelled picker instead raises the soft keyboard so the
                // address can be typed.
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                Log.d(TAG, "onActivityResult: " + credential.getAccountType() + " " + credential.getFamilyName() + " " + credential.getGivenName() + " " + credential.getIdTokens().toString());
                etEmail.setText(credential.getId());
            } else {
                Log.e(TAG, "Hint Read: NOT OK");
                final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(etEmail, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * Save profile information into preferences and start profile activity
     */
    private void updatePreferences() {
        // Hides the spinner first, because every caller may have shown it and the activity is
        // about to finish.
        Log.d(TAG, "updatePreferences: ");
        if (avi.isShown()) {
            avi.hide();
        }
        String source = "";

        // Maps the login route to a source tag. For example, a Facebook login sets type "f", which
        // saves "fb_mob"; a pin login saves "mob".
        if (type.equals("f")) {
            source = "fb_mob";
        } else if (type.equals("g")) {
            source = "gplus_mob";
        } else {
            source = "mob";
        }
        // Overwrites the profile keys in the "user" preferences, blanking user_id and contact
        // number. apply() writes to disk in the background, but the in-memory values are visible
        // at once to the next activity reading the same preferences. The login_pin and
        // already_register keys are left as they were.
        SharedPreferences.Editor editor = getSharedPreferences("user", Context.MODE_PRIVATE).edit();
        editor.putString("user_id", "");
        editor.putString("user_first_name", firstname);
        editor.putString("user_last_name", lastname);
        editor.putString("user_email", email);
        editor.putString("user_contact_no", "");
        editor.putString("source", source);
        editor.putString("city_name", cityName);
        editor.putString("user_state_name", stateName);
        editor.putString("user_country_name", countryName);
        editor.putString("user_image_path", profilePicUrl);
        editor.apply();
        // finish() removes the login screen from the back stack, and the transition override
        // applies to this start and finish pair.
        startActivity(new Intent(this, MyProfileActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
    }

    /**
     * Save registration information into preferences and start home activity
     */

    private void updatePrefs(RegisterRepo registerRepo) {
        Log.d(TAG, "updatePrefs: ");
        SharedPreferences.Editor editor = getSharedPreferences("user", Context.MODE_PRIVATE).edit();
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
        if (registerRepo.getPercentage() != null) {
            editor.putInt("profile_percentage", registerRepo.getPercentage());
        } else {
            editor.putInt("profile_percentage", 0);
        }
        if (registerRepo.getUserImageUrl() != null && !registerRepo.getUserImageUrl().equals("null")) {
            editor.putString("user_image_path", registerRepo.getUserImageUrl());
        } else {
            editor.putString("user_image_path", "");
        }
        editor.apply();
        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
    }

    /**
     * Publish pin on email id
     */

    private void verifyPin() {
        Log.d(TAG, "verifyPin: ");
        // Disables the button and shows the spinner so a second click cannot send a duplicate
        // request while this one is in flight. Each callback branch re-enables the button.
        signInBtn.setClickable(false);
        avi.show();
        RestApi api = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        int flag = 0;
        Log.d(TAG, "verifyPin: " + email + "  " + flag);
        // Sends the email, a fixed long value, flag 0 and the current pin field text. Retrofit
        // delivers the callbacks on the main thread, so they can touch views directly.
        api.verifyRegPin(email, 1637L, flag, pin)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Log.e(TAG, "onFailure: " + t.getMessage());
                        signInBtn.setClickable(true);
                        if (!isFinishing()) {
                            if (avi.isShown()) {
                                avi.hide();
                            }
                            Toast.makeText(LoginActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Log.d(TAG, "onResponse: ");
                        if (response.isSuccessful()) {
                            Log.d(TAG, "onResponse: successful");
                            signInBtn.setClickable(true);
                            // A null body or a missing "flag" or "pin" member throws inside the
                            // try. The catch below then shows the error toast and leaves isPinSent
                            // unchanged.
                            JsonObject jsonObject = response.body();
                            try {
                                // Flag 1 and flag 2 both carry a pin and enable pin entry. They
                                // differ only in the already_register value recorded: false for 1,
                                // true for 2. Any other flag counts as a failed send.
                                if (jsonObject.get("flag").getAsInt() == 1) {
                                    Log.d(TAG, "onResponse: mail sent successfully");
                                    pin = jsonObject.get("pin").getAsString();
                                    etPin.setEnabled(true);
                                    etPin.setClickable(true);
                                    isAlreadyRegistered = false;
                                    isPinSent = true;
                                    Toast.makeText(LoginActivity.this, "Please enter the pin sent to your email", Toast.LENGTH_LONG).show();
                                    // Persisting the pin and email lets initData restore this
                                    // pending login if the activity is recreated before the pin is
                                    // entered.
                                    SharedPreferences.Editor editor = getSharedPreferences("user", Context.MODE_PRIVATE).edit();
                                    editor.putString("login_pin", pin);
                                    editor.putString("user_email", email);
                                    editor.putBoolean("already_register", isAlreadyRegistered);
                                    editor.apply();
                                } else if (jsonObject.get("flag").getAsInt() == 2) {
                                    pin = jsonObject.get("pin").getAsString();
                                    etPin.setEnabled(true);
                                    etPin.setClickable(true);
                                    isAlreadyRegistered = true;
                                    isPinSent = true;
                                    Toast.makeText(LoginActivity.this, "Please enter the pin sent to your email", Toast.LENGTH_LONG).show();
                                    SharedPreferences.Editor editor = getSharedPreferences("user", Context.MODE_PRIVATE).edit();
                                    editor.putString("user_email", email);
                                    editor.putString("login_pin", pin);
                                    editor.putBoolean("already_register", isAlreadyRegistered);
                                    editor.apply();
                                } else {
                                    Log.d(TAG, "onResponse: mail not sent successfully");
                                    Toast.makeText(LoginActivity.this, R.string.error_msg, Toast.LENGTH_LONG).show();
                                    isPinSent = false;
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "onResponse: Exception : " + e.getMessage());
                                e.printStackTrace();
                                Toast.makeText(LoginActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Log.e(TAG, "onResponse: unsuccessful : " + response.code() + " " + response.message());
                            signInBtn.setClickable(true);
                            Toast.makeText(LoginActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                        }
                        // Runs after every response branch, so the spinner is always cleared
                        // unless the activity is already finishing.
                        if (!isFinishing() && avi.isShown()) {
                            avi.hide();
                        }
                    }
                });
    }

    /**
     * Register the user on the server
     */
    private void register() {
        Log.d(TAG, "register: ");
        final String loginSource;
        if (type.equals("f")) {
            loginSource = "fb_mob";
        } else if (type.equals("g")) {
            loginSource = "gplus_mob";
        } else {
            loginSource = "mob";
        }
        RestApi api = NetworkUtils.initRetrofit(URL.BASEURL_HOME.getUrl()).create(RestApi.class);
        long appVersion = 66L;
        Log.d(TAG, "register: " + firstname + " " + lastname + " " + email + " " + cityName + " " + stateName + " " + countryName + " " + appVersion + " " + 1637L + " " + profilePicUrl);
        api.registerUser(firstname, lastname, "", email, "", cityName, stateName, countryName, loginSource, "", appVersion, 1637L, profilePicUrl, "", "")
                .enqueue(new Callback<RegisterRepo>() {
                    @Override
                    public void onFailure(Call<RegisterRepo> call, Throwable t) {
                        Log.e(TAG, "onFailure: " + t.getMessage());
                        t.printStackTrace();
                        failedCount = failedCount + 1;
                        if (failedCount > 2) {
                            isRegister = false;
                            if (avi.isShown()) {
                                avi.hide();
                            }
                            Toast.makeText(LoginActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                            AnswerUtils.setLoginEvent(loginSource, false, email, getResources().getString(R.string.login_failed));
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
                            if (avi.isShown()) {
                                avi.hide();
                            }
                            if (registerRepo.getInsertStatus().equals("1") || registerRepo.getInsertStatus().equals("0")) {
                                isRegister = true;
                                updatePrefs(registerRepo);
                                AnswerUtils.setLoginEvent(loginSource, true, email, getResources().getString(R.string.login_success));
                            } else if (registerRepo.getInsertStatus().equals("2")) {
                                isRegister = false;
                                AnswerUtils.setLoginEvent(loginSource, false, email, getResources().getString(R.string.login_fail_app_expired));
                                Intent intent = new Intent(LoginActivity.this, AppExpiredActivity.class);
                                intent.putExtra("title", "");
                                intent.putExtra("desc", registerRepo.getMessage());
                                startActivity(intent);
                                finish();
                                LoginActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            }
                        } else {
                            Log.w(TAG, "onResponse: registration unsuccessful : " + response.code() + " " + response.message());
                            if (avi.isShown()) {
                                avi.hide();
                            }
                            Toast.makeText(LoginActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                            AnswerUtils.setLoginEvent(loginSource, false, email, getResources().getString(R.string.login_failed));
                        }
                    }
                });
    }

    /**
     * Facebook Sign in and get profile information from callback
     */
    private void registerFbLoginCallback() {
        Log.d(TAG, "registerFbLoginCallback: ");
        // Registered once on the manager from initData; LoginManager reports the outcome of every
        // Facebook login started from the click listener here.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                Log.d(TAG, "onSuccess: ");
                // Shows the spinner for the Graph request that follows. onCompleted hides it
                // before any branch runs.
                if (!avi.isShown()) {
                    avi.show();
                }
                if (loginResult != null) {
                    // Fetches the user's own profile with the access token just granted. The
                    // callback fills the shared fields, then either completes login or stays on
                    // the screen.
                    GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(final JSONObject object, GraphResponse response) {
                            if (avi.isShown()) {
                                avi.hide();
                            }
                            try {
                                // A user who declines the email permission has no "email" key, so
                                // getString throws. The catch then blanks all fields, and the
                                // empty-email branch below shows the toast.
                                email = object.getString("email");
                                firstname = object.getString("first_name");
                                lastname = object.getString("last_name");
                                String url = "https://graph.facebook.com/";
                                String id = object.getString("id");
                                profilePicUrl = url + id + "/picture?width=200&height=200";
                            } catch (JSONException | NullPointerException e) {
                                // A failed request hands back no object at all.
                                e.printStackTrace();
                                email = "";
                                firstname = "";
                                lastname = "";
                                profilePicUrl = "";
                            }
                            type = "f";
                            // Also rejects the literal text "null", which a JSON value can carry
                            // as a string. In every rejected case the user stays on the screen to
                            // choose another route.
                            if (email == null || email.isEmpty() || email.equalsIgnoreCase("null")) {
                                Log.e(TAG, "onCompleted: No email available");
                                Toast.makeText(getApplicationContext(), "User email not available, Please try other option for Login", Toast.LENGTH_LONG).show();
                                avi.hide();
                            } else {
                                updatePreferences();
                            }
                        }
                    });
                    Bundle parameters = new Bundle();
                    // Graph returns only default fields unless they are listed, so without this
                    // parameter the email and name lookups above would fail. The parameters must
                    // be set before executeAsync sends the request.
                    parameters.putString("fields", "id,name,first_name,last_name,email");
                    request.setParameters(parameters);
                    request.executeAsync();
                } else {
                    Log.w(TAG, "onSuccess: Login result is null");
                    if (avi.isShown()) {
                        avi.hide();
                    }
                }
            }

            @Override
            public void onCancel() {
                // Cancel and error only hide the spinner. The profile fields keep their previous
                // values, and no navigation happens.
                Log.w(TAG, "onCancel: User cancel the permission dialog");
                if (avi.isShown()) {
                    avi.hide();
                }
            }

            @Override
            public void onError(FacebookException e) {
                Log.e(TAG, "onError: " + e.getMessage());
                e.printStackTrace();
                if (avi.isShown()) {
                    avi.hide();
                }
            }
        });
    }


    /**
     * shows the hint request to user
     */
    private void setHintRequest() {
        Log.d(TAG, "setHintRequest: ");
        // Offers saved Google and Facebook accounts and email addresses in a picker with a cancel
        // button. onActivityResult reads the chosen credential's id under hintRequestCode.
        HintRequest hintRequest = new HintRequest.Builder()
                .setHintPickerConfig(new CredentialPickerConfig.Builder()
                        .setShowCancelButton(true)
                        .build())
                .setEmailAddressIdentifierSupported(true)
                .setAccountTypes(IdentityProviders.GOOGLE, IdentityProviders.FACEBOOK)
                .build();
        PendingIntent intent = Credentials.getClient(this)
                .getHintPickerIntent(hintRequest);
        try {
            // If the intent cannot be sent, the failure is only logged; no keyboard is shown, and
            // the user has to tap the field again.
            startIntentSenderForResult(intent.getIntentSender(), hintRequestCode, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Log.e(TAG, "Could not start hint picker Intent", e);
        }
    }

}
