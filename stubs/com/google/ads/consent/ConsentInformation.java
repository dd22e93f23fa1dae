// Stand-in for the Consent SDK's ConsentInformation. No consent server is asked: an update answers,
// on the main thread, with the status kept on the device (UNKNOWN at first). Whether the request
// comes from the EEA or an unknown place is a setting of this stand-in, false unless
// setRequestLocationInEeaOrUnknown changes it (tests; kept for the process).
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation {
    private static final String PREFS = "standin.consent";
    private static final String KEY_STATUS = "consent_status";
    private static boolean inEeaOrUnknown;

    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        // A new object on each call, unlike the Consent SDK's single shared instance. State lives
        // only in the preferences.
        return new ConsentInformation(context);
    }

    /** Stand-in setting: the answer of isRequestLocationInEeaOrUnknown. */
    public static void setRequestLocationInEeaOrUnknown(boolean value) {
        inEeaOrUnknown = value;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        final ConsentStatus status = ConsentStatus.valueOf(prefs.getString(KEY_STATUS, ConsentStatus.UNKNOWN.name()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(status);
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return inEeaOrUnknown;
    }

    /** Keeps the status the consent form's user picked. */
    void setConsentStatus(ConsentStatus status) {
        prefs.edit().putString(KEY_STATUS, status.name()).apply();
    }
}
