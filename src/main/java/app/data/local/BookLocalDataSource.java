/*
 * Declares the local-storage contract for books. It covers access to the book, note and chapter
 * DAOs, a stream of favourite entries, a chapter count per book, and a chapter save keyed by book
 * id.
 */
package app.data.local;

import com.bk.database.room.dao.BookDao;
import com.bk.database.room.dao.NoteDao;
import com.bk.database.room.dao.NotesDao;
import com.bk.database.room.entity.AbhangEntity;
import com.bk.database.room.entity.ChapterEntity;

import io.reactivex.Observable;

import java.util.List;

public interface BookLocalDataSource {

    Observable<List<AbhangEntity>> observeFavouriteNotes();

    BookDao getBookDao();

    NoteDao getNoteDao();

    NotesDao getChapterDao();

    void saveChapter(ChapterEntity chapter, String bookId);

    int countChapters(String bookId);
}
