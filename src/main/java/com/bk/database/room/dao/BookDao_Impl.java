/*
 * Implements BookDao with Room's RoomDatabase against the `books` table. The constructor builds an
 * insertion adapter and an update adapter, which map a BookEntity's eleven properties to statement
 * placeholders in a fixed column order. insert, insertAll and update each wrap one of these
 * adapters in a transaction. getBookById and countBooks run one pooled query and release it in
 * finally. getEnabledBooks gives RxRoom a Callable so the same query reruns whenever `books`
 * changes. Every read rebuilds a BookEntity from the same eleven columns and turns stored 0/1
 * integers back into booleans.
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

import io.reactivex.Observable;

import com.bk.database.room.entity.BookEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class BookDao_Impl implements BookDao {

    //access point to the persisted data
   private final RoomDatabase database;


   /**
    * Turns a BookEntity into one INSERT row for both insert and insertAll, so the column list in
    * its createQuery and the indexes used in its bind must stay in step: column n in the list
    * takes placeholder n.
    */
   private final EntityInsertionAdapter<BookEntity> insertionAdapter;

     /**
      * Runs the UPDATE keyed on book_id; the row count from its handle call is what update
      * returns.
      */
     private final EntityDeletionOrUpdateAdapter<BookEntity> updateAdapter;



    /**
     * Only builds the adapters; no SQL runs here. The database passed in is the one that every
     * later query and transaction in this class uses.
     */
    public BookDao_Impl(final RoomDatabase database) {
        this.database = database;

        this.insertionAdapter = new EntityInsertionAdapter<BookEntity>(database) {
            @Override
            public String createQuery() {
                // OR ABORT makes an insert with a book_id that is already stored fail with an
                // exception, without replacing the stored row; bind fills the eleven placeholders
                // in the order listed.
                return "INSERT OR ABORT INTO `books` (`book_id`,`books`,`icon`,`url`,`offline`,`order`,`version`,`has_shlok`,`format`,`update`,`enabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BookEntity value) {
                // bindString takes no null, so a null field is bound as SQL NULL instead; the
                // `books` table created in Migrations declares every column NOT NULL, so a null
                // here still makes the insert fail on that constraint.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getIcon() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getIcon());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUrl());
                }
                final int _tmp1;
                // SQLite has no boolean type, so flags are stored as 1 or 0, and reads map any
                // non-zero value back to true; for example getOffline() true binds 1 into
                // `offline`.
                _tmp1 = value.getOffline() ? 1 : 0;
                stmt.bindLong(5, _tmp1);
                stmt.bindLong(6, value.getOrder());
                if (value.getVersion() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getVersion());
                }
                final int _tmp1_ = value.getHasShlok() ? 1 : 0;
                stmt.bindLong(8, _tmp1_);
                if (value.getFormatter() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getFormatter());
                }
                // Column 10, `update`, takes getUpdateType and column 11, `enabled`, takes
                // getUpdated; getEnabledBooks only returns rows whose 11th value was bound as 1.
                stmt.bindLong(10, value.getUpdateType());
                final int _tmp_2;
                _tmp_2 = value.getUpdated() ? 1 : 0;
                stmt.bindLong(11, _tmp_2);
            }
        };


        new EntityDeletionOrUpdateAdapter<BookEntity>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `books` WHERE `book_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BookEntity value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
            }
        };

        this.updateAdapter = new EntityDeletionOrUpdateAdapter<BookEntity>(database) {
            @Override
            public String createQuery() {
                // Rewrites every column, the key included, and finds the row through the 12th
                // placeholder; both placeholders get the same getId value, so the key never
                // changes and a row is only touched if that id is already stored.
                return "UPDATE OR ABORT `books` SET `book_id` = ?,`books` = ?,`icon` = ?,`url` = ?,`offline` = ?,`order` = ?,`version` = ?,`has_shlok` = ?,`format` = ?,`update` = ?,`enabled` = ? WHERE `book_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BookEntity value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getIcon() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getIcon());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUrl());
                }
                final int _tmp1;
                _tmp1 = value.getOffline() ? 1 : 0;
                stmt.bindLong(5, _tmp1);
                stmt.bindLong(6, value.getOrder());
                if (value.getVersion() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getVersion());
                }
                final int _tmp1_ = value.getHasShlok() ? 1 : 0;
                stmt.bindLong(8, _tmp1_);
                if (value.getFormatter() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getFormatter());
                }
                stmt.bindLong(10, value.getUpdateType());
                final int _tmp_2;
                _tmp_2 = value.getUpdated() ? 1 : 0;
                stmt.bindLong(11, _tmp_2);
                // primary key of the row to update
                if (value.getId() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getId());
                }
            }
        };

        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "delete from books";
                return _query;
            }
        };


    }

    @Override
    public BookEntity getBookById(String bookId) {
        final String _sql = "select * from books where book_id = (?)";
        // acquire takes a statement from Room's pool, sized here for one argument; the release in
        // finally returns it, so every exit path, including a thrown exception, has to pass
        // through that block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // With a null bookId the condition becomes book_id = NULL, which is never true in SQL, so
        // the method returns null; the brackets around the placeholder do not change the match.
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        // Room's check that this blocking call is not made inside a suspending transaction; it
        // throws before any query runs.
        this.database.assertNotSuspendingTransaction();
        // false means the cursor is returned as is, not copied into memory, and null means no
        // cancellation signal is used.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // getColumnIndexOrThrow throws if a column name is not in the result, so renaming a
            // column in the schema without changing these names makes every read fail.
            final int _cursorIndexOfBooksId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");  //entity field names
            final int _cursorIndexOfBooks = CursorUtil.getColumnIndexOrThrow(_cursor, "books");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfOffLine = CursorUtil.getColumnIndexOrThrow(_cursor, "offline");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfHasShlok = CursorUtil.getColumnIndexOrThrow(_cursor, "has_shlok");
            final int _cursorIndexOfFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "format");
            final int _cursorIndexOfUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "update");
            final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
            final BookEntity _result;
            // Only the first row is read; book_id is the primary key, so at most one row can
            // match, and no match leaves the result null.
            if(_cursor.moveToFirst()) {
                final String _tmpBookId;
                _tmpBookId = _cursor.getString(_cursorIndexOfBooksId);
                final String _tmpBooks;
                _tmpBooks = _cursor.getString(_cursorIndexOfBooks);
                final String _tmpIcon;
                _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final boolean _tmpOffLine;
                // Any non-zero integer reads as true, the reverse of the 1/0 written by the
                // adapters.
                _tmpOffLine = _cursor.getInt(_cursorIndexOfOffLine) != 0;
                final int _tmpOrder;
                _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                final String _tmpVersion;
                _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
                final boolean _tmpHasShlok;
                _tmpHasShlok = _cursor.getInt(_cursorIndexOfHasShlok) != 0;
                final String _tmpFormat;
                _tmpFormat = _cursor.getString(_cursorIndexOfFormat);
                final int _tmpUpdate;
                _tmpUpdate = _cursor.getInt(_cursorIndexOfUpdate);
                final boolean _tmpEnabled;
                _tmpEnabled = _cursor.getInt(_cursorIndexOfEnabled) != 0;
                //Adding data for representation on the entity object
                _result = new BookEntity(_tmpBookId, _tmpBooks, _tmpIcon, _tmpUrl, _tmpOffLine, _tmpOrder, _tmpVersion, _tmpHasShlok, _tmpFormat, _tmpUpdate, _tmpEnabled);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closes the cursor before the statement goes back to the pool, even when a column
            // lookup above has thrown.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * @return observable list of the enabled books, sorted by their order
     */
    @Override
    public Observable<List<BookEntity>> getEnabledBooks() {
        // `order` is quoted because ORDER is an SQL keyword; rows come back in ascending `order`,
        // and enabled = 1 matches rows bound with getUpdated() true.
        final String _sql = "select * from books where enabled = 1 order by `order` ASC";
        // The statement is acquired once for each returned Observable, not for each emission, and
        // is only released in the finalize method of the Callable below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // RxRoom reruns the Callable and emits a new list each time Room reports a write to the
        // `books` table; false means no transaction is opened around each run.
        return RxRoom.createObservable(this.database, false, new String[]{"books"},
                new Callable<List<BookEntity>>() {
            @Override
            public List<BookEntity> call() throws Exception {
                // Uses the outer database field; each run opens and closes its own cursor but
                // reuses the one statement acquired above.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfBooksId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
                    final int _cursorIndexOfBooks = CursorUtil.getColumnIndexOrThrow(_cursor, "books");
                    final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfOffLine = CursorUtil.getColumnIndexOrThrow(_cursor, "offline");
                    final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
                    final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
                   final int _cursorIndexOfHasShlok = CursorUtil.getColumnIndexOrThrow(_cursor, "has_shlok");
                      final int _cursorIndexOfFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "format");
                      final int _cursorIndexOfUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "update");
                       final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
                     // Sized to the row count up front; an empty table gives an empty list, never
                     // null.
                     final List<BookEntity> _result = new ArrayList<BookEntity>(_cursor.getCount());
                     // The cursor starts before the first row, so moveToNext visits each row
                     // exactly once.
                     while (_cursor.moveToNext()) {
                        final BookEntity _item;
                         final String _tmpBookId;
                         _tmpBookId = _cursor.getString(_cursorIndexOfBooksId);
                         final String _tmpBooks;
                        _tmpBooks = _cursor.getString(_cursorIndexOfBooks);
                         final String _tmpIcon;
                       _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                         final String _tmpUrl;
                         _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                         final boolean _tmpOffLine;
                         _tmpOffLine = _cursor.getInt(_cursorIndexOfOffLine) != 0;
                         final int _tmpOrder;
                         _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                         final String _tmpVersion;
                         _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
                         final boolean _tmpHasShlok;
                         _tmpHasShlok = _cursor.getInt(_cursorIndexOfHasShlok) != 0;
                         final String _tmpFormat;
                         _tmpFormat = _cursor.getString(_cursorIndexOfFormat);
                         final int _tmpUpdate;
                         _tmpUpdate = _cursor.getInt(_cursorIndexOfUpdate);
                         final boolean _tmpEnabled;
                         _tmpEnabled = _cursor.getInt(_cursorIndexOfEnabled) != 0;
                         _item = new BookEntity(_tmpBookId, _tmpBooks, _tmpIcon, _tmpUrl, _tmpOffLine, _tmpOrder, _tmpVersion, _tmpHasShlok, _tmpFormat, _tmpUpdate, _tmpEnabled);
                         _result.add(_item);
                   }
                     return _result;
                 } finally {
                    _cursor.close();
                 }
            }

            @Override
            protected void finalize() {
                // The statement is shared by every run, so it can only go back to the pool when
                // the Callable itself is garbage collected.
                _statement.release();
            }
        });
    }

    /**
     * All rows go in one transaction: if any insert aborts, for example on a duplicate book_id,
     * the exception skips setTransactionSuccessful and endTransaction rolls back every row of the
     * batch, so the list is stored whole or not at all.
     */
    @Override
    public void insertAll(List<? extends BookEntity> booksList) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            insertionAdapter.insert(booksList);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }



    @Override
    public int countBooks() {
        // count(book_id) counts rows with a non-null book_id; an aggregate without GROUP BY
        // returns one row even on an empty table, giving 0 there.
        final String _sql = "Select count(book_id) from books";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _result;
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                // Fallback for a cursor with no row; it yields the same 0 as an empty table.
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * insertAndReturnId returns SQLite's rowid of the new row; `books` has a text primary key, so
     * this is the implicit rowid, not the book_id.
     */
    @Override
    public long insert(BookEntity obj) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            final long _result = insertionAdapter.insertAndReturnId(obj);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns 1 when a row with the entity's book_id is stored and 0 when none is; a constraint
     * failure throws and endTransaction rolls the change back.
     */
    @Override
    public int update(BookEntity obj) {
        int _total = 0;
        this.database.assertNotSuspendingTransaction();

        this.database.beginTransaction();
        try {
            _total += updateAdapter.handle(obj);  //total number of rows updated
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
        return _total;
    }
}
