/*
 * Declares one read: a stream of favourite notes joined with their chapter text.
 */
package com.bk.database.room.dao;

import com.bk.database.room.entity.AbhangEntity;

import io.reactivex.Observable;

import java.util.List;

public interface FavouriteNoteDao {
    Observable<List<AbhangEntity>> observeFavouriteNotes();
}
