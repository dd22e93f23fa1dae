package app.core;

/**
 * Compile-time constant, so every caller inlines the value and needs rebuilding after an edit.
 */
public final class LayoutResId
{
    public static final int rateDialogLayout = 2131492934;
}
