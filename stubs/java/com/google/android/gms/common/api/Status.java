/*
 * Stand-in for Google Play services' Status (com.google.android.gms.common.api): the Play services
 * client library is not in any registry here. The called members only.
 */
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public class Status {

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public boolean isSuccess() {
        return statusCode == ConnectionResult.SUCCESS;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
