package com.tallerio.arch.ui.settings

/**
 * One settings row; SettingFragment routes its taps by id.
 */
data class Setting(val id: Int, val title: String, val subtitle: String)
