// Stand-in for the Google API Client's UserRecoverableAuthIOException (google-api-client-android):
// the Drive stand-in throws it when the credential's account is not signed in with the needed
// scopes; its intent starts the sign-in again.
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.content.Intent;

import java.io.IOException;

public class UserRecoverableAuthIOException extends IOException {
    private final Intent intent;

    public UserRecoverableAuthIOException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public final Intent getIntent() {
        return intent;
    }
}
