// Stand-in for CredentialsClient of Google Play services auth (com.google.android.gms.auth.api.credentials);
// the account hint service is not reached from here. Own code written from the app's calls:
// getHintPickerIntent gives a PendingIntent for a hint-picker action carrying the request; an answering
// activity returns RESULT_OK with a Credential under Credential.EXTRA_KEY.
package com.google.android.gms.auth.api.credentials;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

public class CredentialsClient {
    static final String ACTION_HINT_PICKER = "com.google.android.gms.auth.api.credentials.HINT_PICKER";
    static final String EXTRA_ACCOUNT_TYPES = "account_types";
    static final String EXTRA_EMAIL_SUPPORTED = "email_address_identifier_supported";
    static final String EXTRA_SHOW_CANCEL_BUTTON = "show_cancel_button";

    private final Activity activity;

    CredentialsClient(Activity activity) {
        this.activity = activity;
    }

    public PendingIntent getHintPickerIntent(HintRequest request) {
        Intent intent = new Intent(ACTION_HINT_PICKER);
        intent.putExtra(EXTRA_ACCOUNT_TYPES, request.getAccountTypes());
        intent.putExtra(EXTRA_EMAIL_SUPPORTED, request.isEmailAddressIdentifierSupported());
        intent.putExtra(EXTRA_SHOW_CANCEL_BUTTON, request.getHintPickerConfig().isShowCancelButton());
        return PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
