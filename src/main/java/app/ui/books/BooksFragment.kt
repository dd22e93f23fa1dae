/*
 * Shows a list of book records and opens a tapped book in a reader activity at its saved page.
 * onActivityCreated builds a fragment-scoped view model from GetBooks, using the application's
 * book repository and scheduler provider. It then installs an empty adapter and observes the books
 * stream, and each Resource it emits goes to showBooks, which updates the progress bar, the empty
 * text and the adapter. onCreate and onDetach form a pair: the first turns on the up arrow and a
 * title, and the second restores them.
 */
package app.ui.books

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.viewmodel.BookListViewModelFactory
import app.viewmodel.Resource
import app.books.usecase.GetBooks
import app.books.model.BookRecord
import app.settings.AppPreferences
import app.ui.signin.BaseSignInFragment
import app.ui.signin.ItemListener
import app.view.book.BookListViewModel
import app.ui.signin.ViewKt.toggleVisibility
import com.tallerio.granthsampada.GranthSampada
import com.tallerio.granthsampada.R
import com.tallerio.granthsampada.granth.GranthBookActivity

/**
 * Handles item taps itself, as the ItemListener passed to every BookAdapter it creates.
 */
class BooksFragment : BaseSignInFragment(), ItemListener<BookRecord> {
    private lateinit var mainViewModel: BookListViewModel

    private fun showBooks(resource: Resource<List<BookRecord>>) {
        // Hides the progress bar before branching, so only Loading leaves it visible after this
        // call.
        view!!.findViewById<ProgressBar>(R.id.progressView).visibility = View.GONE

        when (resource) {
            is Resource.Loading -> view!!.findViewById<ProgressBar>(R.id.progressView).visibility = View.VISIBLE
            is Resource.Success -> {
                val emptyText = view!!.findViewById<TextView>(R.id.textViewEmpty)
                // Passes false here, the opposite of the true set on the same view in
                // onActivityCreated.
                toggleVisibility(emptyText, false)

                val rvBooks = view!!.findViewById<RecyclerView>(R.id.rvBooks)
                // Replaces the adapter with one over the new list instead of updating the old one;
                // data must be non-null on Success or the !! throws.
                rvBooks.adapter = BookAdapter(resource.data!!, this@BooksFragment)
            }
            is Resource.Error -> {
                showError(resource.failure)
                view!!.findViewById<ProgressBar>(R.id.progressView).visibility = View.GONE
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val emptyText = view!!.findViewById<TextView>(R.id.textViewEmpty)
        toggleVisibility(emptyText, true)
        // The cast fails when context is null or the application object is of another class.
        val sampada = context?.applicationContext as GranthSampada
        val factory = BookListViewModelFactory(GetBooks(sampada.bookRepository, sampada.schedulerProvider))
        // Scoped to this fragment, so the view model outlives configuration changes but is not
        // shared with the host activity.
        mainViewModel = ViewModelProvider(this, factory).get(BookListViewModel::class.java)

        val rvBooks = view!!.findViewById<RecyclerView>(R.id.rvBooks)

        val books = ArrayList<BookRecord>()
        // Gives the list an empty adapter until the first Success replaces it.
        rvBooks.adapter = BookAdapter(books, this)

        // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so
        // showBooks only runs while the view exists.
        mainViewModel.getHaripathBooks().observe(viewLifecycleOwner, Observer { resource ->
            showBooks(resource)
        })
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View = inflater.inflate(R.layout.main_fragment, container, false)

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun getScale(): Float = 1f

    override fun fetchData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = activity ?: return
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activity.setTitle(R.string.haripath)
    }

    /**
     * Undoes what onCreate set on the action bar, turning off the up arrow and restoring the app
     * name as title.
     */
    override fun onDetach() {
        val activity = activity
        if (activity != null) {
            (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(false)
            activity.setTitle(R.string.app_name)
        }
        super.onDetach()
    }

    override fun onItemAction(position: Int, record: BookRecord) {
        val context = context ?: return

        // The preference key is the record id, and the stored value is reduced by one before use:
        // a stored 5 opens page 4.
        val savedPage = AppPreferences.get(context.applicationContext).getIntPref(record.id) - 1
        startActivityForResult(GranthBookActivity.createIntent(context, record, savedPage), 1)

    }
}
