/*
 * Value type for one note in which every field is fixed except favourite, which setFavourite
 * changes. equals and hashCode cover all eight fields, so toggling favourite changes both. Remove
 * an instance from a hash-based collection before toggling it and re-add it after.
 */
package app.books.model;

import kotlin.jvm.internal.Intrinsics;

public final class NoteRecord {
    private final long id;
    private final String bookId;
    private final String description;
    private final String note;
    private final String meaning;
    private final long timeStamp;
    private final boolean isDirty;
    private boolean favourite;

    public final String getBookId() {
        return this.bookId;
    }

    public final String getDescription() {
        return this.description;
    }

    public final boolean isFavourite() {
        return this.favourite;
    }

    public final long getId() {
        return this.id;
    }

    public final String getMeaning() {
        return this.meaning;
    }

    public final String getNote() {
        return this.note;
    }

    public final long getTimeStamp() {
        return this.timeStamp;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof NoteRecord) {
                NoteRecord record = (NoteRecord)other;
                // Strings compare through null-safe areEqual; id, timeStamp and the two flags
                // compare through ==.
                if (this.id == record.id && Intrinsics.areEqual(this.bookId, record.bookId) && Intrinsics.areEqual(this.description, record.description) && Intrinsics.areEqual(this.note, record.note) && Intrinsics.areEqual(this.meaning, record.meaning) && this.favourite == record.favourite && this.isDirty == record.isDirty && this.timeStamp == record.timeStamp) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        long value = this.id;
        String text = this.bookId;
        // Each long is folded by XOR of its high and low 32 bits. For id 3 this is 3, so the first
        // step is (3 * 31 + bookId hash) * 31. Null strings add 0.
        int result = ((int)(value ^ value >>> 32) * 31 + (text != null ? text.hashCode() : 0)) * 31;
        text = this.description;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.note;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.meaning;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        int flag = this.favourite ? 1 : 0;
        result = (result + (flag != 0 ? 1 : flag)) * 31;
        flag = this.isDirty ? 1 : 0;
        // Both flags add 1 for true and 0 for false.
        result = (result + (flag == 0 ? flag : 1)) * 31;
        value = this.timeStamp;
        // timeStamp is folded like id and added last without a further * 31.
        return result + (int)(value ^ value >>> 32);
    }

    public final void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public final boolean isDirty() {
        return this.isDirty;
    }

    @Override
    public String toString() {
        return "NoteRecord(id=" + this.id + ", bookId=" + this.bookId + ", description=" + this.description + ", note=" + this.note + ", meaning=" + this.meaning + ", favourite=" + this.favourite + ", isDirty=" + this.isDirty + ", timeStamp=" + this.timeStamp + ")";
    }

    /**
     * The four strings must be non-null; id and timeStamp accept any long, including 0 or negative
     * values.
     */
    public NoteRecord(long id, String bookId, String description, String note, String meaning, boolean favourite, boolean isDirty, long timeStamp) {
        Intrinsics.checkParameterIsNotNull(bookId, "bookId");
        Intrinsics.checkParameterIsNotNull(description, "description");
        Intrinsics.checkParameterIsNotNull(note, "note");
        Intrinsics.checkParameterIsNotNull(meaning, "meaning");
        this.id = id;
        this.bookId = bookId;
        this.description = description;
        this.note = note;
        this.meaning = meaning;
        this.favourite = favourite;
        this.isDirty = isDirty;
        this.timeStamp = timeStamp;
    }
}
