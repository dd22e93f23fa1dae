/*
 * Streams every note flagged as favourite, together with the title, sub-title and description of
 * the chapter it joins to. The query pairs notes with chapters on book_id and on abhang_id against
 * the chapter id. The Callable maps each joined row into one AbhangEntity. RxRoom watches both
 * tables, so a write to either one reruns the query and emits a fresh list.
 */
package com.bk.database.room.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.bk.database.room.entity.AbhangEntity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class FavouriteNoteDaoImpl implements FavouriteNoteDao {

    /**
     * The join runs against this database. No adapters are kept, since this DAO only reads.
     */
    private final RoomDatabase database;

    public FavouriteNoteDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    @Override
    public Observable<List<AbhangEntity>> observeFavouriteNotes() {
        // An inner join leaves out any favourite note without a chapter of the same book_id and
        // id, and non-favourite notes never appear. favourite = 1 matches the 1 that NoteDaoImpl
        // binds for a true flag. Only n.* supplies book_id, so the lookup by name below is not
        // ambiguous. title, sub_title and description come from chapters, since notes has no such
        // columns.
        final String sql = "SELECT n.*, c.description, c.title, c.sub_title FROM notes n join chapters c on (n.book_id = c.book_id and n.abhang_id = c.id and n.favourite = 1)";
        // The query takes no arguments, so it has 0 slots. It is kept alive for every rerun.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 0);
        // Listing both tables means a write to either one reruns call().
        return RxRoom.createObservable(database, false, new String[]{"notes", "chapters"}, new Callable<List<AbhangEntity>>() {
            @Override
            public List<AbhangEntity> call() {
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
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_title");
                    final List<AbhangEntity> _result = new ArrayList<AbhangEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final AbhangEntity _item;
                        final long _tmpId;
                        // The entity id is read from the note's abhang_id, which the join makes
                        // equal to the chapter id.
                        _tmpId = _cursor.getLong(_cursorIndexOfAbhangId);
                        final String _tmpBookId;
                        _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                        final String _tmpAbhang;
                        _tmpAbhang = _cursor.getString(_cursorIndexOfAbhang);
                        final String _tmpNote;
                        _tmpNote = _cursor.getString(_cursorIndexOfNote);
                        final boolean _tmpIsDirty;
                        final int _tmp;
                        // SQLite stores these flags as integers. Any nonzero value maps to true,
                        // here and for favourite below.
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
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmpSubTitle;
                        _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
                        // The constructor takes meaning and favourite before isDirty and
                        // timeStamp, and title before description, unlike the cursor order.
                        // Swapping two arguments of the same type would still compile and would
                        // mix up those fields.
                        _item = new AbhangEntity(_tmpId, _tmpBookId, _tmpAbhang, _tmpNote, _tmpMeaning, _tmpFavourite, _tmpIsDirty, _tmpTimeStamp,
                                _tmpTitle, _tmpSubTitle, _tmpDescription);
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
}
