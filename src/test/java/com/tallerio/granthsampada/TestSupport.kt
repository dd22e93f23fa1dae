/*
 * Shared helpers for the Robolectric tests: waiting on the main looper for a condition, running
 * Room work on another thread, reading a bundled book, laying a list out so its rows exist, and
 * clearing the singletons the application keeps between tests.
 */
package com.tallerio.granthsampada

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.books.model.BookRecord
import app.settings.AppPreferences
import com.book.database.room.BookDatabase
import com.dev.droid.signin.BackupServiceImpl
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [check] holds, failing after 15 s. */
fun waitFor(what: String, check: () -> Boolean) {
    // The deadline is fixed once, and the check runs before each round, so a condition that
    // already holds returns without idling at all.
    val end = System.currentTimeMillis() + 15_000
    while (!check()) {
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
        // The short sleep gives worker threads time to finish before the next idle runs what they
        // posted.
        Thread.sleep(5)
    }
}

/** Runs [block] on a worker thread (Room refuses the main thread) and returns its result. */
fun <T> background(block: () -> T): T {
    // runCatching carries a failure from the worker thread back, and getOrThrow rethrows it on the
    // calling thread.
    var result: Result<T>? = null
    // join makes the caller wait for the worker, so result is set before it is read.
    Thread { result = runCatching(block) }.apply { start() }.join()
    return result!!.getOrThrow()
}

/** The bundled book [id] as the home list reads it. */
fun book(id: String): BookRecord = background {
    (RuntimeEnvironment.getApplication() as GranthSampada).bookRepository.observeBooks(false).blockingFirst()
}.first { it.id == id }

/** Lays [list] out 1080 px wide and returns its row views. */
fun laidOutRows(list: RecyclerView): List<View> {
    // An exact 1080 by 20000 px size lets the list lay out as many rows as fit in that height;
    // rows past it do not become children.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 20000)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** Closes the database and drops the singletons a test's application left behind. */
fun resetSingletons() {
    // The database is closed before its instance is dropped; the safe call covers tests that never
    // opened it.
    BookDatabase.getInstance()?.close()
    BookDatabase.setInstance(null)
    AppPreferences.setInstance(null)
    BackupServiceImpl.setInstance(null)
}
