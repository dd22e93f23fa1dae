package app.books.repo;

import app.books.model.BookDiffItem;
import app.books.model.BookRecord;
import app.books.model.ChapterRecord;
import app.books.model.NoteRecord;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Data source for the book use cases. BooksUseCase passes its request URL to updateBooks,
 * TitlesUseCase calls getBookTitles, and both call clearCache from onClear.
 */
public interface BooksRepository {

    Flowable<ArrayList<ChapterRecord>>  searchChapters (BookRecord book, String term, boolean searchInSubTitle);

    Observable<List<BookDiffItem>> observeFavouriteChapters ();
    Observable<List<BookRecord>>   observeBooks (boolean isHaripath);
    Observable<ChapterRecord> observeChapter (long chapterId, String bookId);
    Observable<NoteRecord>    observeNote (long chapterId, String bookId);

    boolean deleteBook (String id);
    boolean saveNote (NoteRecord note);
    void clearCache   ();

    int  countBooks           (boolean  withChapters);
    BookRecord findBook            (String id);
    ChapterRecord getChapter       (long   chapterId, String bookId);
    List<BookRecord> updateBooks       (String url);
    List<String>  getBookTitles     ();

}
