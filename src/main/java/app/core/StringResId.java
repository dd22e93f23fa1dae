package app.core;

/**
 * Compile-time constant, so every caller inlines the value and needs rebuilding after an edit.
 */
public final class StringResId
{
    public static final int stringInfoTitle = 2131558401;
}
