/*
 * Hosts browsing of one book's chapters. onCreate reads the BookRecord from the "filter_by" extra
 * and builds a ChapterViewModel scoped to this activity from use cases on the application's
 * repository and scheduler. On first creation only, it places an index fragment chosen by the
 * record's id. Item clicks, or a launch from a notification, add a chapters fragment on top with
 * slide animations and a back-stack entry, and retry pops it. The record is also saved to and
 * restored from instance state under the same "filter_by" key.
 */
package com.tallerio.granthsampada.granth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.books.usecase.GetFavouriteChapters
import app.books.usecase.IsChapterBookmarkedUseCase
import app.books.usecase.SearchChapters
import app.books.model.BookRecord
import app.rating.NetworkUtils
import app.viewmodel.ChapterViewModelFactory
import app.ui.signin.BookHelper
import app.ui.signin.ItemClickListener
import app.ui.signin.Retryable
import app.chapter.list.ChapterViewModel
import app.chapter.list.SearchFragment
import app.ui.chapters.FavouriteFragment
import app.page.ChaptersFragment
import com.tallerio.granthsampada.GranthSampada
import com.tallerio.granthsampada.MainActivity2
import com.tallerio.granthsampada.R

class GranthBookActivity : MainActivity2(), ItemClickListener,
        Retryable {


    /**
     * Assigned from the "filter_by" extra in onCreate. It must be set before initChaptersViewModel
     * and the fragment factories read it, because reading a lateinit property before assignment
     * throws.
     */
    private lateinit var bookRecord: BookRecord
    /**
     * Readable from outside but assigned only in initChaptersViewModel. ViewModelProvider returns
     * the same instance across configuration changes.
     */
    lateinit var chaptersViewModel: ChapterViewModel
        private set


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_tukaram_gatha)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        intent.getParcelableExtra<BookRecord>("filter_by")?.also {
            bookRecord = it
        }

        initChaptersViewModel()

        // Runs only on first creation. After recreation the fragment manager restores the index
        // fragment itself, so replacing it here again would be redundant.
        savedInstanceState ?: run {
            // Defaults to 0 when the extra is absent.
            val selectedId = intent.getIntExtra("search_selected_id", 0)

            supportFragmentManager.run {
                val indexFragment = createIndexFragment(bookRecord)

                indexFragment.apply {

                    val arguments = Bundle()
                    arguments.putInt("search_selected_id", selectedId)
                    // Any arguments the factory already set are kept, and the id is added to them.
                    // The fresh bundle is used only when the fragment had no arguments.
                    this.arguments ?: run {
                        this.arguments = arguments
                    }
                    this.arguments?.putInt("search_selected_id", selectedId)

                }

                beginTransaction().run {

                    replace(R.id.fragment_container, indexFragment, "IndexFragment")
                    commit()
                }
            }
            // A notification launch jumps straight to the chapters screen at the selected id, the
            // same as a click.
            if (intent.getBooleanExtra("open_notification", false)) {
                onItemClick(selectedId)
            }
        }
    }

    private fun initChaptersViewModel() {
        val application = applicationContext as GranthSampada

        val searchChapters = SearchChapters(
                application.bookRepository,
                application.schedulerProvider
        )

        val isChapterBookmarked = IsChapterBookmarkedUseCase(
                application.bookRepository,
                application.schedulerProvider
        )

        val favouriteChapters = GetFavouriteChapters(
                application.bookRepository,
                application.schedulerProvider
        )

        val chapterViewModelFactory = ChapterViewModelFactory(
                bookRecord,
                searchChapters,
                isChapterBookmarked,
                favouriteChapters
        )

        chaptersViewModel = ViewModelProvider(this, chapterViewModelFactory).get(ChapterViewModel::class.java)
    }

    override fun hasUpNavigation() = true

    override fun onItemClick(position: Int) {

        // Calls are serialised on the class object. The tag check lets only one chapters fragment
        // exist at a time, so a further click while it is shown does nothing.
        synchronized(GranthBookActivity::class.java) {
            if (supportFragmentManager.findFragmentByTag(TAG_FRAGMENT_CHAPTERS) == null) {
                val fragment = createChaptersFragment(bookRecord, position)

                supportFragmentManager.beginTransaction().run {

                    // Enter and exit animations apply when the fragment is added; the popEnter and
                    // popExit pair applies when the back stack pops it.
                    setCustomAnimations(
                            R.anim.slide_from_right, R.anim.slide_to_left,
                            R.anim.slide_from_left, R.anim.slide_to_right
                    )

                    add(R.id.fragment_container, fragment, TAG_FRAGMENT_CHAPTERS)

                    // Back then pops this entry and reveals the index fragment underneath.
                    addToBackStack(TAG_FRAGMENT_CHAPTERS)
                    commit()
                }
            }
        }
    }

    override fun finish() {
        // Runs on every finish, before the activity closes.
        BookHelper.initPreferences(applicationContext)
        super.finish()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // A saved record, when present, replaces the one read from the intent in onCreate.
        savedInstanceState.getParcelable<BookRecord>("filter_by")?.also {
            bookRecord = it
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putParcelable("filter_by", bookRecord)
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.menu_check_update -> {
            NetworkUtils.checkForUpdate(this, packageName)
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * The id "favourite" selects the favourites list with 0 as its second argument; any other id
     * selects the search list.
     */
    private fun createIndexFragment(bookRecord: BookRecord): Fragment = when (bookRecord.id) {
        "favourite" -> FavouriteFragment.Companion.newInstance(bookRecord, 0)
        else -> SearchFragment.newInstance(bookRecord)
    }

    /**
     * Mirrors createIndexFragment's choice, so favourites pair with their own chapters fragment;
     * the clicked position is passed as the tab position.
     */
    private fun createChaptersFragment(bookRecord: BookRecord, tabPosition: Int): Fragment = when (bookRecord.id) {
        "favourite" -> app.ui.chapters.ChaptersFragment.newInstance(tabPosition)
        else -> ChaptersFragment.newInstance(tabPosition)
    }

    override fun retry() {
        // Pops the top back-stack entry, which is the chapters fragment when one is shown,
        // returning to the index.
        supportFragmentManager.popBackStack()
    }

    companion object {

        private const val TAG_FRAGMENT_CHAPTERS = "fragmentChapters"

        /*
            Creates the intent and sets the necessary parameters for the
            creation of the activity.
         */
        fun createIntent(context: Context, book: BookRecord,
                         chapterId : Int) : Intent {
            val intent = Intent(context, GranthBookActivity::class.java)
            // With CLEAR_TOP, an instance already in the task has the activities above it cleared.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("filter_by", book)
            intent.putExtra("search_selected_id", chapterId)
            intent.putExtra("key_search_for_index", true)
            return intent
        }
    }

}
