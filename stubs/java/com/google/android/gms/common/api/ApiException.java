package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' ApiException: a Google service call that failed, with its status
 * code.
 */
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
