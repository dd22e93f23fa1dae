/*
 * Tells DiffUtil how to compare two chapter records. isSameId decides whether two records are the
 * same row, so that row is kept or moved. isSameContent decides whether that kept row has to be
 * bound again.
 */
package app.chapter.list;

import androidx.recyclerview.widget.DiffUtil;

import app.books.model.ChapterRecord;

import kotlin.jvm.internal.Intrinsics;

public final class ChapterDiffCallback extends DiffUtil.ItemCallback<ChapterRecord> {

    @Override
    public boolean areContentsTheSame(ChapterRecord oldItem, ChapterRecord newItem) {
        Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
        Intrinsics.checkParameterIsNotNull(newItem, "newItem");
        return oldItem.isSameContent(newItem);
    }

    @Override
    public boolean areItemsTheSame(ChapterRecord oldItem, ChapterRecord newItem) {
        Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
        Intrinsics.checkParameterIsNotNull(newItem, "newItem");
        return oldItem.isSameId(newItem);
    }
}
