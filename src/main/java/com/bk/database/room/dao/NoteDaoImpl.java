/*
 * Stores and reads rows of the notes table, each one addressed by book_id together with abhang_id.
 * The constructor prepares the insert and update adapters and the statement that clears is_dirty
 * on all notes. Each write wraps one of these in a transaction that rolls back if it throws. Both
 * flags are stored as 1 or 0, and countDirty and markAllSynced rely on that form. Reads either run
 * once and release their query, or, in findNote, hand a Callable to RxRoom that reruns whenever
 * notes changes.
 */
package com.bk.database.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bk.database.room.entity.NotesEntity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class NoteDaoImpl implements NoteDao {

    private final RoomDatabase database;

    /**
     * Shared by insert and insertAll. It holds one compiled INSERT OR ABORT.
     */
    private final EntityInsertionAdapter<NotesEntity> insertAdapter;

    /**
     * Used by update(). It matches the stored note on book_id and abhang_id.
     */
    private final EntityDeletionOrUpdateAdapter<NotesEntity> updateAdapter;

    private final SharedSQLiteStatement markAllSyncedStatement;

    public NoteDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<NotesEntity>(database) {
            @Override
            public String createQuery() {
                // abhang_id and book_id are filled from getAbhangId and getAbhangBookId, so the
                // getter names differ from the column names.
                return "INSERT OR ABORT INTO `notes` (`abhang_id`,`book_id`,`abhang`,`note`,`is_dirty`,`time_stamp`,`meaning`,`favourite`) VALUES (?,?,?,?,?,?,?,?)";
            }

            // Positions follow the column list in createQuery(). The two flags go to 5 and 8 as 1 or 0, so
            // countDirty's `is_dirty =1` matches a note saved with isDirty true.
            @Override
            public void bind(SupportSQLiteStatement statement, NotesEntity value) {
                statement.bindLong(1, value.getAbhangId());
                if (value.getAbhangBookId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getAbhangBookId());
                }
                if (value.getAbhang() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getAbhang());
                }
                if (value.getNote() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getNote());
                }
                final int _tmp;
                _tmp = value.isDirty() ? 1 : 0;
                statement.bindLong(5, _tmp);
                statement.bindLong(6, value.getTimeStamp());
                if (value.getMeaning() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getMeaning());
                }
                final int _tmp_1;
                _tmp_1 = value.getFavourite() ? 1 : 0;
                statement.bindLong(8, _tmp_1);
            }
        };

        // Delete adapter is created but not kept by this DAO.
        new EntityDeletionOrUpdateAdapter<NotesEntity>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `notes` WHERE `book_id` = ? AND `abhang_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NotesEntity value) {
                if (value.getAbhangBookId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getAbhangBookId());
                }
                stmt.bindLong(2, value.getAbhangId());
            }
        };

        this.updateAdapter = new EntityDeletionOrUpdateAdapter<NotesEntity>(database) {
            @Override
            public String createQuery() {
                // Positions 1 to 8 set the new values and 9 and 10 name the row. Both come from
                // the same entity, so the key columns are rewritten to their current values, and
                // update never moves a note to another book or abhang id.
                return "UPDATE OR ABORT `notes` SET `abhang_id` = ?,`book_id` = ?,`abhang` = ?,`note` = ?,`is_dirty` = ?,`time_stamp` = ?,`meaning` = ?,`favourite` = ? WHERE `book_id` = ? AND `abhang_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, NotesEntity value) {
                statement.bindLong(1, value.getAbhangId());
                if (value.getAbhangBookId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getAbhangBookId());
                }
                if (value.getAbhang() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getAbhang());
                }
                if (value.getNote() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getNote());
                }
                final int _tmp;
                _tmp = value.isDirty() ? 1 : 0;
                statement.bindLong(5, _tmp);
                statement.bindLong(6, value.getTimeStamp());
                if (value.getMeaning() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getMeaning());
                }
                final int _tmp_1;
                _tmp_1 = value.getFavourite() ? 1 : 0;
                statement.bindLong(8, _tmp_1);
                // The WHERE clause binds book_id first and abhang_id second, the reverse of the
                // SET order. A note with abhang_id 3 in book "b1" gets 3 at positions 1 and 10 and
                // "b1" at positions 2 and 9.
                if (value.getAbhangBookId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getAbhangBookId());
                }
                statement.bindLong(10, value.getAbhangId());
            }
        };

        // Delete-all statement is created but not kept by this DAO.
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String query = "delete from notes";
                return query;
            }
        };

        // Sets is_dirty to 0 on every note of every book; markAllSynced runs it.
        this.markAllSyncedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String query = "update notes set is_dirty = 0";
                return query;
            }
        };
    }

    /**
     * call() returns null when no note has this book and abhang id. release() is left to finalize, so
     * the bound query stays usable for every run of call().
     */
    @Override
    public Observable<NotesEntity> findNote(String bookId, long abhangId) {
        final String sql = "select * from notes where book_id = (?) and abhang_id = (?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 2);
        // A null bookId is bound as NULL, and book_id = NULL never matches.
        if (bookId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, bookId);
        }
        _statement.bindLong(2, abhangId);
        // Only notes is watched, so writes to chapters do not rerun call().
        return RxRoom.createObservable(database, false, new String[]{"notes"}, new Callable<NotesEntity>() {
            @Override
            public NotesEntity call() {
                // Each rerun opens and closes its own cursor on the same bound query.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfAbhangId = CursorUtil.getColumnIndexOrThrow(_cursor, "abhang_id");
                    final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
                    final int _cursorIndexOfAbhang = CursorUtil.getColumnIndexOrThrow(_cursor, "abhang");
                    final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
                    final int _cursorIndexOfIsDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "is_dirty");
                    final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
                    final int _cursorIndexOfMeaning = CursorUtil.getColumnIndexOrThrow(_cursor, "meaning");
                    final int _cursorIndexOfFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "favourite");
                    final NotesEntity _result;
                    // Only the first matching row is mapped, and any other rows are ignored.
                    if (_cursor.moveToFirst()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfAbhangId);
                        final String _tmpBookId;
                        _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                        final String _tmpAbhang;
                        _tmpAbhang = _cursor.getString(_cursorIndexOfAbhang);
                        final String _tmpNote;
                        _tmpNote = _cursor.getString(_cursorIndexOfNote);
                        final boolean _tmpIsDirty;
                        final int _tmp;
                        // Any nonzero is_dirty or favourite reads as true, matching the 1 that
                        // bind writes for a true flag.
                        _tmp = _cursor.getInt(_cursorIndexOfIsDirty);
                        _tmpIsDirty = _tmp != 0;
                        final long _tmpTimeStamp;
                        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                        final String _tmpMeaning;
                        _tmpMeaning = _cursor.getString(_cursorIndexOfMeaning);
                        final boolean _tmpFavourite;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfFavourite);
                        _tmpFavourite = _tmp_1 != 0;
                        _result = new NotesEntity(_tmpId, _tmpBookId, _tmpAbhang, _tmpNote, _tmpIsDirty, _tmpTimeStamp, _tmpMeaning, _tmpFavourite);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * All notes go in within one transaction. Under OR ABORT a single conflicting note throws, and
     * endTransaction without success rolls back the notes this call wrote before it.
     */
    @Override
    public void insertAll(List<? extends NotesEntity> notesEntity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(notesEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Loads every note of every book in one blocking query. There is no ORDER BY, so the order is
     * not fixed, and an empty table gives an empty list. The query is released in finally because
     * it is never reused.
     */
    @Override
    public List<NotesEntity> getAllNotes() {
        final String _sql = "select * from notes";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Columns are found by name, so a table missing any of the eight throws before any row
            // is read.
            final int _cursorIndexOfAbhangId = CursorUtil.getColumnIndexOrThrow(_cursor, "abhang_id");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
            final int _cursorIndexOfAbhang = CursorUtil.getColumnIndexOrThrow(_cursor, "abhang");
            final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
            final int _cursorIndexOfIsDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "is_dirty");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
            final int _cursorIndexOfMeaning = CursorUtil.getColumnIndexOrThrow(_cursor, "meaning");
            final int _cursorIndexOfFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "favourite");
            // The capacity is taken from getCount, so the list does not grow while it fills.
            final List<NotesEntity> _result = new ArrayList<NotesEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final NotesEntity _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfAbhangId);
                final String _tmpBookId;
                _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                final String _tmpAbhang;
                _tmpAbhang = _cursor.getString(_cursorIndexOfAbhang);
                final String _tmpNote;
                _tmpNote = _cursor.getString(_cursorIndexOfNote);
                final boolean _tmpIsDirty;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDirty);
                _tmpIsDirty = _tmp != 0;
                final long _tmpTimeStamp;
                _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                final String _tmpMeaning;
                _tmpMeaning = _cursor.getString(_cursorIndexOfMeaning);
                final boolean _tmpFavourite;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfFavourite);
                _tmpFavourite = _tmp_1 != 0;
                _item = new NotesEntity(_tmpId, _tmpBookId, _tmpAbhang, _tmpNote, _tmpIsDirty, _tmpTimeStamp, _tmpMeaning, _tmpFavourite);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Clears is_dirty on every note in one transaction, after which countDirty returns 0 until
     * another write sets the flag again. The shared statement is taken before the transaction and
     * handed back after it ends, even if the update throws.
     */
    @Override
    public void markAllSynced() {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = markAllSyncedStatement.acquire();
        database.beginTransaction();
        try {
            // The changed-row count that executeUpdateDelete returns is dropped.
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            markAllSyncedStatement.release(stmt);
        }
    }

    /**
     * Counts notes whose is_dirty is stored as 1. count(*) always yields one row, so the 0 branch
     * only covers an empty cursor. For example, three notes saved with isDirty true and two saved
     * with false give 3.
     */
    @Override
    public int countDirty() {
        final String _sql = "select count(*) from notes where is_dirty =1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Single-row insert. A constraint conflict throws before setTransactionSuccessful() is reached, and the stored note
     * stays as it was.
     */
    @Override
    public long insert(NotesEntity notesEntity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // insertAndReturnId gives back the SQLite rowid of the new row.
            final long _result = insertAdapter.insertAndReturnId(notesEntity);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the number of rows changed. It is 0 when no note has this book_id and abhang_id, and
     * then nothing is written and nothing throws.
     */
    @Override
    public int update(NotesEntity notesEntity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle binds the entity through updateAdapter.bind, runs the UPDATE and returns its
            // changed-row count.
            final int _total = updateAdapter.handle(notesEntity);
            database.setTransactionSuccessful();
            return _total;
        } finally {
            database.endTransaction();
        }
    }
}
