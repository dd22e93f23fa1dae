/*
 * Robolectric tests that start MainActivity, call BootCompleteReceiver and AlarmReceiver directly,
 * and read the shadow AlarmManager and NotificationManager to see which alarms the app sets and
 * what it posts. Alarms are told apart by request code (22 morning, 23 bookmark, 24 evening) and
 * by the book id in their "filter_by" extra. Each test starts the activity first, then seeds
 * preferences through AppPreferences, cancels or inspects alarms, and waits for work that finishes
 * later. The shared singletons are reset after every test, so stored state does not carry into the
 * next test.
 */
package com.tallerio.granthsampada.notification

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import app.books.model.BookRecord
import app.settings.AppPreferences
import com.tallerio.granthsampada.AppHelper
import com.tallerio.granthsampada.GranthSampada
import com.tallerio.granthsampada.granth.GranthBookActivity
import com.tallerio.granthsampada.home.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import com.tallerio.granthsampada.waitFor
import com.tallerio.granthsampada.resetSingletons

/** Daily verse alarms, their notifications and the notification / verse link opening the book. */
@RunWith(RobolectricTestRunner::class)
class AlarmReceiverTest {
    private val app = RuntimeEnvironment.getApplication() as GranthSampada
    private val prefs get() = AppPreferences.get(app)
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val pkg = "com.tallerio.granthsampada."
    private val morning = pkg + "ACTION_SEND_NOTIFICATION_MORNING"
    private val evening = pkg + "ACTION_SEND_NOTIFICATION_EVENING"
    private val bookmark = pkg + "ACTION_SEND_NOTIFICATION_BOOK_MARK"

    @Before
    fun fresh() {
        prefs.updateCheckTs = Long.MAX_VALUE
    }

    @After
    fun close() {
        resetSingletons()
    }

    /**
     * setup() takes the activity through create, start and resume. Idling the main looper then
     * runs whatever it posted to the main thread before the test reads any state.
     */
    private fun home(intent: Intent = Intent(Intent.ACTION_MAIN)) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { shadowOf(Looper.getMainLooper()).idle() }

    /** Request code to (action, book id, trigger time) of every scheduled alarm. */
    private fun scheduled(): Map<Int, Triple<String?, String?, Long>> = alarms.scheduledAlarms.associate {
        val op = shadowOf(it.operation)
        op.requestCode to Triple(op.savedIntent.action, op.savedIntent.getStringExtra("filter_by"), it.triggerAtTime)
    }

    private fun hour(time: Long) = Calendar.getInstance().apply { timeInMillis = time }.get(Calendar.HOUR_OF_DAY)

    private fun assertNextDaily(time: Long, hour: Int) {
        val now = System.currentTimeMillis()
        // The alarm must be the next one, not a past time or one two days ahead. At 07:30, a 6
        // o'clock alarm passes only as tomorrow's 06:xx, 22.5 hours ahead, which is within
        // INTERVAL_DAY. Only the hour is compared, not the minutes.
        assertTrue(time > now && time <= now + AlarmManager.INTERVAL_DAY)
        assertEquals(hour, hour(time))
    }

    @Test
    fun startBookmarkAndBootSetTheirAlarms() {
        home()
        val set = scheduled()
        // Starting the app sets only the two daily alarms. No bookmark alarm (23) exists yet.
        assertEquals(setOf(22, 24), set.keys)
        assertEquals(morning, set[22]!!.first)
        assertNextDaily(set[22]!!.third, 6)
        assertEquals(evening, set[24]!!.first)
        assertNextDaily(set[24]!!.third, 18)

        AppHelper.scheduleAlarm(app, bookmark, "manache_shlok")
        val marked = scheduled()[23]!!
        assertEquals(bookmark to "manache_shlok", marked.first to marked.second)
        assertNextDaily(marked.third, hour(System.currentTimeMillis()))

        val manager = app.getSystemService(AlarmManager::class.java)
        alarms.scheduledAlarms.forEach { manager.cancel(it.operation) }
        BootCompleteReceiver().onReceive(app, Intent("android.intent.action.SOME_OTHER"))
        assertTrue(scheduled().isEmpty())
        BootCompleteReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        // Boot restores only the two daily alarms. The bookmark alarm cancelled above is not set
        // again.
        assertEquals(mapOf(22 to morning, 24 to evening), scheduled().mapValues { it.value.first })
    }

    @Test
    fun alarmsPostTheirVerseAndAreSetAgain() {
        home()
        // Tukaram verses 3901..4000 of the bundled book are the only ones not shown before.
        val shown = (1..3900).joinToString("") { ",$it," }
        prefs.setNotifIds("tukaram_gatha", shown)
        // manache_shlok keeps only its last id, 3, and dnyaneshwari has a bookmark at 2.
        prefs.setNotifIds("manache_shlok", "3")
        prefs.setIntPref("dnyaneshwari", 2)
        val manager = app.getSystemService(AlarmManager::class.java)
        alarms.scheduledAlarms.forEach { manager.cancel(it.operation) }

        fun fire(action: String, bookId: String): Notification {
            val before = notifications.allNotifications
            // The notification appears some time after onReceive returns, so the count is polled
            // rather than read at once.
            AlarmReceiver().onReceive(app, Intent(app, AlarmReceiver::class.java).setAction(action).putExtra("filter_by", bookId))
            waitFor("the notification") { notifications.allNotifications.size > before.size }
            // The new notification is the one missing from the earlier snapshot, compared by
            // identity.
            return notifications.allNotifications.first { n -> before.none { it === n } }
        }
        fun extras(n: Notification) = shadowOf(n.contentIntent).savedIntent.let { it.getStringExtra("filter_by") to it.getLongExtra("abhang_id", 0) }

        val verse = fire(evening, "")
        val (book, id) = extras(verse)
        assertEquals("tukaram_gatha", book)
        assertTrue(id in 3901L..4000L)
        assertEquals(shown + ",$id,", prefs.getNotifIds("tukaram_gatha"))
        assertEquals("अभंग " + AppHelper.toMarathiNumber("$id"), verse.extras.getString(Notification.EXTRA_TEXT))

        // With no book id, the morning alarm picks manache_shlok and takes the id after the stored
        // one. Stored 3 gives 4, which replaces the stored value rather than extending it.
        val shlok = fire(morning, "")
        assertEquals("manache_shlok" to 4L, extras(shlok))
        assertEquals("4", prefs.getNotifIds("manache_shlok"))

        val marked = fire(bookmark, "dnyaneshwari")
        assertEquals("dnyaneshwari" to 2L, extras(marked))
        assertTrue(marked.extras.getString(Notification.EXTRA_TITLE)!!.startsWith("Continue reading:"))

        // Each fired alarm has set itself again, and the bookmark alarm keeps its book id.
        assertEquals(mapOf(22 to morning, 23 to bookmark, 24 to evening), scheduled().mapValues { it.value.first })
        assertEquals("dnyaneshwari", scheduled()[23]!!.second)
    }

    @Test
    fun notificationOrVerseLinkOpensTheBookOnlyWhenBookmarked() {
        prefs.setIntPref("manache_shlok", 2)
        home().get().finish()
        fun opened(activity: MainActivity, expected: Boolean = true): Pair<String, Int>? {
            var next: Intent? = null
            // When a book is expected, the next started activity is polled. Otherwise the main
            // looper is idled 50 times with 10 ms sleeps, about half a second, so that a late
            // start would still be caught.
            if (expected) waitFor("the book") { shadowOf(activity).nextStartedActivity.also { next = it } != null }
            else repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
            next ?: return null
            assertEquals(GranthBookActivity::class.java.name, next!!.component!!.className)
            return next!!.getParcelableExtra<BookRecord>("filter_by")!!.id to next!!.getIntExtra("search_selected_id", -1)
        }

        val tapped = Intent(app, MainActivity::class.java).putExtra("filter_by", "manache_shlok").putExtra("abhang_id", 3L)
        // The selected id is the verse id less one: a tap on verse 3 selects 2, and the link's
        // verse 2 selects 1.
        assertEquals("manache_shlok" to 2, opened(home(tapped).get()))

        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://verses.example?filter_by=manache_shlok&abhang_id=2"))
        assertEquals("manache_shlok" to 1, opened(home(link).get()))

        val running = home()
        // A new intent for tukaram_gatha, which has no bookmark in this test, reaches the running
        // activity. It opens no book and leaves MainFragment shown.
        running.newIntent(Intent(app, MainActivity::class.java).putExtra("filter_by", "tukaram_gatha").putExtra("abhang_id", 2L))
        assertNull(opened(running.get(), false))
        assertTrue(running.get().supportFragmentManager.findFragmentByTag("MainFragment")!!.isVisible)
    }
}
