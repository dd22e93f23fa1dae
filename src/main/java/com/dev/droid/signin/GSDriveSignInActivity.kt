/*
 * Lets the user sign in to or out of a Google account used for backup, using the shared
 * BackupServiceImpl for the sign-in client and account state. onStart shows the current account.
 * The sign-in button launches the client's intent, and both that result and any recovery result
 * return through onActivityResult to handleSignInTask. handleSignInTask notifies the service, sets
 * RESULT_OK and refreshes the views. The sign-out label signs out and hides the account details
 * once the task completes, and cancel finishes the activity.
 */
package com.dev.droid.signin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import app.common.core.ViewIds

class GSDriveSignInActivity : FragmentActivity(), View.OnClickListener {
    /**
     * Assigned in onCreate; later calls reach it through safe calls.
     */
    private var backupService: BackupServiceImpl? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(SignInLayoutIds.signInLayout)
        // The cast throws ClassCastException if getInstance returns any other implementation.
        backupService = BackupServiceImpl.getInstance(applicationContext) as BackupServiceImpl

        findViewById<View>(ViewIds.textViewCancel).setOnClickListener(this)
        findViewById<View>(ViewIds.signInButton).setOnClickListener(this)
        // This label works as the sign-out control; onClick maps its id to signOut.
        findViewById<View>(ViewIds.textViewSignLabel).setOnClickListener(this)
        (findViewById<View>(ViewIds.signInButton) as SignInButton).setSize(1)
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the activity becomes visible, so the views match whatever account the
        // service reports.
        updateUi(backupService?.getSignedInAccount(this))
    }

    private fun updateUi(account: GoogleSignInAccount?) {
        // With no account, only the sign-in button shows. With an account, the sign-in button is
        // hidden and the sign-out label and details show the account's name and email.
        if (account == null) {
            (findViewById<View>(ViewIds.layoutAccountDetails) as LinearLayout).visibility =
                View.GONE
            (findViewById<View>(ViewIds.textViewSignLabel) as Button).visibility =
                View.GONE
            (findViewById<View>(ViewIds.signInButton) as SignInButton).visibility =
                View.VISIBLE
        } else {
            (findViewById<View>(ViewIds.signInButton) as SignInButton).visibility =
                View.GONE
            (findViewById<View>(ViewIds.textViewSignLabel) as Button).visibility =
                View.VISIBLE
            (findViewById<View>(ViewIds.layoutAccountDetails) as LinearLayout).visibility =
                View.VISIBLE
            (findViewById<View>(ViewIds.textViewName) as TextView).text =
                account.displayName
            (findViewById<View>(ViewIds.textViewEmailId) as TextView).text =
                account.email
        }
    }

    private fun startSignIn() {
        val signInIntent = backupService?.getSignInClient()?.signInIntent
        // The result comes back to onActivityResult under RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    private fun signOut() {
        val signOutTask = backupService?.getSignInClient()?.signOut()
        // The view resets only after the sign-out task completes. The activity-scoped listener is
        // dropped if the activity stops first.
        signOutTask?.addOnCompleteListener(this) {
            updateUi(null)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A resolution result is parsed exactly like a fresh sign-in. Other request codes are
        // ignored here.
        if (requestCode == RC_SIGN_IN || requestCode == REQUEST_CODE_RESOLUTION) {
            handleSignInTask(GoogleSignIn.getSignedInAccountFromIntent(data))
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            ViewIds.signInButton -> startSignIn()
            ViewIds.textViewSignLabel -> signOut()
            ViewIds.textViewCancel -> finish()
        }
    }

    /**
     * A null task skips straight to updateUi(null), showing the signed-out state.
     */
    private fun handleSignInTask(completedTask: Task<GoogleSignInAccount?>?) {
        var signedInAccount: GoogleSignInAccount? = null
        if (completedTask != null) {
            try {
                // getResult throws ApiException when sign-in failed, so the success steps below
                // run only for a completed sign-in.
                signedInAccount = completedTask.getResult(ApiException::class.java)
                // Signed in successfully, show authenticated UI.
                backupService?.onSignedIn(signedInAccount)
                // Set only on success; on failure the caller receives the activity's default
                // result.
                setResult(RESULT_OK)
                Toast.makeText(this, "Signed in successfully", Toast.LENGTH_SHORT).show()
            } catch (e: ApiException) {
                val error: Exception = e
                error.printStackTrace()
                // For a UserRecoverableAuthIOException the method returns early, leaving the UI as it is until the resolution
                // result comes back through onActivityResult.
                if (error is UserRecoverableAuthIOException) {
                    startResolution(error)
                    return
                }
                // Execution then falls through to updateUi with signedInAccount still null, so the
                // signed-out views show.
                Toast.makeText(
                    this,
                    " Signed out, Please try again " + error.message,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // Reached on success, on non-recoverable failure and when the task is null.
        updateUi(signedInAccount)
    }

    private fun startResolution(resolvableException: UserRecoverableAuthIOException) {
        // The result returns under REQUEST_CODE_RESOLUTION and is handled like a sign-in result.
        startActivityForResult(resolvableException.intent, REQUEST_CODE_RESOLUTION)
    }

    companion object {
        private val TAG = GSDriveSignInActivity::class.java.simpleName
        /**
         * These two codes only need to differ so onActivityResult can tell the launches apart.
         */
        private const val RC_SIGN_IN = 9001
        private const val REQUEST_CODE_RESOLUTION = 9002

        /**
         * Builds an explicit intent that callers use to open this screen.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, GSDriveSignInActivity::class.java)
        }
    }
}
