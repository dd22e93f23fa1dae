/*
 * Shows a searchable list of one book's chapters, taken from the arguments, using the chapter view
 * model owned by the hosting activity. Typing in the search field and picking a search-mode menu
 * item both store the trimmed query and call the view model's search. The observed chapters data
 * then drives a loading/success/error handler that feeds the adapter, scrolls back to the stored
 * position and refreshes the empty view. Scrolling shows the first visible chapter's title as a
 * header, and item taps reach the activity's ItemClickListener after a short delay. View lookups
 * go through a cache that is emptied when the view is destroyed.
 */
package app.chapter.list

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.books.model.BookRecord
import app.books.model.ChapterRecord
import app.settings.AppPreferences
import app.ui.signin.BaseSignInFragment
import app.ui.signin.ItemClickListener
import app.ui.signin.ItemListener
import app.viewmodel.Resource
import com.tallerio.granthsampada.R
import com.tallerio.granthsampada.granth.GranthBookActivity
import com.tallerio.granthsampada.AppHelper
import com.google.android.material.snackbar.Snackbar
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar

open class SearchFragment: BaseSignInFragment(), ItemListener<ChapterRecord>, FragmentManager.OnBackStackChangedListener {

    private var book: BookRecord? = null
    protected lateinit var chaptersViewModel: ChapterViewModel
    private var listener: ItemClickListener? = null
    private var smoothScroller: RecyclerView.SmoothScroller? = null
    private var query: String = ""
    private var selectedId = -1
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Returns the cached view, or finds it in the current view and stores it. The map is created
     * on the first store. Null results are not cached, so a lookup made before the view exists is
     * retried on the next call.
     */
    open fun findCachedView(id: Int): View? = viewCache?.get(id) ?: view?.findViewById<View>(id)?.also { (viewCache ?: HashMap<Int, View?>().also { c -> viewCache = c })[id] = it }
    /**
     * Here this only empties the view cache. Calling it from onDestroyView keeps a later view from
     * being served the old view's children.
     */
    override fun fetchData() { viewCache?.clear() }
    override fun onDestroyView() { super.onDestroyView(); fetchData() }
    /**
     * Class.cast passes null through and throws ClassCastException if the id belongs to a view of
     * another type.
     */
    private val root_layout get() = View::class.java.cast(findCachedView(R.id.root_layout))
    private val recycler_view_search get() = RecyclerView::class.java.cast(findCachedView(R.id.recycler_view_search))
    private val image_view_search get() = ImageView::class.java.cast(findCachedView(R.id.image_view_search))
    private val edit_text_search get() = EditText::class.java.cast(findCachedView(R.id.edit_text_search))
    private val text_view_title get() = TextView::class.java.cast(findCachedView(R.id.text_view_title))
    private val viewTitlePlaceHolder get() = View::class.java.cast(findCachedView(R.id.viewTitlePlaceHolder))
    private val text_view_empty get() = TextView::class.java.cast(findCachedView(R.id.text_view_empty))
    private val progress_bar get() = ProgressBar::class.java.cast(findCachedView(R.id.progress_bar))
    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        // Throws ClassCastException unless the fragment is hosted by GranthBookActivity.
        val activity = context as GranthBookActivity
        chaptersViewModel = activity.chaptersViewModel
        arguments?.let {
            book = it.getParcelable<BookRecord?>("book_record")
            // Falls back to -1 when the argument is absent, and scrollToSelected ignores that
            // value.
            selectedId = it.getInt("search_selected_id", -1)
        }

        this.activity?.setTitle(book?.name)
        recycler_view_search.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        image_view_search.setOnClickListener {
            showSearchPopup(it)
        }
        smoothScroller = ChapterSmoothScroller(recycler_view_search.context)
        // Runs last, so the decoration and the search button listener are already set when results
        // arrive.
        observeChapters()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setHasOptionsMenu(true)
        // The host must implement ItemClickListener, or this cast throws.
        listener = context as ItemClickListener
        activity?.run {
            // Registered here and removed in onDetach, so the listener lives exactly as long as
            // the attachment.
            supportFragmentManager?.addOnBackStackChangedListener(this@SearchFragment)
        }
    }

    override fun onDetach() {
        super.onDetach()
        activity?.run {
            supportFragmentManager?.removeOnBackStackChangedListener(this@SearchFragment)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Resets the shared tap lock for each new view, so a delayed selection still pending from
        // an earlier view cannot leave taps blocked.
        canSelect = true
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun getScale(): Float = chaptersViewModel.fontSize
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Drops the font size item from the menu built by the superclass.
        menu.removeItem(R.id.menu_font_size)
    }

    /**
     * A pick applies the setting, marks the item checked, re-reads the field text and runs the
     * search again, so current results follow the new mode. The listener returns applySearchItem's
     * result, which is always true, so the click counts as handled.
     */
    private fun showSearchPopup(v: View){
        val popup = PopupMenu(v.context, v)
        inflateSearchMenu(popup)
        popup.setOnMenuItemClickListener { item ->
            val result = applySearchItem(item)
            item.isChecked = true
            edit_text_search.run {
                query = text.toString().trim()
            }
            chaptersViewModel.search(query)
            result
        }
        popup.show()
    }

    /**
     * Books with shlok get the menu that also lists columns. The items whose ids the view model
     * reports are pre-checked, so those ids must exist in the inflated menu.
     */
    private fun inflateSearchMenu(searchMenu: PopupMenu) {
        val menuId: Int =
            if (book?.hasShlok() == true) {
                R.menu.menu_search_dnyneshwari
            } else {
                R.menu.menu_search
            }
        if (menuId > 0) {
            searchMenu.inflate(menuId)
            searchMenu.menu.findItem(chaptersViewModel.getSearchMenuId()).run {
                isChecked = true
            }
            if (book?.hasShlok() == true) {
                searchMenu.menu.findItem(chaptersViewModel.getSearchInMenuId()).run {
                    isChecked = true
                }
            }
        }
    }

    /**
     * Trace: the start item gives "" and the start-id test passes, so setSearchSetting(""); the
     * anywhere item gives "%" and setSearchSetting("%"). Any other item leaves "" with no start
     * match and falls to the column branch. There the ovi item maps to "ovi" and every other item
     * to "shlok", stored in preferences under the book id, or "" when there is no book.
     */
    private fun applySearchItem(item: MenuItem): Boolean {
        val value: String
        when {
            R.id.menu_search_start == item.itemId -> value = ""
            R.id.menu_search_anywhere == item.itemId -> value = "%"
            else -> value = ""
        }
        if (value.isNotEmpty() || R.id.menu_search_start == item.itemId) {
            chaptersViewModel.setSearchSetting(value)
        } else {
            val column: String =
                if (R.id.menu_search_ovi == item.itemId) {
                    "ovi"
                } else {
                    "shlok"
                }
            if(column == "ovi") {
                // Choosing ovi while the view model is not in search-start mode shows the
                // highlight_limit snackbar before the column is saved.
                if(!chaptersViewModel.isSearchStart)
                    Snackbar.make(
                        root_layout,
                        R.string.highlight_limit,
                        Snackbar.LENGTH_LONG
                    ).show()
            }
            context?.let {
                AppPreferences.get(it.applicationContext).setSearchInColumn(
                    book?.id?:"",
                    column
                )
            }
        }
        return true
    }

    private fun setupListeners() {
        val manager =
            recycler_view_search.layoutManager as LinearLayoutManager
        edit_text_search.setOnEditorActionListener(KeyboardHider)
        edit_text_search.addTextChangedListener(object: TextWatcher{

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Earlier posts are not removed, so each text change runs its own search 300 ms
                // after it happens.
                recycler_view_search.postDelayed({
                    query = s.toString().trim()
                    chaptersViewModel.search(query)
                }, 300L)
            }

            override fun afterTextChanged(s: Editable) {
            }

        })
        recycler_view_search.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
                // Dragging the list hides the keyboard if the search field has focus.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    if (edit_text_search.hasFocus()) {
                        AppHelper.hideKeyboard(edit_text_search)
                    }
                }
            }

            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                super.onScrolled(recyclerView, dx, dy)
                // Requires the ChapterAdapter installed by observeChapters.
                val adapter = recyclerView.adapter as ChapterAdapter
                updateTitle(adapter, manager)
            }
        })
    }

    /**
     * Takes the chapter at the first visible position. The placeholder copies the title's
     * visibility, so a blank title or a missing record hides both.
     */
    private fun updateTitle(adapter: ChapterAdapter, manager: LinearLayoutManager) {
        val record = adapter.getChapterAt( manager.findFirstVisibleItemPosition())
        if (record != null) {
            text_view_title.text = record.title
            text_view_title.visibility = if (record.title.isNotBlank()) View.VISIBLE else View.GONE
            viewTitlePlaceHolder.visibility = text_view_title.visibility
        } else {
            text_view_title.visibility = View.GONE
            viewTitlePlaceHolder.visibility = View.GONE
        }
    }

    private fun scrollToSelected() {
        val count = itemCount
        val recyclerView = recycler_view_search
        if(recyclerView != null){
            // Only positions with 0 < selectedId < count scroll. For example, selectedId 5 with 20
            // items jumps to item 5 at offset 0. Then selectedId becomes 0, so later result
            // updates do not jump again.
            if (selectedId > 0 && count > 0 && selectedId < count) {
                val manager = recyclerView.layoutManager as LinearLayoutManager
                smoothScroller?.run {
                    targetPosition = selectedId
                }
                manager.scrollToPositionWithOffset(selectedId, 0)
                selectedId = 0
            }
        }
    }

    protected fun updateEmptyView() {
        if (itemCount == 0) {
            text_view_empty?.visibility = View.VISIBLE
            text_view_empty?.run {
                text = emptyText
            }
        } else {
            text_view_empty?.visibility = View.GONE
        }
    }

    /**
     * The first tap locks selection. 100 ms later the position is delivered and the lock is
     * released, and taps in between are dropped. canSelect sits in the companion object, so every
     * instance shares the lock.
     */
    override fun onItemAction(position: Int, record: ChapterRecord) {
        if(canSelect) {
            canSelect = false
            recycler_view_search.postDelayed({
                setSelectedPosition(position)
                canSelect = true
            }, 100L)
        }
    }

    fun setSelectedPosition(position: Int) {
        // Stored so the next successful result scrolls back to this position.
        selectedId = position
        listener?.onItemClick(position)
    }

    private val itemCount: Int
        get() {
            // Is 0 when there is no view or adapter yet.
            return recycler_view_search?.adapter?.itemCount ?: 0
        }

    private fun handleChaptersState(resource: Resource<List<ChapterRecord>?>) {
       if (resource is Resource.Loading){
           progress_bar.visibility = View.VISIBLE
        }
       else if (resource is Resource.Success){
           progress_bar.visibility = View.GONE
            (recycler_view_search.adapter as ChapterAdapter).apply {
                val data = resource.data
                // Passes the view model's mode flags and the current query along with the data.
                submitChapters(data, chaptersViewModel.isSearchStart, chaptersViewModel.isShlokSearch, chaptersViewModel.hasShlok(), query )
                // Delayed by 300 ms, so the scroll happens after this submission call has
                // returned.
                recycler_view_search?.postDelayed({
                    scrollToSelected()
                }, 300L)
                if(data.isNullOrEmpty()){
                    // With empty data the snackbar shows unless updateType is 0. A null book also
                    // shows it, because null != 0.
                    if(book?.updateType != 0) {
                        Snackbar.make(
                            root_layout,
                            R.string.something_wrong,
                            Snackbar.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }
       else if (resource is Resource.Error) {
           progress_bar.visibility = View.GONE
            Snackbar.make(
                root_layout,
                R.string.something_wrong,
                Snackbar.LENGTH_LONG
            ).show()
            showError(resource.failure)
        }
        // Runs for every state, including Loading.
        updateEmptyView()
    }

    /**
     * empty_search is used only when the query is blank, search-start mode is off and the list is
     * empty. For example, a blank query with start mode on gives ram_krushna_hari instead.
     */
    open val emptyText :String get() {
        val resId = if( query.isBlank()
            && !chaptersViewModel.isSearchStart
            && itemCount == 0) {
            R.string.empty_search
        } else {
            R.string.ram_krushna_hari

        }
        return getString(resId)
    }

    /**
     * 100 ms after a back stack change, all rows are rebound and the empty view is refreshed. The
     * null checks cover a view that is gone by then.
     */
    override fun onBackStackChanged() {
        recycler_view_search?.postDelayed({
            recycler_view_search?.let {
                it.adapter?.notifyDataSetChanged()
                updateEmptyView()
            }
        }, 100L)
    }

    open fun observeChapters() {
        // The adapter is set before setupListeners, whose scroll callback casts it. Observation is
        // tied to viewLifecycleOwner, so it ends with the view.
        recycler_view_search.adapter = ChapterAdapter(this)
        setupListeners()
        chaptersViewModel.chapters.observe( viewLifecycleOwner,
            Observer { list ->
                handleChaptersState(list)
            }
        )
    }
    /**
     * Hides the keyboard on any editor action and returns false, so the field's default action
     * handling still runs.
     */
    private object KeyboardHider: TextView.OnEditorActionListener{
        override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
            AppHelper.hideKeyboard(v)
            return false
        }

    }

    companion object {
        private val TAG = SearchFragment::class.simpleName!!

        // Blocks further item actions until the pending delayed selection has been delivered.
        private var canSelect = true

        /**
         * The default selectedId of 0 is skipped by scrollToSelected, so a new instance opens
         * without scrolling.
         */
        fun newInstance(bookRecord: BookRecord, selectedId: Int = 0): SearchFragment {
            val fragment = SearchFragment()
            val bundle = Bundle()
            bundle.putParcelable("book_record", bookRecord)
            bundle.putInt("search_selected_id", selectedId)
            fragment.arguments = bundle
            return fragment
        }

    }
}
