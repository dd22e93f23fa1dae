/*
 * Builds and posts one chapter notification per call. Without a book id, the alarm action picks
 * the chapter: morning takes the next Manache Shlok id, and anything else takes a random unused
 * Tukaram Gatha id. With a book id, it takes the chapter that the bookmark button stored under
 * that id. The chapter is loaded through GetChapterUseCase, and only when it arrives is the
 * notification shown and the used-id record saved. Tapping the notification opens MainActivity
 * with filter_by and abhang_id extras.
 */
package com.tallerio.granthsampada.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.books.usecase.GetChapterUseCase
import app.books.model.ChapterRecord
import app.settings.AppPreferences
import app.ui.signin.BookHelper
import com.tallerio.granthsampada.GranthSampada
import com.tallerio.granthsampada.R
import com.tallerio.granthsampada.home.MainActivity
import java.util.Random

object NotificationHelper {
    private val TAG = NotificationHelper::class.java.simpleName

    /**
     * id is the chapter to load. ids is the record written back after showing, and an empty ids
     * means nothing is saved. An actionType of "bookmark" adds the continue-reading prefix to the
     * title.
     */
    data class NotificationQuery(val bookId: String, val id:Long, val ids: String, val  actionType: String = "", val bookIconRes: Int = R.mipmap.ic_launcher)

    private fun getRandomId(): Int {
        /**
         * nextInt(4000) gives 0 to 3999, so ids run from 1 to 4000.
         */
        return Random().nextInt(4000) + 1
    }

    private fun createTukaramQuery() : NotificationQuery{
        val id = getRandomId()
        var ids = AppPreferences.getInstance(GranthSampada.appContext).getNotifIds("tukaram_gatha").orEmpty()
        // Ids are stored wrapped in commas so that a match is exact. With ",112," stored, ",12,"
        // does not match, but a stored ",12," forces a fresh draw.
        val idStr = ",$id,"

        return if (ids.contains(idStr))
            createTukaramQuery()
        else {
            // The new id is only appended in memory; generateNotification saves the string once
            // the chapter loads.
            ids += idStr
            NotificationQuery(id = id.toLong(), bookId = "tukaram_gatha", ids = ids, bookIconRes = R.drawable.tukaram)

        }
    }
    private fun createManacheShlokQuery() : NotificationQuery{
        val shlok = AppPreferences.getInstance(GranthSampada.appContext).getNotifIds("manache_shlok")
        // The stored value is the last shown id: a blank value starts at 1, and "7" gives 8.
        val id = if (shlok.isNullOrBlank())
            1
        else{
            shlok.toInt() +1
        }
        // Past 205, the morning slot falls back to a random Tukaram Gatha chapter.
        return if (id > 205) createTukaramQuery() else NotificationQuery(id = id.toLong(), bookId = "manache_shlok",
                ids = id.toString(), bookIconRes = R.drawable.ramdas)
    }

    private fun createQueryForAction(action: String?): NotificationQuery {
        return when(action){
            "com.tallerio.granthsampada.ACTION_SEND_NOTIFICATION_MORNING" -> createManacheShlokQuery()
            "com.tallerio.granthsampada.ACTION_SEND_NOTIFICATION_EVENING" -> createTukaramQuery()
            else -> createTukaramQuery()
        }
    }


    fun generateNotification(bookId: String?, action: String?) {
        // A bookmark query passes empty ids, so showing it leaves the stored records unchanged.
        val  query =  if(bookId.isNullOrBlank()) {
            createQueryForAction(action)

        }else{
            NotificationQuery(bookId = bookId,
                    id = AppPreferences.getInstance(GranthSampada.appContext).getIntPref(bookId).toLong(),
                    bookIconRes = BookHelper.getIconRes(bookId),
                    actionType = "bookmark", ids = "")

        }
        val useCase = GetChapterUseCase((GranthSampada.appContext as GranthSampada).bookRepository, (GranthSampada.appContext as GranthSampada).schedulerProvider)
        useCase.dispose()
        useCase.execute(GetChapterUseCase.GetChapterRequestValues(query.id, query.bookId)) {
            if (it is GetChapterUseCase.GetChapterResponseValue){
                showNotification(it.chapterRecord, query)
                // Saving only inside the success branch means a failed load does not mark the id
                // as used.
                if (query.ids.isNotBlank()){
                    AppPreferences.getInstance(GranthSampada.appContext).setNotifIds(query.bookId, query.ids)
                }
            }

        }
        (GranthSampada.appContext as GranthSampada).startBackup()

    }

    private fun showNotification(chapter: ChapterRecord, query: NotificationQuery): Boolean {
        try {
            val context = GranthSampada.appContext
            val  mBuilder = NotificationCompat.Builder(context, "Granth sampada")
            val manager = context
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager


            val title = (if(query.actionType == "bookmark") context.getString(R.string.continue_bookmark_reading) +":" else "") +
                        BookHelper.buildTitle(chapter.bookId, chapter.id, chapter.title, chapter.subTitle)
            // Caps the preview at 120 characters. A 300-character description shows its first 120
            // and an 80-character one shows all 80, each followed by "... View More".
            val bodyIndex = if (chapter.description.length > 120) 120 else chapter.description.length
            val body = "${chapter.subTitle}\n${chapter.description.substring(0, bodyIndex)}... View More"

            mBuilder.setContentTitle(title)
            mBuilder.setContentText(chapter.title)
            mBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(body))
            mBuilder.setContentIntent(createContentIntent(context, chapter))
            mBuilder.setAutoCancel(true)
            mBuilder.priority = NotificationCompat.PRIORITY_MAX

            mBuilder.setCategory(NotificationCompat.CATEGORY_RECOMMENDATION)
            mBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            mBuilder.setSmallIcon(R.mipmap.ic_launcher)
            val icon = BitmapFactory.decodeResource(context.resources, query.bookIconRes)
            mBuilder.setLargeIcon(icon)

            // On Android O and later the channel must exist before notify, and its id must match
            // the one given to the builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                manager.createNotificationChannel(createChannel())
            // The chapter id is the notification id, so a later notification with the same id
            // replaces the earlier one.
            manager.notify(chapter.id.toInt(), mBuilder.build())
            return true
        } catch (ex: Exception) {
            ex.printStackTrace()
            return false
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun createChannel(): NotificationChannel {
        val channel = NotificationChannel("Granth sampada", "GranthSampada Notification", NotificationManager.IMPORTANCE_HIGH)
        channel.description = "Granth Sampada notifications"
        channel.setShowBadge(false)
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        return channel
    }

    private fun createContentIntent(context: Context?, chapter: ChapterRecord): PendingIntent {
        val resultIntent = Intent(context, MainActivity::class.java).apply {
            putExtra("filter_by", chapter.bookId)
            putExtra("abhang_id", chapter.id)
        }
        // Using the chapter id as the request code keeps each chapter's PendingIntent distinct,
        // and FLAG_UPDATE_CURRENT refreshes the extras when the same code is reused.
        return PendingIntent.getActivity(context, chapter.id.toInt(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    }


}
