/*
 * Holds two small integer constants and a fixed array of three integer identifiers.
 */
package app.res;

public final class AttrRes {
    public static final int zeroValue = 0;
    public static final int oneValue = 1;
    public static final int[] attrIds = new int[]{
            2130968685, 2130968758, 2130969111};
}
