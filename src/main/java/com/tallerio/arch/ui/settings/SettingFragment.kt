/*
 * Shows the settings rows and the result of a book update check, both driven by LiveData streams
 * of the view model. The view model is set up in onViewCreated, and the fragment lifecycle runs
 * that before onActivityCreated. onActivityCreated then gives the RecyclerView an empty adapter
 * and observes the settings list and the update check state. Each stream goes through Resource
 * states: Loading shows the progress bar, Success hides it and renders the data, and Error hides
 * it and passes the failure to showError. Row taps come back through onItemAction, which picks an
 * action by the setting's id.
 */
package com.tallerio.arch.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.viewmodel.Resource
import app.ui.signin.BaseSignInFragment
import app.ui.signin.ItemListener
import app.books.model.BookRecord
import com.tallerio.granthsampada.R
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

class SettingFragment : BaseSignInFragment(), ItemListener<Setting> {

    override fun getScale(): Float {
        return 0.0f
    }

    /**
     * The progress bar is looked up on each call, and the result is null before the view exists or
     * after it is destroyed.
     */
    override fun getContentView(): View? {
        return view?.findViewById<ProgressBar>(R.id.progressView)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A divider goes between rows, and the list gets an empty adapter before the first Success
        // builds one from real data.
        requireView().findViewById<RecyclerView>(R.id.rvSettings).run {
            addItemDecoration(
                androidx.recyclerview.widget.DividerItemDecoration(
                    this@SettingFragment.context,
                    androidx.recyclerview.widget.DividerItemDecoration.VERTICAL
                )
            )
            adapter = SettingAdapter(ArrayList(), this@SettingFragment)
        }

        // The observers are bound to viewLifecycleOwner, so they only receive values while the
        // view is active, which keeps the requireView calls in the handlers from running without a
        // view.
        getViewModel()?.also {
            it.getSettingsList().observe(viewLifecycleOwner, Observer { list -> handleSettingsState(list) })
            it.getUpdateCheckState().observe(viewLifecycleOwner, Observer { handleUpdateCheckState(it) })
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.setting_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * The update check starts only when its stored due time has passed; see checkForUpdateIfDue.
     */
    override fun fetchData() {
        getViewModel()?.checkForUpdateIfDue()
    }

    /**
     * Success shows a count summary, and Error shows a generic Snackbar in addition to calling
     * showError.
     */
    private fun handleUpdateCheckState(resource: Resource<List<BookRecord>>) {
        when (resource) {

            is Resource.Loading -> {
                requireView().findViewById<ProgressBar>(R.id.progressView).visibility =
                    View.VISIBLE
            }

            is Resource.Success -> {
                requireView().findViewById<ProgressBar>(R.id.progressView).visibility =
                    View.GONE
                showUpdateSummary(resource)
            }
            is Resource.Error -> {
                requireView().findViewById<ProgressBar>(R.id.progressView).visibility =
                    View.GONE
                Snackbar.make(
                    requireView().findViewById<FrameLayout>(R.id.container),
                    getString(R.string.something_wrong),
                    BaseTransientBottomBar.LENGTH_LONG
                ).show()
                showError(resource.failure)

            }
        }
    }

    private fun showUpdateSummary(resource: Resource.Success<List<BookRecord>>) {
        // A null data list counts as empty and gives the up-to-date message. With three type-1 and
        // two type-2 records, the message is the books_added text for 3, a space, the
        // books_updated text for 2, a space, and the check_on_list text. Records of any other type
        // are counted in neither.
        val dataList = resource.data ?: ArrayList()
        // Update type 1 marks an added book, 2 an updated one
        val added = dataList.filter { it.getUpdateType() == 1 }
        val updated = dataList.filter { it.getUpdateType() == 2 }
        val addedCount = added.size
        val updatedCount = updated.size
        var joinedMessage = if (addedCount > 0) getString(R.string.books_added, addedCount) else ""
        if (updatedCount > 0) {
            joinedMessage = joinedMessage + " " + getString(R.string.books_updated, updatedCount)
        }
        val message = if (joinedMessage.isEmpty()) {
            getString(R.string.books_upto_date)
        } else {
            "$joinedMessage ${getString(R.string.check_on_list)}"
        }
        Snackbar.make(
            requireView().findViewById<FrameLayout>(R.id.container),
            message,
            BaseTransientBottomBar.LENGTH_LONG
        ).show()
    }

    /**
     * Id 1 casts the hosting activity to SettingActivity, so that row needs that activity as host.
     * Id 2 starts sign-in, and id 3 starts an update check without the due-time test that
     * fetchData applies. Any other id does nothing.
     */
    override fun onItemAction(position: Int, item: Setting) {

        when (item.id) {
            1 -> {
                (activity as SettingActivity).changeConsent()
            }
            2 -> {
                startSignIn()
            }
            3 -> {
                getViewModel()?.startUpdateCheck()
            }
        }
    }


    /**
     * A Success must carry a non-null list because it is read with !!. Each Success builds a new
     * adapter rather than changing the existing one.
     */
    private fun handleSettingsState(resource: Resource<List<Setting>>) {
        when (resource) {

            is Resource.Loading -> {
                requireView().findViewById<ProgressBar>(R.id.progressView).visibility =
                    View.VISIBLE
            }

            is Resource.Success -> {
                requireView().findViewById<ProgressBar>(R.id.progressView).visibility =
                    View.GONE

                requireView().findViewById<RecyclerView>(R.id.rvSettings).run {
                    adapter = SettingAdapter(resource.data!!, this@SettingFragment)
                }
            }

            is Resource.Error -> {
                requireView().findViewById<ProgressBar>(R.id.progressView).visibility =
                    View.GONE
                showError(resource.failure)
            }
        }
    }
}
