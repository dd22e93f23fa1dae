/*
 * Follows the notes backup and restore flows end to end through the home activity, the settings
 * activity and the app's repository, with the drive held as files under the app's files directory
 * for each account. driveFiles pairs each id.json metadata file with its content file, so a test
 * can read back what was uploaded or plant what a restore should find. signIn, saveNote and note
 * all act on the same verse through the app's services, and a back press on home is what starts an
 * upload. Uploads and restores finish on other threads, so the tests poll with waitFor.
 */
package com.dev.droid.signin

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.books.model.NoteRecord
import app.core.usecase.ErrorResult
import app.settings.AppPreferences
import app.viewmodel.Resource
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.tallerio.arch.ui.settings.SettingActivity
import com.tallerio.arch.ui.settings.SettingViewModel
import com.tallerio.granthsampada.GranthSampada
import com.tallerio.granthsampada.R
import com.tallerio.granthsampada.granth.GranthBookActivity
import com.tallerio.granthsampada.home.MainActivity
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import com.tallerio.granthsampada.waitFor
import com.tallerio.granthsampada.resetSingletons
import com.tallerio.granthsampada.background
import com.tallerio.granthsampada.laidOutRows
import com.tallerio.granthsampada.book

/** Notes backup (back press on home) and restore (the home's restore prompt) through the drive stand-in. */
@RunWith(RobolectricTestRunner::class)
class BackupServiceImplTest {
    private val app = RuntimeEnvironment.getApplication() as GranthSampada
    private val email = "reader@mail.example"
    /**
     * A getter, so the path is derived again on each use, including after the directory is
     * deleted.
     */
    private val drive get() = File(app.filesDir, "drive/$email")

    @Before
    fun fresh() {
        // No update check runs against the book server here.
        AppPreferences.get(app).updateCheckTs = Long.MAX_VALUE
    }

    @After
    fun close() {
        resetSingletons()
    }

    private fun signIn() {
        (app.backupService as BackupServiceImpl).getSignInClient()!!.signInIntent
        GoogleSignIn.getSignedInAccountFromIntent(Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_NAME, email))
    }

    /**
     * Blocks on the first value of the repository's stream for the verse, subscribed on a new
     * thread so the read leaves the test thread.
     */
    private fun note(id: Long = 2) = app.bookRepository.observeNote(id, "tukaram_gatha").subscribeOn(Schedulers.newThread()).blockingFirst()

    private fun saveNote(text: String) {
        // The note comes back dirty after saving whatever flags are passed here, as the first test
        // asserts.
        background { app.bookRepository.saveNote(NoteRecord(2, "tukaram_gatha", "अभंग", text, "", false, false, 5L)) }
    }

    /** The drive's files as id to (name, content). */
    private fun driveFiles(): Map<String, Pair<String, String>> =
        (drive.listFiles() ?: emptyArray()).filter { it.name.endsWith(".json") }.associate {
            val id = it.name.removeSuffix(".json")
            // The content sits in a file named by the bare id, and the metadata with the display
            // name sits in id.json.
            id to (JSONObject(it.readText()).getString("name") to File(drive, id).readText())
        }

    private fun backPressOnHome() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Idling lets the home screen finish its setup before the back press.
        shadowOf(Looper.getMainLooper()).idle()
        home.onBackPressed()
    }

    @Test
    fun backPressOnHomeUploadsDirtyNotesAndASecondBackupUpdatesTheSameFile() {
        signIn()
        saveNote("पहिली टीप")
        assertTrue(note().isDirty)
        backPressOnHome()
        // The note turns clean only once the upload completes, so both conditions together mark a
        // finished backup.
        waitFor("the backup") { !note().isDirty && driveFiles().isNotEmpty() }
        val (id, file) = driveFiles().entries.single().toPair()
        assertEquals("Notes.json", file.first)
        val uploaded = JSONArray(file.second).getJSONObject(0)
        assertEquals(listOf("tukaram_gatha", 2L, "पहिली टीप"), listOf(uploaded.getString("abhangBookId"), uploaded.getLong("abhangId"), uploaded.getString("note")))

        saveNote("दुसरी टीप")
        backPressOnHome()
        waitFor("the second backup") { !note().isDirty && driveFiles()[id]?.second?.contains("दुसरी टीप") == true }
        // The second backup rewrites the same id instead of adding a file, and that id stays saved
        // in preferences.
        assertEquals(setOf(id), driveFiles().keys)
        assertEquals(id, AppPreferences.get(app).notesFileId)

        // The drive file is gone: that backup fails, the note stays changed, and the next one makes a new file.
        drive.deleteRecursively()
        saveNote("तिसरी टीप")
        backPressOnHome()
        // With the file gone, the failed backup clears the saved file id, and the next backup then
        // creates a new file.
        waitFor("the failed backup") { AppPreferences.get(app).notesFileId.isEmpty() }
        backPressOnHome()
        // The note is still dirty from the failed attempt, so the second back press uploads its
        // text.
        waitFor("the new file") { !note().isDirty && driveFiles().values.singleOrNull()?.second?.contains("तिसरी टीप") == true }
    }

    @Test
    fun restorePromptSignsInAndBringsTheDriveNotesBack() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val prompt = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().single()
        // The positive button starts the sign-in activity for a result.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(home).nextStartedActivityForResult
        assertEquals(GSDriveSignInActivity::class.java.name, request.intent.component!!.className)
        val fragment: Fragment = home.supportFragmentManager.findFragmentByTag("MainFragment")!!
        // The restore reports through the home fragment's settings view model, whose messages are
        // read here.
        val messages = ViewModelProvider(fragment).get(SettingViewModel::class.java).getMessages()

        // Not signed in after all: the sign-in is started again.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, null)
        // A result with no signed-in account yields a ParseError, and the sign-in is started
        // again.
        waitFor("the not-signed error") { messages.value is Resource.Error }
        assertTrue((messages.value as Resource.Error).failure is ErrorResult.ParseError)
        assertEquals(GSDriveSignInActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        // Signed in, a Notes.json on the drive, one of its notes already stored with other text: both come back.
        signIn()
        // The local note is saved first, so the drive's older text for verse 2 must replace it.
        saveNote("नवी टीप")
        drive.mkdirs()
        File(drive, "n1").writeText("""[{"abhangId": 2,"abhangBookId": "tukaram_gatha","abhang": "अभंग","note": "जुनी टीप","favourite": true,"isDirty": false,"timeStamp": 7},
            {"abhangId": 3,"abhangBookId": "tukaram_gatha","abhang": "अभंग","note": "तिसरी टीप","favourite": false,"isDirty": false,"timeStamp": 8}]""")
        // The metadata names the file Notes.json in the app data folder, the same name the first
        // test's backup writes.
        File(drive, "n1.json").writeText("""{"name":"Notes.json","mimeType":"application/json","parents":["appDataFolder"],"createdTime":1}""")
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, null)
        waitFor("the restore") { messages.value is Resource.Success }
        // The success data counts the restored notes: two, one replacing the local note and one
        // new.
        assertEquals(2, messages.value!!.data)
        assertEquals("जुनी टीप", note().note)
        assertEquals("तिसरी टीप", note(3).note)

        // The page shows it.
        val pages = Robolectric.buildActivity(GranthBookActivity::class.java, GranthBookActivity.createIntent(app, book("tukaram_gatha"), 0)).setup().get()
        val index = pages.findViewById<RecyclerView>(R.id.recycler_view_search)
        waitFor("the index") { laidOutRows(index).size >= 3 }
        // The second index row opens verse 2; the short idle lets the pager settle before polling
        // starts.
        index.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
        waitFor("the page with the note") {
            val pager = pages.findViewById<ViewPager>(R.id.pagerChapters)
            // The pager's child fragments are searched by their chapter_id argument, and the note
            // text must match while the pager is on item 1.
            pages.supportFragmentManager.findFragmentByTag("fragmentChapters")?.childFragmentManager?.fragments
                ?.firstOrNull { it.arguments?.getLong("chapter_id") == 2L }?.view
                ?.findViewById<TextView>(R.id.textViewNote)?.text?.toString() == "जुनी टीप" && pager.currentItem == 1
        }

        // Nothing on the drive any more, signing in from the settings row: "Nothing to restore".
        drive.deleteRecursively()
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The first settings row starts sign-in; with the drive emptied, the restore finds
        // nothing, gives UnknownError and leaves the saved file id empty.
        laidOutRows(settings.findViewById(R.id.rvSettings))[0].performClick()
        val fromSettings = shadowOf(settings).nextStartedActivityForResult
        val settingMessages = ViewModelProvider(settings.supportFragmentManager.fragments.single()).get(SettingViewModel::class.java).getMessages()
        shadowOf(settings).receiveResult(fromSettings.intent, Activity.RESULT_OK, null)
        waitFor("the nothing-to-restore error") { (settingMessages.value as? Resource.Error)?.failure is ErrorResult.UnknownError }
        assertEquals("", AppPreferences.get(app).notesFileId)
    }
}
