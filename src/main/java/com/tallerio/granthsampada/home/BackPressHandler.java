/*
 * Declares a single check that reports whether a deep link is present.
 */
package com.tallerio.granthsampada.home;

public interface BackPressHandler {
    boolean hasDeepLink();
}
