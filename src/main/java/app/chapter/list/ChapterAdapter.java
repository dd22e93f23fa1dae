/*
 * Shows a book's chapters as RecyclerView rows and lets DiffUtil, through ChapterDiffCallback,
 * update only the rows that change. submitChapters stores the search text and display flags, and
 * onBindViewHolder passes them to each holder along with the row before it and the listener's
 * scale. When the search text, the subtitle flag or the start flag changes, the list is emptied
 * before the new one is submitted, so every row is bound again.
 */
package app.chapter.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ListAdapter;

import app.books.model.ChapterRecord;
import app.ui.signin.ItemListener;

import com.tallerio.granthsampada.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ChapterAdapter extends  ListAdapter<ChapterRecord, ChapterViewHolder> {
    private final ItemListener<ChapterRecord> clickListener;
    private boolean searchInSubtitle;
    private boolean bookHasShlok;
    private boolean searchFromStart;
    private String lastSearchText;

    public ChapterAdapter( ItemListener<ChapterRecord> itemClickListener) {
        super(new ChapterDiffCallback());
        Intrinsics.checkParameterIsNotNull(itemClickListener, "itemClickListener");
        this.clickListener = itemClickListener;
        this.lastSearchText = "";
        this.searchFromStart = true;
    }


    /**
     * An index outside 0 until getItemCount() returns null instead of throwing; for example, -1
     * and getItemCount() both give null.
     */
    public final ChapterRecord getChapterAt( int index) {
        return index >= 0 && index < getItemCount() ? getItem(index) : null;
    }


    @Override
    public void onBindViewHolder( ChapterViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // Skips binding when the position is past the current list, so getItem is never asked for
        // a missing row.
        if (getCurrentList().size() > position) {
            // The previous record goes to the holder so it can compare this row with the one
            // above; row 0 gets null.
            ChapterRecord previous = (position == 0) ? null : getItem(position - 1);
            ChapterRecord item = this.getItem(position);
            Intrinsics.checkExpressionValueIsNotNull(item, "getItem(position)");
            holder.bindChapter(item, this.searchFromStart, this.searchInSubtitle, this.bookHasShlok, this.lastSearchText, previous, clickListener.getScale() );
        }
    }


    @Override
    public ChapterViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row view itself; attaching it
        // here as well would fail.
        View itemView =
                LayoutInflater.
                        from(parent.getContext())
                        .inflate(R.layout.layout_list_chapter_item, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(itemView, "LayoutInflater.from(pare…pter_item, parent, false)");
        return new ChapterViewHolder(itemView, this.clickListener);
    }

    /**
     * bookHasShlok is not part of the clearing check, so toggling it alone only reaches rows
     * the diff rebinds anyway.
     */
    public final void submitChapters( List<ChapterRecord> list, boolean searchFromStart, boolean searchInSubtitle, boolean bookHasShlok, String searchText) {
        Intrinsics.checkParameterIsNotNull(searchText, "searchText");
        // Clear the list first so every row is rebound with the new display settings
        if (this.searchInSubtitle != searchInSubtitle || !Intrinsics.areEqual(this.lastSearchText, searchText) || searchFromStart != this.searchFromStart) {
            // After submitting null, the next submitList starts from an empty list, so DiffUtil
            // treats every record as inserted and binds each one.
            super.submitList(null);
        }

        // The settings are stored before submitList(list), so the binds that this submission
        // triggers already read the new values.
        this.lastSearchText = searchText;
        this.bookHasShlok = bookHasShlok;
        this.searchInSubtitle = searchInSubtitle;
        this.searchFromStart = searchFromStart;
        super.submitList(list);
    }
}
