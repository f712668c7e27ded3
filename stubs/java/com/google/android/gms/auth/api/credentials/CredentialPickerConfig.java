// Stand-in for CredentialPickerConfig of Google Play services auth
// (com.google.android.gms.auth.api.credentials). Own code written from the app's calls: how the picker
// looks; here only whether it offers a cancel button.
package com.google.android.gms.auth.api.credentials;

public class CredentialPickerConfig {
    private final boolean showCancelButton;

    private CredentialPickerConfig(boolean showCancelButton) {
        this.showCancelButton = showCancelButton;
    }

    boolean isShowCancelButton() {
        return showCancelButton;
    }

    public static final class Builder {
        private boolean showCancelButton;

        public Builder setShowCancelButton(boolean showCancelButton) {
            this.showCancelButton = showCancelButton;
            return this;
        }

        public CredentialPickerConfig build() {
            return new CredentialPickerConfig(showCancelButton);
        }
    }
}
