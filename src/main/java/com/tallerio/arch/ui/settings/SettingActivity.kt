/*
 * Settings screen built on MainActivity2: it sets the layout and toolbar, then sets the inherited
 * up-button flag, which MainActivity2 applies later in onPostCreate. SettingFragment is placed in
 * the settingsHost container.
 */
package com.tallerio.arch.ui.settings

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.tallerio.granthsampada.MainActivity2
import com.tallerio.granthsampada.R

/**
 * Hosts SettingFragment; opened from the main menu's secondary action.
 */
class SettingActivity : MainActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_activity)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        homeAsUpEnabled = true
        supportActionBar?.setTitle(R.string.settings_title)
        // Only on first creation; after recreation the fragment manager restores the fragment, and
        // replacing it again would throw the restored one away.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.settingsHost, SettingFragment()).commit()
        }
    }

    /** The "Change Consent" row: shows the consent form again. */
    fun changeConsent() {
        requestConsent()
    }
}
