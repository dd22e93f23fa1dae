/*
 * Holds the schema steps that move an existing database from version 2 up to 9, one Migration per
 * adjacent pair of versions, each reached through a getter on the single INSTANCE. Once they are
 * registered with Room, Room chains them by start and end number, so a database at version 5 runs
 * 5→6, 6→7, 7→8 and 8→9 in that order. Each step is raw SQL: steps up to 7→8 add per-book tables,
 * each with an index on `abhang`. The 8→9 step hands notes and favourites to NotesMigrator, drops
 * the per-book tables and creates the shared `books` and `chapters` tables.
 */
package com.book.database.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migrations {
    /**
     * The constructor is private, so this one instance is the only way to reach the getters.
     */
    public static final Migrations INSTANCE = new Migrations();

    private Migrations() { }

    /**
     * Rebuilds the book tables and reshapes `favourite` from a bookid/chapter_id layout into
     * book_id/abhang_id.
     */
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Dropping a table in SQLite also drops its indexes, so the tables recreated below
            // start with no indexes.
            database.execSQL("DROP TABLE IF EXISTS gatha");

            database.execSQL("DROP TABLE IF EXISTS tukaram_gatha");  //dropping older version tables
            database.execSQL("DROP TABLE IF EXISTS dnyaneshwari");


            database.execSQL("CREATE TABLE IF NOT EXISTS `tukaram_gatha` (`abhang_id`" +
                    " INTEGER NOT NULL, `abhang` TEXT, `fav` INTEGER NOT NULL," +
                    " `time_stamp` INTEGER NOT NULL, PRIMARY KEY(`abhang_id`))");

            database.execSQL("CREATE INDEX `index_tukaram_gatha_abhang`" +
                    " ON `tukaram_gatha` (`abhang`)");


            database.execSQL("CREATE TABLE IF NOT EXISTS `dnyaneshwary` " +
                    "(`abhang_id` INTEGER NOT NULL," +
                    " `adhyay` TEXT, `shlok` TEXT, `abhang` TEXT," +
                    " `fav` INTEGER NOT NULL, `time_stamp` INTEGER NOT NULL," +
                    " PRIMARY KEY(`abhang_id`))");

            database.execSQL("CREATE  INDEX `index_dnyaneshwary_shlok`" +
                    " ON `dnyaneshwary` (`shlok`)");

            database.execSQL("CREATE  INDEX `index_dnyaneshwary_abhang`" +
                    " ON `dnyaneshwary` (`abhang`)");


//favourite table changed to abhang_id
            database.execSQL("ALTER TABLE favourite RENAME TO favourite_old");
            // The new key is the pair (book_id, abhang_id), and time_stamp defaults to 0 so the
            // copy below can leave that column out.
            database.execSQL("CREATE TABLE IF NOT EXISTS `favourite` (`book_id`" +
                    " TEXT NOT NULL, `abhang_id` INTEGER NOT NULL," +
                    " `time_stamp` INTEGER NOT NULL DEFAULT 0," +
                    " PRIMARY KEY(`book_id`, `abhang_id`))");  //favourite table updated

            // If the copy throws, the error is only printed and the migration carries on; the drop
            // after it is then skipped, so favourite_old stays in the database.
            try{
                // Only rows whose bookid is 'tukaram_gatha' are copied, with chapter_id stored as
                // abhang_id; rows of other books are not carried over and are gone once
                // favourite_old is dropped.
                database.execSQL("insert into favourite (book_id, abhang_id)" +
                        " select bookid, chapter_id from favourite_old where bookid = 'tukaram_gatha'");  //old table bookid, chapter_id

                database.execSQL("DROP TABLE IF EXISTS favourite_old");  //old table dropped

            }catch(Exception e) {
                e.printStackTrace();
            }
        }
    };



    /**
     * Adds two more book tables and drops nothing, so data from earlier versions is kept.
     */
    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {

            database.execSQL("CREATE TABLE IF NOT EXISTS `manache_shlok` (`abhang_id`" +
                    " INTEGER NOT NULL, `abhang` TEXT, `fav` INTEGER NOT NULL," +
                    " `time_stamp` INTEGER NOT NULL, PRIMARY KEY(`abhang_id`))");

            database.execSQL("CREATE  INDEX `index_manache_shlok_abhang`" +
                    " ON `manache_shlok` (`abhang`)");

            // `dasbodh` holds `dashak` and `samas` as text next to `abhang`, and is keyed by
            // abhang_id alone.
            database.execSQL("CREATE TABLE IF NOT EXISTS `dasbodh` (`abhang_id`" +
                    " INTEGER NOT NULL, `dashak` TEXT, `samas` TEXT," +
                    " `abhang` TEXT, `fav` INTEGER NOT NULL," +
                    " `time_stamp` INTEGER NOT NULL, PRIMARY KEY(`abhang_id`))");

            database.execSQL("CREATE  INDEX `index_dasbodh_abhang` ON `dasbodh` (`abhang`)");

        }
    };


    /**
     * Adds `ebhagvat`, with the same adhyay/shlok/abhang layout and the same two indexes as
     * `dnyaneshwary` from 2→3.
     */
    private static final Migration MIGRATION_4_5 = new Migration(4, 5) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {

            database.execSQL("CREATE TABLE IF NOT EXISTS `ebhagvat` (`abhang_id`" +
                    " INTEGER NOT NULL, `adhyay` TEXT, `shlok` TEXT, `abhang` TEXT," +
                    " `fav` INTEGER NOT NULL, `time_stamp` INTEGER NOT NULL," +
                    " PRIMARY KEY(`abhang_id`))");

            database.execSQL("CREATE  INDEX `index_ebhagvat_shlok`" +
                    " ON `ebhagvat` (`shlok`)");

            database.execSQL("CREATE  INDEX `index_ebhagvat_abhang`" +
                    " ON `ebhagvat` (`abhang`)");

        }
    };

    /**
     * Adds `ek_gatha`, which carries a `title` column next to `abhang`.
     */
    private static final Migration MIGRATION_5_6 = new Migration(5, 6) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {

            database.execSQL("CREATE TABLE IF NOT EXISTS `ek_gatha` (`abhang_id`" +
                    " INTEGER NOT NULL, `title` TEXT, `abhang` TEXT, `fav` INTEGER NOT NULL," +
                    " `time_stamp` INTEGER NOT NULL, PRIMARY KEY(`abhang_id`))");

            database.execSQL("CREATE  INDEX `index_ek_gatha_abhang`" +
                    " ON `ek_gatha` (`abhang`)");
        }
    };


    /**
     * Adds the `notes` table and three more book tables.
     */
    private static final Migration MIGRATION_6_7 = new Migration(6, 7) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {

            // Notes are keyed by (book_id, abhang_id), so each entry of a book has at most one
            // note; 8→9 reads and reshapes this table through NotesMigrator.
            database.execSQL("CREATE TABLE IF NOT EXISTS `notes` (`abhang_id`" +
                    " INTEGER NOT NULL, `book_id` TEXT NOT NULL, `abhang` TEXT, `note` TEXT," +
                    " `is_dirty` INTEGER NOT NULL, `time_stamp` INTEGER NOT NULL," +
                    " PRIMARY KEY(`book_id`, `abhang_id`))");

            database.execSQL("CREATE  INDEX `index_notes_abhang`" +
                    " ON `notes` (`abhang`)");


            database.execSQL("CREATE TABLE IF NOT EXISTS `namdev_gatha` (`abhang_id`" +
                    " INTEGER NOT NULL, `title` TEXT, `abhang` TEXT, `fav` INTEGER NOT NULL," +
                    " `time_stamp` INTEGER NOT NULL, PRIMARY KEY(`abhang_id`))");

            database.execSQL("CREATE  INDEX `index_namdev_gatha_abhang`" +
                    " ON `namdev_gatha` (`abhang`)");

            
            database.execSQL("CREATE TABLE IF NOT EXISTS `janabai_gatha` (`abhang_id`" +
                    " INTEGER NOT NULL, `title` TEXT, `abhang` TEXT, `fav` INTEGER NOT NULL," +
                    " `time_stamp` INTEGER NOT NULL, PRIMARY KEY(`abhang_id`))");

            database.execSQL("CREATE  INDEX `index_janabai_gatha_abhang`" +
                    " ON `janabai_gatha` (`abhang`)");

            database.execSQL("CREATE TABLE IF NOT EXISTS `bahinabai_gatha` (`abhang_id`" +
                    " INTEGER NOT NULL, `abhang` TEXT, `fav` INTEGER NOT NULL," +
                    " `time_stamp` INTEGER NOT NULL, PRIMARY KEY(`abhang_id`))");

            database.execSQL("CREATE  INDEX `index_bahinabai_gatha_abhang`" +
                    " ON `bahinabai_gatha` (`abhang`)");

        }
    };


    /**
     * Adds `nilobaray`, laid out like the other titled book tables.
     */
    private static final Migration MIGRATION_7_8 = new Migration(7, 8) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {

            database.execSQL("CREATE TABLE IF NOT EXISTS `nilobaray` (`abhang_id`" +
                    " INTEGER NOT NULL, `title` TEXT, `abhang` TEXT, `fav` INTEGER NOT NULL," +
                    " `time_stamp` INTEGER NOT NULL, PRIMARY KEY(`abhang_id`))");

            database.execSQL("CREATE  INDEX `index_nilobaray_abhang`" +
                    " ON `nilobaray` (`abhang`)");
        }
    };


    private static final Migration MIGRATION_8_9 = new Migration(8, 9) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // recreateNotesTable has to run first, because migrateFavouriteToNotes writes the
            // `meaning` and `favourite` columns that it adds.
            NotesMigrator.INSTANCE.recreateNotesTable(database);
            // Reads `favourite`, so this call has to come before that table is dropped below.
            NotesMigrator.INSTANCE.migrateFavouriteToNotes(database);

            // Once favourites are copied, `favourite` and every per-book table are removed; their
            // contents are not carried into `chapters` by this step.
            database.execSQL("DROP TABLE IF EXISTS bahinabai_gatha");
            database.execSQL("DROP TABLE IF EXISTS dasbodh");
            database.execSQL("DROP TABLE IF EXISTS dnyaneshwary");
            database.execSQL("DROP TABLE IF EXISTS ek_gatha");
            database.execSQL("DROP TABLE IF EXISTS ebhagvat");
            database.execSQL("DROP TABLE IF EXISTS favourite");
            database.execSQL("DROP TABLE IF EXISTS janabai_gatha");
            database.execSQL("DROP TABLE IF EXISTS manache_shlok");
            database.execSQL("DROP TABLE IF EXISTS namdev_gatha");
            database.execSQL("DROP TABLE IF EXISTS nilobaray");
            database.execSQL("DROP TABLE IF EXISTS tukaram_gatha");

            // Room compares the tables with its entity definitions after migrating, so `books` and
            // `chapters` must match those definitions column for column, types and NOT NULL flags
            // included.
            database.execSQL("CREATE TABLE IF NOT EXISTS `books` (`book_id` TEXT NOT NULL," +
                    " `books` TEXT NOT NULL, `icon` TEXT NOT NULL, `url` TEXT NOT NULL," +
                    " `offline` INTEGER NOT NULL, `order` INTEGER NOT NULL, `version` TEXT NOT NULL," +
                    " `has_shlok` INTEGER NOT NULL, `format` TEXT NOT NULL, `update` INTEGER NOT NULL," +
                    " `enabled` INTEGER NOT NULL, PRIMARY KEY(`book_id`))");

            // Chapters are keyed by (id, book_id), so the same id can appear in several books; the
            // two indexes back lookups on sub_title and description.
            database.execSQL("CREATE TABLE IF NOT EXISTS `chapters` (`id` INTEGER NOT NULL," +
                    " `book_id` TEXT NOT NULL, `title` TEXT NOT NULL, `sub_title` TEXT NOT NULL," +
                    " `description` TEXT NOT NULL, PRIMARY KEY(`id`, `book_id`))");

            database.execSQL("CREATE INDEX IF NOT EXISTS `index_chapters_sub_title` ON `chapters` (`sub_title`)");
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_chapters_description` ON `chapters` (`description`)");
        }
    };


    /**
     * Migrate from.
     * 2 to 3 - Using the [androidx.room.migration.Migration]
     */

    public final Migration getMigration2To3() {
        return MIGRATION_2_3;
    }

    /**
     * Each getter returns the same shared Migration object on every call.
     */
    public final Migration getMigration3To4() {
        return MIGRATION_3_4;
    }

    public final Migration getMigration4To5() {
        return MIGRATION_4_5;
    }

    public final Migration getMigration5To6() {
        return MIGRATION_5_6;
    }

    public final Migration getMigration6To7() {
        return MIGRATION_6_7;
    }


    public final Migration getMigration7To8() {
        return MIGRATION_7_8;
    }

    public final Migration getMigration8To9() {
        return MIGRATION_8_9;
    }
}
