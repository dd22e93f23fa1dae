/*
 * Builds a SettingViewModel from the application's book repository and scheduler provider,
 * observes its Resource<Int> messages and toggles a content view by their state. Subclasses call
 * initViewModel before onStart so the observer can attach, supply getContentView and implement
 * fetchData, which runs on every resume. A ParseError failure leads into the backup service's
 * sign-in flow under request code 11, and a successful result for that code triggers
 * restoreFromCloud.
 */
package app.ui.signin

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.books.usecase2.BooksUseCase
import app.books.usecase2.TitlesUseCase
import app.books.usecase.GetBookCountUseCase
import app.core.usecase.ErrorResult
import app.viewmodel.Resource
import app.viewmodel.SettingsViewModelFactory
import com.tallerio.arch.ui.settings.SettingViewModel
import com.tallerio.granthsampada.GranthSampada

open class BaseSignInFragment : Fragment(), Observer<Resource<Int>> {

    /**
     * Null until initViewModel runs; every use goes through safe calls, so before that nothing is
     * observed and restoreFromCloud is skipped.
     */
    private var settingViewModel: SettingViewModel? = null

    open fun fetchData() {
        throw NullPointerException()
    }

    /**
     * Acts only on ServerError by showing the throwable's message and exiting through BookHelper;
     * other failure kinds are ignored here.
     */
    protected fun showError(failState: ErrorResult) {
        if (failState is ErrorResult.ServerError) {
            Toast.makeText(requireContext(), failState.throwable.message,
                Toast.LENGTH_LONG).show()
            BookHelper.exitApplication(requireActivity())
        }
    }

    protected fun startSignIn() {
        val app = GranthSampada.getAppContext() as GranthSampada
        // Request code 11 must match the check in onActivityResult; nothing happens when
        // backupService is null.
        app.backupService?.startSignInFromFragment(this, 11)
    }

    protected open fun getContentView(): View? {
        return null
    }

    protected fun getViewModel() : SettingViewModel? {
        return settingViewModel
    }

    override fun onStart() {
        super.onStart()
        // Observing with viewLifecycleOwner needs the fragment's view to exist and ties the
        // subscription to that view's lifecycle.
        settingViewModel?.getMessages()?.observe(viewLifecycleOwner, this)
    }

    protected fun initViewModel() {
        val app = GranthSampada.getAppContext() as GranthSampada
        val factory = SettingsViewModelFactory(
            BooksUseCase(app.bookRepository, app.schedulerProvider),
            TitlesUseCase(app.bookRepository, app.schedulerProvider),
            GetBookCountUseCase(app.bookRepository, app.schedulerProvider))
        // The provider is scoped to this fragment, so the factory only runs when no
        // SettingViewModel is already stored for it.
        settingViewModel = ViewModelProvider(this, factory).get(SettingViewModel::class.java)
    }

    protected fun isSignedIn() : Boolean {
        val app = GranthSampada.getAppContext() as GranthSampada
        val client = app.backupService
        // False when no backup service exists; otherwise the outcome of a silent sign-in attempt.
        return (client != null && client.trySilentSignIn())
    }

    protected open fun onSignInNeeded() {
        startSignIn()
    }

    override fun onChanged(resource: Resource<Int>?) {
        if (resource is Resource.Loading) {
            getContentView()?.setVisibility(View.VISIBLE)
        } else if (resource is Resource.Success) {
            getContentView()?.setVisibility(View.GONE)
        } else if (resource is Resource.Error) {
            getContentView()?.setVisibility(View.GONE)
            // A ParseError is treated as a sign-in problem rather than shown to the user.
            if (resource.failure is ErrorResult.ParseError) {
                onSignInNeeded()
            } else {
                showError(resource.failure)
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            settingViewModel?.restoreFromCloud()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so data is requested again each time the fragment returns to the
        // foreground.
        fetchData()
    }


}
