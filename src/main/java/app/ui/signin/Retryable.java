/*
 * Single-method callback with no arguments or result, invoked through retry.
 */
package app.ui.signin;

public interface Retryable {
    void retry();
}
