/*
 * Persists the ad consent status as its enum name in a private preferences file, which is opened
 * lazily and cached in a static field for later calls.
 */
package app.rating;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.MainApplication;

import com.google.ads.consent.ConsentStatus;

/**
 * store consent low level
 */

public class ConsentStorage {

    private static SharedPreferences prefs;

    /**
     * The application instance must exist before the first call; after that the cached preferences
     * object is returned.
     */
    private static SharedPreferences getPrefs() {
        Context context = MainApplication.getInstance();
        if (prefs == null) prefs = context.getSharedPreferences("fcm.preferences", Context.MODE_PRIVATE);
        return prefs;
    }

    public static ConsentStatus getConsentStatus() {
        SharedPreferences prefs = getPrefs();
        String consentStatusName = prefs.getString("ad_consent", ConsentStatus.UNKNOWN.name());
        // A stored name that matches no constant makes valueOf throw IllegalArgumentException;
        // with nothing stored, UNKNOWN is returned.
        return Enum.valueOf(ConsentStatus.class, consentStatusName);
    }

    public static void setConsentStatus(ConsentStatus consentStatus) {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ad_consent", consentStatus.name());
        editor.apply();
    }

}
