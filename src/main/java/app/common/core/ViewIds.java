/*
 * Puts view and menu item ids of the app's R class under fixed constant names for the base
 * activity's menu, the rate prompt buttons, the ad container and the sign-in screen's account
 * views. The class cannot be instantiated.
 */
package app.common.core;

import com.tallerio.granthsampada.R;

/**
 * View and menu item ids read by the base activity and the sign-in screen.
 */
public final class ViewIds {
    public static final int actionAppInfo = R.id.action_app_info;
    public static final int actionHelp = R.id.action_help;
    /**
     * The secondary action is the menu item with id action_settings.
     */
    public static final int actionSecondary = R.id.action_settings;
    public static final int actionRateApp = R.id.action_rate_app;
    public static final int actionShare = R.id.action_share;
    public static final int actionShowDialog = R.id.action_show_dialog;
    public static final int adContainer = R.id.adContainer;
    public static final int rateNowButton = R.id.button_rate_now;
    public static final int rateNeverButton = R.id.button_rate_never;
    public static final int rateLaterButton = R.id.button_rate_later;
    public static final int textViewCancel = R.id.textViewCancel;
    public static final int signInButton = R.id.signInButton;
    public static final int textViewSignLabel = R.id.textViewSignLabel;
    public static final int layoutAccountDetails = R.id.layoutAccountDetails;
    public static final int textViewName = R.id.textViewName;
    public static final int textViewEmailId = R.id.textViewEmailId;

    private ViewIds() {
    }
}
