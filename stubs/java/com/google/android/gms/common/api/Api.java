/*
 * Stand-in for Google Play services' Api (com.google.android.gms.common.api): the Play services
 * client library is not in any registry here. It names an API a GoogleApiClient is built with;
 * the stand-in client serves LocationServices.API only.
 */
package com.google.android.gms.common.api;

public final class Api {
}
