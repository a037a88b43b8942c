/*
 * Stand-in for Google Play services' push messaging (com.google.android.gms.gcm), which no
 * registry serves. Only the members the app calls. register answers at once without network:
 * it hands out a registration id made of the package name and a random UUID, kept per
 * application. Messages reach the app as the broadcast
 * com.google.android.c2dm.intent.RECEIVE, as the real service delivers them, with the payload in
 * the extras and the type in the "message_type" extra (absent for a plain message).
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static final Map<Context, GoogleCloudMessaging> sInstances =
			new WeakHashMap<Context, GoogleCloudMessaging>();

	private final String mPackageName;
	private String mRegistrationId;

	private GoogleCloudMessaging(Context context) {
		mPackageName = context.getPackageName();
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		GoogleCloudMessaging gcm = sInstances.get(app);
		if (gcm == null) {
			gcm = new GoogleCloudMessaging(app);
			sInstances.put(app, gcm);
		}
		return gcm;
	}

	public synchronized String register(String... senderIds) throws IOException {
		// Sender ids are ignored and IOException is never thrown, unlike the real register, which
		// throws it when the service can't be reached.
		if (mRegistrationId == null) {
			mRegistrationId = mPackageName + ":" + UUID.randomUUID().toString();
		}
		return mRegistrationId;
	}

	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
