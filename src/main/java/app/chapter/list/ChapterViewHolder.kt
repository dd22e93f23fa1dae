/*
 * Binds one chapter row of a RecyclerView list. The holder looks up its views once at
 * construction, and bindChapter fills them for each record. Consecutive rows with the same trimmed
 * title show the title only once. Search flags choose which text field expands and which is
 * highlighted, and a per-book preference marks the bookmarked chapter.
 */
package app.chapter.list

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.books.model.ChapterRecord
import app.settings.AppPreferences
import app.ui.signin.ItemListener
import com.tallerio.granthsampada.AppHelper
import com.tallerio.granthsampada.GranthSampada
import com.tallerio.granthsampada.R

class ChapterViewHolder(itemView: View, private val listener: ItemListener<ChapterRecord>) : RecyclerView.ViewHolder(itemView) {
  private val titleView: TextView = itemView.findViewById<TextView>(R.id.titleTextView)
  private val titleLineView: TextView = itemView.findViewById<TextView>(R.id.titleLine)
  private val idView: TextView = itemView.findViewById<TextView>(R.id.textViewId)
  private val subtitleView: TextView = itemView.findViewById<TextView>(R.id.subtitleTextView)
  private val descriptionView: TextView = itemView.findViewById<TextView>(R.id.descriptionTextView)
  private val bookmarkView: ImageView = itemView.findViewById<ImageView>(R.id.bookmark)

  /**
   * Rows are reused, so each branch sets visibility and line caps explicitly; otherwise state from
   * the previously bound record would carry over.
   */
  fun bindChapter(chapterRecord: ChapterRecord, searchFromStart: Boolean, searchInSubtitle: Boolean, bookHasShlok: Boolean, searchText: String, prevChapter: ChapterRecord?, fontSize: Float) {
    descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
    subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
    idView.text = AppHelper.toMarathiNumber(chapterRecord.id.toString())
    // The first row, which has no previous record, always shows its title. Titles are compared
    // after trimming, so " Part 1" followed by "Part 1" hides the second.
    titleView.text = prevChapter?.let { prev->
      if (prev.title.trim() != chapterRecord.title.trim()) {
        titleView.visibility = View.VISIBLE
        titleLineView.visibility = View.VISIBLE
        chapterRecord.title
      } else {
        titleLineView.visibility = View.GONE
        titleView.visibility = View.GONE
        ""
      }
    }?: run {
      titleView.visibility = View.VISIBLE
      titleLineView.visibility = View.VISIBLE
      chapterRecord.title
    }

    val subtitle = chapterRecord.subTitle
    // A search from the start caps both fields at 2 lines; otherwise the field named by
    // searchInSubtitle expands fully.
    if (searchFromStart) {
      subtitleView.setMaxLines(2)
      descriptionView.setMaxLines(2)
    } else if (searchInSubtitle) {
      subtitleView.setMaxLines(Integer.MAX_VALUE)
      descriptionView.setMaxLines(2)
    } else {
      subtitleView.setMaxLines(2)
      descriptionView.setMaxLines(Int.MAX_VALUE)
    }
    descriptionView.text = chapterRecord.description
    // The subtitle is hidden when blank or equal to "unknown" in any letter case.
    subtitleView.visibility = if (subtitle.isBlank() || "unknown".equals(subtitle, true))
      View.GONE else View.VISIBLE
    subtitleView.text = subtitle

    // The preference keyed by bookId holds the bookmarked chapter id. A match both shows and
    // selects the icon.
    val isBookmarked = (chapterRecord.id == AppPreferences.getInstance(GranthSampada.getInstance()).getIntPref(chapterRecord.bookId).toLong())
    bookmarkView.visibility = if (isBookmarked) View.VISIBLE else View.GONE
    bookmarkView.setSelected(isBookmarked)

    itemView.setOnClickListener {
      // adapterPosition is read at click time, so it reflects the row's current position.
      listener.onItemAction(adapterPosition, chapterRecord)
    }

    if (searchText.isNotBlank()) {
      var highlightTextView: TextView = descriptionView
      // For shlok books, a query shorter than 3 characters that is not a search from the start
      // highlights nothing. For example, "ab" with searchFromStart false returns early.
      if (bookHasShlok) {
        if (searchInSubtitle) {
          highlightTextView = subtitleView
        } else if (searchFromStart || searchText.length >= 3) {
          highlightTextView = descriptionView
        } else {
          return // Skip highlighting for this item
        }
      }
      AppHelper.highlightText(highlightTextView, searchText, searchFromStart)
    }
  }
}
