package com.google.android.gms.common;

/**
 * Stand-in for Play services' error: the services are there but need an update or repair.
 */
public class GooglePlayServicesRepairableException extends Exception {
    private final int connectionStatusCode;

    public GooglePlayServicesRepairableException(int connectionStatusCode, String msg) {
        super(msg);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
