/*
 * Stand-in for Google Play services' ResultCallback (com.google.android.gms.common.api): the Play
 * services client library is not in any registry here.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {

    void onResult(R result);
}
