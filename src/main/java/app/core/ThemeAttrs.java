package app.core;

/**
 * Compile-time int constants, so callers inline the values and need rebuilding after any edit
 * here.
 */
public final class ThemeAttrs
{
    public static final int attrOne = 2130772009;
    public static final int attrTwo = 2130772010;
    public static final int attrThree = 2130772011;
    public static final int attrFour = 2130772012;
}
