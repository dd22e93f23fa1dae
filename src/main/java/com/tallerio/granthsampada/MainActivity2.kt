/*
 * Base activity for the app's screens, built on BaseActivity. It supplies the ad unit ids, the
 * privacy policy URL and the share and settings actions the base asks for. It also sets the menu
 * and up-button state from hooks that screens can override. A screen sets homeAsUpEnabled or
 * overrides hasUpNavigation before onPostCreate, where the up button is applied. verifyLicense
 * starts an asynchronous licence check; a refusal or an error shows a dialog that cannot be
 * cancelled, and onDestroy releases both the checker and the dialog.
 */
package com.tallerio.granthsampada

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.google.android.vending.licensing.LicenseChecker
import com.google.android.vending.licensing.LicenseCheckerCallback
import com.google.android.vending.licensing.StrictPolicy
import com.tallerio.arch.ui.settings.SettingActivity
import com.telrelio.common.base.BaseActivity

/**
 * Base of the app's screens: the ad and privacy values, the licence check, the up button and the
 * interstitial shown on request.
 */
open class MainActivity2 : BaseActivity() {

    /** Set by a screen that wants the action bar's up button. */
    @JvmField
    protected var homeAsUpEnabled = false

    private var licenseChecker: LicenseChecker? = null
    private var licenseDialog: AlertDialog? = null

    /** True on the screen that shows the main menu (home). */
    open fun showsMainMenu(): Boolean = false

    open fun hasUpNavigation(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // menuDisabled is inherited; only a screen that overrides showsMainMenu to return true
        // keeps the menu.
        menuDisabled = !showsMainMenu()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Done in onPostCreate, after the subclass's onCreate has set its flag and toolbar; either
        // source turns the up button on.
        supportActionBar?.setDisplayHomeAsUpEnabled(homeAsUpEnabled || hasUpNavigation())
    }

    override fun getBannerAdUnitId(): String = BANNER_AD_UNIT_ID

    override fun getInterstitialAdUnitId(): String = INTERSTITIAL_AD_UNIT_ID

    override fun getPrivacyPolicyUrl(): String = PRIVACY_POLICY_URL

    override fun usesInterstitialAd(): Boolean = true

    override fun shareApp() {
        AppHelper.shareApp(this)
    }

    override fun onSecondaryActionSelected() {
        startActivity(Intent(this, SettingActivity::class.java))
    }

    /** Shows the interstitial ad. */
    fun showAd() {
        showInterstitialAd()
    }

    /** Asks the licence server; a refusal shows a dialog whose OK closes the screen. */
    fun verifyLicense() {
        val checker = LicenseChecker(this, StrictPolicy(), "")
        licenseChecker = checker
        checker.checkAccess(object : LicenseCheckerCallback {
            // An allowed licence changes nothing on the screen.
            override fun allow(reason: Int) {
            }

            override fun dontAllow(reason: Int) {
                // runOnUiThread because the dialog must be built on the main thread, and the
                // checker's callback may not run there.
                runOnUiThread { showNotLicensedDialog() }
            }

            override fun applicationError(errorCode: Int) {
                // An application error is handled the same way as a refusal.
                runOnUiThread { showNotLicensedDialog() }
            }
        })
    }

    private fun showNotLicensedDialog() {
        // A finishing activity shows no dialog, since its window is going away.
        if (isFinishing) return
        licenseDialog = AlertDialog.Builder(this)
            .setTitle(R.string.license_title)
            .setMessage(R.string.license_message)
            .setCancelable(false)
            .setPositiveButton(R.string.ok) { _, _ -> finish() }
            .show()
    }

    override fun onDestroy() {
        // The open dialog is dismissed so its window does not outlive the activity, and the
        // checker's onDestroy releases its connection to the licensing service.
        licenseDialog?.dismiss()
        licenseChecker?.onDestroy()
        super.onDestroy()
    }

    companion object {
        private const val BANNER_AD_UNIT_ID = "banner-ad-unit"
        private const val INTERSTITIAL_AD_UNIT_ID = "interstitial-ad-unit"
        private const val PRIVACY_POLICY_URL = "https://app-privacy.example/privacy-policy.html"
    }
}
