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
    public boolean areContentsTheSame(BookDiffItem oldItem, BookDiffItem newItem) {
        Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
        Intrinsics.checkParameterIsNotNull(newItem, "newItem");
        return oldItem.areContentsTheSame(newItem);
    }

    @Override
    public boolean areItemsTheSame(BookDiffItem oldItem, BookDiffItem newItem) {
        Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
        Intrinsics.checkParameterIsNotNull(newItem, "newItem");
        return oldItem.areItemsTheSame(newItem);
    }
}
