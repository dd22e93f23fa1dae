/*
 * Drives GranthBookActivity over the bundled sample books: the index list and its search, the
 * paged chapter view, and the actions on each page. open builds the activity from createIntent
 * with a record read through the repository and keeps the controller, so closeDatabase can tear
 * the last activity down before resetSingletons closes the database. Row reads lay the index out
 * again on each call, typing advances the main looper's clock, and page waits until the fragment
 * for the pager's current chapter has text. Repository reads in assertions use subscribeOn with a
 * new thread so they stay off the main thread.
 */
package com.tallerio.granthsampada.granth

import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.ui.signin.BookHelper
import com.tallerio.granthsampada.granth.notes.NoteActivity
import org.robolectric.shadows.ShadowPopupMenu
import java.time.Duration
import app.settings.AppPreferences
import com.tallerio.granthsampada.GranthSampada
import com.tallerio.granthsampada.R
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import com.tallerio.granthsampada.waitFor
import com.tallerio.granthsampada.resetSingletons
import com.tallerio.granthsampada.laidOutRows
import com.tallerio.granthsampada.book

/** The book screen through GranthBookActivity with the bundled sample books. */
@RunWith(RobolectricTestRunner::class)
class GranthBookActivityTest {
    /**
     * Cast to the application class so tests can reach its bookRepository.
     */
    private val app = RuntimeEnvironment.getApplication() as GranthSampada
    /**
     * lateinit, so the teardown checks isInitialized for a test that fails before any activity is
     * opened.
     */
    private lateinit var controller: ActivityController<GranthBookActivity>

    @After
    fun closeDatabase() {
        // The activity is destroyed before resetSingletons closes the database it reads from.
        if (::controller.isInitialized) controller.pause().stop().destroy()
        resetSingletons()
    }

    private fun open(id: String, chapter: Int = 0): GranthBookActivity {
        // chapter defaults to 0, so the activity opens at the start of the book.
        val intent = GranthBookActivity.createIntent(app, book(id), chapter)
        controller = Robolectric.buildActivity(GranthBookActivity::class.java, intent).setup()
        return controller.get()
    }

    /** The index rows once laid out, as (number, title, text). */
    private fun rows(activity: GranthBookActivity): List<Triple<String, String, String>> {
        // Laying out again on each call means the rows always match the adapter's current
        // contents, for example right after a search filters the list.
        return laidOutRows(activity.findViewById(R.id.recycler_view_search)).map {
            Triple(text(it, R.id.textViewId), text(it, R.id.titleTextView), text(it, R.id.descriptionTextView))
        }
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private fun type(activity: GranthBookActivity, term: String) {
        activity.findViewById<EditText>(R.id.edit_text_search).setText(term)
        // idleFor moves the main looper's clock 350 ms forward and runs every task due in that
        // span, including tasks the text change posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350))
    }

    private fun clickRow(activity: GranthBookActivity, position: Int) {
        val rv = activity.findViewById<RecyclerView>(R.id.recycler_view_search)
        // Called only for its layout side effect, so that getChildAt finds the row; a fresh layout
        // starts from the top, so position counts from the first row.
        rows(activity)
        rv.getChildAt(position).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
    }

    private fun pager(activity: GranthBookActivity): ViewPager = activity.findViewById(R.id.pagerChapters)

    /** The view of the page the pager shows, once its chapter has loaded. */
    private fun page(activity: GranthBookActivity): View {
        var page: View? = null
        waitFor("the page") {
            // The id is null while the chapters are still loading or the index is out of range,
            // which keeps the wait going.
            val id = activity.chaptersViewModel.chapters.value?.data?.getOrNull(pager(activity).currentItem)?.id
            // Page fragments live under the fragmentChapters fragment; the pager keeps
            // neighbouring pages too, so the one shown is matched by its chapter_id argument.
            val pages = activity.supportFragmentManager.findFragmentByTag("fragmentChapters")?.childFragmentManager?.fragments
            // takeIf also waits until the page's text is bound, not just until its view exists.
            page = pages?.firstOrNull { it.arguments?.getLong("chapter_id") == id }?.view?.takeIf { text(it, R.id.textViewData).isNotEmpty() }
            page != null
        }
        return page!!
    }

    /** Opens the book's index, taps the row at position and returns the page shown. */
    private fun openPage(id: String, position: Int): View {
        val activity = open(id)
        // At least three rows are needed before a row can be tapped.
        waitFor("the chapters") { rows(activity).size >= 3 }
        clickRow(activity, position)
        return page(activity)
    }

    @Test
    fun indexListsChaptersAndFiltersByTypedTerm() {
        val activity = open("tukaram_gatha")
        waitFor("the chapters") { rows(activity).size >= 3 }
        // The first row holds the number, title and verse of the first chapter, and the title bar
        // shows the book's name.
        assertEquals(Triple("१", "अभंग १", "पहाटेचा वारा अंगणी आला। तुळशीपाशी दिवा हसला॥"), rows(activity)[0])
        assertEquals("तुकाराम गाथा", activity.title)

        // A term that starts a verse leaves only the second chapter.
        type(activity, "नदी")
        waitFor("the filtered list") { rows(activity).size == 1 }
        assertEquals("२", rows(activity)[0].first)
        // From the start only: a word inside a verse finds nothing, and the empty text shows.
        type(activity, "पाणी")
        waitFor("the empty list") { rows(activity).isEmpty() }
        // With no match, the empty view shows the ram_krushna_hari string.
        val empty = activity.findViewById<TextView>(R.id.text_view_empty)
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals(activity.getString(R.string.ram_krushna_hari), empty.text.toString())
    }

    @Test
    fun searchPopupChoosesScopeAndShlokColumn() {
        var activity = open("tukaram_gatha")
        waitFor("the chapters") { rows(activity).size >= 3 }
        activity.findViewById<View>(R.id.image_view_search).performClick()
        var popup = ShadowPopupMenu.getLatestPopupMenu()
        // The start-only scope is checked by default, and a book without shlok has no shlok item
        // in the popup.
        assertTrue(popup.menu.findItem(R.id.menu_search_start).isChecked)
        assertNull(popup.menu.findItem(R.id.menu_search_shlok))
        // The popup's listener is called directly; choosing anywhere stores "%" as the search
        // setting.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.menu_search_anywhere))
        assertEquals("%", AppPreferences.get(app).searchSetting)
        type(activity, "पाणी")
        // With the wider scope, the word that found nothing from the start now matches the second
        // chapter.
        waitFor("a match inside a verse") { rows(activity).map { it.first } == listOf("२") }
        // The first activity is destroyed here because controller is about to be replaced and the
        // teardown only reaches the last one.
        controller.pause().stop().destroy()

        // A book with shlok searches its shlok column first; the popup switches it to the ovi text.
        AppPreferences.get(app).setSearchSetting("")
        // With searchSetting back to empty, the popup below shows the start-only scope checked
        // again.
        activity = open("dnyaneshwari")
        // This book's sample has exactly three chapters.
        waitFor("the chapters") { rows(activity).size == 3 }
        // The term matches only in the shlok column, which a book with shlok searches by default.
        type(activity, "श्लोक २")
        waitFor("the shlok match") { rows(activity).map { it.first } == listOf("२") }
        activity.findViewById<View>(R.id.image_view_search).performClick()
        popup = ShadowPopupMenu.getLatestPopupMenu()
        assertTrue(popup.menu.findItem(R.id.menu_search_start).isChecked)
        assertTrue(popup.menu.findItem(R.id.menu_search_shlok).isChecked)
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.menu_search_ovi))
        // The column choice is stored per book, under its id.
        assertEquals("ovi", AppPreferences.get(app).getSearchInColumn("dnyaneshwari"))
        // Switching the column reruns the current term without retyping it, and the same term
        // finds nothing in the ovi text.
        waitFor("no ovi starting so") { rows(activity).isEmpty() }
        type(activity, "वाटे")
        waitFor("the ovi match") { rows(activity).map { it.first } == listOf("२") }
    }

    @Test
    fun tapOpensPagesThatSwipeAndHighlightTheSearchTerm() {
        // Tapping the second row opens the pager at item 1, and its text is the verse passed
        // through BookHelper.formatDescription.
        var page = openPage("tukaram_gatha", 1)
        val activity = controller.get()
        assertEquals(1, pager(activity).currentItem)
        val verse = "नदीकाठी बसलो शांत मनाने। पाणी सांगे गोष्ट जुन्या दिवसांची॥"
        assertEquals(BookHelper.formatDescription("tukaram_gatha", verse, ""), text(page, R.id.textViewData))
        // The page number label joins the chapter's number and title with a space.
        assertEquals("२ अभंग २", text(page, R.id.text_view_page_number))

        // Setting currentItem moves to the third chapter; page waits for its fragment to bind
        // text.
        pager(activity).currentItem = 2
        page = page(activity)
        assertTrue(text(page, R.id.textViewData).startsWith("शेतात"))

        // Back to the index, search, and open the match: the term is shown and marked in the text.
        activity.findViewById<View>(R.id.fab).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        type(activity, "नदी")
        waitFor("the filtered list") { rows(activity).size == 1 }
        clickRow(activity, 0)
        page = page(activity)
        // The extra 250 ms of looper time lets the search title and the term's highlight reach the
        // page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        assertEquals("शोध: नदी", text(page, R.id.title_in_box))
        val data = page.findViewById<TextView>(R.id.textViewData).text as Spanned
        // single fails unless exactly one colour span is present, and the span must cover exactly
        // the searched term.
        val mark = data.getSpans(0, data.length, ForegroundColorSpan::class.java).single()
        assertEquals("नदी", data.subSequence(data.getSpanStart(mark), data.getSpanEnd(mark)).toString())
    }

    @Test
    fun fontMenuShowsCardAndSeekBarSavesTheSizeAndCheckUpdateOpensStore() {
        val page = openPage("tukaram_gatha", 0)
        val activity = controller.get()
        // The font card stays hidden until the font size menu item is chosen.
        val card = activity.findViewById<View>(R.id.cardViewFont)
        assertEquals(View.GONE, card.visibility)
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_font_size, 0)
        assertEquals(View.VISIBLE, card.visibility)

        val seekBar = activity.findViewById<SeekBar>(R.id.seek_bar_font_size)
        // The listener is called directly with fromUser set to true, as a drag would; progress 4
        // is saved as the font size.
        shadowOf(seekBar).onSeekBarChangeListener.onProgressChanged(seekBar, 4, true)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(4, AppPreferences.get(app).fontSize)
        assertEquals(4, seekBar.progress)
        // The expected size is 22 sp converted to pixels for the test's density, and both the
        // verse and the note take it.
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22f, activity.resources.displayMetrics)
        assertEquals(size, page.findViewById<TextView>(R.id.textViewData).textSize, 0.01f)
        assertEquals(size, page.findViewById<TextView>(R.id.textViewNote).textSize, 0.01f)

        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_check_update, 0)
        // Check update opens the store page for this package.
        assertEquals("market://details?id=${app.packageName}", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun bookmarkMarksLastReadSchedulesAlarmAndAsksForAd() {
        val page = openPage("tukaram_gatha", 1)
        val bookmark = page.findViewById<View>(R.id.image_view_bookmark)
        bookmark.performClick()
        // The bookmark stores the open chapter's number, 2 here, under the book id, and a second
        // tap stores 0.
        assertEquals(2, AppPreferences.get(app).getIntPref("tukaram_gatha"))
        assertTrue(bookmark.isSelected)
        // peekNextScheduledAlarm does not remove the alarm; its PendingIntent's saved intent
        // carries the bookmark notification action.
        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).peekNextScheduledAlarm()!!
        assertEquals("com.tallerio.granthsampada.ACTION_SEND_NOTIFICATION_BOOK_MARK", shadowOf(alarm.operation).savedIntent.action)
        // Reflection reads the private adHelper field declared in BaseActivity and its pendingShow
        // flag; a renamed field makes getDeclaredField throw NoSuchFieldException.
        val adHelper = com.telrelio.common.base.BaseActivity::class.java.getDeclaredField("adHelper").apply { isAccessible = true }.get(controller.get())
        assertTrue(adHelper.javaClass.getDeclaredField("pendingShow").apply { isAccessible = true }.getBoolean(adHelper))
        // A second tap clears the bookmark.
        bookmark.performClick()
        assertEquals(0, AppPreferences.get(app).getIntPref("tukaram_gatha"))
        assertFalse(bookmark.isSelected)
    }

    @Test
    fun favouriteTogglesTheStoredFlag() {
        val page = openPage("tukaram_gatha", 1)
        val favourite = page.findViewById<View>(R.id.image_view_favourite)
        favourite.performClick()
        // The favourite is stored off the main thread, so the mark is awaited rather than checked
        // at once.
        waitFor("the favourite mark") { favourite.isSelected }
        val favourites = app.bookRepository.observeFavouriteChapters().subscribeOn(Schedulers.newThread()).blockingFirst()
        // Exactly one favourite is stored: the book id paired with chapter id 2.
        assertEquals(listOf("tukaram_gatha" to 2L), favourites.map { it.bookId to it.id })
        favourite.performClick()
        waitFor("the favourite cleared") { !favourite.isSelected }
        // The second tap clears the stored flag as well as the mark.
        assertFalse(app.bookRepository.observeNote(2, "tukaram_gatha").subscribeOn(Schedulers.newThread()).blockingFirst().isFavourite)
    }

    @Test
    fun shareSendsVerseWithItsLink() {
        val page = openPage("tukaram_gatha", 1)
        page.findViewById<View>(R.id.share_imgsel).performClick()
        val chooser = shadowOf(controller.get()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The message carries a link line with the book id and chapter number and ends with the
        // number and title header, a blank line and the page text.
        assertTrue(text, text.contains("https://verses.example?filter_by=tukaram_gatha&abhang_id=2\n"))
        assertTrue(text, text.endsWith("२ अभंग २\n\n" + text(page, R.id.textViewData)))
    }

    @Test
    fun noteEditorReturnsTheNoteWhichThePageStoresAndShows() {
        val page = openPage("tukaram_gatha", 1)
        val activity = controller.get()
        // Taps the note icon, builds NoteActivity from the intent started for a result, optionally
        // types a note, presses the given button, then hands the editor's result back to the book
        // activity and idles the looper.
        fun edit(note: String?, button: Int): Pair<Intent, NoteActivity> {
            page.findViewById<View>(R.id.image_view_note).performClick()
            val request = shadowOf(activity).nextStartedActivityForResult.intent
            val editor = Robolectric.buildActivity(NoteActivity::class.java, request).setup().get()
            if (note != null) editor.findViewById<EditText>(R.id.etNote).setText(note)
            editor.findViewById<View>(button).performClick()
            shadowOf(activity).receiveResult(request, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
            shadowOf(Looper.getMainLooper()).idle()
            return request to editor
        }

        val (request, editor) = edit("माझी टीप", R.id.save_button)
        // The editor receives the verse text under the edit_abhang extra.
        assertEquals("नदीकाठी बसलो शांत मनाने। पाणी सांगे गोष्ट जुन्या दिवसांची॥", request.getStringExtra("edit_abhang"))
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        waitFor("the saved note") { text(page, R.id.textViewNote) == "माझी टीप" }
        // The note divider becomes visible once a note is shown.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.ll_note_divider).visibility)

        // Cancel returns RESULT_CANCELED, so the typed text is never stored.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit("दुसरी", R.id.cancel_button).second).resultCode)
        // Saving only spaces leaves the stored note unchanged; with no change to wait for, a short
        // sleep gives any background save time to finish before the checks.
        edit("   ", R.id.save_button)
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        // Both the database and the page still hold the first note.
        assertEquals("माझी टीप", app.bookRepository.observeNote(2, "tukaram_gatha").subscribeOn(Schedulers.newThread()).blockingFirst().note)
        assertEquals("माझी टीप", text(page, R.id.textViewNote))
    }
}
