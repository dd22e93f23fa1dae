/*
 * Shows a book's chapters in a swipeable pager fed by a view model owned by the hosting activity,
 * with a font-size card toggled from the options menu. newInstance stores a starting page in the
 * arguments. onActivityCreated reads that page, installs a RecordPagerAdapter and observes the
 * favourites stream, whose Resource emissions go to showChapters. Each emission updates the
 * progress bar, the pager list and the empty state, and an empty list asks the host to retry
 * through Retryable. The slider writes font-size indices into the view model, and the view model's
 * selection sets the slider back.
 */
package app.ui.chapters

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
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import app.viewmodel.Resource
import app.books.model.BookDiffItem
import app.ui.signin.Retryable
import app.chapter.list.ChapterViewModel
import app.page.RecordPagerAdapter
import com.tallerio.granthsampada.R
import com.tallerio.granthsampada.granth.GranthBookActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * Acts as its own page-change and seek-bar listener, both registered in setupListeners.
 */
class ChaptersFragment : Fragment(), ViewPager.OnPageChangeListener, SeekBar.OnSeekBarChangeListener {
    private lateinit var viewModel: ChapterViewModel
    private var navigator: Retryable? = null
    /**
     * Page to jump to on the next Success; -1 means none, and showChapters sets it back to -1
     * after scrolling.
     */
    private var pendingPage = -1

    /**
     * Uses ?. so it does nothing without a view, and animates only when the card was visible, so
     * repeated calls don't replay hide_up.
     */
    private fun hideFontSizeCard() {
        val fontSizeCard = view?.findViewById<CardView>(R.id.cardViewFont)
        if (fontSizeCard != null && fontSizeCard.visibility == View.VISIBLE) {
            fontSizeCard.visibility = View.GONE
            fontSizeCard.startAnimation(AnimationUtils.loadAnimation(fontSizeCard.context, R.anim.hide_up))
        }
    }

    private fun setupListeners() {
        val fab = view!!.findViewById<FloatingActionButton>(R.id.fab)
        fab.hide()

        val fontCloseButton = view!!.findViewById<ImageView>(R.id.imageViewCloseFont)
        fontCloseButton.setOnClickListener { hideFontSizeCard() }
        val fontSlider = view!!.findViewById<AppCompatSeekBar>(R.id.seek_bar_font_size)
        fontSlider.setOnSeekBarChangeListener(this)

        val pager = view!!.findViewById<ViewPager>(R.id.pagerChapters)
        pager.addOnPageChangeListener(this)

        viewModel.getFontSizeSelection().observe(viewLifecycleOwner, Observer {
            val slider = view!!.findViewById<AppCompatSeekBar>(R.id.seek_bar_font_size)
            // Uses the pair's first value as the slider position, falling back to 2 when the
            // selection is null.
            slider.progress = it?.first ?: 2
        })
    }

    private fun toggleFontSizeCard() {
        val fontSizeCard = view!!.findViewById<CardView>(R.id.cardViewFont)
        if (fontSizeCard.visibility != View.VISIBLE) {
            fontSizeCard.visibility = View.VISIBLE
            fontSizeCard.startAnimation(AnimationUtils.loadAnimation(fontSizeCard.context, R.anim.drop_from_top))
        } else {
            hideFontSizeCard()
        }
    }

    private fun updateEmptyState() {
        val pager = view!!.findViewById<ViewPager>(R.id.pagerChapters)
        val adapter = pager.adapter
        val emptyText = view!!.findViewById<TextView>(R.id.text_view_empty)
        // A zero count shows the empty text and asks the host to retry; navigator is null only
        // before onAttach.
        if (adapter != null && adapter.count == 0) {
            emptyText.visibility = View.VISIBLE
            if(navigator!=null)
                navigator!!.retry()
        } else {
            emptyText.visibility = View.GONE
        }

    }
    private fun showChapters(resource: Resource<List<BookDiffItem>>) {
        when (resource) {
            is Resource.Loading -> {
                view!!.findViewById<ProgressBar>(R.id.progressView).visibility = View.VISIBLE
            }
            is Resource.Success -> {
                view!!.findViewById<ProgressBar>(R.id.progressView).visibility = View.GONE
                val pager = view!!.findViewById<ViewPager>(R.id.pagerChapters)
                (pager.adapter as RecordPagerAdapter).updateList(resource.data)
                // The jump comes after updateList so the target page exists, and a pending page of
                // 0 causes no scroll.
                if (pendingPage > 0) {
                    pager.setCurrentItem(pendingPage, true)
                    pendingPage = -1
                }
            }
            is Resource.Error -> {
                view!!.findViewById<ProgressBar>(R.id.progressView).visibility = View.GONE
            }
        }
        // Runs for every state, so after an error or an empty result the empty text shows and a
        // retry starts whenever the adapter holds no items.
        updateEmptyState()
    }

    /**
     * Any menu item other than the font-size one closes the card before default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (R.id.menu_font_size == item.itemId) {
            toggleFontSizeCard()
            true
        } else {
            hideFontSizeCard()
            super.onOptionsItemSelected(item)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int){}
    override fun onPageSelected(position: Int) {
        // The next Success update scrolls here if the position is above zero.
        pendingPage = position
    }
    /**
     * Any drag or settle of the pager closes the font card.
     */
    override fun onPageScrollStateChanged(state: Int) {
        hideFontSizeCard()
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This block runs only when arguments are set, as newInstance does; setupListeners below
        // reads viewModel, so without arguments the lateinit access throws.
        arguments?.run {
            // Bundle.getInt returns 0 for a missing key, which showChapters treats as no jump.
            pendingPage = getInt("search_selected_id")
            // Shares the activity's view model, so the host must be a GranthBookActivity or the
            // cast throws.
            viewModel = (activity as GranthBookActivity).chaptersViewModel

            val pager = view!!.findViewById<ViewPager>(R.id.pagerChapters)
            pager.adapter = RecordPagerAdapter(this@ChaptersFragment)

            viewModel.getFavourites().observe(viewLifecycleOwner, Observer { resource ->
                showChapters(resource)
            })
        }

        setupListeners()

    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement Retryable or this cast throws.
        navigator = context as Retryable
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Ignores programmatic changes, so the progress set by the font-size observer is not
        // written back into the view model.
        if (fromUser) {
            viewModel.setFontSizeIndex(progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_book, menu)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.chapters_fragment, container, false)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        fun newInstance(selectedId: Int): ChaptersFragment {
            val fragment = ChaptersFragment()
            val args = Bundle().apply {
                // The key matches the one read in onActivityCreated, and a value above zero
                // becomes the page scrolled to on first load.
                putInt("search_selected_id", selectedId)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
