package com.bk.database.room.dao;

import io.reactivex.Observable;

import com.bk.database.room.entity.BookEntity;

import java.util.List;

public interface BookDao extends BaseDao<BookEntity> {

    /**
     * Returns null when no row has this book_id.
     */
    public BookEntity getBookById(String bookId);

    //Observables allow us to subscribe to the stream of data, so that when data changes
    //,the change is emitted through the data stream, and all subscribers of it get the stream.

    Observable<List<BookEntity>> getEnabledBooks();

    /**
     * Row count of books, or 0 when it is empty.
     */
    public int countBooks();

}
