/*
 * Gives BookDatabase its concrete schema: it creates the books, chapters and notes tables and the
 * room_master_table hash row, and it checks an existing file against that schema when the file is
 * opened. createOpenHelper wraps a RoomOpenHelper delegate at version 9. On open, the helper
 * either creates a new file (createAllTables, then onCreate), migrates an old one (onPreMigrate,
 * the migration steps, onPostMigrate) or validates it (onValidateSchema), and then calls onOpen.
 * onOpen records the database and starts the invalidation tracker, which watches the same three
 * tables. Each DAO is created lazily, at most once per database object, using double-checked
 * locking on this.
 */
package com.book.database.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bk.database.room.dao.BookDao;
import com.bk.database.room.dao.FavouriteNoteDao;
import com.bk.database.room.dao.NoteDao;
import com.bk.database.room.dao.NotesDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class BookDatabase_Impl extends BookDatabase {
    /**
     * The DAO fields are volatile because the getters read them without the lock before falling
     * back to the synchronized block.
     */
    private volatile BookDao bookDao;

    private volatile NotesDao chapterDao;

    private volatile FavouriteNoteDao favouriteNoteDao;

    private volatile NoteDao noteDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The first hash must equal the value that createAllTables() writes to room_master_table. Room compares
        // them on open, so any schema change has to update both.
        final RoomOpenHelper callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(9) {
            // Runs only when a new file is created; this version number and the schema below must
            // stay in step with the migrations registered in BookDatabase.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // `order` and `update` are quoted with backticks because they are SQL keywords;
                // book_id is the only key column, so two books cannot share an id.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `books` (`book_id` TEXT NOT NULL, `books` TEXT NOT NULL, `icon` TEXT NOT NULL, `url` TEXT NOT NULL, `offline` INTEGER NOT NULL, `order` INTEGER NOT NULL, `version` TEXT NOT NULL, `has_shlok` INTEGER NOT NULL, `format` TEXT NOT NULL, `update` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, PRIMARY KEY(`book_id`))");
                // The key covers both id and book_id, so the same chapter id can appear once in
                // each book; validation gives id key position 1 and book_id key position 2.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `chapters` (`id` INTEGER NOT NULL, `book_id` TEXT NOT NULL, `title` TEXT NOT NULL, `sub_title` TEXT NOT NULL, `description` TEXT NOT NULL, PRIMARY KEY(`id`, `book_id`))");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chapters_sub_title` ON `chapters` (`sub_title`)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chapters_description` ON `chapters` (`description`)");
                // The key lists book_id before abhang_id, the reverse of the column order. The key
                // positions in onValidateSchema() follow this clause.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `notes` (`abhang_id` INTEGER NOT NULL, `book_id` TEXT NOT NULL, `abhang` TEXT, `note` TEXT, `is_dirty` INTEGER NOT NULL, `time_stamp` INTEGER NOT NULL, `meaning` TEXT NOT NULL, `favourite` INTEGER NOT NULL, PRIMARY KEY(`book_id`, `abhang_id`))");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_notes_abhang` ON `notes` (`abhang`)");
                // The hash is kept in a single row with id 42; INSERT OR REPLACE overwrites that
                // row rather than adding a new one when this runs again.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3e459d2420dffb6310ba61a888be5e1c')");
            }

            // Drops only the three entity tables. Registered callbacks then get
            // onDestructiveMigration, for example when a version 1 file is replaced.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `books`");
                _db.execSQL("DROP TABLE IF EXISTS `chapters`");
                _db.execSQL("DROP TABLE IF EXISTS `notes`");
                // mCallbacks is null when no callback was registered on the builder, so this loop
                // and the ones in onCreate and onOpen are skipped.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Runs after createAllTables on a new file, so callbacks see the empty tables already
            // in place.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored and the invalidation tracker initialised before user
                // callbacks run, so a callback's queries can already notify observers.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Runs before any migration step, so migrations work on tables without FTS sync
                // triggers attached.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // For each table, this builds the expected TableInfo and compares it with what
            // TableInfo.read finds in the file. The first mismatch returns a failure whose text
            // shows both sides. Each Column gives the name, the type, whether it is NOT NULL, its
            // position in the primary key (0 means it is not part of the key), a null default and
            // 1 for created-from.
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsBooks = new HashMap<String, TableInfo.Column>(11);
                _columnsBooks.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 1, null, 1));
                _columnsBooks.put("books", new TableInfo.Column("books", "TEXT", true, 0, null, 1));
                _columnsBooks.put("icon", new TableInfo.Column("icon", "TEXT", true, 0, null, 1));
                _columnsBooks.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                _columnsBooks.put("offline", new TableInfo.Column("offline", "INTEGER", true, 0, null, 1));
                _columnsBooks.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
                _columnsBooks.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, 1));
                _columnsBooks.put("has_shlok", new TableInfo.Column("has_shlok", "INTEGER", true, 0, null, 1));
                _columnsBooks.put("format", new TableInfo.Column("format", "TEXT", true, 0, null, 1));
                _columnsBooks.put("update", new TableInfo.Column("update", "INTEGER", true, 0, null, 1));
                _columnsBooks.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, null, 1));
                // books declares no foreign keys or indices, so the found table must also have
                // none for the equality check to pass.
                final HashSet<TableInfo.ForeignKey> _foreignKeysBooks = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBooks = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoBooks = new TableInfo("books", _columnsBooks, _foreignKeysBooks, _indicesBooks);
                final TableInfo _existingBooks = TableInfo.read(_db, "books");
                if (!_infoBooks.equals(_existingBooks)) {
                    return new RoomOpenHelper.ValidationResult(false, "books(com.bk.database.room.entity.BookEntity).\n"
                            + " Expected:\n" + _infoBooks + "\n"
                            + " Found:\n" + _existingBooks);
                }
                final HashMap<String, TableInfo.Column> _columnsChapters = new HashMap<String, TableInfo.Column>(5);
                _columnsChapters.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsChapters.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 2, null, 1));
                _columnsChapters.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                _columnsChapters.put("sub_title", new TableInfo.Column("sub_title", "TEXT", true, 0, null, 1));
                _columnsChapters.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysChapters = new HashSet<TableInfo.ForeignKey>(0);
                // Index names, uniqueness and columns must match the CREATE INDEX statements in
                // createAllTables() exactly.
                final HashSet<TableInfo.Index> _indicesChapters = new HashSet<TableInfo.Index>(2);
                _indicesChapters.add(new TableInfo.Index("index_chapters_sub_title", false, Arrays.asList("sub_title")));
                _indicesChapters.add(new TableInfo.Index("index_chapters_description", false, Arrays.asList("description")));
                final TableInfo _infoChapters = new TableInfo("chapters", _columnsChapters, _foreignKeysChapters, _indicesChapters);
                final TableInfo _existingChapters = TableInfo.read(_db, "chapters");
                if (!_infoChapters.equals(_existingChapters)) {
                    return new RoomOpenHelper.ValidationResult(false, "chapters(com.bk.database.room.entity.ChapterEntity).\n"
                            + " Expected:\n" + _infoChapters + "\n"
                            + " Found:\n" + _existingChapters);
                }
                final HashMap<String, TableInfo.Column> _columnsNotes = new HashMap<String, TableInfo.Column>(8);
                // Key positions follow the PRIMARY KEY clause order, book_id then abhang_id, not
                // the column order.
                _columnsNotes.put("abhang_id", new TableInfo.Column("abhang_id", "INTEGER", true, 2, null, 1));
                _columnsNotes.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 1, null, 1));
                // abhang and note are the only nullable columns, matching their missing NOT NULL
                // in the CREATE statement; changing either side alone fails validation.
                _columnsNotes.put("abhang", new TableInfo.Column("abhang", "TEXT", false, 0, null, 1));
                _columnsNotes.put("note", new TableInfo.Column("note", "TEXT", false, 0, null, 1));
                _columnsNotes.put("is_dirty", new TableInfo.Column("is_dirty", "INTEGER", true, 0, null, 1));
                _columnsNotes.put("time_stamp", new TableInfo.Column("time_stamp", "INTEGER", true, 0, null, 1));
                _columnsNotes.put("meaning", new TableInfo.Column("meaning", "TEXT", true, 0, null, 1));
                _columnsNotes.put("favourite", new TableInfo.Column("favourite", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNotes = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNotes = new HashSet<TableInfo.Index>(1);
                _indicesNotes.add(new TableInfo.Index("index_notes_abhang", false, Arrays.asList("abhang")));
                final TableInfo _infoNotes = new TableInfo("notes", _columnsNotes, _foreignKeysNotes, _indicesNotes);
                final TableInfo _existingNotes = TableInfo.read(_db, "notes");
                if (!_infoNotes.equals(_existingNotes)) {
                    return new RoomOpenHelper.ValidationResult(false, "notes(com.bk.database.room.entity.NotesEntity).\n"
                            + " Expected:\n" + _infoNotes + "\n"
                            + " Found:\n" + _existingNotes);
                }
                // Reached only when all three tables match; Room then continues opening and calls
                // onOpen.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "3e459d2420dffb6310ba61a888be5e1c", "4642241885e00ffa371b6c012ffa75f3");
        // The delegate becomes the callback of the SQLite helper. The file name comes from the
        // configuration, which BookDatabase builds with datastore.db, and the factory in the
        // configuration produces the real helper.
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(callback);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because the schema has no FTS shadow tables and no views; only the
        // three listed tables are observed.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTablesMap = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTablesMap, "books","chapters","notes");
    }

    @Override
    public void clearAllTables() {
        // Blocking work must not run on the main thread. The three DELETEs share one transaction,
        // so either all three tables end up empty or none change; the tables themselves stay.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        runInTransaction(() -> { _db.execSQL("DELETE FROM `books`"); _db.execSQL("DELETE FROM `chapters`"); _db.execSQL("DELETE FROM `notes`"); });
    }

    /**
     * The fast path returns the cached DAO without locking. The check inside the lock stops two
     * threads from each creating an instance. The other three getters follow the same pattern.
     */
    @Override
    public BookDao getBookDao() {
        if (bookDao != null) {
            return bookDao;
        } else {
            synchronized(this) {
                if(bookDao == null) {
                    bookDao = new com.bk.database.room.dao.BookDao_Impl(this);
                }
                return bookDao;
            }
        }
    }

    @Override
    public NotesDao getChapterDao() {
        if (chapterDao != null) {
            return chapterDao;
        } else {
            synchronized(this) {
                if(chapterDao == null) {
                    chapterDao = new com.bk.database.room.dao.ChapterDaoImpl(this);
                }
                return chapterDao;
            }
        }
    }

    @Override
    public FavouriteNoteDao getFavouriteNoteDao() {
        if (favouriteNoteDao != null) {
            return favouriteNoteDao;
        } else {
            synchronized(this) {
                if(favouriteNoteDao == null) {
                    favouriteNoteDao = new com.bk.database.room.dao.FavouriteNoteDaoImpl(this);
                }
                return favouriteNoteDao;
            }
        }
    }

    @Override
    public NoteDao getNoteDao() {
        if (noteDao != null) {
            return noteDao;
        } else {
            synchronized(this) {
                if(noteDao == null) {
                    noteDao = new com.bk.database.room.dao.NoteDaoImpl(this);
                }
                return noteDao;
            }
        }
    }
}
