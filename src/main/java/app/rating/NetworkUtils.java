package app.rating;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.google.ads.consent.ConsentStatus;
import com.tallerio.granthsampada.about.AboutActivity;

import app.common.core.StringIds;

/**
 * Sharing, store pages, the info screen and dialog, connectivity and the ad request extras.
 */
public final class NetworkUtils {

    private static final String TAG = "NetworkUtils";

    private NetworkUtils() {
    }

    public static void share(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // createChooser shows the app picker on every share, titled with the shareTitle string.
        context.startActivity(Intent.createChooser(intent, context.getString(StringIds.shareTitle)));
    }

    /** Opens the app's info screen. */
    public static void openAppInfo(Activity activity, String appName) {
        AboutActivity.Companion.start(activity);
    }

    public static void showDialog(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as offline.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // A network that is still connecting reports isConnected false, so it counts as offline.
        return info != null && info.isConnected();
    }

    /** Asks for non-personalized ads when the stored consent says so. */
    public static Bundle getAdRequestExtras() {
        Bundle extras = new Bundle();
        // Any other status leaves the bundle empty.
        if (ConsentStorage.getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
            extras.putString("npa", "1");
        }
        return extras;
    }

    public static void report(Context context, String source) {
        Logger.logDebug(TAG, "rate app from " + source);
    }

    /** True when this app's store page could be opened. */
    public static boolean openStorePage(Context context) {
        Intent intent = storeIntent(context.getPackageName());
        // Checks for a handler before starting, so a device with no store app gets false instead
        // of an ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    public static void checkForUpdate(Activity activity, String packageName) {
        // Opens the store page of the given package.
        openStore(activity, packageName);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 because only the lookup matters: it returns when the package exists and
            // throws NameNotFoundException when it does not.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openStore(Context context, String packageName) {
        try {
            // No handler check here; when no store app exists the exception is only logged.
            context.startActivity(storeIntent(packageName));
        } catch (ActivityNotFoundException e) {
            Logger.logError(TAG, "no store app", e);
        }
    }

    private static Intent storeIntent(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK lets a Context that is not an activity, such as the application, start the
        // intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
