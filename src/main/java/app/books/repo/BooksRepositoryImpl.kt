/*
 * Serves the book, chapter and note queries from the Room DAOs and fills the book table and each
 * book's chapter table on first read. Each observe or search call wraps its work in defer, so the
 * fill runs at subscription on the subscribing scheduler, before the DAO stream is mapped through
 * DataMapper. The fills are synchronized on the repository, so two subscribers cannot both find
 * the table empty and both insert. updateBooks, also synchronized, compares the remote versions
 * with the stored ones and clears the chapter table, so loadChapters fetches the chapters again on
 * the next read.
 */
package app.books.repo

import app.books.model.BookDiffItem
import app.books.model.BookRecord
import app.books.model.ChapterRecord
import app.books.model.NoteRecord
import app.database.mapper.DataMapper
import app.di.AppComponent
import com.bk.filestore.metadata.ConfigMetadata
import io.reactivex.Flowable
import io.reactivex.Observable

/**
 * Books, chapters and notes from Room, filled on first use from the bundled assets (offline books
 * and the book list) or from the book server. Keeps nothing in memory.
 */
class BooksRepositoryImpl(component: AppComponent) : BooksRepository {
    private val bookApi = component.bookApi
    private val fileStore = component.fileStore
    private val local = component.bookLocalDataSource
    private val mapper = DataMapper()

    override fun observeBooks(isHaripath: Boolean): Observable<List<BookRecord>> =
        Observable.defer {
            fillBooks()
            local.bookDao.getEnabledBooks()
        }.map { books -> mapper.toBookRecords(books).filter { it.id.startsWith("h_") == isHaripath } }

    override fun searchChapters(book: BookRecord, term: String, searchInSubTitle: Boolean): Flowable<ArrayList<ChapterRecord>> =
        Flowable.defer {
            // Chapters must be stored before the query runs, or a book opened for the first time
            // would search an empty table; the term goes to the DAO unchanged, so callers add any
            // wildcards.
            loadChapters(book)
            if (searchInSubTitle) local.chapterDao.observeBySubTitle(book.id, term)
            else local.chapterDao.observeByDescription(book.id, term)
        }.map { mapper.mapChaptersToRecord(it) }

    override fun observeFavouriteChapters(): Observable<List<BookDiffItem>> =
        local.observeFavouriteNotes().map { mapper.mapNoteEntityToRecordDetails(it) }

    override fun observeChapter(chapterId: Long, bookId: String): Observable<ChapterRecord> =
        Observable.defer {
            // Looks the book up by id first; for an unknown id nothing is loaded and the query
            // below finds no row.
            loadChapters(bookId)
            local.chapterDao.observeAbhang(chapterId, bookId)
        }.map { mapper.toChapterRecord(it) }

    override fun observeNote(chapterId: Long, bookId: String): Observable<NoteRecord> =
        local.noteDao.findNote(bookId, chapterId).map { mapper.mapNoteEntityToRecord(it)!! }

    override fun getChapter(chapterId: Long, bookId: String): ChapterRecord? {
        // Blocking: for a book without stored chapters this can read the server on the calling
        // thread, so call it off the main thread.
        loadChapters(bookId)
        return local.chapterDao.getAbhang(chapterId, bookId)?.let { mapper.toChapterRecord(it) }
    }

    // The DAOs declare no delete for one book, so the book leaves the lists by being disabled.
    override fun deleteBook(id: String): Boolean {
        // Returns false when no book has the id.
        val book = local.bookDao.getBookById(id) ?: return false
        book.updated = false
        // True when the update wrote at least one row.
        return local.bookDao.update(book) > 0
    }

    override fun saveNote(note: NoteRecord): Boolean {
        val entity = mapper.mapNoteRecordToEntity(note)
        // Every save marks the note dirty, whether it updates an existing row or adds a new one.
        entity.isDirty = true
        // Tries an update first and inserts only when no row matched; e.g. the first note for a
        // chapter updates 0 rows and is then inserted.
        return local.noteDao.update(entity) > 0 || local.noteDao.insert(entity) > 0
    }

    override fun clearCache() {
    }

    override fun countBooks(withChapters: Boolean): Int {
        if (!withChapters) return local.bookDao.countBooks()
        // Blocks for the first emission of enabled books and counts only books with at least one
        // stored chapter, so a book whose chapters were never loaded is not counted.
        return local.bookDao.getEnabledBooks().blockingFirst().count { local.countChapters(it.id) > 0 }
    }

    override fun findBook(id: String): BookRecord? = local.bookDao.getBookById(id)?.let { mapper.toBookRecord(it) }

    override fun getBookTitles(): List<String> = bookApi.data.verses

    /**
     * Reads the remote book list at url: unknown books are added (updateType 1), books whose
     * version changed are updated (updateType 2) and their chapters dropped. Returns both kinds.
     */
    @Synchronized
    override fun updateBooks(url: String): List<BookRecord> {
        // Reads the network on the calling thread.
        val json = fileStore.readJson(bookApi.openStream(url), url, true)
        // A container that does not parse returns an empty list and changes nothing.
        val config = mapper.parseBookContainer(ConfigMetadata(json)) ?: return emptyList()
        val changed = arrayListOf<BookRecord>()
        for (entity in mapper.configToBookEntities(config)) {
            // Example: a remote list with the new id "sample_ovi" and "tukaram_gatha" at a
            // different version returns both, with updateType 1 and 2; a book whose version
            // matches is skipped.
            val stored = local.bookDao.getBookById(entity.id)
            if (stored == null) {
                entity.updateType = 1
                local.bookDao.insert(entity)
            } else if (stored.version != entity.version) {
                entity.updateType = 2
                local.bookDao.update(entity)
                // NotesDao drops chapters only all at once; every book reloads its own on next use.
                local.chapterDao.deleteAll()
            } else continue
            changed.add(mapper.toBookRecord(entity))
        }
        return changed
    }

    @Synchronized
    private fun fillBooks() {
        // Fills only when the table is empty, so the bundled list is inserted once.
        if (local.bookDao.countBooks() > 0) return
        // When the bundled list is missing or does not parse, the table stays empty and the next
        // call tries again.
        val config = mapper.parseBookContainer(fileStore.getConfig(BOOK_LIST, BOOK_LIST)) ?: return
        local.bookDao.insertAll(mapper.configToBookEntities(config))
    }

    private fun loadChapters(bookId: String) {
        local.bookDao.getBookById(bookId)?.let { loadChapters(mapper.toBookRecord(it)) }
    }

    @Synchronized
    private fun loadChapters(book: BookRecord) {
        // A book that already has stored chapters is not reloaded; updateBooks empties the table
        // to force a reload.
        if (local.countChapters(book.id) > 0) return
        // Offline books read their chapters from the bundled files and the others from book.url;
        // both use the book's formatter.
        val chapters = if (book.isOffline) fileStore.getChapters(book.id, book.formatter)
        else fileStore.parseChapters(bookApi.openStream(book.url), book.formatter)
        // When nothing is parsed, nothing is inserted and the next read tries again.
        chapters ?: return
        local.chapterDao.insertAll(mapper.parseChapterEntities(chapters.jsonArray, book.id))
    }

    companion object {
        /** The bundled book list: assets/books/config.txt. */
        const val BOOK_LIST = "config"
    }
}
