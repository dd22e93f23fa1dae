/*
 * Immutable record of one abhang entry: its text, note, meaning, title, subtitle and description,
 * a favourite flag, a dirty flag and a timestamp, linked to a book through a string id. The
 * constructor rejects a null String argument before storing anything, and fields are read only
 * through getters, so changing an entry means building a new instance.
 */
package com.bk.database.room.entity;

import kotlin.jvm.internal.Intrinsics;

/**
 * No equals or hashCode override, so two instances holding the same values still compare unequal
 * and hash by identity.
 */
public final class AbhangEntity {

    private final long id;
    private final String abhangBookId;
    private final String abhang;
    private final String note;
    private final String meaning;
    private final boolean favourite;
    private final boolean isDirty;
    private final long timestamp;
    private final String title;
    private final String subTitle;
    private final String description;

    /**
     * All seven String parameters are null-checked before any field is set; the long and boolean
     * arguments need no check.
     */
    public AbhangEntity(long id, String abhangBookId, String abhang, String note, String meaning, boolean favourite, boolean isDirty, long timestamp, String title, String subTitle, String description) {
        Intrinsics.checkParameterIsNotNull(abhangBookId, "abhangBookId");
        Intrinsics.checkParameterIsNotNull(abhang, "abhang");
        Intrinsics.checkParameterIsNotNull(note, "note");
        Intrinsics.checkParameterIsNotNull(meaning, "meaning");
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(subTitle, "subTitle");
        Intrinsics.checkParameterIsNotNull(description, "description");
        this.id = id;
        this.abhangBookId = abhangBookId;
        this.abhang = abhang;
        this.note = note;
        this.meaning = meaning;
        this.favourite = favourite;
        this.isDirty = isDirty;
        this.timestamp = timestamp;
        this.title = title;
        this.subTitle = subTitle;
        this.description = description;
    }

    public final String getAbhang() {
        return this.abhang;
    }

    public final String getAbhangBookId() {
        return this.abhangBookId;
    }

    public final long getId() {
        return this.id;
    }

    public final String getDescription() {
        return this.description;
    }

    public final boolean getFavourite() {
        return this.favourite;
    }

    public final String getMeaning() {
        return this.meaning;
    }

    public final String getNote() {
        return this.note;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final String getSubTitle() {
        return this.subTitle;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * The getter is named isDirty, not getIsDirty as getFavourite's pattern would suggest; callers
     * must use this name.
     */
    public final boolean isDirty() {
        return this.isDirty;
    }
}
