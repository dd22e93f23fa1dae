/*
 * Exposes the menu_main menu resource id as a constant.
 */
package app.core;

import com.tallerio.granthsampada.R;

public final class StringResId
{
    public static final int mainMenu = R.menu.menu_main;
}
