// Stand-in for the Google API Client's GoogleAccountCredential (google-api-client-android): the
// account and OAuth scopes the Drive stand-in works for. No token is fetched: the Drive stand-in
// asks the sign-in stand-in whether the account is signed in with these scopes.
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import com.google.api.client.http.HttpRequestInitializer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class GoogleAccountCredential implements HttpRequestInitializer {
    private final Context context;
    private final List<String> scopes;
    private Account selectedAccount;

    private GoogleAccountCredential(Context context, Collection<String> scopes) {
        this.context = context.getApplicationContext();
        this.scopes = Collections.unmodifiableList(new ArrayList<>(scopes));
    }

    /**
     * The real usingOAuth2 rejects an empty scope collection; here it is accepted, and Drive's
     * scope check then passes for any matching account.
     */
    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential(context, scopes);
    }

    public final GoogleAccountCredential setSelectedAccount(Account account) {
        this.selectedAccount = account;
        return this;
    }

    public final String getSelectedAccountName() {
        return selectedAccount == null ? null : selectedAccount.name;
    }

    public final Context getContext() {
        return context;
    }

    public final List<String> getScopes() {
        return scopes;
    }
}
