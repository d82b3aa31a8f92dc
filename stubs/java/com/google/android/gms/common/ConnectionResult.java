/*
 * Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common): the Play
 * services client library is not in any registry here and the device's Play services are not
 * rebuilt. The called members only.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
