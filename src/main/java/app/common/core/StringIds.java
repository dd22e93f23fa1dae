/*
 * Puts string resource ids of the app's R class under fixed constant names, so the base activity
 * and shared helpers read them from one place. The class cannot be instantiated.
 */
package app.common.core;

import com.tallerio.granthsampada.R;

/**
 * String resources read by the base activity and the shared helpers.
 */
public final class StringIds {
    public static final int appName = R.string.app_name;
    public static final int dialogTitleSuffix = R.string.dialog_title_suffix;
    public static final int dialogMessage = R.string.dialog_message;
    public static final int rateDialogTitle = R.string.rate_dialog_title;
    public static final int shareTitle = R.string.share_title;

    private StringIds() {
    }
}
