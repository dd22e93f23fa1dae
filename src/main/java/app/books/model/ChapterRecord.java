/*
 * Parcelable value type for one chapter. It offers two narrow comparisons, isSameId on id and
 * isSameContent on description, while equals and hashCode cover all seven fields. writeToParcel
 * and ChapterRecordCreator.createFromParcel must keep the same field order, since a Parcel carries
 * no names.
 */
package app.books.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * This class represents single book chapter detail.
 */
public final class ChapterRecord implements Parcelable {
    public final long getId() {
        return this.id;
    }

    public final String getSubTitle() {
        return this.subTitle;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * bookId is not compared, so chapter 3 of one book and chapter 3 of another count as the same
     * id.
     */
    public final boolean isSameId(ChapterRecord other) {
        Intrinsics.checkParameterIsNotNull(other, "other");
        return this.id == other.id;
    }

    /**
     * Only description is compared, with null-safe areEqual. A change to title, subTitle,
     * isBookmarked or formatter still counts as the same content.
     */
    public final boolean isSameContent(ChapterRecord other) {
        Intrinsics.checkParameterIsNotNull(other, "other");
        return Intrinsics.areEqual(this.description, other.description);
    }


    public final String getBookId() {
        return this.bookId;
    }

    public final String getDescription() {
        return this.description;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, and formatter is left out of the text.
        return "ChapterRecord(id=" + this.id + ", bookId='" + this.bookId + "', title='" + this.title + "', subTitle='" + this.subTitle + "', description='" + this.description + "', isBookmarked=" + this.isBookmarked + ")";
    }

    /**
     * All five strings must be non-null; they are checked in parameter order before any field is
     * set.
     */
    public ChapterRecord(long id, String bookId, String title, String subTitle, String description, boolean isBookmarked, String formatter) {
        Intrinsics.checkParameterIsNotNull(bookId, "bookId");
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(subTitle, "subTitle");
        Intrinsics.checkParameterIsNotNull(description, "description");
        Intrinsics.checkParameterIsNotNull(formatter, "formatter");
        this.id = id;
        this.bookId = bookId;
        this.title = title;
        this.subTitle = subTitle;
        this.description = description;
        this.isBookmarked = isBookmarked;
        this.formatter = formatter;
    }

    // Default-argument constructor: each bit set in mask replaces the matching argument with its default.
    public ChapterRecord(long id, String bookId, String title, String subTitle, String description, boolean isBookmarked, String formatter, int mask, DefaultConstructorMarker marker) {
        // Bits follow parameter position, counting from bit 0 for id: 32 sets isBookmarked to
        // false and 64 sets formatter to "". Lower bits are ignored, so id through description
        // always come from the arguments. For example, mask 96 yields false and "".
        this(id, bookId, title, subTitle, description,
                (mask & 32) != 0 ? false : isBookmarked,
                (mask & 64) != 0 ? "" : formatter);
    }


    /**
     * Writes the long id, four strings, the flag as 1 or 0, then formatter; createFromParcel reads
     * in this same order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeLong(this.id);
        parcel.writeString(this.bookId);
        parcel.writeString(this.title);
        parcel.writeString(this.subTitle);
        parcel.writeString(this.description);
        parcel.writeInt(this.isBookmarked ? 1 : 0);
        parcel.writeString(this.formatter);
    }

    private final long id;
    private final String bookId;
    private final String title;
    private final String subTitle;
    private final String description;
    private boolean isBookmarked;
    private String formatter;

    public static final class ChapterRecordCreator implements Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            // Arguments are evaluated left to right, matching the write order; a null string read
            // back fails the constructor's check.
            return new ChapterRecord(in.readLong(), in.readString(), in.readString(), in.readString(), in.readString(), in.readInt() != 0, in.readString());
        }

        @Override
        public final Object[] newArray(int size) {
            return new ChapterRecord[size];
        }
    }

    /**
     * Android finds the creator through this public static field named CREATOR.
     */
    public static final Creator CREATOR = new ChapterRecordCreator();


    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ChapterRecord) {
                ChapterRecord record = (ChapterRecord)other;
                // Unlike isSameId and isSameContent, equals checks every field, formatter
                // included.
                if (this.id == record.id && Intrinsics.areEqual(this.bookId, record.bookId) && Intrinsics.areEqual(this.title, record.title) && Intrinsics.areEqual(this.subTitle, record.subTitle) && Intrinsics.areEqual(this.description, record.description) && this.isBookmarked == record.isBookmarked && Intrinsics.areEqual(this.formatter, record.formatter)) {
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
        long idValue = this.id;
        String text = this.bookId;
        // The long id is folded to an int by XOR of its high and low 32 bits, as Long.hashCode
        // does; for id 1L << 32 this gives 1. Each later field is added and the total multiplied
        // by 31, with nulls adding 0.
        int result = ((int)(idValue ^ idValue >>> 32) * 31 + (text != null ? text.hashCode() : 0)) * 31;
        text = this.title;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.subTitle;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.description;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        int flag = this.isBookmarked ? 1 : 0;
        result = (result + (flag != 0 ? 1 : flag)) * 31;
        text = this.formatter;
        // formatter is added last without a further * 31.
        return result + (text != null ? text.hashCode() : 0);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }
}
