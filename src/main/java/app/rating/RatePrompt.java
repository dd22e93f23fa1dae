/*
 * Decides when to ask the user to rate the app, using counters kept in the common preferences
 * file. Building the singleton records the install time once and counts a launch; shouldShowPrompt
 * reads those values back along with the opt-out flag and the last postponement time.
 * showRatingPrompt either opts the user out for good or postpones, and postponing wipes the
 * install time and launch count so the cycle restarts.
 */
package app.rating;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import app.core.StringRes;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class RatePrompt {
    /**
     * These fields are overwritten from preferences by each shouldShowPrompt call before they are
     * read, so their initial values are never used.
     */
    private Date installDate = new Date();
    private int launchTimes = 0;
    private static boolean optedOut;
    private Date askLaterDate = new Date();

    private static RatePrompt instance;

    private RatePrompt(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("common.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // Zero means no install time is stored, either on first run or after askLater cleared it;
        // then the package's first install time is saved.
        if (preferences.getLong("install_date", 0) == 0) {
            saveInstallDate(context, editor);
        }

        // Increment launch times
        int launchTimes = preferences.getInt("launch_times", 0);
        launchTimes++;
        // The constructor runs once per singleton, so this counts one launch per process unless
        // reset discards the instance.
        editor.putInt("launch_times", launchTimes);

        editor.apply();
    }

    private static void clearPreferences(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("common.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("install_date");
        editor.remove("launch_times");
        editor.apply();
    }

    private void saveInstallDate(Context context, SharedPreferences.Editor editor) {
        Date appInstallDate = new Date();
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appInstallDate = new Date(packageInfo.firstInstallTime);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        editor.putLong("install_date", appInstallDate.getTime());
    }

    private static void saveAskLaterDate(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("common.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("ask_later_date", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * The next getInstance builds a new object, which counts another launch.
     */
    public static void reset() { instance = null;    }

    public static RatePrompt getInstance(Context context) {
        if (instance == null) {
            synchronized (RatePrompt.class) {
                if (instance == null) instance = new RatePrompt(context);
            }
        }
        return instance;
    }

    public static void showRatingPrompt(Context context, String source) {
        NetworkUtils.report(context, source);

        // Opt out once the store page could be opened, otherwise ask again later
        if (NetworkUtils.openStorePage(context)) setOptedOut(context, true);
        else {
            askLater(context);
            Toast.makeText(context, context.getString(StringRes.rateUsPrompt), Toast.LENGTH_LONG).show();
        }
    }

    public static void askLater(Context context) {
        // Until the constructor runs again, shouldShowPrompt reads install time 0, so only the
        // two-day wait since this postponement gates the prompt.
        clearPreferences(context);
        saveAskLaterDate(context);
    }

    public static void setOptedOut(Context context, boolean optedOut) {
        SharedPreferences preferences = context.getSharedPreferences("common.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("opt_out", optedOut);
        editor.apply();
        RatePrompt.optedOut = optedOut;
    }

    public boolean shouldShowPrompt(Context context) {
        try {
            SharedPreferences preferences = context.getSharedPreferences("common.preferences", Context.MODE_PRIVATE);
            installDate = new Date(preferences.getLong("install_date", 0));
            launchTimes = preferences.getInt("launch_times", 0);
            optedOut = preferences.getBoolean("opt_out", false);
            // Defaults to one hour ago when never postponed
            askLaterDate = new Date(preferences.getLong("ask_later_date", System.currentTimeMillis() - (60 * 60 * 1000)));

            if (optedOut) return false;
            else {
                // Ten launches show the prompt at once. With 4 launches, installed 3 days ago and
                // never postponed, the ask-later time defaults to one hour ago; 1 hour is under 2
                // days, so the result is false.
                long interval = TimeUnit.DAYS.toMillis(2);

                if (launchTimes >= 10) return true;
                else if ((new Date().getTime() - installDate.getTime()) >= interval &&
                        (new Date().getTime() - askLaterDate.getTime()) >= interval) return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
