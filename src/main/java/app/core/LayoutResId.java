/*
 * Exposes the layout_rate_sheet layout resource id as a constant.
 */
package app.core;

import com.tallerio.granthsampada.R;

public final class LayoutResId
{
    public static final int rateDialogLayout = R.layout.layout_rate_sheet;
}
