/*
 * Drives the favourites screen and the verse pager through GranthBookActivity, using the home
 * list's favourite book record and the app's own repository. open builds each activity from the
 * app's own intent and keeps its controller, so teardown can pause, stop and destroy every
 * activity before the singletons are reset. page finds a pager child by the start of its verse
 * text. The tests cover the empty text, marking a verse from its page, the book label on the
 * listed row, removing a favourite while its rows are laid out, and the font size of the verse
 * that a tapped row opens.
 */
package app.ui.chapters

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.books.model.BookRecord
import app.books.model.NoteRecord
import app.settings.AppPreferences
import com.tallerio.granthsampada.GranthSampada
import com.tallerio.granthsampada.R
import com.tallerio.granthsampada.granth.GranthBookActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import com.tallerio.granthsampada.waitFor
import com.tallerio.granthsampada.background
import com.tallerio.granthsampada.resetSingletons
import com.tallerio.granthsampada.laidOutRows
import com.tallerio.granthsampada.book

/** The favourites list and pager through GranthBookActivity with the home list's "favourite" book. */
@RunWith(RobolectricTestRunner::class)
class FavouriteFragmentTest {
    private val app = RuntimeEnvironment.getApplication() as GranthSampada
    /**
     * A single test can open several activities, so all of their controllers are kept for
     * teardown.
     */
    private val controllers = ArrayList<ActivityController<GranthBookActivity>>()

    @After
    fun closeDatabase() {
        controllers.forEach { it.pause().stop().destroy() }
        resetSingletons()
    }

    private fun open(book: BookRecord, chapter: Int, openPage: Boolean = false): GranthBookActivity {
        // With open_notification set true, the first test expects the chapter's pager to be shown
        // directly so that it can find the verse.
        val intent = GranthBookActivity.createIntent(app, book, chapter).putExtra("open_notification", openPage)
        return Robolectric.buildActivity(GranthBookActivity::class.java, intent).also { controllers.add(it) }.setup().get()
    }

    // The pager's page showing the verse that starts with text.
    private fun page(pager: ViewPager, text: String): View? = (0 until pager.childCount).map { pager.getChildAt(it) }
        .firstOrNull { it.findViewById<TextView>(R.id.textViewData)?.text?.startsWith(text) == true }

    private fun favourites(activity: GranthBookActivity): RecyclerView = activity.findViewById(R.id.recycler_view_search)

    @Test
    fun aVerseMarkedFavouriteOnItsPageIsListedWithItsBookTitle() {
        val empty = open(book("favourite"), 0)
        val emptyText = empty.findViewById<TextView>(R.id.text_view_empty)
        // The list loads asynchronously, so the empty text is read only after it becomes visible.
        waitFor("the empty text") { emptyText.visibility == View.VISIBLE }
        assertEquals("राम कृष्ण हरी", emptyText.text.toString())

        val pager = open(book("tukaram_gatha"), 1, openPage = true).findViewById<ViewPager>(R.id.pagerChapters)
        waitFor("the page") { page(pager, "नदीकाठी बसलो") != null }
        // Clicking the favourite icon on the page is what stores the verse as a favourite; the
        // next open reads it back through the repository.
        page(pager, "नदीकाठी बसलो")!!.findViewById<View>(R.id.image_view_favourite).performClick()

        val list = open(book("favourite"), 0)
        val rows = favourites(list)
        waitFor("the favourite") { (rows.adapter?.itemCount ?: 0) == 1 }
        laidOutRows(rows)
        // The book-name row joins the book's title with the verse label, so it shows which book
        // the favourite came from.
        assertEquals("तुकाराम गाथा; अभंग २", rows.getChildAt(0).findViewById<TextView>(R.id.textViewBookName).text.toString())
        assertTrue(rows.getChildAt(0).findViewById<TextView>(R.id.textViewTitle).text.startsWith("नदीकाठी बसलो"))
        assertEquals(View.GONE, list.findViewById<View>(R.id.text_view_empty).visibility)
    }

    @Test
    fun aTapOnAFavouriteOpensThePagerAtItsVerseInTheFontSize() {
        AppPreferences.get(app).setFontSize(4)
        book("favourite")
        background {
            app.bookRepository.getChapter(1, "tukaram_gatha")
            for (id in 1L..3L) app.bookRepository.saveNote(NoteRecord(id, "tukaram_gatha", "", "", "", true, true, 0))
        }
        val activity = open(book("favourite"), 0)
        val rows = favourites(activity)
        waitFor("the favourites") { (rows.adapter?.itemCount ?: 0) == 3 }
        // The row above is no longer a favourite: the second row moves up without being bound again.
        val second = laidOutRows(rows)[1]
        background { app.bookRepository.saveNote(NoteRecord(1, "tukaram_gatha", "", "", "", false, true, 0)) }
        waitFor("the shorter list") { (rows.adapter?.itemCount ?: 0) == 2 }
        laidOutRows(rows)
        second.performClick()

        waitFor("the pager") { activity.supportFragmentManager.findFragmentByTag("fragmentChapters") is ChaptersFragment }
        val pager = activity.findViewById<ViewPager>(R.id.pagerChapters)
        // The pager now pages over the two remaining favourites, so verse 2, which is now first,
        // must be at item 0.
        waitFor("the verse") { pager.currentItem == 0 && page(pager, "नदीकाठी बसलो") != null }
        val verse = page(pager, "नदीकाठी बसलो")!!.findViewById<TextView>(R.id.textViewData)
        // Font size preference 4 indexes the font_size array, and the verse's text size must equal
        // that entry.
        assertEquals(activity.resources.getIntArray(R.array.font_size)[4].toFloat(), verse.textSize, 0.01f)
    }
}
