package com.bk.filestore;

/** Build flags of the file store: the bundled book files ship as plain JSON. */
public final class BuildConfig {
    public static final boolean encrypt = false;
}
