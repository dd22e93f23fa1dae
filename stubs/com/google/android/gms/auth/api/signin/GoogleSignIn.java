// Stand-in for Google Play services' GoogleSignIn (play-services-auth). No sign-in service is
// rebuilt: the account named by the sign-in result intent (EXTRA_ACCOUNT_NAME, optionally
// EXTRA_DISPLAY_NAME), granted the scopes the last sign-in intent asked for, becomes the last
// signed-in account, kept in the app's preferences until sign-out.
package com.google.android.gms.auth.api.signin;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public final class GoogleSignIn {
    /** Action of the stand-in's sign-in intent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** Result extra: the account's e-mail address. */
    public static final String EXTRA_ACCOUNT_NAME = "authAccount";
    /** Result extra: the account's display name (the e-mail when absent). */
    public static final String EXTRA_DISPLAY_NAME = "displayName";

    static final String KEY_PENDING_SCOPES = "pending_scopes";
    private static final String PREFS = "standin.google_sign_in";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_NAME = "display_name";
    private static final String KEY_SCOPES = "scopes";
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = store(context);
        String email = prefs.getString(KEY_EMAIL, null);
        if (email == null) {
            return null;
        }
        return new GoogleSignInAccount(email, prefs.getString(KEY_NAME, email),
                toScopes(prefs.getStringSet(KEY_SCOPES, Collections.<String>emptySet())));
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        if (account == null) {
            return false;
        }
        Set<Scope> granted = account.getGrantedScopes();
        for (Scope scope : scopes) {
            if (!granted.contains(scope)) {
                return false;
            }
        }
        return true;
    }

    /** Reads the account a sign-in result intent names; none (cancelled) fails the task. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // Only the intent's extras decide the account, and nothing checks them. Play services
        // instead reads the result returned by its own sign-in activity.
        String email = data != null ? data.getStringExtra(EXTRA_ACCOUNT_NAME) : null;
        if (email == null || email.isEmpty()) {
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED, "Sign in cancelled"));
        }
        String name = data.getStringExtra(EXTRA_DISPLAY_NAME);
        if (name == null) {
            name = email;
        }
        // The result intent carries no context: the store is the running application's.
        SharedPreferences prefs = store(ActivityThread.currentApplication());
        Collection<String> scopes = prefs.getStringSet(KEY_PENDING_SCOPES, Collections.<String>emptySet());
        prefs.edit().putString(KEY_EMAIL, email).putString(KEY_NAME, name)
                .putStringSet(KEY_SCOPES, new HashSet<>(scopes)).remove(KEY_PENDING_SCOPES).apply();
        return Tasks.forResult(new GoogleSignInAccount(email, name, toScopes(scopes)));
    }

    static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static void forget(Context context) {
        store(context).edit().remove(KEY_EMAIL).remove(KEY_NAME).remove(KEY_SCOPES).apply();
    }

    private static Set<Scope> toScopes(Collection<String> uris) {
        Set<Scope> scopes = new LinkedHashSet<>();
        for (String uri : new ArrayList<>(uris)) {
            scopes.add(new Scope(uri));
        }
        return scopes;
    }
}
