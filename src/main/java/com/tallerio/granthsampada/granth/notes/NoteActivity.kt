/*
 * Edits either an abhang's text or a note attached to one, and returns the trimmed text as the
 * activity result. The edit type, abhang and note come from the intent on first creation and from
 * saved instance state afterwards. Save sets the result, then finishes at once unless a backup
 * service exists and its silent sign-in fails; in that case it starts sign-in with request 11. A
 * successful sign-in calls restoreFromCloud, whose messages, observed by this activity, drive the
 * progress view and finish it. Cancel sets RESULT_CANCELED and finishes.
 */
package com.tallerio.granthsampada.granth.notes

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.books.usecase.GetBookCountUseCase
import app.books.usecase2.BooksUseCase
import app.books.usecase2.TitlesUseCase
import app.viewmodel.Resource
import app.viewmodel.SettingsViewModelFactory
import com.tallerio.arch.ui.settings.SettingViewModel
import com.tallerio.granthsampada.AppHelper
import com.tallerio.granthsampada.GranthSampada
import com.tallerio.granthsampada.MainActivity2
import com.tallerio.granthsampada.R

class NoteActivity : MainActivity2(), Observer<Resource<Int>> {

    // Type of the edit, 1 means abhang and 2 means note
    private var editType: Int = 0
    /**
     * Shown read-only above the editor for type 2; for any other type it is the text being edited.
     */
    private var editAbhang: String? = null
    /**
     * The existing note, used to prefill the editor for type 2 only.
     */
    private var editNote: String? = null

    private lateinit var settingsViewModel: SettingViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_note)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        /*
            Read the edit data and populate the edit view with it
        */
        if (savedInstanceState != null) {
            editType = savedInstanceState.getInt("edit_type")
            editAbhang = savedInstanceState.getString("edit_abhang")
            editNote = savedInstanceState.getString("edit_note")
        } else {
            // First time opening, read the values from the intent
            editType = intent.getIntExtra("edit_type", -1)
            editAbhang = intent.getStringExtra("edit_abhang")
            editNote = intent.getStringExtra("edit_note")
        }
        // Type 2 shows the abhang above the editor and edits the note. Any other type edits the
        // abhang text itself, centred.
        if (2 == editType) {
            val summaryView = findViewById<TextView>(R.id.tvAbhang)
            summaryView.visibility = View.VISIBLE
            summaryView.text = editAbhang

            val editText = findViewById<EditText>(R.id.etNote)
            editText.setText(editNote)
            // Lets a long abhang scroll inside its own view instead of pushing the editor away.
            summaryView.movementMethod = ScrollingMovementMethod()
        } else {
            val editText = findViewById<EditText>(R.id.etNote)
            editText.setText(editAbhang)
            editText.gravity = Gravity.CENTER_HORIZONTAL
        }

        val saveButton = findViewById<TextView>(R.id.save_button)
        saveButton.setOnClickListener{
            saveEditedNote()
        }
        val cancelButton = findViewById<TextView>(R.id.cancel_button)
        cancelButton.setOnClickListener{
            cancelEditing()
        }

        val application = application as GranthSampada
        val settingsViewModelFactory = SettingsViewModelFactory(
            BooksUseCase(application.bookRepository, application.schedulerProvider),
            TitlesUseCase(application.bookRepository, application.schedulerProvider),
            GetBookCountUseCase(application.bookRepository, application.schedulerProvider)
        )

        settingsViewModel = ViewModelProvider(this, settingsViewModelFactory).get(SettingViewModel::class.java)

    }

    /**
     * Saves the values read at creation, not the text typed since.
     */
    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putInt("edit_type", editType)
        outState.putString("edit_abhang", editAbhang)
        outState.putString("edit_note", editNote)
    }

    override fun onStart() {
        super.onStart()

        // The activity handles these messages itself in onChanged.
        settingsViewModel.getMessages().observe(this, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 11 matches the request code passed to startSignIn in saveEditedNote; other request codes
        // are ignored here.
        when (requestCode) {
            // sign-in request
            11 -> if (resultCode == RESULT_OK) {
                // The result set on save stays in place; finishing waits until onChanged reports
                // success or error.
                settingsViewModel.restoreFromCloud()
            } else {
                // If sign-in is refused, the activity finishes with the result already set on
                // save.
                finish()
            }
        }
    }

    private fun cancelEditing() {
        AppHelper.hideKeyboard(currentFocus)
        setResult(Activity.RESULT_CANCELED, null)
        finish()
    }


    private fun saveEditedNote() {
        AppHelper.hideKeyboard(currentFocus)

        val input = findViewById<EditText>(R.id.etNote)
        var note = input.text.toString()
        // trim the note
        note = note.trim { it <= ' ' }



        // An abhang edit that is unchanged after trimming counts as a cancel: for example,
        // original "text \n" and typed "text" gives RESULT_CANCELED. A note edit always returns
        // RESULT_OK, even when unchanged.
        if (1 == editType &&
                note == editAbhang?.trim { it <= ' ' }) {
            setResult(Activity.RESULT_CANCELED, null)
        } else {
            /*
                Return the edited value to the caller.
             */
            Intent().let {

                // The caller reads the trimmed text under "key_edit_result" for both edit types.
                it.putExtra("key_edit_result", note)

                setResult(Activity.RESULT_OK, it)
            }
        }

        val application = application as GranthSampada
        val backupService = application.backupService
        // With no backup service, or a silent sign-in that succeeds, it finishes now. Otherwise finishing
        // waits for the sign-in result, and the result set above is delivered then.
        if (backupService != null && !backupService.trySilentSignIn()) {
            backupService.startSignIn(this, 11)
        } else {
            finish()
        }
    }

    override fun onChanged(t: Resource<Int>?) {
        // Loading shows the progress view. Success or Error hides it and finishes. A null value
        // finishes directly.
        when (t) {
            is Resource.Loading -> {
                val progressBar = findViewById<LinearLayout>(R.id.noteProgressView)
                progressBar.visibility = View.VISIBLE
            }
            is Resource.Success, is Resource.Error -> {
                val progressBar = findViewById<LinearLayout>(R.id.noteProgressView)
                progressBar.visibility = View.GONE
                finish()
            }
            null -> finish()
        }
    }

    companion object {
        /**
         * No note extra is set here, so a type-2 editor opened through this starts empty.
         */
        fun createIntent(context: Context?, editType : Int,
                         abhang: String?) : Intent =
                Intent(context, NoteActivity::class.java).apply {
                    putExtra("edit_type", editType)
                    putExtra("edit_abhang", abhang)
                }

        /**
         * Adds the existing note so the editor opens prefilled with it.
         */
        fun createIntentWithNote(context: Context?, editType : Int,
                                 abhang: String?, editedNote : String?) : Intent =
                createIntent(context, editType, abhang)
                        .apply { putExtra("edit_note", editedNote) }
    }
}
