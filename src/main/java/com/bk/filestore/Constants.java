/*
 * Holds one shared boxed Boolean, the same instance as Boolean.TRUE.
 */
package com.bk.filestore;

public final class Constants {
    public static final Boolean TRUE = Boolean.TRUE;
}
