/*
 * Lists the app's books in a RecyclerView and routes each tapped item by its id. One id opens an
 * in-app fragment, some send the user to another app's store page, and the rest open the book
 * reader activity. A fragment-scoped BookListViewModel built on a GetBooks use case feeds Loading,
 * Success or Error resources to showBookList. After setup, a user who is not signed in may get a
 * non-cancelable restore dialog, whose buttons either start sign-in or postpone the next ask.
 */
package app.view.book

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.books.model.BookRecord
import app.books.usecase.GetBooks
import app.rating.NetworkUtils
import app.settings.AppPreferences
import app.ui.books.BooksFragment
import app.ui.signin.BaseSignInFragment
import app.ui.signin.ItemListener
import app.viewmodel.BookListViewModelFactory
import app.viewmodel.Resource
import com.tallerio.granthsampada.GranthSampada
import com.tallerio.granthsampada.R
import com.tallerio.granthsampada.granth.GranthBookActivity
import com.tallerio.granthsampada.home.BackPressHandler

class BookListFragment : BaseSignInFragment(), ItemListener<BookRecord> {
    private lateinit var mainViewModel: BookListViewModel
    /**
     * Cleared on each handled tap and set back only after the reader activity is started.
     */
    private var clickEnabled: Boolean = true
    /**
     * Set only when the host implements BackPressHandler; it stays null otherwise, and then the
     * restore prompt is never shown.
     */
    private var homeActivity: BackPressHandler? = null
    /**
     * Kept so onDestroy can dismiss it if it is still showing.
     */
    private var dialog: Dialog? = null

    override fun getContentView(): View? = view?.findViewById<LinearLayout>(R.id.contentLayout)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
    }

    override fun onItemAction(position: Int, record: BookRecord) {
        if(context != null) {
            clickEnabled = false
            if ("haripath" == record.id) {
                replaceFragment(BooksFragment(), "HaripathFragment")
            } else {
                // Starts as this app's own package, which the store link uses for any id not
                // matched below.
                var packageName = context!!.packageName
                if ("kids_learning" == record.id) {
                    packageName = "com.dev.droid.kidlearning"
                    // If isAppInstalled reports the package, the tap ends here; otherwise the code
                    // falls through to open that app's store page.
                    if(NetworkUtils.isAppInstalled(context!!, packageName)) return
                } else if ("aarati_sangrah" == record.id) {
                    packageName = "com.telrelio.aarati"
                    if(NetworkUtils.isAppInstalled(context!!, packageName)) return
                } else if ("message_id" != record.id) {
                    var selected = 0
                    // Favourites open at index 0, and other books open at their stored preference
                    // minus one, e.g. a stored 3 opens index 2.
                    if ("favourite" != record.id && context != null) {
                        val pref = AppPreferences.get(context!!.applicationContext)
                        selected = pref.getIntPref(record.id) - 1
                    }

                    if(!clickEnabled) {
                        val intent = GranthBookActivity.createIntent(context!!, record, selected)
                        // Request code 1 sends the result back to this fragment.
                        startActivityForResult(intent, 1)
                        clickEnabled = true
                    }
                    // Returns so book ids never reach the store link below.
                    return
                }
                // "message_id" keeps this app's own package name
                NetworkUtils.openStore(context!!, packageName)
            }
        }
    }

    override fun fetchData() {}

    override fun getScale(): Float {
        return 1.0f
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val application = context?.applicationContext as GranthSampada
        // The application object must be GranthSampada, which supplies the repository and
        // scheduler that GetBooks uses.
        val factory = BookListViewModelFactory( GetBooks(application.bookRepository, application.schedulerProvider) )
        // Scoped to this fragment, so the ViewModel survives configuration changes but goes away
        // with the fragment.
        mainViewModel = ViewModelProvider(this, factory).get(BookListViewModel::class.java)

        getViewModel()?.checkForUpdateIfDue()
        val rvBooks = requireView().findViewById<RecyclerView>(R.id.rvBooks)
        // An empty adapter is attached first so the list has one before any data arrives, and each
        // Success then swaps in a new BookAdapter.
        rvBooks.adapter = BookAdapter(mutableListOf<BookRecord>(), this)
        mainViewModel.books.observe(viewLifecycleOwner, Observer {
            showBooks(it)
        })

        // The restore prompt needs all of these: not signed in, the ask is due, and a
        // BackPressHandler host that returns false from hasDeepLink. Without that host, no
        // prompt is shown.
        if(!isSignedIn() &&  AppPreferences.get(application.applicationContext).isSignAskDue()) {
            if (homeActivity != null && !homeActivity!!.hasDeepLink())
                showRestoreDialog()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BackPressHandler) {
            homeActivity = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.main_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Dismissing here keeps a showing dialog from outliving the fragment's activity.
        if(dialog != null && dialog!!.isShowing) dialog?.dismiss()
        super.onDestroy()
    }

    /**
     * Postpones the next sign-in ask through AppPreferences, using the held activity as context.
     */
    private class LaterClickListener(val activity: FragmentActivity) : DialogInterface.OnClickListener{
        override fun onClick(dialog: DialogInterface, which: Int) {
            AppPreferences.get(activity).postponeSignAsk()
        }
    }

    private fun replaceFragment(fragment: Fragment, tag: String) {
        activity?.let { activity ->
            val transaction: FragmentTransaction = activity.supportFragmentManager.beginTransaction()
            // The order is enter, exit, pop enter, pop exit, and the last two play when the back
            // stack returns to this list.
            transaction.setCustomAnimations(
                R.anim.slide_from_right,  // active enters from right
                R.anim.slide_to_left,  // exits to left
                R.anim.slide_from_left,
                R.anim.slide_to_right
            )
            transaction.replace(R.id.fragmentContainer, fragment, tag)
            // Because the transaction is on the back stack, Back returns to this list instead of
            // leaving the activity.
            transaction.addToBackStack(tag)
            transaction.commit()
        }
    }

    private fun showRestoreDialog() {
        activity?.let {
            dialog =
                AlertDialog.Builder(it).setMessage(getString(R.string.existing_notes))
                    .setTitle(getString(R.string.restore_backup)).setCancelable(false)
                    .setPositiveButton(R.string.restore_backup, object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            navigateToRestore()
                        }
                    }).setNegativeButton(R.string.later,
                        LaterClickListener(it)
                    )
                    .show()
        }
    }

    private fun navigateToRestore() {
        startSignIn()
    }

    private fun showBooks(resource: Resource<List<BookRecord>?>) {
        showBookList(resource)
    }

    private fun showBookList(resource: Resource<List<BookRecord>?>) {
        if (resource is Resource.Loading) {
            val progressBar = requireView().findViewById<ProgressBar>(R.id.progressView)
            progressBar.visibility = View.VISIBLE
        } else if (resource is Resource.Success) {
            val progressBar = requireView().findViewById<ProgressBar>(R.id.progressView)
            progressBar.visibility = View.GONE
            val rvBooks: RecyclerView = requireView().findViewById(R.id.rvBooks)
            // data!! throws if a Success carries null; the list gets a fresh adapter rather than
            // an updated one.
            rvBooks.adapter = BookAdapter(resource.data!!, this)
        } else if (resource is Resource.Error) {
            val progressBar = requireView().findViewById<ProgressBar>(R.id.progressView)
            progressBar.visibility = View.GONE
            // Hands the failure to showError from the base class after the spinner is hidden.
            showError(resource.failure)
        }
    }
}
