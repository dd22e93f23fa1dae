// Stand-in for Google Play services' ApiException (play-services-base): a failed call with its status
// code, thrown by Task.getResult for a failed sign-in.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
