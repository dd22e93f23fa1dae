/*
 * Drives each book use case against the application's own repository on a Robolectric Room
 * database, so the bundled assets, the DAOs and the mapping are all exercised together. Use cases
 * created inside a call are registered with kept(), and closeDatabase disposes them after every
 * test before calling resetSingletons. Helpers that create their own use case dispose it as soon
 * as they have read the first status.
 */
package app.books.repo

import app.book.network.BookServer
import app.books.model.NoteRecord
import app.books.usecase.CheckBookVersion
import app.books.usecase.GetBook
import app.books.usecase.GetBookCountUseCase
import app.books.usecase.GetBooks
import app.books.usecase.GetChapter
import app.books.usecase.GetChapterDetails
import app.books.usecase.GetChapterUseCase
import app.books.usecase.GetFavouriteChapters
import app.books.usecase.IsChapterBookmarkedUseCase
import app.books.usecase.SearchChapters
import app.books.usecase2.BooksUseCase
import app.books.usecase2.TitlesUseCase
import app.core.usecase.BaseUseCase
import app.core.usecase.ErrorResult
import app.core.usecase.ViewState
import com.tallerio.granthsampada.GranthSampada
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.tallerio.granthsampada.resetSingletons
import com.tallerio.granthsampada.waitFor

/** Every use case through the app's own BooksRepositoryImpl on the real Room database. */
@RunWith(RobolectricTestRunner::class)
class BooksRepositoryImplTest {
    private val app = RuntimeEnvironment.getApplication() as GranthSampada
    /**
     * Getters rather than stored values, so each access reads whatever the application holds at
     * that moment.
     */
    private val repo get() = app.bookRepository
    private val schedulers get() = app.schedulerProvider

    private val used = ArrayList<BaseUseCase<*, *>>()
    /**
     * Records the use case and returns it, so it can be chained straight into an execute call.
     */
    private fun <U : BaseUseCase<*, *>> U.kept() = also { used.add(it) }

    @After
    fun closeDatabase() {
        used.forEach { it.dispose() }
        resetSingletons()
    }

    // Runs one use case and returns its first status, idling the main looper the results land on.
    private fun first(start: ((ViewState) -> Unit) -> Unit): ViewState {
        val got = ArrayList<ViewState>()
        start { got.add(it) }
        waitFor("the first status") { got.isNotEmpty() }
        return got.first()
    }

    /**
     * The first call fills the book table from the bundled list, and each call builds and disposes
     * its own GetBooks.
     */
    private fun books(haripath: Boolean) = GetBooks(repo, schedulers).let { useCase ->
        (first { useCase.execute(GetBooks.GetBooksRequest(false, haripath), it) } as GetBooks.GetBooksResponse).books
            .also { useCase.dispose() }
    }

    @Test
    fun bundledListFillsBothListsAndCounts() {
        val main = books(false).map { it.id }
        assertTrue(main.containsAll(listOf("tukaram_gatha", "manache_shlok", "haripath", "favourite", "message_id")))
        // Ids starting with "h_" never appear in the main list; they are listed only when haripath
        // is true.
        assertTrue(main.none { it.startsWith("h_") })
        assertEquals(listOf("h_tukaram"), books(true).map { it.id })

        val count = first { GetBookCountUseCase(repo, schedulers).kept().execute(GetBookCountUseCase.GetBookCountRequestValues(false), it) }
        // With withChapters false, every stored book counts, here the 9 books of the bundled list.
        assertEquals(9, (count as GetBookCountUseCase.BookCountSuccessResponse).count)
        val book = first { GetBook(repo, schedulers).kept().execute(GetBook.GetBookRequest("manache_shlok"), it) }
        assertEquals("manache_shlok", (book as GetBook.GetBookResponse).book.id)
        val version = first { CheckBookVersion(repo, schedulers).kept().execute(CheckBookVersion.CheckBookVersionRequest("message_id"), it) }
        assertTrue((version as CheckBookVersion.CheckBookVersionResponse).isUpToDate)
    }

    @Test
    fun missingBookGivesBookNotFoundError() {
        val state = first { GetBook(repo, schedulers).kept().execute(GetBook.GetBookRequest("no_such_book"), it) }
        val error = (state as ViewState.Error).error
        assertTrue(error is ErrorResult.UnknownError)
        // A missing book arrives as an UnknownError carrying this message, not as an empty
        // success.
        assertEquals("Book not found", error.throwable.message)
    }

    @Test
    fun chaptersAreLoadedFromTheAssetThenSearchedAndRead() {
        val book = books(false).first { it.id == "dnyaneshwari" }
        val search = SearchChapters(repo, schedulers)
        fun titles(term: String, subTitle: Boolean) = (first { search.execute(SearchChapters.SearchChaptersRequest(book, term, subTitle), it) }
                as SearchChapters.SearchChaptersResponse).chapters.map { it.id }.also { search.dispose() }
        // The terms carry their own SQL wildcards: a trailing % matches a prefix and % on both
        // sides matches anywhere. For example "दिवा%" finds only chapter 1 by description, and
        // "श्लोक २%" finds chapter 2 by subtitle.
        assertEquals(listOf(1L), titles("दिवा%", false))
        assertEquals(listOf(3L), titles("%सावली%", false))
        assertEquals(listOf(2L), titles("श्लोक २%", true))

        val chapter = first { GetChapter(repo, schedulers).kept().execute(GetChapter.GetChapterRequest(3, "dnyaneshwari"), it) }
        assertEquals("अध्याय दुसरा", (chapter as GetChapter.GetChapterResponse).chapterRecord.title)
        // The notification path: a book never opened loads its chapters on the first read.
        val verse = first { GetChapterUseCase(repo, schedulers).kept().execute(GetChapterUseCase.GetChapterRequestValues(2, "tukaram_gatha"), it) }
        assertEquals("अभंग २", (verse as GetChapterUseCase.GetChapterResponseValue).chapterRecord.title)
    }

    @Test
    fun savedNoteIsReadBackAndListedAsFavourite() {
        // Fills the books, then reading chapter 1 stores the book's chapters, so the note has a
        // chapter to attach to.
        books(false)
        first { GetChapterUseCase(repo, schedulers).kept().execute(GetChapterUseCase.GetChapterRequestValues(1, "manache_shlok"), it) }
        val note = NoteRecord(1, "manache_shlok", "श्लोक", "माझी टीप", "", true, false, 5L)
        val saved = first { IsChapterBookmarkedUseCase(repo, schedulers).kept().execute(IsChapterBookmarkedUseCase.IsChapterBookmarkedRequestValues(note), it) }
        assertTrue(saved is IsChapterBookmarkedUseCase.BookmarkSuccessResponse)

        val details = first { GetChapterDetails(repo, schedulers).kept().execute(GetChapterDetails.GetChapterDetailsRequest(1, "manache_shlok"), it) }
        val stored = (details as GetChapterDetails.GetChapterDetailsResponse).chapterDetails
        assertEquals("माझी टीप", stored.note)
        // saveNote marks every saved note dirty, so the note reads back as dirty.
        assertTrue(stored.isDirty)
        val favourites = first { GetFavouriteChapters(repo, schedulers).kept().execute(GetFavouriteChapters.GetFavouriteChaptersRequest(), it) }
        // Exactly one favourite, the chapter just given a note; its description is checked only by
        // its first words.
        val item = (favourites as GetFavouriteChapters.GetFavouriteChaptersResponse).favouriteChapters.single()
        assertTrue(item.description.startsWith("मना रोज"))
    }

    @Test
    fun titlesAndRemoteBookListComeFromTheBookServer() {
        // The server starts before the titles call so the base-URL property points at it, and use
        // closes it and clears the property even when an assertion fails.
        BookServer().use { _ ->
            books(false)
            val titles = first { TitlesUseCase(repo, schedulers).kept().execute(TitlesUseCase.RequestValues(false), it) }
            // The titles split into the remote list's base URL and id, and their concatenation is
            // the url given to updateBooks.
            val (cnfUrl, cnfId) = (titles as TitlesUseCase.Success).titles
            val changed = first { BooksUseCase(repo, schedulers).kept().execute(BooksUseCase.RequestValues(false, cnfUrl + cnfId), it) }
            val byId = (changed as BooksUseCase.Success).books.associate { it.id to it.updateType }
            // "sample_ovi" is new on the server (1) and "tukaram_gatha" has a different version
            // there (2); the unchanged books are left out.
            assertEquals(mapOf("sample_ovi" to 1, "tukaram_gatha" to 2), byId)

            val online = books(false).first { it.id == "sample_ovi" }
            // The first search loads the new book's chapters according to its isOffline flag; "%"
            // matches every chapter, and the book has exactly one.
            val search = first { SearchChapters(repo, schedulers).kept().execute(SearchChapters.SearchChaptersRequest(online, "%", false), it) }
            assertTrue((search as SearchChapters.SearchChaptersResponse).chapters.single().description.startsWith("सकाळी"))
        }
    }
}
