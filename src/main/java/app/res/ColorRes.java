/*
 * Three integer constants, inlined by the compiler into any code that uses them.
 */
package app.res;

public final class ColorRes {
    public static final int color1 = 2131099704;
    public static final int color2 = 2131099709;
    public static final int color3 = 2131099714;
}
