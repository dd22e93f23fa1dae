/*
 * Drives the settings screen under Robolectric by opening the home activity, clicking its settings
 * menu item and building SettingActivity from the intent that click started. Small helpers run the
 * main looper, lay out the settings rows and read the snackbar text. The tests check which rows
 * show with and without the EEA consent flag, and how the update check that runs when settings
 * opens stores config, counts books and reacts to server failures. Each test ends in close, which
 * clears the static consent flag and the shared singletons so the next test starts from fresh
 * preferences and a fresh database.
 */
package com.tallerio.arch.ui.settings

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.book.network.BookServer
import app.settings.AppPreferences
import com.dev.droid.signin.GSDriveSignInActivity
import com.google.ads.consent.ConsentInformation
import com.google.android.material.R as MaterialR
import com.tallerio.granthsampada.R
import com.tallerio.granthsampada.home.MainActivity
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.tallerio.granthsampada.resetSingletons
import com.tallerio.granthsampada.laidOutRows
import com.tallerio.granthsampada.waitFor

/** The settings screen, opened from the home menu, and its update check against the book server stand-in. */
@RunWith(RobolectricTestRunner::class)
class SettingFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value, so every read calls AppPreferences.get again and picks
     * up the new instance after resetSingletons has cleared the old one.
     */
    private val prefs get() = AppPreferences.get(app)

    @After
    fun close() {
        // The EEA flag is static, so a test that sets it to true would otherwise change which rows
        // and dialogs later tests see.
        ConsentInformation.setRequestLocationInEeaOrUnknown(false)
        resetSingletons()
    }

    /**
     * Runs a fixed 40 rounds of idling the main looper and sleeping 20 ms, about 800 ms in all, so
     * work finished on other threads can post back and run; unlike waitFor it checks no condition.
     */
    private fun settle() {
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * setup takes the activity through create, start and resume before the looper is settled.
     */
    private fun home(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { settle() }

    /** The settings screen as the home menu's secondary action opens it. */
    private fun settings(home: MainActivity): SettingActivity {
        // Robolectric records a started activity instead of launching it, so the test checks the
        // recorded intent and then builds SettingActivity from that same intent.
        shadowOf(home).clickMenuItem(R.id.action_settings)
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(SettingActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SettingActivity::class.java, intent).setup().get().also { settle() }
    }

    /**
     * The RecyclerView has no child rows until it is measured and laid out, which laidOutRows does
     * on each call.
     */
    private fun rows(activity: Activity): List<View> = laidOutRows(activity.findViewById(R.id.rvSettings))

    private fun title(row: View) = row.findViewById<TextView>(R.id.settingTitle).text.toString()

    /**
     * Yields null while no snackbar view is in the hierarchy, which the error test uses to prove
     * nothing was shown.
     */
    private fun snackbar(activity: Activity): String? =
        activity.findViewById<TextView>(MaterialR.id.snackbar_text)?.text?.toString()

    /**
     * Fails through waitFor's time limit when no snackbar appears.
     */
    private fun shownSnackbar(activity: Activity): String? {
        waitFor("a snackbar") { snackbar(activity) != null }
        return snackbar(activity)
    }

    @Test
    fun rowsStartSignInAndShowTheConsentForm() {
        // A timestamp of Long.MAX_VALUE keeps the update check from being due, so no server is
        // needed and no snackbar covers the rows.
        prefs.updateCheckTs = Long.MAX_VALUE
        val plain = settings(home())
        // Without the EEA flag the backup row is the only row, and clicking it starts the sign-in
        // activity.
        assertEquals(listOf("Notes Backup"), rows(plain).map { title(it) })
        rows(plain)[0].performClick()
        assertEquals(GSDriveSignInActivity::class.java.name, shadowOf(plain).nextStartedActivity.component!!.className)

        // With the flag set, a consent row appears first, and a new home and settings pair is
        // built so the flag is read again.
        ConsentInformation.setRequestLocationInEeaOrUnknown(true)
        val eea = settings(home())
        assertEquals(listOf("Change Consent", "Notes Backup"), rows(eea).map { title(it) })
        // Shown dialogs accumulate across the test, including those of the earlier activities, so
        // the check compares counts before and after the click rather than an absolute number.
        val before = ShadowDialog.getShownDialogs().size
        rows(eea)[0].performClick()
        settle()
        assertEquals(before + 1, ShadowDialog.getShownDialogs().size)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun updateCheckStoresConfigThenReportsAddedAndUpdatedBooks() {
        // use closes the server when the block ends, including when an assertion fails.
        BookServer().use { server ->
            val home = home()
            // The first run (the home list's) only stores the config the titles name.
            waitFor("the stored config") { prefs.cnfId.isNotBlank() }
            // The home screen's own check stores the config but leaves updateCheckTs at 0, so the
            // check is still due when settings opens.
            assertEquals(listOf("books/", "list.json"), listOf(prefs.cnfUrl, prefs.cnfId))
            assertEquals(0L, prefs.updateCheckTs)

            val settings = settings(home)
            // Opening settings runs the check against the stored config and reports one added and
            // one updated book.
            assertEquals("1 books added. 1 books updated. Check them on the book list.", shownSnackbar(settings))
            // After a successful check the timestamp lies in the future, which keeps later
            // openings from checking again.
            assertTrue(prefs.updateCheckTs > System.currentTimeMillis())
            // Two requests in all: the one made while the home screen started and the one made
            // when settings opened.
            assertEquals(2, server.requests)

            // A new home activity reads the list after the check; each row's name maps to its
            // state label, or to an empty string when the label is hidden.
            val list = home().findViewById<RecyclerView>(R.id.rvBooks)
            waitFor("the book list") { list.adapter?.itemCount ?: 0 > 2 }
            val labels = laidOutRows(list).associate {
                it.findViewById<TextView>(R.id.text_view_catalog_name).text.toString() to
                    it.findViewById<TextView>(R.id.textViewState).let { s -> if (s.visibility == View.VISIBLE) s.text.toString() else "" }
            }
            // One book is marked as updated, one as new, and the unchanged one shows no label.
            assertEquals("Updated", labels["तुकाराम गाथा"])
            assertEquals("New", labels["नमुना ओवी"])
            assertEquals("", labels["मनाचे श्लोक"])
        }
    }

    @Test
    fun serverErrorsEndInTheErrorSnackbarAndOnlyAnHttpErrorClearsTheConfig() {
        BookServer().use { server ->
            val wrong = app.getString(R.string.something_wrong)
            // Builds SettingActivity directly, without the home screen, so each call runs one
            // update check against the current answers.
            fun check() = Robolectric.buildActivity(SettingActivity::class.java).setup().get().also { settle() }
            // A titles answer whose control block fails stores nothing and shows nothing.
            server.answers["/data.json"] = MockResponse().setBody("""{"control":{"status":3,"msg":"closed"}}""")
            assertNull(snackbar(check()))
            assertEquals("" to 1, prefs.cnfUrl to server.requests)

            // Stores the config by hand, as a successful titles reply would have done.
            prefs.cnfUrl = "books/"
            prefs.cnfId = "list.json"

            // A 404 from the list shows the error snackbar but keeps the stored config.
            server.answers["/books/list.json"] = MockResponse().setResponseCode(404)
            assertEquals(wrong, shownSnackbar(check()))
            assertEquals(listOf("books/", "list.json"), listOf(prefs.cnfUrl, prefs.cnfId))

            // A 503 with a body also shows the error snackbar, but this time both config values
            // are cleared and the timestamp stays 0, so the next opening checks again.
            server.answers["/books/list.json"] = MockResponse().setResponseCode(503).setBody("down")
            assertEquals(wrong, shownSnackbar(check()))
            assertEquals(listOf("", ""), listOf(prefs.cnfUrl, prefs.cnfId))
            assertEquals(0L, prefs.updateCheckTs)
        }
    }
}
