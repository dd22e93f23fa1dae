/*
 * Checks the sign-in screen's three views across a sign-in and a sign-out. At start only the
 * button shows; once a sign-in result arrives the account details and the sign-out label show;
 * after signing out the button returns. The sign-in result is fed back through Robolectric's
 * activity result, with the account extras that GoogleSignIn reads.
 */
package com.dev.droid.signin

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.tallerio.granthsampada.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GSDriveSignInActivityTest {

    @Test
    fun signInShowsTheAccountAndSignOutBringsTheButtonBack() {
        val activity = Robolectric.buildActivity(GSDriveSignInActivity::class.java).setup().get()
        val button = activity.findViewById<View>(R.id.signInButton)
        val details = activity.findViewById<View>(R.id.layoutAccountDetails)
        val signOut = activity.findViewById<View>(R.id.textViewSignLabel)
        // Before any result arrives, only the sign-in button is visible.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), listOf(button.visibility, details.visibility, signOut.visibility))

        button.performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        // The button starts the sign-in intent for a result, which is answered just below with an
        // account name and a display name.
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent()
            .putExtra(GoogleSignIn.EXTRA_ACCOUNT_NAME, "reader@mail.example")
            .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Reader"))

        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE), listOf(button.visibility, details.visibility, signOut.visibility))
        assertEquals("Reader", activity.findViewById<TextView>(R.id.textViewName).text.toString())
        assertEquals("reader@mail.example", activity.findViewById<TextView>(R.id.textViewEmailId).text.toString())
        // The activity sets RESULT_OK after a successful sign-in, which the home screen and
        // settings rely on when they start it for a result.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        signOut.performClick()
        // Sign-out completes through the main looper, so the looper is idled before the views are
        // checked.
        shadowOf(activity.mainLooper).idle()
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), listOf(button.visibility, details.visibility, signOut.visibility))
    }
}
