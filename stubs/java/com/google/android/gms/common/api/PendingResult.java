/*
 * Stand-in for Google Play services' PendingResult (com.google.android.gms.common.api): the Play
 * services client library is not in any registry here. The stand-in's calls finish at once, so
 * the result is there when the callback is set and is handed to it straight away.
 */
package com.google.android.gms.common.api;

public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
