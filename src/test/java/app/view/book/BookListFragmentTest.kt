/*
 * Runs MainActivity with the app's own repository and bundled book list to check the home list. It
 * covers titles, icons and state labels, how rows react to changes in stored books, what each kind
 * of tap starts, and the restore prompt. The helpers wait for the adapter to fill, lay out the
 * rows and pick one by its title; state returns a label only when it is visible. updateBook writes
 * to the shared BookDatabase off the main thread, so the list's own query emits again. Each test
 * pushes the update check far into the future, and teardown destroys the one controller before the
 * singletons are reset.
 */
package app.view.book

import android.app.AlertDialog
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.books.model.BookRecord
import app.settings.AppPreferences
import app.ui.books.BooksFragment
import app.ui.signin.BookHelper
import com.bk.database.room.entity.BookEntity
import com.book.database.room.BookDatabase
import com.tallerio.granthsampada.GranthSampada
import com.tallerio.granthsampada.R
import com.tallerio.granthsampada.granth.GranthBookActivity
import com.tallerio.granthsampada.home.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import com.tallerio.granthsampada.waitFor
import com.tallerio.granthsampada.background
import com.tallerio.granthsampada.resetSingletons
import com.tallerio.granthsampada.laidOutRows

/** The home list through MainActivity and the app's own repository and bundled book list. */
@RunWith(RobolectricTestRunner::class)
class BookListFragmentTest {
    private val app = RuntimeEnvironment.getApplication() as GranthSampada
    /**
     * lateinit because a controller exists only after start; teardown checks isInitialized before
     * destroying it.
     */
    private lateinit var controller: ActivityController<MainActivity>

    @Before
    fun fresh() {
        // No update check runs against the book server here.
        AppPreferences.get(app).updateCheckTs = Long.MAX_VALUE
    }

    @After
    fun closeDatabase() {
        if (::controller.isInitialized) controller.pause().stop().destroy()
        resetSingletons()
    }

    private fun start(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        return controller.get()
    }

    private fun list(activity: MainActivity): RecyclerView = activity.findViewById(R.id.rvBooks)

    private fun rows(activity: MainActivity): List<View> {
        val rv = list(activity)
        // Rows come from a background query, so an empty adapter means the list is not loaded yet,
        // not that there are no books.
        waitFor("the book list") { (rv.adapter?.itemCount ?: 0) > 0 }
        return laidOutRows(rv)
    }

    private fun title(row: View) = row.findViewById<TextView>(R.id.text_view_catalog_name).text.toString()

    private fun row(activity: MainActivity, name: String): View = rows(activity).first { title(it) == name }

    private fun state(row: View): String? = row.findViewById<TextView>(R.id.textViewState)
        .let { if (it.visibility == View.VISIBLE) it.text.toString() else null }

    // Changes one stored book the way the update check or the book server does; the list follows.
    private fun updateBook(id: String, change: (BookEntity) -> Unit) {
        val dao = BookDatabase.getInstance()!!.bookDao
        // The lookup and the update run together off the main thread; the book must exist, or the
        // test fails at the null assertion.
        background { dao.update(dao.getBookById(id)!!.also(change)) }
    }

    @Test
    fun showsTheBundledBooksWithIconsStateLabelsAndTheMessage() {
        val activity = start()
        val names = rows(activity).map { title(it) }
        assertTrue(names.containsAll(listOf("तुकाराम गाथा", "मनाचे श्लोक", "हरिपाठ", "आवडते", "आरती संग्रह")))
        val icon = row(activity, "मनाचे श्लोक").findViewById<ImageView>(R.id.image_book_icon)
        // Icons are compared by resource id: the row's drawable must come from the resource that
        // BookHelper maps to the key ramdas.
        assertEquals(BookHelper.getIconRes("ramdas"), shadowOf(icon.drawable).createdFromResId)
        assertEquals("Ads", state(row(activity, "आरती संग्रह")))
        assertNull(state(row(activity, "मनाचे श्लोक")))
        // The message on top shows the parts after its app version.
        assertEquals("नवीन ग्रंथ लवकरच", title(rows(activity)[0]))
        assertEquals("सूचना", state(rows(activity)[0]))

        // As the update check leaves them: a new and an updated book.
        updateBook("tukaram_gatha") { it.updateType = 1 }
        updateBook("manache_shlok") { it.updateType = 2 }
        // updateType 1 is expected to show New and 2 to show Updated; the wait covers the list
        // emitting again after both writes.
        waitFor("the labels") { state(row(activity, "तुकाराम गाथा")) == "New" }
        assertEquals("Updated", state(row(activity, "मनाचे श्लोक")))

        // A message for app versions up to 1711 is dropped.
        updateBook("message_id") { it.name = "1711:जुना संदेश" }
        // Exactly one row is expected to go, which leaves the first book at the top of the list.
        waitFor("the old message to go") { list(activity).adapter!!.itemCount == names.size - 1 }
        assertEquals("तुकाराम गाथा", title(rows(activity)[0]))
    }

    @Test
    fun tapsOpenTheBookAtItsSavedChapterTheHaripathListOrTheStorePage() {
        // The chapter saved as 3 is expected in the intent as 2, one less than the stored
        // preference.
        AppPreferences.get(app).setIntPref("manache_shlok", 3)
        val activity = start()
        val shadow = shadowOf(activity)

        row(activity, "मनाचे श्लोक").performClick()
        val book = shadow.nextStartedActivity
        assertEquals(GranthBookActivity::class.java.name, book.component!!.className)
        assertEquals("manache_shlok", book.getParcelableExtra<BookRecord>("filter_by")!!.id)
        assertEquals(2, book.getIntExtra("search_selected_id", -1))

        row(activity, "हरिपाठ").performClick()
        // The Haripath tap swaps fragments instead of starting an activity, so the main looper is
        // idled to commit the transaction before the tag lookup.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("HaripathFragment") is BooksFragment)
        assertEquals(listOf("तुकाराम हरिपाठ"), rows(activity).map { title(it) })
        // Back pops that fragment, and the full home list with more than one row returns.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("HaripathFragment"))
        assertTrue(rows(activity).size > 1)

        // The store page opens for an app that isn't installed, and for the message (this app).
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.telrelio.aarati" })
        for ((name, store) in listOf("मुलांसाठी" to "com.dev.droid.kidlearning", "आरती संग्रह" to null)) {
            row(activity, name).performClick()
            assertEquals(store, shadow.nextStartedActivity?.data?.getQueryParameter("id"))
        }
        row(activity, "नवीन ग्रंथ लवकरच").performClick()
        // The message row's store link carries this app's own package name.
        assertEquals(activity.packageName, shadow.nextStartedActivity.data!!.getQueryParameter("id"))
    }

    @Test
    fun restorePromptShowsWhenSignedOutAndLaterPostponesIt() {
        val activity = start()
        rows(activity)
        // Exactly one AlertDialog must be showing once the list has loaded, because no account is
        // signed in.
        val prompt = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().single()
        assertTrue(prompt.isShowing)
        assertEquals(activity.getString(R.string.restore_backup), shadowOf(prompt).title.toString())
        // The negative button postpones the prompt; afterwards the sign-in ask is no longer due.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(prompt.isShowing)
        assertFalse(AppPreferences.get(app).isSignAskDue())

        controller.pause().stop().destroy()
        // ShadowDialog.reset clears the recorded dialogs, so the check below sees only what the
        // second start shows.
        ShadowDialog.reset()
        rows(start())
        // The postponed prompt stays hidden on a freshly started MainActivity.
        assertTrue(ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().isEmpty())
    }
}
