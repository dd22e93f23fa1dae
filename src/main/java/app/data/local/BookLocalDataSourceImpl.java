/*
 * Implements the local-storage contract by delegating every call to one BookDatabase supplied at
 * construction. It keeps no state of its own: getters hand out the database's DAO objects, and
 * queries run through them.
 */
package app.data.local;

import com.book.database.room.BookDatabase;
import com.bk.database.room.dao.BookDao;
import com.bk.database.room.dao.NoteDao;
import com.bk.database.room.dao.NotesDao;
import com.bk.database.room.entity.AbhangEntity;
import com.bk.database.room.entity.ChapterEntity;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class BookLocalDataSourceImpl implements BookLocalDataSource {
    private final BookDatabase database;

    public BookLocalDataSourceImpl(BookDatabase db) {
        // Throws on null, so database is always set.
        Intrinsics.checkParameterIsNotNull(db, "db");
        database = db;
    }

    @Override
    public int countChapters(String bookId) {
        Intrinsics.checkParameterIsNotNull(bookId, "bookId");
        // Counts through the same chapter DAO that getChapterDao returns.
        return database.getChapterDao().countByBook(bookId);
    }

    @Override
    public Observable<List<AbhangEntity>> observeFavouriteNotes() {
        // Returns the favourite-note DAO's stream directly; emission timing and threading are
        // whatever that DAO provides.
        return database.getFavouriteNoteDao().observeFavouriteNotes();
    }

    @Override
    public BookDao getBookDao() {
        return database.getBookDao();
    }

    @Override
    public NoteDao getNoteDao() {
        return database.getNoteDao();
    }

    @Override
    public NotesDao getChapterDao() {
        return database.getChapterDao();
    }

    @Override
    public void saveChapter(ChapterEntity chapter, String bookId) {
        // Both arguments must be non-null, or the call throws before touching the database.
        Intrinsics.checkParameterIsNotNull(chapter, "chapter");
        Intrinsics.checkParameterIsNotNull(bookId, "bookId");
        database.getChapterDao().update(chapter);
    }
}
