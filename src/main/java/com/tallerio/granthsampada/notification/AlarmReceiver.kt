/*
 * Handles each alarm broadcast that carries an action. It holds a partial wake lock, passes the
 * action and any filter_by book id back to AppHelper.scheduleAlarm, then asks NotificationHelper
 * to build the notification.
 */
package com.tallerio.granthsampada.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import com.tallerio.granthsampada.AppHelper
import com.tallerio.granthsampada.R

class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        context.resources ?: return
        var wl: PowerManager.WakeLock? = null
        val intentAction = intent?.action
        // A broadcast with no action, or a blank one, does nothing.
        if (!intentAction.isNullOrBlank())
            try {
                // Hold a wake lock so the device doesn't fall asleep while the job runs
                val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
                wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, context.getString(R.string.app_name))
                wl!!.acquire()

                val bookId = intent?.getStringExtra("filter_by")
                // On KitKat and later, the same action and book id are scheduled again from here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    AppHelper.scheduleAlarm(context, intent?.action, bookId)
                }

                NotificationHelper.generateNotification(bookId, intent?.action)

            } catch (e: Exception) {
            } finally {
                // This runs after success or after a swallowed exception, so the lock is released
                // on both paths.
                if (wl != null) {
                    wl.release()
                }
            }
    }

    companion object {

        private val TAG = AlarmReceiver::class.java.simpleName
    }
}
