/*
 * Helpers that the 8→9 migration uses to fold favourites into the `notes` table.
 * recreateNotesTable has to run first: it either adds the `meaning` and `favourite` columns to a
 * non-empty `notes` table, or rebuilds an empty one with them. migrateFavouriteToNotes then marks
 * an existing note as favourite, or inserts a new note row, for each row of `favourite`.
 */
package com.book.database.room;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class NotesMigrator {
    public static final NotesMigrator INSTANCE = new NotesMigrator();

    private NotesMigrator() { }


    /**
     * Walks every `favourite` row once and either flags the matching note or inserts a new one.
     */
    public final void migrateFavouriteToNotes(SupportSQLiteDatabase db) {
        Cursor cursor = db.query("select `book_id`, `abhang_id` from `favourite`");
        Cursor countCursor = db.query("select count(book_id) from notes");
        int count = 0;
        // count is read once before any insert; when `notes` starts empty, every favourite skips
        // the update and goes straight to an insert.
        if (countCursor != null && countCursor.moveToNext()) {
            count = countCursor.getInt(0);
            countCursor.close();
        }
        if (cursor != null && cursor.getCount() > 0) {
            ContentValues cv = new ContentValues();
            // One values object serves every row, since the update only ever sets favourite to 1.
            cv.put("favourite", 1);
            while (cursor.moveToNext()) {
                String bookId = cursor.getString(0);
                long abhangId = cursor.getLong(1);
                long updatedRows = 0;
                // Example: a favourite (b, 5) with a note (b, 5) already stored updates one row
                // and inserts nothing; with no such note, updatedRows stays 0 and the insert below
                // runs.
                if (count > 0) {
                    updatedRows = db.update("notes", SQLiteDatabase.CONFLICT_REPLACE, cv, "book_id=? and abhang_id=?", new Object[]{bookId, abhangId});
                }
                // no existing note was marked, so add a new favourite row
                if (updatedRows <= 0) {
                    // A new row is a favourite without a note: empty abhang, note and meaning,
                    // is_dirty 1 and time_stamp 0, with the ids bound as arguments.
                    StringBuilder query = new StringBuilder()
                            .append("insert into notes (book_id, abhang_id, favourite, abhang, note, is_dirty, time_stamp, meaning) values(")
                            .append("?, ?, ");
                    query.append("1, '','', 1, 0, '')");
                    db.execSQL(query.toString(), new Object[]{bookId, abhangId});
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }


    /**
     * Gives `notes` the `meaning` and `favourite` columns, keeping the stored rows when there are
     * any.
     */
    public final void recreateNotesTable(SupportSQLiteDatabase db) {
        Cursor cursor = db.query("select * from notes");
        // A non-empty table is widened in place; the new NOT NULL columns need the defaults '' and
        // 0 so every existing row gets a value.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            db.execSQL("alter table notes add column `meaning` TEXT NOT NULL default ''");
            db.execSQL("alter table notes add column `favourite` INTEGER NOT NULL default 0");
            return;
        }
        if (cursor != null) {
            cursor.close();
        }
        // An empty table has nothing to keep, so it is dropped and created again with the full
        // column set and its `abhang` index.
        db.execSQL("DROP TABLE IF EXISTS notes");
        db.execSQL("CREATE TABLE IF NOT EXISTS `notes` (`abhang_id` INTEGER NOT NULL, `book_id`" +
                " TEXT NOT NULL, `abhang` TEXT, `note` TEXT, `is_dirty` INTEGER NOT NULL," +
                " `time_stamp` INTEGER NOT NULL, `meaning` TEXT NOT NULL, `favourite` INTEGER NOT NULL," +
                " PRIMARY KEY(`book_id`, `abhang_id`))");

        db.execSQL("CREATE INDEX IF NOT EXISTS `index_notes_abhang` ON `notes` (`abhang`)");
    }
}
