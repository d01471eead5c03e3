// Stand-in for Google Play services (com.google.android.gms:play-services-basement): a call to
// Google Play services that failed, with its status code.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(Status status) {
        super(status.getStatusCode() + ": ");
    }
}
