/*
 * Builds a schema version 8 database file by hand with raw SQLite, then opens it through
 * BookDatabase so its migrations run, and checks the result. The old file has tables per book for
 * verses, a favourite table keyed by book and verse, and a notes table. Afterwards only books,
 * chapters and notes remain, and favourites are carried on notes. The note strings are sorted so
 * the check does not depend on row order.
 */
package com.book.database.room;

import static com.tallerio.granthsampada.TestSupportKt.background;
import static com.tallerio.granthsampada.TestSupportKt.resetSingletons;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.bk.database.room.entity.NotesEntity;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookDatabaseMigrationTest {
    @After
    public void close() {
        resetSingletons();
    }

    @Test
    public void schema8FileIsUpgradedWithFavouritesMovedIntoNotes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Uses the file name the test expects BookDatabase to open, so the migration starts from
        // this hand-made file.
        SQLiteDatabase old = context.openOrCreateDatabase("datastore.db", 0, null);
        old.execSQL("CREATE TABLE `tukaram_gatha` (`abhang_id` INTEGER NOT NULL, `abhang` TEXT, `fav` INTEGER NOT NULL, `time_stamp` INTEGER NOT NULL, PRIMARY KEY(`abhang_id`))");
        old.execSQL("CREATE TABLE `nilobaray` (`abhang_id` INTEGER NOT NULL, `title` TEXT, `abhang` TEXT, `fav` INTEGER NOT NULL, `time_stamp` INTEGER NOT NULL, PRIMARY KEY(`abhang_id`))");
        old.execSQL("CREATE TABLE `favourite` (`book_id` TEXT NOT NULL, `abhang_id` INTEGER NOT NULL, `time_stamp` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`book_id`, `abhang_id`))");
        old.execSQL("CREATE TABLE `notes` (`abhang_id` INTEGER NOT NULL, `book_id` TEXT NOT NULL, `abhang` TEXT, `note` TEXT, `is_dirty` INTEGER NOT NULL, `time_stamp` INTEGER NOT NULL, PRIMARY KEY(`book_id`, `abhang_id`))");
        old.execSQL("CREATE INDEX `index_notes_abhang` ON `notes` (`abhang`)");
        // A note for tukaram_gatha verse 1, with is_dirty 0 and time stamp 7.
        old.execSQL("INSERT INTO notes VALUES (?, ?, ?, ?, ?, ?)", new Object[]{1, "tukaram_gatha", "a", "my note", 0, 7});
        // One favourite matches the existing note; the other, dasbodh verse 4, has no note and
        // must become a new note row.
        old.execSQL("INSERT INTO favourite (book_id, abhang_id) VALUES (?, ?), (?, ?)", new Object[]{"tukaram_gatha", 1, "dasbodh", 4});
        // Setting user_version to 8 tells Room which migrations to run from.
        old.setVersion(8);
        old.close();

        // Opening runs the migrations and validates the result against BookDatabase_Impl, or throws.
        BookDatabase db = BookDatabase.Companion.getDatabase(context);
        List<String> notes = new ArrayList<>();
        for (NotesEntity n : background(() -> db.getNoteDao().getAllNotes())) {
            // Each note is flattened to book/id/note/favourite/dirty so the whole set compares as
            // one string.
            notes.add(n.getAbhangBookId() + "/" + n.getAbhangId() + "/" + n.getNote() + "/" + n.getFavourite() + "/" + n.isDirty());
        }
        notes.sort(null);
        // The matching note keeps its text and its clean flag and gains favourite; the
        // favourite-only row comes back with empty note text, marked favourite and dirty.
        assertEquals("[dasbodh/4//true/true, tukaram_gatha/1/my note/true/false]", notes.toString());
        List<String> tables = background(() -> {
            List<String> names = new ArrayList<>();
            // Lists user tables while leaving out the metadata tables that Android and Room add,
            // which shows that the old per-book and favourite tables are gone.
            try (Cursor c = db.getOpenHelper().getReadableDatabase().query("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT IN ('android_metadata', 'room_master_table') ORDER BY name")) {
                while (c.moveToNext()) names.add(c.getString(0));
            }
            return names;
        });
        assertEquals("[books, chapters, notes]", tables.toString());
    }
}
