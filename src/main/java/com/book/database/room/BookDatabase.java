/*
 * Keeps one process-wide Room database for books, chapters and notes, opened from the file named
 * datastore.db. The static Companion builds it on first use under the class lock, and later calls
 * reuse the cached instance through getInstance and setInstance. The four abstract getters are
 * implemented by the generated subclass, which hands out the DAOs.
 */
package com.book.database.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.bk.database.room.dao.BookDao;
import com.bk.database.room.dao.FavouriteNoteDao;
import com.bk.database.room.dao.NoteDao;
import com.bk.database.room.dao.NotesDao;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class BookDatabase extends RoomDatabase {
    /**
     * Volatile so that the unlocked read in getDatabase sees a fully built database once another
     * thread has stored it.
     */
    private static volatile BookDatabase instance;
    /**
     * Static holder of getDatabase; callers reach the singleton through this field instead of
     * creating Companion themselves.
     */
    public static final BookDatabase.Companion Companion = new BookDatabase.Companion((DefaultConstructorMarker)null);
    public abstract BookDao getBookDao();

    public abstract NotesDao getChapterDao();

    public abstract FavouriteNoteDao getFavouriteNoteDao();

    public abstract NoteDao getNoteDao();

    public static final BookDatabase getInstance() {
        return instance;
    }

    /**
     * Called by getDatabase while it holds the class lock, once the database is built; whatever is
     * stored here is what every later getDatabase call returns.
     */
    public static final void setInstance(BookDatabase database) {
        instance = database;
    }


    public static final class Companion {
        private Companion() {
        }

        // Returns the cached database or builds and caches it
        public final BookDatabase getDatabase(Context context) {
            // The fast path returns the cached instance without locking. Building happens under
            // the class lock, after a second look for an instance another thread built meanwhile.
            Class<BookDatabase> lock = BookDatabase.class;
            Intrinsics.checkParameterIsNotNull(context, "context");
            BookDatabase existing = BookDatabase.getInstance();
            if (existing != null) {
                return existing;
            } else {
                synchronized(lock) {
                    existing = BookDatabase.getInstance();
                    if (existing != null) {
                        return existing;
                    }
                    // The application context is used so that the cached database never keeps an
                    // activity or other short-lived context alive.
                    RoomDatabase.Builder<BookDatabase> builder = Room.databaseBuilder(context.getApplicationContext(), BookDatabase.class, "datastore.db");
                    // A file still at schema version 1 has no migration path, so its tables are
                    // dropped and recreated empty instead of failing.
                    builder.fallbackToDestructiveMigrationFrom(1);
                    // Migrations run in sequence up to version 9; for example, a version 5 file
                    // runs 5→6, 6→7, 7→8 and then 8→9.
                    builder.addMigrations(Migrations.INSTANCE.getMigration2To3(), Migrations.INSTANCE.getMigration3To4(), Migrations.INSTANCE.getMigration4To5(), Migrations.INSTANCE.getMigration5To6(), Migrations.INSTANCE.getMigration6To7(), Migrations.INSTANCE.getMigration7To8(), Migrations.INSTANCE.getMigration8To9());
                    BookDatabase database = builder.build();
                    Intrinsics.checkExpressionValueIsNotNull(database, "Room.databaseBuilder(\n  …                 .build()");
                    BookDatabase.setInstance(database);
                    return database;
                }
            }
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
