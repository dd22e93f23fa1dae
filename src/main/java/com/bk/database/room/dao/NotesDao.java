package com.bk.database.room.dao;

import f.c.o;

import com.bk.database.room.entity.ChapterEntity;

import java.util.List;

public interface NotesDao extends BaseDao<ChapterEntity> {

        f.c.h_2<List<ChapterEntity>> observeNotes(String bookId, String order);

        f.c.h_2<List<ChapterEntity>> observeFavourites(String bookId, String order);

        public int countByBook(String bookId);

        /**
         * Takes abhangId before bookId, the reverse of the table key's column order.
         */
        public ChapterEntity getAbhang(long abhangId, String bookId);

        o<ChapterEntity> observeAbhang(long abhangId, String bookId);

        void deleteAll();



}
