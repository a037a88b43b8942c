/*
 * Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common), part of
 * the push messaging that no registry serves. Only the member the app reads.
 */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
