/*
 * Stand-in for Google Play services' GooglePlayServicesUtil (com.google.android.gms.common), part
 * of the push messaging that no registry serves. The stand-in push service (GoogleCloudMessaging)
 * is always present, so it reports success.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	public static boolean isUserRecoverableError(int errorCode) {
		// Always false here, where Play services reports true for errors such as missing or
		// outdated services.
		return false;
	}
}
