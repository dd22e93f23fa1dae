/*
 * Holds the settings screen state and runs the book update check. Three LiveData fields carry
 * Resource states: the settings rows, posted at construction and again after each successful
 * check; the update check result, fed by handleResult; and messages for the cloud restore.
 * startUpdateCheck works in two steps. While the stored config URL or id is missing, it only
 * fetches and saves them through the titles use case. Once both exist, it calls the books use case
 * with the two values joined. A successful check moves the due time one day ahead, and
 * checkForUpdateIfDue compares that time against the clock.
 */
package com.tallerio.arch.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.viewmodel.Resource
import app.base.arch.setError
import app.base.arch.setLoading
import app.base.arch.setSuccess
import app.ads.ConsentHelper
import app.settings.AppPreferences
import app.books.usecase2.BooksUseCase
import app.books.usecase2.TitlesUseCase
import app.core.usecase.ErrorResult
import app.core.usecase.ViewState
import app.books.usecase.GetBookCountUseCase
import app.books.model.BookRecord
import com.tallerio.granthsampada.GranthSampada
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.concurrent.Callable

class SettingViewModel(
    private val getConfigUseCase: BooksUseCase,
    private val getDataUseCase: TitlesUseCase,
    private val getBookCountUseCase: GetBookCountUseCase) :
    ViewModel() {



    private val updateCheckState = MutableLiveData<Resource<List<BookRecord>>>()
    private val settingsList = MutableLiveData<Resource<List<Setting>>>()
    /**
     * Only restoreFromCloud writes to messages, including through the application's restoreNotes,
     * which receives this LiveData.
     */
    private val messages = MutableLiveData<Resource<Int>>()

    /**
     * The settings are posted during construction, so an observer added later still gets the list
     * as the LiveData's current value.
     */
    init {
        loadSettings()

    }

    fun getMessages(): MutableLiveData<Resource<Int>> {
        return messages
    }

    /**
     * The three use cases are disposed here, so their lifetime ends with this view model's.
     */
    override fun onCleared() {
        getConfigUseCase.dispose()
        getDataUseCase.dispose()
        getBookCountUseCase.dispose()
        super.onCleared()
    }

    /**
     * Called from the fragment's fetchData. When the due time has not been reached it does
     * nothing, and the update check state keeps its last value.
     */
    fun checkForUpdateIfDue() {
        // updateCheckTs is set one day after the last successful fetch. A success at 10:00 means
        // no update check runs here until 10:00 the next day.
        if (AppPreferences.getInstance(GranthSampada.getAppContext()).updateCheckTs <= System.currentTimeMillis()) {
            startUpdateCheck()
        }
    }

    fun restoreFromCloud() {
        // The steps are: post Loading, try a silent sign-in on the application's backup service,
        // run restoreNotes(true) on the io scheduler, and handle its result on the main thread.
        messages.setLoading("Finding backup...!")
        val application = GranthSampada.getAppContext() as GranthSampada
        val backupService = application.backupService
        if (backupService != null && backupService.trySilentSignIn()) {
            Single.fromCallable(object: Callable<Boolean> {
                override fun call(): Boolean {
                    return backupService.restoreNotes(true)
                }
            })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer<Boolean> {
                        // On true, the application's restoreNotes posts the next states to
                        // messages. On false, an error is posted.
                        if (it) {
                            application.restoreNotes(messages)
                        } else {
                            messages.setError(ErrorResult.UnknownError(Throwable()),"Nothing to restore")
                        }
                    },
                    Consumer<Throwable> {
                        it.printStackTrace()
                        messages.setError(ErrorResult.UnknownError(it), "BackupService failed")
                    })
        } else {
            // A missing backup service or a failed silent sign-in is reported as a ParseError with
            // no extra message.
            messages.setError(ErrorResult.ParseError(Throwable("Not signed")))
        }
    }

    private fun loadSettings() {
        // Change Consent is added only when ConsentHelper reports that consent is required, and
        // Notes Backup is always added. Each run posts a new list as Success, which makes the
        // fragment replace its adapter.
        ArrayList<Setting>().apply {

          if(ConsentHelper.getInstance("F562CACE5CD435FB6AEFEC79F0F9C21A")
              .isConsentRequired(GranthSampada.getAppContext())){

              add(Setting(1, "Change Consent", ""))
           }

            add(Setting(2, "Notes Backup", "Select/Change Account"))
            settingsList.setSuccess(this)
        }
    }

    fun startUpdateCheck() {
        AppPreferences.getInstance(GranthSampada.getAppContext()).apply {
            // With either value missing, this call only fetches and stores them. A later call
            // performs the update check. At least two titles are needed, where titles[0] is the URL and
            // titles[1] is the id.
            if (cnfUrl.isNullOrBlank() || cnfId.isNullOrBlank()) {
                // Loading is not posted in this step, so the fragment shows no progress bar and no
                // summary. A result with fewer than two titles, or an error, stores nothing, and
                // the next call takes this branch again.
                getDataUseCase.dispose()
                getDataUseCase.execute(TitlesUseCase.RequestValues(false)) { result ->
                    if (result is TitlesUseCase.Success) {
                        if (result.titles.isNotEmpty()
                            && result.titles.size > 1) {
                            cnfUrl = result.titles[0]
                            cnfId = result.titles[1]
                        }
                    } else if (result is ViewState.Error) {
                        // Errors leave the stored config unchanged
                    }
                }
            } else {
                // Loading is posted before the request so that the fragment shows its progress
                // bar. The request string is cnfUrl directly followed by cnfId, with nothing in
                // between.
                updateCheckState.setLoading("loading")
                getConfigUseCase.dispose()
                getConfigUseCase.execute(BooksUseCase.RequestValues(
                    false,
                    cnfUrl + cnfId)) { handleResult(it) }
            }
        }
    }

    private fun handleResult(result: ViewState) {
        if (result is BooksUseCase.Success) {
            // Adding to DAY_OF_MONTH carries into the month and year, so the due time is always
            // the same clock time on the next calendar day.
            val cal = Calendar.getInstance()
            cal.add(Calendar.DAY_OF_MONTH, 1)

            //Update Check Ts
            AppPreferences.getInstance(GranthSampada.getAppContext()).updateCheckTs = cal.timeInMillis

            // The settings list is rebuilt so that the consent row is checked again after each
            // successful update check.
            loadSettings()
            postUpdateCheckSuccess(result)
        } else if (result is ViewState.Error) {
            // Only an HTTP error clears the stored config, so the next startUpdateCheck fetches it
            // again. Other errors keep it.
            if(result.error is ErrorResult.HttpError){
                AppPreferences.getInstance(GranthSampada.getAppContext()).apply {
                    cnfUrl = ""
                    cnfId = ""
                }
            }
            // Every error is posted to the update check state, whether or not it cleared the
            // config.
            postUpdateCheckError(result)
        }
    }

    private fun postUpdateCheckError(event: ViewState.Error) {
        updateCheckState.setError(event.error)
    }

    private fun postUpdateCheckSuccess(event: BooksUseCase.Success) {
        updateCheckState.setSuccess(event.books)
    }

    fun getUpdateCheckState(): MutableLiveData<Resource<List<BookRecord>>> {
        return updateCheckState
    }

    fun getSettingsList(): MutableLiveData<Resource<List<Setting>>> {
        return settingsList
    }


}
