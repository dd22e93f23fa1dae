// Stand-in for Google Play services' GoogleSignInClient (play-services-auth). The sign-in intent
// opens no real sign-in screen: whatever answers it returns an intent naming the account
// (GoogleSignIn.EXTRA_ACCOUNT_NAME); the scopes asked for are kept until that result is read.
// Signing out and revoking forget the account kept on the device.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
    }

    public Intent getSignInIntent() {
        Set<String> scopes = new HashSet<>();
        for (Scope scope : options.getScopes()) {
            scopes.add(scope.getScopeUri());
        }
        GoogleSignIn.store(context).edit().putStringSet(GoogleSignIn.KEY_PENDING_SCOPES, scopes).apply();
        return new Intent(GoogleSignIn.ACTION_SIGN_IN).setPackage(context.getPackageName());
    }

    public Task<Void> signOut() {
        GoogleSignIn.forget(context);
        return Tasks.forResult(null);
    }

    public Task<Void> revokeAccess() {
        // Same as signOut here. Play services also revokes the access the app was granted.
        GoogleSignIn.forget(context);
        return Tasks.forResult(null);
    }
}
