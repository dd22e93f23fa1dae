/*
 * Adds to BaseDao a stream of one note, a full note list and two sync-flag operations.
 */
package com.bk.database.room.dao;

import com.bk.database.room.entity.NotesEntity;

import io.reactivex.Observable;

import java.util.List;

public interface NoteDao extends BaseDao<NotesEntity> {
    Observable<NotesEntity> findNote(String bookId, long abhangId);

    List<NotesEntity> getAllNotes();

    void markAllSynced();

    int countDirty();
}
