/*
 * Exercises MainActivity's shell under Robolectric: the first start with its licence dialog,
 * alarms and rate sheet, the toolbar menu actions, the device check that ends the activity, and
 * the ad banner with its consent form. setUp resets RatePrompt and the stored consent status and
 * moves the update check timestamp to Long.MAX_VALUE, so no test needs a book server; tearDown
 * clears the static EEA flag and the shared singletons. Most tests go through start, which waits
 * until the book list fills or the activity finishes. Rate prompt state is read and seeded
 * straight in the common.preferences file.
 */
package com.tallerio.granthsampada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.tallerio.granthsampada.TestSupportKt.resetSingletons;
import static com.tallerio.granthsampada.TestSupportKt.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tallerio.granthsampada.about.AboutActivity;
import com.tallerio.granthsampada.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.rating.ConsentStorage;
import app.rating.NetworkUtils;
import app.rating.RatePrompt;
import app.settings.AppPreferences;

/** The app shell: start, menu, rate sheet, guards, licence, ads and consent. */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Resets RatePrompt before every test so a sheet shown or refused in one test does not
        // change what the next one sees.
        RatePrompt.reset();
        // Each test starts with no consent chosen, which the banner test relies on when it later
        // picks one from the form.
        ConsentStorage.setConsentStatus(ConsentStatus.UNKNOWN);
        // No update check runs against the book server here.
        AppPreferences.get(app).setUpdateCheckTs(Long.MAX_VALUE);
    }

    @After
    public void tearDown() {
        ConsentInformation.setRequestLocationInEeaOrUnknown(false);
        // Closes the database and drops the preferences and backup singletons so the next test's
        // application builds its own.
        resetSingletons();
    }

    /** Starts the home screen and waits until its book list shows or the security checks end it. */
    private ActivityController<MainActivity> start(Intent intent) {
        // setup takes the activity through create, start and resume before the wait begins.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();
        // Waits for either outcome: a finishing activity is accepted so the rejected-device test
        // does not time out waiting for a list that never fills.
        waitFor("the book list", () -> {
            // The null check covers the time before the list view exists in the hierarchy.
            RecyclerView books = activity.findViewById(R.id.rvBooks);
            return activity.isFinishing() || (books != null && books.getAdapter().getItemCount() > 0);
        });
        return controller;
    }

    private SharedPreferences ratePrefs() {
        // The rate prompt's keys launch_times, ask_later_date and opt_out are read from and seeded
        // into this file.
        return app.getSharedPreferences("common.preferences", Context.MODE_PRIVATE);
    }

    private BottomSheetDialog rateSheet() {
        // Returns the first showing bottom-sheet dialog among all dialogs shown so far, or null
        // when none is showing, which lets tests assert that a button dismissed the sheet.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof BottomSheetDialog && dialog.isShowing()) return (BottomSheetDialog) dialog;
        }
        return null;
    }

    @Test
    public void startShowsHomeUnderLicenceDialogSetsAlarmsAndRateSheetWhenDue() throws Exception {
        // With launch_times seeded at 9, the rate sheet shows on this start, as the last assertion
        // checks.
        ratePrefs().edit().putInt("launch_times", 9).apply();
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN)).get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        assertEquals(app.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        View list = activity.getSupportFragmentManager().findFragmentByTag("MainFragment").requireView();
        RecyclerView books = list.findViewById(R.id.rvBooks);
        assertTrue(books.getAdapter().getItemCount() > 0);
        // Starting the home screen schedules exactly two alarms.
        assertEquals(2, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        // The latest dialog is the licence dialog, so it is shown after the rate sheet; the sheet
        // is found separately through rateSheet.
        Dialog licence = ShadowDialog.getLatestDialog();
        assertTrue(licence.isShowing());
        assertEquals(app.getString(R.string.license_message),
                ((TextView) licence.findViewById(android.R.id.message)).getText().toString());
        assertNotNull(rateSheet());
    }

    @Test
    public void licenceRefusalDialogOkFinishes() throws Exception {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN)).get();
        AlertDialog licence = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(activity.isFinishing());
        // The button's handler finishes the activity only once the main looper has been idled.
        licence.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appInfoOpensAboutWithVersion() throws Exception {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN)).get();
        // Robolectric records the About intent, so the test builds AboutActivity from it to read
        // the version label.
        shadowOf(activity).clickMenuItem(R.id.action_app_info);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        assertEquals("Version 1.7.11", ((TextView) about.findViewById(R.id.textViewVersion)).getText().toString());
    }

    @Test
    public void shareAppSendsChooser() throws Exception {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN)).get();
        // The share action wraps a send intent in a chooser; its text carries the app description
        // and the store link built from the package name.
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(app.getString(R.string.app_detail)));
        assertTrue(text.contains("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
    }

    @Test
    public void rateAppOpensStorePageOrToastsAndAsksLater() throws Exception {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN)).get();
        // With nothing able to open the store intent, the rate action shows a toast and records
        // ask_later_date without opting out.
        shadowOf(activity).clickMenuItem(R.id.action_rate_app);
        assertEquals(app.getString(R.string.rate_us_prompt), ShadowToast.getTextOfLatestToast());
        assertTrue(ratePrefs().contains("ask_later_date"));
        assertFalse(ratePrefs().getBoolean("opt_out", false));

        // Registering a resolver for exactly this store intent lets the package manager resolve
        // it, so the same menu action now starts it and sets opt_out.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "store.example";
        storeApp.activityInfo.name = "store.example.Details";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, storeApp);
        shadowOf(activity).clickMenuItem(R.id.action_rate_app);
        // The started intent carries the store URI unchanged.
        assertEquals(store.getData(), shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(ratePrefs().getBoolean("opt_out", false));
    }

    @Test
    public void infoDialogShows() throws Exception {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN)).get();
        // The info action shows a dialog whose message is the dialog_message string.
        shadowOf(activity).clickMenuItem(R.id.action_show_dialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.dialog_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void rateSheetButtonsDoWhatRatePromptSays() throws Exception {
        // Seeding 9 again makes the rate sheet show on this start, so its buttons can be pressed.
        ratePrefs().edit().putInt("launch_times", 9).apply();
        ActivityController<MainActivity> controller = start(new Intent(Intent.ACTION_MAIN));

        // Later dismisses the sheet, removes launch_times and records ask_later_date.
        rateSheet().findViewById(R.id.button_rate_later).performClick();
        assertEquals(null, rateSheet());
        assertFalse(ratePrefs().contains("launch_times"));
        assertTrue(ratePrefs().contains("ask_later_date"));

        // launch_times is seeded at 10 and the activity is cycled through stop and resume, after
        // which the sheet shows again.
        ratePrefs().edit().putInt("launch_times", 10).apply();
        controller.pause().stop().start().resume();
        // Never stores opt_out as true.
        rateSheet().findViewById(R.id.button_rate_never).performClick();
        assertTrue(ratePrefs().getBoolean("opt_out", false));

        // Clears the opt-out so the sheet can show once more for the third button.
        RatePrompt.setOptedOut(app, false);
        ratePrefs().edit().putInt("launch_times", 10).apply();
        controller.pause().stop().start().resume();
        // With no store able to open, rate now falls back to the toast and the sheet is dismissed.
        rateSheet().findViewById(R.id.button_rate_now).performClick();
        assertEquals(app.getString(R.string.rate_us_prompt), ShadowToast.getTextOfLatestToast());
        assertEquals(null, rateSheet());
    }

    @Test
    public void rejectedDeviceEndsInUnsupportedDeviceDialog() throws Exception {
        // With this hardware name the device check rejects the device, starts an exit intent and
        // finishes the activity.
        ShadowBuild.setHardware("ranchu");
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN)).get();
        Intent exit = shadowOf(activity).getNextStartedActivity();
        assertEquals("Exit_application", exit.getAction());
        assertTrue(activity.isFinishing());

        // A new MainActivity built from the exit intent shows the unsupported-device dialog
        // instead of the book list.
        Robolectric.buildActivity(MainActivity.class, exit).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.root_device_not_suppoted),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void bannerAttachesOnceConsentIsKnownAndFormShowsWhenRequired() throws Exception {
        // With the EEA flag off and consent unknown, the banner is attached to the ad container
        // during start.
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN)).get();
        FrameLayout container = activity.findViewById(R.id.adContainer);
        assertTrue(container.getChildAt(0) instanceof AdView);

        // With the EEA flag on, start attaches no banner and shows the consent form as a platform
        // AlertDialog, found through ShadowAlertDialog.
        ConsentInformation.setRequestLocationInEeaOrUnknown(true);
        activity = start(new Intent(Intent.ACTION_MAIN)).get();
        container = activity.findViewById(R.id.adContainer);
        assertEquals(0, container.getChildCount());
        android.app.AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        // Picking the form's second item stores NON_PERSONALIZED, attaches the banner to the same
        // container and sets the npa ad request extra to "1".
        shadowOf(form).clickOnItem(1);
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentStorage.getConsentStatus());
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertEquals("1", NetworkUtils.getAdRequestExtras().getString("npa"));
    }
}
