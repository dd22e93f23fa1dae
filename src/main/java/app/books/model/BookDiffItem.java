/*
 * Immutable item that keeps seven of its twelve constructor values: id, bookId, note, favourite,
 * title, subTitle and description. abhang, meaning and formatter are null-checked and then
 * dropped, as are isDirty and timestamp. Items built with different values for any of those five
 * compare identical under both checks. areItemsTheSame pairs an old item with a new one, and
 * areContentsTheSame then tells whether a paired item changed.
 */
package app.books.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Identity is id plus bookId. Content comparison looks only at note and favourite.
 */
public final class BookDiffItem {

    private final long id;
    private final String bookId;
    private final String note;
    private final boolean favourite;
    private final String title;
    private final String subTitle;
    private final String description;

    public final long getId() {
        return id;
    }

    public final String getBookId() {
        return bookId;
    }

    public final String getDescription() {
        return description;
    }

    /**
     * Every String argument must be non-null, whether it is stored or not. The checks run in
     * parameter order before any field is assigned, so the first null found is the one reported by
     * name.
     */
    public BookDiffItem(
            long id,
            String bookId,
            String abhang,
            String note,
            String meaning,
            boolean favourite,
            boolean isDirty,
            long timestamp,
            String title,
            String subTitle,
            String description,
            String formatter) {
        Intrinsics.checkParameterIsNotNull(bookId, "bookId");
        Intrinsics.checkParameterIsNotNull(abhang, "abhang");
        Intrinsics.checkParameterIsNotNull(note, "note");
        Intrinsics.checkParameterIsNotNull(meaning, "meaning");
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(subTitle, "subTitle");
        Intrinsics.checkParameterIsNotNull(description, "description");
        Intrinsics.checkParameterIsNotNull(formatter, "formatter");
        this.id = id;
        this.bookId = bookId;
        this.note = note;
        this.favourite = favourite;
        this.title = title;
        this.subTitle = subTitle;
        this.description = description;
    }

    // Default-argument constructor: each bit set in mask replaces the matching argument with its default.
    public BookDiffItem(
            long id,
            String bookId,
            String abhang,
            String note,
            String meaning,
            boolean favourite,
            boolean isDirty,
            long timestamp,
            String title,
            String subTitle,
            String description,
            String formatter,
            int mask,
            DefaultConstructorMarker marker) {
        // Mask bits follow parameter position, with bit 0 for id: 4 abhang, 8 note, 16 meaning, 32
        // favourite, 64 isDirty, 128 timestamp, 512 subTitle, 1024 description, 2048 formatter.
        // id, bookId and title have no default. For example, mask 520 (8 | 512) gives note "" and
        // subTitle "default sub title".
        this(id, bookId,
                (mask & 4) != 0 ? "" : abhang,
                (mask & 8) != 0 ? "" : note,
                (mask & 16) != 0 ? "" : meaning,
                (mask & 32) != 0 ? false : favourite,
                (mask & 64) != 0 ? false : isDirty,
                (mask & 128) != 0 ? 0L : timestamp,
                title,
                (mask & 512) != 0 ? "default sub title" : subTitle,
                (mask & 1024) != 0 ? "default description" : description,
                (mask & 2048) != 0 ? "" : formatter);
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getSubTitle() {
        return this.subTitle;
    }

    /**
     * The long id is compared with ==, and bookId with areEqual, which is equals guarded against
     * null. Items with id 5 in books "a" and "b" are different items even though their ids match.
     */
    public final boolean areItemsTheSame(BookDiffItem newItem) {
        Intrinsics.checkParameterIsNotNull(newItem, "newItem");
        return this.id == newItem.id && Intrinsics.areEqual(this.bookId, newItem.bookId);
    }

    /**
     * title, subTitle and description are not compared. Two items with the same note and favourite
     * but different titles count as unchanged, so a title-only change is not reported as a content
     * change.
     */
    public final boolean areContentsTheSame(BookDiffItem newItem) {
        Intrinsics.checkParameterIsNotNull(newItem, "newItem");
        return Intrinsics.areEqual(this.note, newItem.note) && this.favourite == newItem.favourite;
    }
}
