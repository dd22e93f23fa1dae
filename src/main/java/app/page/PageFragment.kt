/*
 * Shows one chapter page of a book, together with its note, favourite flag, bookmark and search
 * highlighting. onCreate reads the chapter and book ids from the arguments and builds two use
 * cases. onActivityCreated takes the shared ChapterViewModel from the host activity, and every
 * later view-model call depends on that. onStart runs both loads, and each result is sent to
 * handleResult, which fills the views. onStop disposes both loads. Note edits come back through
 * onActivityResult and are saved through the view model, the same way favourite taps are.
 */
package app.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import app.books.usecase.GetChapter
import app.books.usecase.GetChapterDetails
import app.books.model.ChapterRecord
import app.books.model.NoteRecord
import app.core.usecase.ErrorResult
import app.core.usecase.ViewState
import app.ui.signin.BaseSignInFragment
import app.chapter.list.ChapterViewModel
import app.ui.signin.ViewKt.toggleVisibility
import com.tallerio.granthsampada.AppHelper
import com.tallerio.granthsampada.GranthSampada
import com.tallerio.granthsampada.MainActivity2
import com.tallerio.granthsampada.R
import com.tallerio.granthsampada.granth.GranthBookActivity
import com.tallerio.granthsampada.granth.notes.NoteActivity

class PageFragment : BaseSignInFragment() {

    /**
     * Set only in showChapter, so openNoteEditor throws UninitializedPropertyAccessException if
     * the note icon is tapped before the chapter has loaded.
     */
    private lateinit var chapterRecord: ChapterRecord

    /**
     * Falls back to 0 when the argument is missing, and 0 is also the value toggleBookmark stores
     * to clear a bookmark.
     */
    private var chapterId: Long = 0

    private var bookId: String = ""

    private lateinit var getNoteUseCase: GetChapterDetails

    private lateinit var getChapterUseCase: GetChapter

    private lateinit var viewModel: ChapterViewModel

    /**
     * Stays null until a details response with non-null chapterDetails arrives, so buildNoteRecord
     * must supply defaults.
     */
    private var noteRecord: NoteRecord? = null

    private var chapterDescription = ""

    /**
     * The view's selected state is read before it changes. An unselected icon stores this chapter
     * as last read, while a selected icon or a null view stores 0. The icon is then refreshed from
     * the view model, and any exception is printed and swallowed.
     */
    fun toggleBookmark(v: View?) {
        try {
            // A selected bookmark is cleared by storing 0.
            val chapterId = if (v != null && !v.isSelected) chapterId else 0L
            viewModel.setLastReadChapter(chapterId)
            updateBookmarkState()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        chapterId = arguments?.getLong(ARG_CHAPTER_ID) ?: 0
        bookId = arguments?.getString(ARG_BOOK_ID) ?: ""
        // Requires the application context to be the GranthSampada application class, or the cast
        // throws.
        val granthSampada = GranthSampada.appContext as GranthSampada
        getNoteUseCase = GetChapterDetails(
            granthSampada.bookRepository,
            granthSampada.schedulerProvider
        )
        getChapterUseCase = GetChapter(
            granthSampada.bookRepository,
            granthSampada.schedulerProvider
        )
    }

    override fun fetchData() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.page, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The host must be a GranthBookActivity, or the cast throws. The view model is assigned
        // before the two calls below because both of them use it.
        viewModel = (activity as GranthBookActivity).chaptersViewModel
        observeTextSize()
        setupClickListeners()
    }

    private fun setupClickListeners() {
        // Attach click listeners for required interactions.
        requireView().findViewById<ImageView>(R.id.image_view_favourite).setOnClickListener {
            // The record keeps the loaded favourite flag and flips it, so a loaded false is saved
            // as true. The icon's selected state is not touched here and only changes when
            // showNote runs again.
            val note = (noteRecord?.note ?: "")
            val noteRecord = buildNoteRecord(note)
            noteRecord.setFavourite(!noteRecord.isFavourite)
            viewModel.saveNote(noteRecord)
        }

        // Taps on the header and on the text container both report a page tap to the view model.
        requireView().findViewById<LinearLayout>(R.id.chapter_header).setOnClickListener {
            viewModel.setPageTapped(true)
        }

        requireView().findViewById<LinearLayout>(R.id.text_container).setOnClickListener {
            viewModel.setPageTapped(true)
        }

        requireView().findViewById<ImageView>(R.id.image_view_note).setOnClickListener {
            openNoteEditor()
        }

        requireView().findViewById<ImageView>(R.id.image_view_bookmark).setOnClickListener { this.onBookmarkClicked(it) }
        requireView().findViewById<ImageView>(R.id.share_imgsel).setOnClickListener { shareText() }
        updateBookmarkIcon(viewModel.isFavouriteBook)
    }

    private fun onBookmarkClicked(v: View) {
        // toggleBookmark runs first, while the clicked view's isSelected still shows the state
        // before the click.
        toggleBookmark(v)
        activity?.let { activity ->
            AppHelper.scheduleAlarm(
                activity,
                "com.tallerio.granthsampada.ACTION_SEND_NOTIFICATION_BOOK_MARK",
                bookId
            )
            // The ad is shown only when the host is a MainActivity2; the alarm is scheduled with
            // any non-null activity.
            if (activity is MainActivity2) {
                activity.showAd()
            }
        }
    }

    private fun updateBookmarkIcon(favouriteBook: Boolean) {
        val icon = requireView().findViewById<ImageView>(R.id.image_view_bookmark)
        // The bookmark icon's visibility is driven by the inverse of the book's favourite flag.
        toggleVisibility(icon, !favouriteBook)
    }

    override fun onPause() {
        super.onPause()
        // Refreshing here and in onResume keeps the icon in step with a last-read chapter that may
        // be set elsewhere.
        updateBookmarkState()
    }

    override fun onStart() {
        super.onStart()
        // The loads run in onStart because onStop disposes them, so each return to the foreground
        // reloads both.
        loadChapter(chapterId)
        loadNote(chapterId)
    }

    override fun onStop() {
        // Disposing here stops callbacks from touching views after the fragment is stopped.
        getChapterUseCase.dispose()
        getNoteUseCase.dispose()
        super.onStop()
    }

    private fun loadChapter(id: Long) {
        // Any earlier subscription is dropped, so this use case has at most one request in flight.
        getChapterUseCase.dispose()
        val request = GetChapter.GetChapterRequest(id, bookId)
        getChapterUseCase.execute(request) { result -> handleResult(result) }
    }

    private fun loadNote(id: Long) {
        getNoteUseCase.dispose()
        val request = GetChapterDetails.GetChapterDetailsRequest(id, bookId)
        getNoteUseCase.execute(request) { result -> handleResult(result) }
    }

    private fun handleResult(result: ViewState) {
        // Both use cases share this handler. A details response with null chapterDetails does
        // nothing, and other ViewState types are ignored.
        when (result) {
            is GetChapter.GetChapterResponse -> showChapter(result.chapterRecord)
            is GetChapterDetails.GetChapterDetailsResponse -> result.chapterDetails?.let { showNote(it) }
            is ViewState.Error -> showError(result.error)
        }
    }

    private fun showChapter(chapterRecord: ChapterRecord) {
        this.chapterRecord = chapterRecord
        chapterDescription = chapterRecord.description
        requireView().findViewById<TextView>(R.id.text_view_page_number).text = viewModel.buildChapterLabel(chapterRecord)
        val subTitleText = chapterRecord.subTitle
        requireView().findViewById<TextView>(R.id.text_view_chapter).apply {
            visibility = if (subTitleText.isNullOrBlank() || "unknown".equals(subTitleText, ignoreCase = true)) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        // Only the book ids listed in applyCenterAlignment change gravity; for every other book
        // the layout's gravity stays.
        applyCenterAlignment(chapterRecord.bookId)

        requireView().findViewById<TextView>(R.id.text_view_chapter).text = subTitleText
        requireView().findViewById<TextView>(R.id.textViewData).text =
            viewModel.buildShareText(bookId, chapterDescription)
        // For chapter 1 of this book only, a fixed line and a blank line are put before the text
        // built above.
        if ("h_sopandev" == chapterRecord.bookId && chapterRecord.id==1L) {
            requireView().findViewById<TextView>(R.id.textViewData).text =
                "(यापैकी पहिले सहा अभंग रोज रात्री शेजारतीचे वेळी, सोपानदेव समाधिमंदिरात झांजेवर म्हटले जातात)\n\n " + requireView().findViewById<TextView>(
                    R.id.textViewData
                ).text
        }
        val query: String? = viewModel.getSearchQuery()
        if (!query.isNullOrBlank()) {
            // The highlighting runs 200 ms later on the title view's message queue, after this
            // method has returned.
            requireView().findViewById<TextView>(R.id.title_in_box).postDelayed(
                PageTextLoader(query, this, chapterRecord),
                200
            )
        }
    }

    /**
     * Holds the fragment strongly and reads its view through fragment.view, so a destroyed view
     * yields null targets.
     */
    private class PageTextLoader(
        private val query: String,
        private val fragment: PageFragment,
        chapterRecord: ChapterRecord
    ) : Runnable {
        override fun run() {
            fragment.view?.findViewById<TextView>(R.id.title_in_box)?.text = "शोध: $query"
            // Passed to highlightText for both the title and the body target.
            val firstMatchOnly = fragment.viewModel.isSearchStart
            AppHelper.highlightText(fragment.view?.findViewById(R.id.title_in_box), query, firstMatchOnly)

            val shouldSearchInShlok =
                fragment.viewModel.isShlokSearch
            // The subtitle is searched only when both hasShlok and isShlokSearch are set.
            // Otherwise the main text is searched.
            val targetId = if (fragment.viewModel.hasShlok() && shouldSearchInShlok) {
                R.id.text_view_chapter
            } else {
                R.id.textViewData
            }
            AppHelper.highlightText(fragment.view?.findViewById(targetId), query, firstMatchOnly)
        }
    }

    private fun shareText() {
        val activity = activity
        // The activity title, page label, subtitle and main text are joined with newlines, in that
        // order, from what the views currently show.
        val shareText = buildString {
            append(activity?.getTitle()).append('\n')
            append(requireView().findViewById<TextView>(R.id.text_view_page_number).text).append('\n')
            append(requireView().findViewById<TextView>(R.id.text_view_chapter).text).append('\n')
            append(requireView().findViewById<TextView>(R.id.textViewData).text)
        }
        AppHelper.shareVerse(activity, shareText, bookId, chapterId)
    }

    private fun observeTextSize() {
        viewModel.fontSizeSelection.observe(viewLifecycleOwner, Observer { textSizePair ->
            val textSize = textSizePair?.second ?: 12
            applyTextSize(textSize)
        })
    }

    /**
     * All four text views get the same size in sp.
     */
    private fun applyTextSize(textSize: Int) {
        val textSizeValue = textSize.toFloat()
        requireView().findViewById<TextView>(R.id.text_view_page_number).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeValue)
        requireView().findViewById<TextView>(R.id.text_view_chapter).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeValue)
        requireView().findViewById<TextView>(R.id.textViewData).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeValue)
        requireView().findViewById<TextView>(R.id.textViewNote).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeValue)
    }

    private fun showNote(result: NoteRecord) {
        noteRecord = result
        // A blank note leaves the divider, the note icon and the note text as they were, while the
        // favourite state is always updated.
        if (!result.note.isNullOrBlank()) {
            requireView().findViewById<LinearLayout>(R.id.ll_note_divider).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.image_view_note).isSelected = true
            requireView().findViewById<TextView>(R.id.textViewNote).text = result.note
        }
        requireView().findViewById<ImageView>(R.id.image_view_favourite).isSelected = result.isFavourite
    }

    private fun openNoteEditor() {
        val context = context
        // The chapter description is the editor's title, and the request code 2 links the result
        // back to onActivityResult.
        val title = chapterRecord.description
        val note = noteRecord?.note ?: ""
        val intent = NoteActivity.createIntentWithNote(context, RESULT_FOR_BOOKDETAIL, title, note)
        startActivityForResult(intent, RESULT_FOR_BOOKDETAIL)
    }

    /**
     * Meaning and favourite are carried over from the loaded note, or default to empty and false.
     * The other arguments are this chapter, the book, an empty string, true and the current time
     * in milliseconds.
     */
    private fun buildNoteRecord(note: String): NoteRecord {
        val meaning = noteRecord?.meaning ?: ""
        val favourite = noteRecord?.isFavourite ?: false
        return NoteRecord(
            chapterId,
            bookId,
            "",
            note,
            meaning,
            favourite,
            true,
            System.currentTimeMillis()
        )
    }

    override fun onResume() {
        super.onResume()
        updateBookmarkState()
    }

    private fun updateBookmarkState() {
        // This selected state is what toggleBookmark reads on the next click.
        val selected = viewModel.isCurrentChapter(chapterId)
        requireView().findViewById<ImageView>(R.id.image_view_bookmark).isSelected = selected
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results for request code 2 are handled. The note is read from the extra under
        // RESULT_FOR_BOOKDETAIL_KEY, and a missing extra becomes an empty string.
        if (Activity.RESULT_OK == resultCode && requestCode == RESULT_FOR_BOOKDETAIL) {

            val note = data?.getStringExtra(RESULT_FOR_BOOKDETAIL_KEY) ?: ""
            // A blank result is not saved, so an existing note cannot be cleared through this
            // path.
            if (!note.isBlank()) {
                // Persist only when the user entered something meaningful.
                val newRecord: NoteRecord = buildNoteRecord(note)
                viewModel.saveNote(newRecord)
            }
        }
    }

    companion object {
        /**
         * Public, while the request code and argument keys are private.
         */
        const val RESULT_FOR_BOOKDETAIL_KEY = "key_edit_result"

        private const val RESULT_FOR_BOOKDETAIL = 2

        private const val ARG_CHAPTER_ID = "chapter_id"

        private const val ARG_BOOK_ID = "book_id"

        /**
         * onCreate reads back the chapter and book ids stored in these arguments.
         */
        fun newInstance(chapterId: Long, bookId: String): PageFragment {
            return PageFragment().apply {
                arguments = Bundle().apply {
                    putLong(ARG_CHAPTER_ID, chapterId)
                    putString(ARG_BOOK_ID, bookId)
                }
            }
        }
    }

    private fun applyCenterAlignment(bookId: String) {
        val gravity = when (bookId) {
            "h_eknath", "h_tukaram", "h_sopandev",
            "tukaram_gatha", "bahinabai_gatha", "manache_shlok",
            "h_namadev", "h_dnyanadev", "h_nivrutti", "hanuman_chalisa" -> Gravity.CENTER
            else -> return
        }
        requireView().findViewById<TextView>(R.id.textViewData).gravity = gravity
    }
}
