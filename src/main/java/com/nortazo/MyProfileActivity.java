package com.nortazo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The profile a new login completes before registration, and a registered user completes later.
 * The fields start from what is stored; Save writes them back under the same keys and opens
 * SyncActivity, which registers with them.
 */
public class MyProfileActivity extends AppCompatActivity {
    private static final String TAG = "MyProfileActivity";
    private SharedPreferences mPrefs;
    private TextView tvEmail;
    private EditText etFirstName, etLastName, etMobile, etQualification, etCity, etState, etCountry, etRole, etStream;
    private Button btnSave;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        Log.d(TAG, "onCreate: ");
        initView();
        initData();
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });
    }

    private void initView() {
        tvEmail = findViewById(R.id.tvProfileEmail);
        etFirstName = findViewById(R.id.etProfileFirstName);
        etLastName = findViewById(R.id.etProfileLastName);
        etMobile = findViewById(R.id.etProfileMobile);
        etQualification = findViewById(R.id.etProfileQualification);
        etCity = findViewById(R.id.etProfileCity);
        etState = findViewById(R.id.etProfileState);
        etCountry = findViewById(R.id.etProfileCountry);
        etRole = findViewById(R.id.etProfileRole);
        etStream = findViewById(R.id.etProfileStream);
        btnSave = findViewById(R.id.btnProfileSave);
    }

    /**
     * The keys are the ones SyncActivity.initData reads for registration.
     */
    private void initData() {
        mPrefs = getSharedPreferences("user", Context.MODE_PRIVATE);
        tvEmail.setText(mPrefs.getString("user_email", ""));
        etFirstName.setText(mPrefs.getString("user_first_name", ""));
        etLastName.setText(mPrefs.getString("user_last_name", ""));
        etMobile.setText(mPrefs.getString("user_contact_no", ""));
        etQualification.setText(mPrefs.getString("user_qual", ""));
        etCity.setText(mPrefs.getString("city_name", ""));
        etState.setText(mPrefs.getString("user_state_name", ""));
        etCountry.setText(mPrefs.getString("user_country_name", ""));
        etRole.setText(mPrefs.getString("role", ""));
        etStream.setText(mPrefs.getString("stream", ""));
    }

    /**
     * An empty first name is refused on the field itself; nothing is stored then.
     */
    private void saveProfile() {
        Log.d(TAG, "saveProfile: ");
        String firstName = etFirstName.getText().toString().trim();
        if (firstName.isEmpty()) {
            etFirstName.setError(getString(R.string.profile_first_name_required));
            etFirstName.requestFocus();
            return;
        }
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString("user_first_name", firstName);
        editor.putString("user_last_name", etLastName.getText().toString().trim());
        editor.putString("user_contact_no", etMobile.getText().toString().trim());
        editor.putString("user_qual", etQualification.getText().toString().trim());
        editor.putString("city_name", etCity.getText().toString().trim());
        editor.putString("user_state_name", etState.getText().toString().trim());
        editor.putString("user_country_name", etCountry.getText().toString().trim());
        editor.putString("role", etRole.getText().toString().trim());
        editor.putString("stream", etStream.getText().toString().trim());
        // SyncActivity registers only without a user id; registering a known email sends the edited
        // profile and stores the server's copy, user id and profile_percentage included.
        editor.remove("user_id");
        editor.apply();
        startActivity(new Intent(this, SyncActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
    }
}
