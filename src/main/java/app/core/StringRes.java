/*
 * Holds the rate prompt's string id from the app's R class as one constant; not instantiable.
 */
package app.core;

import com.tallerio.granthsampada.R;

/**
 * String resources read by the rate prompt.
 */
public final class StringRes {
    public static final int rateUsPrompt = R.string.rate_us_prompt;

    private StringRes() {
    }
}
