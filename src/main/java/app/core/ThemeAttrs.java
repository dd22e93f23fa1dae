/*
 * Animation resource ids in pairs: enter and exit for starting a screen, enter and exit for
 * finishing one.
 */
package app.core;

import com.tallerio.granthsampada.R;

public final class ThemeAttrs
{
    public static final int startEnterAnim = R.anim.slide_from_right;
    public static final int startExitAnim = R.anim.slide_to_left;
    public static final int finishEnterAnim = R.anim.slide_from_left;
    public static final int finishExitAnim = R.anim.slide_to_right;
}
