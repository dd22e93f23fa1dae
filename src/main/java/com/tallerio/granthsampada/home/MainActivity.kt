/*
 * Hosts the home screen with its book list and turns notification extras or deep link query
 * parameters into an opened book. The filter_by and abhang_id values are read first from intent
 * extras and then from the data URI. hasDeepLink only reports such a link, while checkNotification
 * loads the book through GetBook and opens GranthBookActivity if that book is bookmarked.
 * checkNotification runs on first creation and on each onNewIntent, and onDestroy releases the
 * dialog and the pending loader.
 */
package com.tallerio.granthsampada.home

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import app.books.model.BookRecord
import app.books.usecase.GetBook
import app.rating.RatePrompt
import app.settings.AppPreferences
import app.ui.signin.BookHelper
import app.view.book.BookListFragment
import com.tallerio.granthsampada.AppHelper
import com.tallerio.granthsampada.GranthSampada
import com.tallerio.granthsampada.MainActivity2
import com.tallerio.granthsampada.R
import com.tallerio.granthsampada.granth.GranthBookActivity

class MainActivity :  MainActivity2(), BackPressHandler {
    override fun showsMainMenu(): Boolean {
        return true
    }

    // Tells whether the launching intent deep links to a book and an abhang
    override fun hasDeepLink(): Boolean {
        // Extras win: the URI is read only when filter_by is null or blank, and then both values
        // come from it. A non-numeric abhang_id such as "abc" becomes 0, so the method returns
        // false.
        var filterBy = intent.getStringExtra("filter_by")
        var abhangId = intent.getLongExtra("abhang_id", 0 )
        if (filterBy.isNullOrBlank()) {

            if (intent.data != null){
                filterBy =intent.data?.getQueryParameter("filter_by")
                abhangId = intent.data?.getQueryParameter("abhang_id")?.toLongOrNull() ?: 0L
            }
        }
        return !filterBy.isNullOrEmpty() && abhangId != 0L

    }


    private var dialog: AlertDialog? = null
    // Bookmarked: the bookmark button stored a last read chapter under the book id.
    private val BookRecord.isBookmarked get() = AppPreferences.get(applicationContext).getIntPref(id) > 0
    private var loader: GetBook? = null

    /**
     * Backup starts after the normal back handling, each time Back is pressed.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        (application as GranthSampada).startBackup()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The exit action only shows the non-cancelable dialog and returns before any layout,
        // alarm or notification work.
        if ("Exit_application" == intent.action) {
            showUnsupportedDeviceDialog()
            return
        }
        verifyLicense()
        // A launcher MAIN intent reaching an instance that is not the task root is finished, so
        // relaunching from the home screen returns to the existing task instead of adding a second
        // home screen.
        if (!this.isTaskRoot) {
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                if (intent.action == Intent.ACTION_MAIN) {
                    finish()
                    return
                }
            }
        }


        setContentView(R.layout.activity_home)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // After recreation the fragment manager restores BookListFragment itself, and replacing it
        // again would build a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, BookListFragment(), "MainFragment").commit()
        }
        // Both alarms are passed to AppHelper.scheduleAlarm on every creation, not only the first.
        AppHelper.scheduleAlarm(this, "com.tallerio.granthsampada.ACTION_SEND_NOTIFICATION_EVENING", "")
        AppHelper.scheduleAlarm(this, "com.tallerio.granthsampada.ACTION_SEND_NOTIFICATION_MORNING", "")
        // This runs only on first creation, so a rotation does not open the notified chapter
        // again.
        if (savedInstanceState == null)
            checkNotification(intent)


    }

    private fun checkNotification(intent: Intent) {
        var filterBy = intent.getStringExtra("filter_by")
        var abhangId = intent.getLongExtra("abhang_id", 0 )
        if (filterBy.isNullOrBlank()){

            if (intent.data != null){
                filterBy =intent.data?.getQueryParameter("filter_by")
                abhangId = intent.data?.getQueryParameter("abhang_id")?.toLongOrNull() ?: 0L
            }
        }
        // Both a non-empty book id and a non-zero abhang id are needed, the same test hasDeepLink
        // applies.
        if (!filterBy.isNullOrEmpty() && abhangId != 0L){
            loader = (application as GranthSampada).let {
                GetBook(it.bookRepository, it.schedulerProvider)
            }
            loader?.dispose()
            loader?.execute(GetBook.GetBookRequest(filterBy)) {
                when(it){
                    is GetBook.GetBookResponse ->{
                        // If the book has no stored bookmark, nothing opens and the home screen
                        // stays shown.
                        if (it.book.isBookmarked.not()){
                            return@execute
                        }
                        BookHelper.initPreferences(applicationContext)
                        // abhang_id is treated as 1-based, so an id of 12 opens index 11.
                        val intent = GranthBookActivity.createIntent(this, it.book, abhangId.toInt() -1)
                        intent.putExtra("open_notification", true)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * getIntent() is not replaced here, so hasDeepLink keeps reading the intent the activity
     * started with.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        checkNotification(intent)
    }

    private fun showUnsupportedDeviceDialog() {
        with(AlertDialog.Builder(this@MainActivity))
        {
            setTitle(getString(R.string.unsupported_device))
            setMessage(getString(R.string.root_device_not_suppoted))
            setCancelable(false)

            setPositiveButton(getString(R.string.ok)) { _, _ ->
                dialog = null
                finish()
            }
            dialog = create()
            dialog?.show()

        }

    }

    override fun onDestroy() {
        // Dismissing here keeps a showing dialog from outliving its window, and disposing the
        // loader drops a pending book lookup.
        if (dialog != null && dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        loader?.dispose()
        RatePrompt.reset()
        super.onDestroy()
    }


    override fun onStart() {
        super.onStart()
        showRateItDialog(false)
    }

}
