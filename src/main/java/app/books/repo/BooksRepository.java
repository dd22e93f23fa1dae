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
 * Data source for the book use cases. BooksUseCase passes its request URL to searchBooks as the
 * query, TitlesUseCase calls getBookTitles, and both call clearCache from onClear.
 */
public interface BooksRepository {

    Flowable<ArrayList<ChapterRecord>>  fetchBookDetails (BookRecord bookRecord, String id, boolean forceRefresh);

    Observable<List<BookDiffItem>> observeBookSummaries ();
    Observable<List<BookRecord>>   observeBooks (boolean forceRefresh);
    Observable<ChapterRecord> observeBookDetail (long bookId, String url);
    Observable<NoteRecord>    observeBookRecord (long bookId, String url);

    boolean deleteBook (String id);
    boolean saveBook (NoteRecord bookRecord);
    void clearCache   ();

    int  countBooks           (boolean  withChapters);
    BookRecord findBook            (String id);
    ChapterRecord getBookDetail       (long   parentId, String id);
    List<BookRecord> searchBooks       (String query);
    List<String>  getBookTitles     ();

}
