/*
 * Declares the data access for ChapterEntity rows looked up by a book id: two Flowable queries by
 * text, a per-book count, one entry by numeric id plus book id, an Observable of that entry, and
 * deleteAll.
 */
package com.bk.database.room.dao;

import io.reactivex.Observable;

import com.bk.database.room.entity.ChapterEntity;

import java.util.List;

public interface NotesDao extends BaseDao<ChapterEntity> {

        io.reactivex.Flowable<List<ChapterEntity>> observeBySubTitle(String bookId, String query);

        io.reactivex.Flowable<List<ChapterEntity>> observeByDescription(String bookId, String query);

        public int countByBook(String bookId);

        public ChapterEntity getAbhang(long abhangId, String bookId);

        Observable<ChapterEntity> observeAbhang(long abhangId, String bookId);

        void deleteAll();



}
