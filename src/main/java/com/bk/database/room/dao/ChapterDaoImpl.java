/*
 * Reads and writes rows of the chapters table through a Room database. The constructor builds the
 * insert adapter, the update adapter and the shared delete statement once. Each write method then
 * wraps one of them between beginTransaction and endTransaction, so a throw rolls the change back.
 * Reads either run once and release their query at the end (getAbhang, countByBook), or hand a
 * Callable to RxRoom, which reruns it after each change to the chapters table and so keeps the
 * bound query alive. Every mapper looks columns up by name, so the column order of a SELECT does
 * not matter.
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

import com.bk.database.room.entity.ChapterEntity;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class ChapterDaoImpl implements NotesDao {

    /**
     * Every query, adapter and transaction in this DAO runs against this database.
     */
    private final RoomDatabase database;

    /**
     * Shared by insert and insertAll. It holds one compiled INSERT and binds each entity through
     * bind().
     */
    private final EntityInsertionAdapter<ChapterEntity> insertAdapter;

    /**
     * Used by update(). Its WHERE clause matches the stored row on id and book_id together.
     */
    private final EntityDeletionOrUpdateAdapter<ChapterEntity> updateAdapter;

    /**
     * Empties the whole chapters table, rows of every book alike, when deleteAll runs it.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    public ChapterDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<ChapterEntity>(database) {
            @Override
            public String createQuery() {
                // OR ABORT makes a row that breaks a table constraint throw instead of replacing
                // the stored chapter, and the caller's transaction then rolls back.
                return "INSERT OR ABORT INTO `chapters` (`id`,`book_id`,`title`,`sub_title`,`description`) VALUES (?,?,?,?,?)";
            }

            // Positions 1 to 5 follow the column list in createQuery(). Reordering one side alone writes
            // values into the wrong columns. Null strings are bound as SQL NULL.
            @Override
            public void bind(SupportSQLiteStatement statement, ChapterEntity value) {
                // The id is bound with bindLong and has no null branch, unlike the four text
                // columns that follow.
                statement.bindLong(1, value.getId());
                if (value.getBookId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getBookId());
                }
                if (value.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getTitle());
                }
                if (value.getSubTitle() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getSubTitle());
                }
                if (value.getDescription() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getDescription());
                }
            }
        };

        // Delete adapter is created but not kept by this DAO.
        new EntityDeletionOrUpdateAdapter<ChapterEntity>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `chapters` WHERE `id` = ? AND `book_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ChapterEntity value) {
                stmt.bindLong(1, value.getId());
                if (value.getBookId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getBookId());
                }
            }
        };

        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ChapterEntity>(database) {
            @Override
            public String createQuery() {
                // Positions 1 to 5 carry the new values and 6 and 7 name the row to change. Both
                // come from the same entity, so id and book_id are rewritten to the values they
                // already hold, and an update never moves a chapter to another key.
                return "UPDATE OR ABORT `chapters` SET `id` = ?,`book_id` = ?,`title` = ?,`sub_title` = ?,`description` = ? WHERE `id` = ? AND `book_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ChapterEntity value) {
                statement.bindLong(1, value.getId());
                if (value.getBookId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getBookId());
                }
                if (value.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getTitle());
                }
                if (value.getSubTitle() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getSubTitle());
                }
                if (value.getDescription() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getDescription());
                }
                // The key is bound from the entity a second time. For id 7 and book_id "b1",
                // positions 1 and 6 hold 7 and positions 2 and 7 hold "b1".
                statement.bindLong(6, value.getId());
                if (value.getBookId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getBookId());
                }
            }
        };

        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so it removes every chapter of every book.
                final String query = "delete from chapters";
                return query;
            }
        };

        // Delete-by-book statement is created but not kept by this DAO.
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String query = "delete from chapters where book_id =(?)";
                return query;
            }
        };
    }

    /**
     * Emits the chapter with this id in this book, and emits again whenever the chapters table
     * changes. The SQL, bindings and mapping match getAbhang, but here the query is run again on
     * every change instead of once.
     */
    @Override
    public Observable<ChapterEntity> observeAbhang(long id, String bookId) {
        final String sql = "Select * from chapters where book_id = (?) AND id = (?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 2);
        // A null bookId is bound as NULL. book_id = NULL is never true in SQL, so no row matches
        // and call() returns null.
        if (bookId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, bookId);
        }
        _statement.bindLong(2, id);
        // false runs the query outside a transaction. The table array is what RxRoom watches, so
        // writes to any other table do not rerun call().
        return RxRoom.createObservable(database, false, new String[]{"chapters"}, new Callable<ChapterEntity>() {
            @Override
            public ChapterEntity call() {
                // Each run opens a new cursor on the same bound query and closes it in finally,
                // even when a column lookup throws.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Positions are found by column name. A missing column throws before any row
                    // is read.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_title");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final ChapterEntity _result;
                    // Only the first row is read. Any further rows with the same id and book_id
                    // are ignored.
                    if (_cursor.moveToFirst()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpBookId;
                        _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmpSubTitle;
                        _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        _result = new ChapterEntity(_tmpId, _tmpBookId, _tmpTitle, _tmpSubTitle, _tmpDescription);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // call() never runs release() on the statement. That is left to finalize, so the bound query
            // stays available for every run of call().
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * All entities go through one adapter call between beginTransaction() and endTransaction(). setTransactionSuccessful() is reached only if that
     * call returns without throwing.
     */
    @Override
    public void insertAll(List<? extends ChapterEntity> chapter) {
        // Room's check that no suspending transaction is open on this thread. It runs before any
        // transaction starts.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Under OR ABORT one conflicting entity throws here, and endTransaction without
            // success rolls back the rows this call already wrote. An empty list writes nothing.
            insertAdapter.insert(chapter);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Counts one book's chapters with a one-shot blocking query. count() with no GROUP BY yields
     * exactly one row, so the 0 branch only covers an empty cursor. A null bookId matches nothing
     * and gives 0, and count(id) skips rows whose id is NULL.
     */
    @Override
    public int countByBook(String bookId) {
        final String sql = "Select count(id) from chapters where book_id = (?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
        if (bookId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, bookId);
        }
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
            // The query is not reused, so it is released right after the cursor closes.
            _statement.release();
        }
    }

    /**
     * Emits the chapters of one book whose description matches a LIKE pattern, and emits again on
     * each change to chapters. The pattern is bound as given, so the caller supplies the
     * wildcards: "%river%" matches any description containing river, while "river" matches only
     * that exact text, case-insensitively for ASCII in SQLite. A null pattern matches nothing.
     */
    @Override
    public Flowable<List<ChapterEntity>> observeByDescription(String bookId, String query) {
        final String sql = "Select * from chapters where book_id = (?) AND description like (?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 2);
        if (bookId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, bookId);
        }
        if (query == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, query);
        }
        return RxRoom.createFlowable(database, false, new String[]{"chapters"}, new Callable<List<ChapterEntity>>() {
            @Override
            public List<ChapterEntity> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_title");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    // The list is sized from the row count up front. With no match, call() returns
                    // an empty list, not null.
                    final List<ChapterEntity> _result = new ArrayList<ChapterEntity>(_cursor.getCount());
                    // moveToNext starts before the first row and visits each row once. There is no
                    // ORDER BY, so the order of the list is whatever SQLite returns.
                    while (_cursor.moveToNext()) {
                        final ChapterEntity _item;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpBookId;
                        _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmpSubTitle;
                        _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        _item = new ChapterEntity(_tmpId, _tmpBookId, _tmpTitle, _tmpSubTitle, _tmpDescription);
                        _result.add(_item);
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
     * Same as observeByDescription, but the pattern is matched against sub_title instead of
     * description.
     */
    @Override
    public Flowable<List<ChapterEntity>> observeBySubTitle(String bookId, String query) {
        final String sql = "Select * from chapters where book_id = (?) AND sub_title like (?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 2);
        if (bookId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, bookId);
        }
        // A null pattern is bound as NULL. sub_title LIKE NULL is never true, so the list comes
        // back empty.
        if (query == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, query);
        }
        return RxRoom.createFlowable(database, false, new String[]{"chapters"}, new Callable<List<ChapterEntity>>() {
            @Override
            public List<ChapterEntity> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_title");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final List<ChapterEntity> _result = new ArrayList<ChapterEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ChapterEntity _item;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpBookId;
                        _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmpSubTitle;
                        _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        _item = new ChapterEntity(_tmpId, _tmpBookId, _tmpTitle, _tmpSubTitle, _tmpDescription);
                        _result.add(_item);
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
     * The shared statement is taken before beginTransaction() and handed back in finally, after endTransaction(), whether or
     * not executeUpdateDelete() throws.
     */
    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            // The count of removed rows that executeUpdateDelete returns is dropped, so callers
            // get no count.
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(stmt);
        }
    }

    /**
     * Blocking form of observeAbhang, with the same SQL and bindings. It returns null when no row
     * matches. The statement is used only once, so release() runs in finally.
     */
    @Override
    public ChapterEntity getAbhang(long id, String bookId) {
        final String _sql = "Select * from chapters where book_id = (?) AND id = (?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (bookId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, bookId);
        }
        _statement.bindLong(2, id);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_title");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final ChapterEntity _result;
            // moveToFirst is false when nothing matches, including every call with a null bookId,
            // and the method then returns null.
            if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpBookId;
                _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpSubTitle;
                _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _result = new ChapterEntity(_tmpId, _tmpBookId, _tmpTitle, _tmpSubTitle, _tmpDescription);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Writes one chapter through the same OR ABORT statement as insertAll. A constraint conflict
     * throws before setTransactionSuccessful() is reached.
     */
    @Override
    public long insert(ChapterEntity chapterEntity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // insertAndReturnId gives back the SQLite rowid of the new row.
            final long _result = insertAdapter.insertAndReturnId(chapterEntity);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Rewrites the stored chapter whose id and book_id match the entity and returns how many rows
     * changed. A chapter never inserted gives 0: nothing is written and nothing throws.
     */
    @Override
    public int update(ChapterEntity chapterEntity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle binds the entity through updateAdapter.bind, runs the UPDATE and returns its
            // changed-row count.
            final int _total = updateAdapter.handle(chapterEntity);
            database.setTransactionSuccessful();
            return _total;
        } finally {
            database.endTransaction();
        }
    }
}
