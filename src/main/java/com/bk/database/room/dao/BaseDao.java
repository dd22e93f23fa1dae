package com.bk.database.room.dao;

import java.util.List;

/**
 * Write operations shared by the DAOs.
 */

public interface BaseDao<T> {

    /** Inserts the row and returns its row id. */
    long insert(T obj);

    /**
     * Inserts every element of the list. Unlike insert, it returns no row ids.
     */
    void insertAll(List<? extends T> obj);

    /** Updates the row with the same primary key and returns the number of rows changed. */
    int update(T obj);
}
