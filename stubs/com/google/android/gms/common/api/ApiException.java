// Stand-in for Google Play services' ApiException (play-services-base): a failed call with its status
// code, thrown by Task.getResult for a failed sign-in.
package com.google.android.gms.common.api;

/**
 * The real ApiException takes a Status and offers getStatusCode.
 */
public class ApiException extends Exception {
    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
    }
}
