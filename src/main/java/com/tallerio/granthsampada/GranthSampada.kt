/*
 * Application class that builds the dependency component on first use and hands out a single
 * BooksRepositoryImpl, the scheduler provider and the backup client. It sets the static appContext
 * before the base onCreate, so code running during MainApplication's startup can already read it.
 * startBackup and restoreNotes move notes between the note table and the file store on the IO
 * scheduler.
 */
package com.tallerio.granthsampada

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.books.repo.BooksRepository
import app.books.repo.BooksRepositoryImpl
import app.core.MainApplication
import app.core.scheduler.SchedulerProvider
import app.di.AppComponentImpl
import app.scheduler.AndroidSchedulerProvider
import app.base.arch.setError
import app.base.arch.setSuccess
import app.core.usecase.ErrorResult
import app.database.mapper.DataMapper
import app.viewmodel.Resource
import io.reactivex.Completable
import io.reactivex.Single
import com.dev.droid.signin.BackupService
import com.dev.droid.signin.BackupServiceImpl

/**
 * The application: holds the app context for the code that reads it statically, the book
 * repository, the schedulers and the notes backup client.
 */
class GranthSampada : MainApplication() {

    /**
     * Built lazily on first access by a dependent, which may come after onCreate.
     */
    private val component by lazy { AppComponentImpl(this) }

    val bookRepository: BooksRepository by lazy { BooksRepositoryImpl(component) }

    val schedulerProvider: SchedulerProvider = AndroidSchedulerProvider()

    /**
     * Null when BackupServiceImpl gives no instance; startBackup then does nothing.
     */
    val backupService: BackupService? by lazy { BackupServiceImpl.getInstance(this) }

    override fun onCreate() {
        // Set before super.onCreate so anything the base class starts already finds the context;
        // reading it before this point throws UninitializedPropertyAccessException.
        appContext = this
        super.onCreate()
    }

    /** Backs the changed notes up. */
    fun startBackup() {
        Completable.fromAction {
            val noteDao = component.bookLocalDataSource.noteDao
            val client = backupService
            // Only changed notes are backed up, and only with a silent sign-in.
            if (noteDao.countDirty() > 0 && client != null && client.trySilentSignIn()) {
                // Writes every note as one JSON array string built from each note's toJson, e.g.
                // notes a and b give "[a,b]"; the dirty count only decides whether a backup runs.
                component.fileStore.writeNotes(listOf("[" + noteDao.allNotes.joinToString(",") { it.toJson() } + "]"))
                client.backUpNotes()
                // Runs only after the upload returns; if an earlier step throws, this is skipped
                // and the error is printed, so the notes stay dirty for the next run.
                noteDao.markAllSynced()
            }
        }.subscribeOn(schedulerProvider.ioScheduler).subscribe({}, { it.printStackTrace() })
    }

    /** Applies a restored notes backup and reports through [messages]. */
    fun restoreNotes(messages: MutableLiveData<Resource<Int>>) {
        Single.fromCallable {
            val index = component.fileStore.readNotes()
            // Entries the mapper returns as null are dropped, so the reported count covers only
            // the parsed notes.
            val notes = (0 until index.length()).mapNotNull { DataMapper().parseNoteEntity(index.get(it).toString()) }
            val noteDao = component.bookLocalDataSource.noteDao
            // Update first and insert when no row matched, so a restored note replaces the local
            // row it matches.
            notes.forEach { if (noteDao.update(it) == 0) noteDao.insert(it) }
            notes.size
        }.subscribeOn(schedulerProvider.ioScheduler).observeOn(schedulerProvider.mainScheduler)
            .subscribe({ messages.setSuccess(it) }, { messages.setError(ErrorResult.UnknownError(it), it.message) })
    }

    companion object {
        @get:JvmName("appContext")
        lateinit var appContext: Context
            private set

        @JvmStatic
        fun getAppContext(): Context = appContext

        @JvmStatic
        fun requireContext(): Context = appContext

        fun getInstance(): Context = appContext
    }
}
