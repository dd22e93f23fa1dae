/*
 * Shows a book's chapters in a swipeable pager, with a floating button and a font-size card that
 * both use the host activity's ChapterViewModel. Chapter lists arrive as Loading, Success or Error
 * resources. They toggle the spinner, feed the pager adapter and refresh the empty text. A
 * position given to newInstance waits in pendingPosition until the first Success list, and then
 * the pager jumps there once. The button hides itself three seconds after each restart, and
 * swipes, page taps and menu actions restart or hide it and close the font card.
 */
package app.page

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import app.books.model.ChapterRecord
import app.chapter.list.ChapterViewModel
import app.ui.signin.BaseSignInFragment
import app.ui.signin.Retryable
import app.viewmodel.Resource
import com.tallerio.granthsampada.R
import com.tallerio.granthsampada.granth.GranthBookActivity
import com.telrelio.common.base.HackyViewPager
import com.google.android.material.floatingactionbutton.FloatingActionButton

class ChaptersFragment : BaseSignInFragment(), ViewPager.OnPageChangeListener, SeekBar.OnSeekBarChangeListener {

    private lateinit var viewModel: ChapterViewModel

    /**
     * Looks the button up through the nullable view, so a run after the view is gone does nothing.
     */
    private val hideFabRunnable: Runnable = object : Runnable {
        override fun run() {
            val fab = view?.findViewById<FloatingActionButton>(R.id.fab)
            fab?.hide()
        }
    }

    override fun fetchData() {}

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) { }

    override fun onPageScrollStateChanged(state: Int) {
        // Settling: show the button and restart its timer. Dragging: hide the button at once. Any
        // state change closes the font card.
        if(ViewPager.SCROLL_STATE_SETTLING == state) {
            restartFabTimer()
        } else if(ViewPager.SCROLL_STATE_DRAGGING == state) {
            val fab = requireView().findViewById<FloatingActionButton>(R.id.fab)
            fab.hide()
        }
        hideFontCard()
    }

    override fun onPageSelected(position: Int) {
        // Records the selected page; if another Success list arrives later, showChapters moves the
        // pager to this page when it is above 0.
        pendingPosition = position
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs before any adapter is attached, so the count is 0 and the empty text starts visible
        // until showChapters calls this again.
        updateEmptyView()
        arguments?.let { bundle ->
            pendingPosition = bundle.getInt("search_selected_id")

            // The host must be a GranthBookActivity; the ViewModel belongs to that activity, so it
            // outlives this fragment's view.
            viewModel = (activity as GranthBookActivity).chaptersViewModel
            var pager = requireView().findViewById<HackyViewPager>(R.id.pagerChapters)
            val adapter = BookPagerAdapter(this)
            pager.adapter = adapter
            viewModel.chapters.observe(viewLifecycleOwner, Observer { onChaptersChanged(it) })
        }

        setupListeners()
    }

    private fun onFontIconClick() {
        hideFontCard()
    }

    private fun onPageFabReset() {
        restartFabTimer()
    }

    private fun onChaptersChanged(resource: Resource<List<ChapterRecord>?>) {
        showChapters(resource)
    }

    private fun hideFontCard() {
        val cardView = view?.findViewById<CardView>(R.id.cardViewFont)
        // Only a showing card is hidden and animated, so the frequent calls from scrolls, taps and
        // menu items don't replay the slide-up.
        if(cardView != null && cardView.visibility == View.VISIBLE) {
            cardView.visibility = View.GONE
            val animSlideUp = AnimationUtils.loadAnimation(cardView.context, R.anim.hide_up)
            cardView.startAnimation(animSlideUp)
        }
    }

    private fun setupListeners() {
        restartFabTimer()
        requireView().findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            onFabClicked()
        }

        requireView().findViewById<ImageView>(R.id.imageViewCloseFont).setOnClickListener {
            onFontIconClick()
        }

        requireView().findViewById<AppCompatSeekBar>(R.id.seek_bar_font_size).setOnSeekBarChangeListener(this)
        requireView().findViewById<HackyViewPager>(R.id.pagerChapters).addOnPageChangeListener(this)

        // Mirrors the stored font-size choice onto the seek bar, and a null selection puts the
        // thumb on step 2. Progress set here reports fromUser false, so onProgressChanged does not
        // write it back.
        viewModel.fontSizeSelection.observe(viewLifecycleOwner, Observer {
            val fontSizeBar = requireView().findViewById<AppCompatSeekBar>(R.id.seek_bar_font_size)
            fontSizeBar.setProgress(it?.first ?: 2);
        })

        viewModel.pageTapped.observe(viewLifecycleOwner, Observer { onPageFabReset() })
    }

    private fun restartFabTimer() {
        val fab = requireView().findViewById<FloatingActionButton>(R.id.fab)
        // Drops any queued hide first so only one countdown runs; e.g. two restarts a second apart
        // hide the button 3000 ms after the second one.
        fab.removeCallbacks(hideFabRunnable)
        fab.show()
        fab.postDelayed(hideFabRunnable, 3000L)
    }

    private fun toggleFontCard() {
        val cardView = requireView().findViewById<CardView>(R.id.cardViewFont)
        if(cardView?.visibility != View.VISIBLE) {
            cardView.visibility = View.VISIBLE
            val animSlideDown = AnimationUtils.loadAnimation(cardView.context, R.anim.drop_from_top)
            cardView.startAnimation(animSlideDown)
        } else {
            hideFontCard()
        }
    }

    private fun updateEmptyView() {
        // The empty text shows when the adapter count is 0 or no adapter is set, and any count
        // above 0 hides it.
        val visible =  if( 0 == (requireView().findViewById<HackyViewPager>(R.id.pagerChapters).adapter?.count ?: 0) ) View.VISIBLE else View.GONE
        val view: TextView = requireView().findViewById(R.id.text_view_empty)
        view.visibility = visible
    }

    private fun showChapters(resource: Resource<List<ChapterRecord>?>) {
        if (resource is Resource.Loading) {
            val progressBar = requireView().findViewById<ProgressBar>(R.id.progressView)
            progressBar.visibility = View.VISIBLE
        } else if (resource is Resource.Success) {
            val progressBar = requireView().findViewById<ProgressBar>(R.id.progressView)
            progressBar.visibility = View.GONE
            val viewPager = requireView().findViewById<HackyViewPager>(R.id.pagerChapters)
            val pagerAdapter = viewPager.adapter as BookPagerAdapter
            pagerAdapter.updateList(resource.data)
            // Position 0 is skipped because the pager already starts there. Resetting to -1 after
            // the jump keeps later lists on the current page until onPageSelected sets a new
            // value.
            if(pendingPosition > 0) {
                viewPager.setCurrentItem(pendingPosition, true)
                pendingPosition = -1
            }
        } else if (resource is Resource.Error) {
            val progressBar = requireView().findViewById<ProgressBar>(R.id.progressView)
            progressBar.visibility = View.GONE
        }

        updateEmptyView()
    }

    fun onFabClicked() {
        callbacks?.retry()
        hideFontCard()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The font-size item toggles the card and consumes the event; any other item first closes
        // the card, then falls back to the default handling.
        if(R.id.menu_font_size == item.itemId) {
            toggleFontCard()
            return true
        }

        hideFontCard()
        return super.onOptionsItemSelected(item)
    }

    private var callbacks: Retryable? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement Retryable, or this cast throws when the fragment
        // attaches.
        callbacks = context as Retryable
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Only user drags reach the ViewModel, which keeps the observer's setProgress from looping
        // back.
        if(fromUser) viewModel.setFontSizeIndex(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) { }

    override fun onStopTrackingTouch(seekBar: SeekBar?) { }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_book, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.chapters_fragment, container, false)
    }

    override fun onDestroyView() {
        // Runs before super while the view still exists, removing the queued hide so it cannot
        // fire after the view is destroyed.
        val fab = requireView().findViewById<FloatingActionButton>(R.id.fab)
        fab.removeCallbacks(hideFabRunnable)
        super.onDestroyView()
    }

    private var pendingPosition: Int = -1

    companion object {
        fun newInstance(position: Int): ChaptersFragment {
            val fragment = ChaptersFragment()
            val args = Bundle()
            args.putInt("search_selected_id", position)
            fragment.arguments = args
            return fragment
        }
    }
}
