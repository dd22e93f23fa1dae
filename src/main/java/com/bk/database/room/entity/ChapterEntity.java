/*
 * Chapter record tied to a book by the string bookId, with a long id and editable title, subtitle
 * and description. id and bookId are fixed at construction. equals and hashCode use all five
 * fields, so editing any text field changes the hash code.
 */
package com.bk.database.room.entity;

import kotlin.jvm.internal.Intrinsics;

public final class ChapterEntity {
    private final long id;
    private final String bookId;
    private String title;
    private String subTitle;
    private String description;

    public ChapterEntity(long id, String bookId, String title, String subTitle, String description) {
        Intrinsics.checkParameterIsNotNull(bookId, "bookId");
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(subTitle, "subTitle");
        Intrinsics.checkParameterIsNotNull(description, "description");
        this.id = id;
        this.bookId = bookId;
        this.title = title;
        this.subTitle = subTitle;
        this.description = description;
    }

    public final String getBookId() {
        return this.bookId;
    }

    public final String getDescription() {
        return this.description;
    }

    public final long getId() {
        return this.id;
    }

    public final String getSubTitle() {
        return this.subTitle;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public int hashCode() {
        long id = this.id;
        // Folds the 64-bit id into an int by XORing its high and low halves. For id 5 this gives
        // 5, which becomes 155 after multiplying by 31, before bookId's hash is added.
        int result = ((int) (id ^ (id >>> 32))) * 31;
        result = (result + (this.bookId != null ? this.bookId.hashCode() : 0)) * 31;
        result = (result + (this.title != null ? this.title.hashCode() : 0)) * 31;
        result = (result + (this.subTitle != null ? this.subTitle.hashCode() : 0)) * 31;
        return result + (this.description != null ? this.description.hashCode() : 0);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof ChapterEntity) {
            ChapterEntity chapterEntity = (ChapterEntity) obj;
            // id is compared with ==; the strings are compared with Kotlin's null-safe areEqual.
            return this.id == chapterEntity.id && Intrinsics.areEqual(this.bookId, chapterEntity.bookId) && Intrinsics.areEqual(this.title, chapterEntity.title) && Intrinsics.areEqual(this.subTitle, chapterEntity.subTitle) && Intrinsics.areEqual(this.description, chapterEntity.description);
        }
        return false;
    }

    /**
     * Each text setter null-checks before assigning, so the fields stay non-null for hashCode and
     * toString.
     */
    public final void setDescription(String description) {
        Intrinsics.checkParameterIsNotNull(description, "<set-?>");
        this.description = description;
    }

    public final void setSubTitle(String subTitle) {
        Intrinsics.checkParameterIsNotNull(subTitle, "<set-?>");
        this.subTitle = subTitle;
    }

    public final void setTitle(String title) {
        Intrinsics.checkParameterIsNotNull(title, "<set-?>");
        this.title = title;
    }

    @Override
    public String toString() {
        return "ChapterEntity(id=" + this.id + ", bookId=" + this.bookId + ", title=" + this.title + ", subTitle=" + this.subTitle + ", description=" + this.description + ')';
    }
}
