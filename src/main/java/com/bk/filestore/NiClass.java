/*
 * Singleton whose static initializer loads the "native-lib" library once, on first use of the
 * class; both methods run in that native code.
 */
package com.bk.filestore;

public final class NiClass {
    public static final NiClass INSTANCE = new NiClass();

    private NiClass() {
    }

    static {
        System.loadLibrary("native-lib");
    }

    public final native String stringFromI(int index);

    public final native String stringFromN();
}
