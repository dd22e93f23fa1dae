package app.ui.chapters;

import androidx.recyclerview.widget.DiffUtil;

import app.books.model.BookDiffItem;

import kotlin.jvm.internal.Intrinsics;

/**
 * Diff rules for the favourites list. areItemsTheSame decides whether two entries are the same record, and areContentsTheSame
 * decides whether that record's shown content changed.
 */
public final class RecordDiffCallback extends DiffUtil.ItemCallback<BookDiffItem> {
    @Override
    public boolean areContentsTheSame(BookDiffItem bookDiffItem, BookDiffItem bookDiffItem2) {
        Intrinsics.checkParameterIsNotNull(bookDiffItem, "oldItem");
        Intrinsics.checkParameterIsNotNull(bookDiffItem2, "newItem");
        return bookDiffItem.areContentsTheSame(bookDiffItem2);
    }

    @Override
    public boolean areItemsTheSame(BookDiffItem bookDiffItem, BookDiffItem bookDiffItem2) {
        Intrinsics.checkParameterIsNotNull(bookDiffItem, "oldItem");
        Intrinsics.checkParameterIsNotNull(bookDiffItem2, "newItem");
        return bookDiffItem.areItemsTheSame(bookDiffItem2);
    }
}
