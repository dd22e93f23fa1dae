package app.core;

/**
 * Compile-time constant, so every caller inlines the value and needs rebuilding after an edit.
 */
public final class StringResId
{
    public static final int mainMenu = 2131558401;
}
