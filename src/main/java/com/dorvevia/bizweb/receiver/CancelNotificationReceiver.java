/*
 * Sets a site's stored unread count for one notification kind to zero when the cancel-notification
 * broadcast arrives. The intent's content type picks whether the order, contact or review count is
 * cleared in SettingDbHelper, for the site id carried in the intent. Any other type or action
 * leaves the database untouched.
 */
package com.dorvevia.bizweb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.dbhelper.SettingDbHelper;

public class CancelNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive( final Context context, Intent intent) {
		if(!intent.getAction().equals("com.dorvevia.bizweb.intent.CancelNotification"))
			return;
		final int contentType = intent.getIntExtra("GCM_MESSAGE_CONTENT_TYPE", 0);
		final long siteId =  intent.getLongExtra("GCM_MESSAGE_SITE_ID", 0);
		Runnable task = new Runnable() {
			final Context finalContext = context;
			
			@Override
			public void run() {
				SettingDbHelper dbHelper = new SettingDbHelper(finalContext);
				// 1 = order, 2 = contact, 3 = review
				switch (contentType) {
				case Constants.GcmMessageType.TYPE_ORDER:
					long orderCount = 0;
					dbHelper.updateOrderCount(siteId, orderCount);
					break;
				case Constants.GcmMessageType.TYPE_CONTACT:
					long contactCount = 0;
					dbHelper.updateContactCount(siteId, contactCount);
					break;
				case Constants.GcmMessageType.TYPE_REVIEW:
					long reviewCount = 0;
					dbHelper.updateReviewCount(siteId, reviewCount);
					break;
				default:
					return;
				}
				dbHelper.closeDb();
			}
		};
		// run() is called directly, so the database write happens synchronously on the thread that
		// delivers the broadcast, not on a new thread.
		task.run();
	}
}
