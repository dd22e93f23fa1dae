/*
 * Exercises the book local data source as the app component builds it, against its Room DAOs.
 * Books are inserted and the enabled-books stream re-emits. Chapters are parsed by DataMapper,
 * stored, then overwritten by one saved chapter. A favourite note makes the favourite-notes stream
 * emit the verse it points to. Every DAO write and read goes through background so it runs off the
 * test thread, while the TestObservers stay subscribed across those writes. resetSingletons runs
 * after each test.
 */
package app.data.local;

import static com.tallerio.granthsampada.TestSupportKt.background;
import static com.tallerio.granthsampada.TestSupportKt.resetSingletons;
import static com.tallerio.granthsampada.TestSupportKt.waitFor;
import static org.junit.Assert.assertEquals;

import app.database.mapper.DataMapper;
import app.di.AppComponentImpl;
import com.bk.database.room.entity.AbhangEntity;
import com.bk.database.room.entity.BookEntity;
import com.bk.database.room.entity.ChapterEntity;
import com.bk.database.room.entity.NotesEntity;
import io.reactivex.observers.TestObserver;
import java.util.Arrays;
import java.util.List;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookLocalDataSourceImplTest {
    @After
    public void close() {
        resetSingletons();
    }

    @Test
    public void storesAndReadsBackBooksChaptersAndNotesWhileStreamsReEmit() throws Exception {
        // Built as the application builds it for the book repository.
        BookLocalDataSource source = new AppComponentImpl(RuntimeEnvironment.getApplication()).getBookLocalDataSource();
        // awaitCount(1) takes the first emission of the empty table, so the later awaitCount(2)
        // waits for the emission caused by the insert.
        TestObserver<List<BookEntity>> books = source.getBookDao().getEnabledBooks().test().awaitCount(1);

        background(() -> { source.getBookDao().insertAll(Arrays.asList(new BookEntity("b1", "Book", "", "", true, 2, "1", false, "plain", 0, true),
                new BookEntity("b2", "Hidden", "", "", true, 1, "1", false, "plain", 0, false))); return null; });
        books.awaitCount(2);
        // b2 differs from b1 in its last constructor flag and is expected to be left out, so the
        // second emission holds only one book.
        assertEquals(1, books.values().get(1).size());
        assertEquals("Book", background(() -> source.getBookDao().getBookById("b1")).getName());

        // "1_T_S_D" is the full four-part shape and "2_Two" a shorter one, giving chapters 1 and 2
        // for b1.
        List<ChapterEntity> chapters = new DataMapper().parseChapterEntities(new JSONArray(Arrays.asList("1_T_S_D", "2_Two")), "b1");
        // saveChapter with id 1 replaces the parsed chapter 1 instead of adding a row, so the
        // count stays 2 and the title becomes T2.
        background(() -> { source.getChapterDao().insertAll(chapters); source.saveChapter(new ChapterEntity(1, "b1", "T2", "S", "D"), "b1"); return null; });
        assertEquals(2, (int) background(() -> source.countChapters("b1")));
        assertEquals("T2", background(() -> source.getChapterDao().getAbhang(1, "b1")).getTitle());

        TestObserver<List<AbhangEntity>> favourites = source.observeFavouriteNotes().test().awaitCount(1);
        background(() -> source.getNoteDao().insert(new NotesEntity(1, "b1", "a", "n", true, 5, "", true)));
        // The stream can emit again before the note is joined in, so the test polls the latest
        // value instead of waiting for a fixed count.
        waitFor("the favourite", () -> !favourites.values().get(favourites.valueCount() - 1).isEmpty());
        // D is the description of chapter 1 as saved, not a field of the note, so the favourite is
        // returned as its joined verse.
        assertEquals("D", favourites.values().get(favourites.valueCount() - 1).get(0).getDescription());
        // The note was inserted with its dirty flag set, so it counts once until markAllSynced
        // clears it.
        assertEquals(1, (int) background(() -> source.getNoteDao().countDirty()));
        background(() -> { source.getNoteDao().markAllSynced(); return null; });
        assertEquals(0, (int) background(() -> source.getNoteDao().countDirty()));
        books.dispose();
        favourites.dispose();
    }
}
