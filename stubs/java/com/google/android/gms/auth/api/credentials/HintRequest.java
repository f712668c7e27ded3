// Stand-in for HintRequest of Google Play services auth (com.google.android.gms.auth.api.credentials).
// Own code written from the app's calls: what a hint picker is asked to offer.
package com.google.android.gms.auth.api.credentials;

public class HintRequest {
    private final CredentialPickerConfig hintPickerConfig;
    private final boolean emailAddressIdentifierSupported;
    private final String[] accountTypes;

    private HintRequest(Builder builder) {
        hintPickerConfig = builder.hintPickerConfig;
        emailAddressIdentifierSupported = builder.emailAddressIdentifierSupported;
        accountTypes = builder.accountTypes;
    }

    CredentialPickerConfig getHintPickerConfig() {
        return hintPickerConfig;
    }

    boolean isEmailAddressIdentifierSupported() {
        return emailAddressIdentifierSupported;
    }

    String[] getAccountTypes() {
        return accountTypes;
    }

    public static final class Builder {
        private CredentialPickerConfig hintPickerConfig = new CredentialPickerConfig.Builder().build();
        private boolean emailAddressIdentifierSupported;
        private String[] accountTypes = new String[0];

        public Builder setHintPickerConfig(CredentialPickerConfig hintPickerConfig) {
            this.hintPickerConfig = hintPickerConfig;
            return this;
        }

        public Builder setEmailAddressIdentifierSupported(boolean emailAddressIdentifierSupported) {
            this.emailAddressIdentifierSupported = emailAddressIdentifierSupported;
            return this;
        }

        public Builder setAccountTypes(String... accountTypes) {
            this.accountTypes = accountTypes;
            return this;
        }

        /**
         * This stub builds any request, even one with no account types and e-mail support off,
         * where the Play services builder throws IllegalStateException.
         */
        public HintRequest build() {
            return new HintRequest(this);
        }
    }
}
