/*
 * Turns incoming GCM push payloads into status-bar notifications for orders, contacts and reviews,
 * with one notification per site and message kind. onHandleIntent reads the JSON "data" extra and
 * uses getSiteId so that only sites known to SettingDbHelper produce anything. prepareNotification
 * then parses the payload into a NotificationObject, and sendNotification posts it. A counter per
 * site and kind, kept through SettingDbHelper, makes repeated messages collapse into one
 * notification that shows a count; it is read before posting and written back last. Tone and
 * vibration come from default shared preferences read in onCreate.
 */
package com.dorvevia.bizweb.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.dorvevia.bizweb.MainActivity;
import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.common.JsonUtils;
import com.dorvevia.bizweb.common.LogUtils;
import com.dorvevia.bizweb.dbhelper.SettingDbHelper;
import com.dorvevia.bizweb.entities.GcmContactMessage;
import com.dorvevia.bizweb.entities.GcmCountEntity;
import com.dorvevia.bizweb.entities.GcmOrderMessage;
import com.dorvevia.bizweb.entities.GcmReviewMessage;
import com.dorvevia.bizweb.entities.response.GcmPushMessage;
import com.dorvevia.bizweb.receiver.GcmBroadcastReceiver;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.Serializable;

public class GcmIntentService extends IntentService {
	public static final int ORDER_NOTIFICATION_ID = 1;
	public static final int CONTACT_NOTIFICATION_ID = 2;
	public static final int REVIEW_NOTIFICATION_ID = 3;

	private NotificationManager mNotificationManager;

	private boolean isReceivedMsg;
	private boolean isTone;
	private boolean isVibrate;

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		isReceivedMsg = preferences.getBoolean("KEY_RECEIVE_PUSH_MESSAGE", false);
		isTone = preferences.getBoolean("KEY_SET_TONE", false);
		isVibrate = preferences.getBoolean("KEY_SET_VIBRATE", false);

		// Tone and vibration count only when push messages are enabled: with
		// KEY_RECEIVE_PUSH_MESSAGE false both become false whatever their own keys say.
		// Preferences are read once per service instance, so a change takes effect only when the
		// service is next created.
		isTone = isTone & isReceivedMsg;
		isVibrate = isVibrate & isReceivedMsg;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// With push disabled the message is dropped, but the wake lock below is still released.
		if (isReceivedMsg) {
			Bundle extras = intent.getExtras();

			// The getMessageType() intent parameter must be the intent you
			// received
			// in your BroadcastReceiver.
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
			String messageType = gcm.getMessageType(intent);

			if (!extras.isEmpty()) { // has effect of unparcelling Bundle
				/**
				 * Filter messages based on message type; only regular GCM
				 * messages are handled, all other types are ignored.
				 **/
				if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
					// If it's a regular GCM message, do some work.
				} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
					// The payload is a JSON string whose "type" field decides which message class
					// it is parsed into.
					final String data = extras.getString("data");

					// getSiteId returns -1 when the JSON cannot be parsed or its type matches none
					// of the three kinds; the message is then shown only if isSiteExist accepts
					// that id.
					long siteId = getSiteId(data);

					if (isSiteExist(siteId)) {
						// prepareNotification returns null when parsing fails, and
						// sendNotification then does nothing.
						final NotificationObject notifyObject = prepareNotification(data);
						sendNotification(notifyObject);
					}
					LogUtils.logi("Received: " + extras.toString());
				}
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * Asks SettingDbHelper whether the site is stored locally, closing the helper before
	 * returning.
	 */
	private boolean isSiteExist(long siteId) {
		SettingDbHelper dbHelper = new SettingDbHelper(this);
		boolean ret = dbHelper.isSiteExist(siteId);
		dbHelper.closeDb();

		return ret;
	}

	/**
	 * Parses the payload twice: first as GcmPushMessage only to read its type, then as the
	 * matching concrete class. An unknown type or any parse exception yields null.
	 */
	private Serializable getContentObjectFromMsg(String data) {
		Serializable result = null;
		try {
			GcmPushMessage gcmMsg = JsonUtils.fromJson(data, GcmPushMessage.class);
			if (gcmMsg.type == Constants.GcmMessageType.TYPE_ORDER) {
				GcmOrderMessage orderMsg = JsonUtils.fromJson(data, GcmOrderMessage.class);
				result = orderMsg;
			} else if (gcmMsg.type == Constants.GcmMessageType.TYPE_CONTACT) {
				GcmContactMessage contactMsg = JsonUtils.fromJson(data, GcmContactMessage.class);
				result = contactMsg;
			} else if (gcmMsg.type == Constants.GcmMessageType.TYPE_REVIEW) {
				GcmReviewMessage reviewMsg = JsonUtils.fromJson(data, GcmReviewMessage.class);
				result = reviewMsg;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Uses the same two-step parse as getContentObjectFromMsg but returns only content.siteId, or
	 * -1 when parsing fails or the type is not one of the three kinds.
	 */
	private int getSiteId(String data) {
		int siteId = -1;
		try {
			GcmPushMessage gcmMsg = JsonUtils.fromJson(data, GcmPushMessage.class);
			if (gcmMsg.type == Constants.GcmMessageType.TYPE_ORDER) {
				GcmOrderMessage orderMsg = JsonUtils.fromJson(data, GcmOrderMessage.class);
				siteId = orderMsg.content.siteId;
			} else if (gcmMsg.type == Constants.GcmMessageType.TYPE_CONTACT) {
				GcmContactMessage contactMsg = JsonUtils.fromJson(data, GcmContactMessage.class);
				siteId = contactMsg.content.siteId;
			} else if (gcmMsg.type == Constants.GcmMessageType.TYPE_REVIEW) {
				GcmReviewMessage reviewMsg = JsonUtils.fromJson(data, GcmReviewMessage.class);
				siteId = reviewMsg.content.siteId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return siteId;
	}

	/**
	 * Builds and posts the notification, then broadcasts and stores the new count; a null object,
	 * from a payload that failed to parse, is ignored.
	 */
	private void sendNotification(NotificationObject notifyObject) {
		if (notifyObject != null) {
			mNotificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The stored count for this site and kind plus this message, e.g. a stored 2 gives 3.
			// The stored value is updated only at the end, so getTitle, which also adds one to it
			// during prepareNotification, shows the same number.
			int numberOfNotification = getNotifyNumber(notifyObject.siteId, notifyObject.contentType) + 1;
			PendingIntent contentIntent = getOnClickIntent(notifyObject, numberOfNotification);
			PendingIntent deleteIntent = getDeleteIntent(notifyObject.contentType, notifyObject.siteId);

			Drawable drawable = this.getResources().getDrawable(R.drawable.bizweb_ic_notification_large);
			Bitmap bm = ((BitmapDrawable) drawable).getBitmap();

			NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setLargeIcon(bm)
					.setContentTitle(notifyObject.title)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(notifyObject.contentText))
					.setContentText(notifyObject.contentText).setSmallIcon(notifyObject.smallIcon);

			// Open MainActivity when the notification is clicked
			builder.setContentIntent(contentIntent);
			// Automatically cancels the notification when the user clicks it
			// from the notification bar
			builder.setAutoCancel(true);

			// The badge number appears only once two or more messages have collapsed into this
			// notification.
			if (numberOfNotification > 1) {
				builder.setNumber(numberOfNotification);
			}

			if (isVibrate) {
				builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
			} else {
				builder.setDefaults(Notification.DEFAULT_LIGHTS);
			}

			// Falls back from the default notification sound to the alarm default, then to the
			// ringtone default, when a type has no default set.
			if (isTone) {
				Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				if (alarmSound == null) {
					alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
					if (alarmSound == null) {
						alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
					}
				}
				builder.setSound(alarmSound);
			}

			builder.setDeleteIntent(deleteIntent);

			Notification notification = builder.build();
			notification.icon = notifyObject.smallIcon;

			// By using Integer of notifyType and siteId, same siteId message
			// will be replace, different shop can be kept
			final int id = (int) (notifyObject.siteId * 10 + notifyObject.contentType);
			mNotificationManager.notify(id, notification);
			// Lets receivers registered for this action update their own counters with the new
			// total.
			sendBroadCastCount("com.dorvevia.bizweb.gcm.broadcast.notification.count",
					notifyObject.contentType, numberOfNotification, notifyObject.siteId);

			// Written last so that the next message reads this total; e.g. after three order
			// messages for one site, the stored order count is 3.
			updateNotifyCount(notifyObject.siteId, notifyObject.contentType, numberOfNotification);
		}
	}

	private void sendBroadCastCount(String filter, int type, int count, long siteId) {
		Intent intent = new Intent(filter);
		intent.putExtra("GCM_MESSAGE_CONTENT_TYPE", type);
		intent.putExtra("GCM_MESSAGE_NOTIFICATION_COUNT", count);
		intent.putExtra("GCM_MESSAGE_SITE_ID", siteId);
		sendBroadcast(intent);
	}

	/**
	 * Clicking opens MainActivity with the message kind, content id and site id;
	 * GCM_MESSAGE_IS_LIST is true once more than one message has been counted for this site and
	 * kind.
	 */
	private PendingIntent getOnClickIntent(NotificationObject notifyObject, int numberOfNotification) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("GCM_MESSAGE_CONTENT_TYPE", notifyObject.contentType);
		intent.putExtra("GCM_MESSAGE_CONTENT_ID", notifyObject.contentId);
		intent.putExtra("GCM_MESSAGE_SITE_ID", notifyObject.siteId);
		intent.putExtra("GCM_MESSAGE_IS_LIST", numberOfNotification > 1);

		// By using Integer of notifyType and siteId, same siteId message
		// will be replace, different shop can be kept
		// Also keep the different of PendingIntent by using different request id.
		int requestCode = (int) (notifyObject.siteId * 10 + notifyObject.contentType);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
		// request code, so a click carries the latest message's content id and list flag.
		return PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Broadcast sent when the user dismisses the notification, carrying the kind and site id, with
	 * the same request code scheme as the click intent.
	 */
	private PendingIntent getDeleteIntent(int type, long siteId) {
		Intent intent = new Intent("com.dorvevia.bizweb.intent.CancelNotification");
		intent.putExtra("GCM_MESSAGE_CONTENT_TYPE", type);
		intent.putExtra("GCM_MESSAGE_SITE_ID", siteId);

		int requestCode = (int) (siteId * 10 + type);
		// With flags 0, an existing matching PendingIntent is reused; its extras match because
		// they come from the same site and kind.
		return PendingIntent.getBroadcast(this, requestCode, intent, 0);
	}

	/**
	 * Reads the stored count for the site and kind; no stored entity, or a kind outside the three,
	 * gives 0.
	 */
	private int getNotifyNumber(long siteId, int type) {
		int ret = 0;
		SettingDbHelper dbHelper = new SettingDbHelper(this);
		GcmCountEntity gcmCountEntity = dbHelper.getGcmCountEntity(siteId);
		dbHelper.closeDb();

		if (gcmCountEntity == null) {
			ret = 0;
		} else {
			switch (type) {
				case Constants.GcmMessageType.TYPE_ORDER:
					ret = gcmCountEntity.orderCount;
					break;
				case Constants.GcmMessageType.TYPE_CONTACT:
					ret = gcmCountEntity.contactCount;
					break;
				case Constants.GcmMessageType.TYPE_REVIEW:
					ret = gcmCountEntity.reviewCount;
					break;
				default:
					break;
			}
		}

		return ret;
	}

	/**
	 * Stores the new total in the field for the message kind; any other kind writes nothing.
	 */
	private void updateNotifyCount(long siteId, int type, int count) {
		SettingDbHelper dbHelper = new SettingDbHelper(this);
		switch (type) {
			case Constants.GcmMessageType.TYPE_ORDER:
				dbHelper.updateOrderCount(siteId, count);
				break;
			case Constants.GcmMessageType.TYPE_CONTACT:
				dbHelper.updateContactCount(siteId, count);
				break;
			case Constants.GcmMessageType.TYPE_REVIEW:
				dbHelper.updateReviewCount(siteId, count);
				break;
			default:
				break;
		}
		dbHelper.closeDb();
	}

	/**
	 * Parses the payload and fills a NotificationObject, returning null if parsing fails or the
	 * type is none of the three. Each branch formats a single-message title, lets getTitle swap it
	 * for a count title when earlier messages are stored, and takes the content text from the
	 * local site record.
	 */
	private NotificationObject prepareNotification(String data) {
		NotificationObject notifyObj = null;
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Serializable gcmMsg = getContentObjectFromMsg(data);

		if (gcmMsg != null) {
			notifyObj = new NotificationObject();

			if (gcmMsg instanceof GcmOrderMessage) {
				GcmOrderMessage orderMessage = (GcmOrderMessage) gcmMsg;
				String tmp = String.format(getString(R.string.bizweb_gcm_message_content_order),
						orderMessage.content.id, orderMessage.content.customerName,
						orderMessage.content.orderTotalQty);
				String title = String.format(getString(R.string.bizweb_gcm_message_title_all),
						getString(R.string.bizweb_gcm_message_tit_order), tmp);
				notifyObj.title = getTitle(orderMessage.content.siteId, orderMessage.type, title);
				notifyObj.smallIcon = R.drawable.bizweb_ic_notification_order_small;
				notifyObj.contentText = getContentText(orderMessage.content.siteId);
				notifyObj.contentType = orderMessage.type;
				notifyObj.contentId = orderMessage.content.id;
				notifyObj.siteId = orderMessage.content.siteId;
			} else if (gcmMsg instanceof GcmContactMessage) {
				GcmContactMessage contactMessage = (GcmContactMessage) gcmMsg;
				String tmp = String.format(getString(R.string.bizweb_gcm_message_content_contact),
						contactMessage.content.name, contactMessage.content.subject);
				String title = String.format(getString(R.string.bizweb_gcm_message_title_all),
						getString(R.string.bizweb_gcm_message_tit_contact), tmp);
				notifyObj.title = getTitle(contactMessage.content.siteId, contactMessage.type, title);
				notifyObj.smallIcon = R.drawable.bizweb_ic_notification_contact_small;
				notifyObj.contentText = getContentText(contactMessage.content.siteId);
				notifyObj.contentType = contactMessage.type;
				notifyObj.contentId = contactMessage.content.id;
				notifyObj.siteId = contactMessage.content.siteId;
			} else if (gcmMsg instanceof GcmReviewMessage) {
				GcmReviewMessage reviewMessage = (GcmReviewMessage) gcmMsg;
				String tmp = String.format(getString(R.string.bizweb_gcm_message_content_contact),
						reviewMessage.content.productName, reviewMessage.content.title);
				String title = String.format(getString(R.string.bizweb_gcm_message_title_all),
						getString(R.string.bizweb_gcm_message_tit_review), tmp);
				notifyObj.title = getTitle(reviewMessage.content.siteId, reviewMessage.type, title);
				// The small icon reflects the review's star rating.
				notifyObj.smallIcon = getReviewIcon(reviewMessage.content.rating);
				notifyObj.contentText = getContentText(reviewMessage.content.siteId);
				notifyObj.contentType = reviewMessage.type;
				notifyObj.contentId = reviewMessage.content.id;
				notifyObj.siteId = reviewMessage.content.siteId;
			}
		}

		return notifyObj;
	}

	/**
	 * Returns the given single-message title when no earlier messages are stored; otherwise it
	 * builds a count title from the stored count plus one, e.g. a stored 1 gives 2 with the kind's
	 * label. An unknown kind with a nonzero count returns an empty string.
	 */
	private String getTitle(long siteId, int type, String title) {
		String titleText = "";

		int count = getNotifyNumber(siteId, type);
		if (count > 0) {
			count++;
			switch (type) {
				case Constants.GcmMessageType.TYPE_ORDER:
					titleText = String.format(getString(R.string.bizweb_gcm_message_title_count),
							count, getString(R.string.bizweb_gcm_message_title_order));
					break;
				case Constants.GcmMessageType.TYPE_CONTACT:
					titleText = String.format(getString(R.string.bizweb_gcm_message_title_count),
							count, getString(R.string.bizweb_gcm_message_title_contact));
					break;
				case Constants.GcmMessageType.TYPE_REVIEW:
					titleText = String.format(getString(R.string.bizweb_gcm_message_title_count),
							count, getString(R.string.bizweb_gcm_message_title_review));
					break;
				default:
					break;
			}
		} else {
			titleText = title;
		}

		return titleText;
	}

	/**
	 * The text under the title is the string SettingDbHelper.getSiteById returns for the site, so
	 * every message for one site shares it.
	 */
	private String getContentText(long siteId) {
		SettingDbHelper dbHelper = new SettingDbHelper(this);
		String contentText = dbHelper.getSiteById(siteId);
		dbHelper.closeDb();

		return contentText;
	}

	/**
	 * Maps a rating of 1 to 5 onto its star icon; any other value, including 0 or a negative one,
	 * falls back to the five-star icon.
	 */
	private int getReviewIcon(int rating) {
		int iconId = R.drawable.bizweb_ic_notification_review_small_star5;
		switch (rating) {
			case 1:
				iconId = R.drawable.bizweb_ic_notification_review_small_star1;
				break;
			case 2:
				iconId = R.drawable.bizweb_ic_notification_review_small_star2;
				break;
			case 3:
				iconId = R.drawable.bizweb_ic_notification_review_small_star3;
				break;
			case 4:
				iconId = R.drawable.bizweb_ic_notification_review_small_star4;
				break;
			case 5:
				iconId = R.drawable.bizweb_ic_notification_review_small_star5;
				break;
			default:
				break;
		}
		return iconId;
	}

	/**
	 * Plain holder passed from prepareNotification to sendNotification; siteId and contentType
	 * together also decide the notification id and both request codes.
	 */
	private class NotificationObject {
		public String title;
		public int smallIcon;
		public String contentText;
		public int contentType;
		public long contentId;
		public long siteId;
	}
}
