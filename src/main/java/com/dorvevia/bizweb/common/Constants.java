/*
 * Gathers app-wide fixed values: broadcast actions, intent and message keys, request codes, paging
 * sizes, server API paths, HTTP parameter names, error codes, shared-preference names and keys,
 * and service message codes. Fields in an interface are implicitly public static final, and nested
 * types in an interface are implicitly public and static. So every value is read as Constants.X or
 * Constants.Group.X, with no instance, even from other packages. The nested Actions class builds
 * each API path once, at class initialization, by putting the version segment in front of it, so
 * changing that segment moves every endpoint at once.
 */
package com.dorvevia.bizweb.common;

public interface Constants {
	/**
	 * Each action string starts with the app's package name, the usual way to keep broadcast
	 * actions distinct from those of other apps.
	 */
	public static final String BROADCAST_ACTION = "com.dorvevia.bizweb.intent.CancelNotification";
	public static final String BROADCAST_MENU_CLICK_RESET = "com.dorvevia.bizweb.gcm.broadcast.menu.reset";
	public static final String BROADCAST_HOME_ITEM_CLICK_RESET = "com.dorvevia.bizweb.gcm.broadcast.home.reset";
	public static final String GCM_BROADCAST_FILTER = "com.dorvevia.bizweb.gcm.broadcast.notification.count";
	/**
	 * Each key string equals its constant's name, so senders and receivers should both use the
	 * constant rather than a hand-typed literal.
	 */
	public static final String GCM_MESSAGE_SITE_ID = "GCM_MESSAGE_SITE_ID";
	public static final String GCM_MESSAGE_CONTENT_ID = "GCM_MESSAGE_CONTENT_ID";
	public static final String GCM_MESSAGE_CONTENT_TYPE = "GCM_MESSAGE_CONTENT_TYPE";
	public static final String GCM_MESSAGE_NOTIFICATION_COUNT = "GCM_MESSAGE_NOTIFICATION_COUNT";
	public static final String GCM_MESSAGE_IS_LIST = "GCM_MESSAGE_IS_LIST";
	public static final String PASSED_BACK_OBJECT = "PASSED_BACK_OBJECT";
	public static final String IMAGE_JPG_EXT = ".jpg";
	public static final String IMAGE_FILE_NAME = "bizweb_tmp_";
	/**
	 * The standard media type for JSON with UTF-8 named as its charset, in the form a Content-Type
	 * header value takes.
	 */
	public static final String JSON_CONTENT_TYPE = "application/json; charset=UTF-8";
	public static final String PRODUCT_FILTER_OBJECT = "PRODUCT_FILTER_OBJECT";
	public static final String ORDER_FILTER_OBJECT = "ORDER_FILTER_OBJECT";
	public static final String SELECTED_IMAGE_FROM_GALLERY = "SELECTED_IMAGE_FROM_GALLERY";

	public static final String EXTRA_IMAGE = "EXTRA_IMAGE";
	public static final String EXTRA_IMAGE_LIST = "EXTRA_IMAGE_LIST";

	/**
	 * Width and height share the same limit of 480.
	 */
	public static final int MAX_IMAGE_WIDTH = 480;
	public static final int MAX_IMAGE_HEGHT = 480;
	/**
	 * These codes are distinct and consecutive, from 100 to 104, so a result handler can tell
	 * which pick came back. A new one should take an unused value.
	 */
	public static final int PICK_IMAGE_FROM_GALLERY = 100;
	public static final int PICK_PRODUCT_CATEGORY_ID = 101;
	public static final int PICK_PRODUCT_FILTER_CONDITION = 102;
	public static final int PICK_ORDER_FILTER_CONDITION = 103;
	public static final int PICK_SETTING_SITE = 104;

	/**
	 * Both values are 10 but are kept as separate constants, so one can change without the other.
	 */
	public static final int PAGE_SIZE = 10;
	public static final int SELECT_TOP_SELL = 10;

	/**
	 * Four distinct values from 1 to 4. A value outside that range matches none of them.
	 */
	public static final int SEARCH_TYPE_ORDER = 1;
	public static final int SEARCH_TYPE_PRODUCT = 2;
	public static final int SEARCH_TYPE_CONTACT = 3;
	public static final int SEARCH_TYPE_COMMENT = 4;

	/**
	 * These start at 1, so zero, the default of an unset int, matches none of the three types.
	 */
	interface GcmMessageType {
		public static final int TYPE_ORDER = 1;
		public static final int TYPE_CONTACT = 2;
		public static final int TYPE_REVIEW = 3;
	}

	/**
	 * Unlike the message types, these start at 0, so an unset int equals VISIT.
	 */
	interface StatisticType {
		public static final int VISIT = 0;
		public static final int ORDER = 1;
		public static final int PRODUCT = 2;
	}

	/**
	 * Two values, 0 and 1.
	 */
	interface ExtensionType {
		public static final int EXCHANGE_RATE = 0;
		public static final int EXCHANGE_GOLD = 1;
	}

	/**
	 * Holds a single value, 1.
	 */
	interface OsType {
		public static final int OS_TYPE_ANDROID = 1;
	}

	/**
	 * Display strings for platform releases. BASE and CUR_DEVELOPMENT hold their own names rather
	 * than a version number.
	 */
	interface AndroidVersion {
		public static final String BASE = "BASE";
		public static final String BASE_1_1 = "Android 1.1";
		public static final String CUPCAKE = "Android 1.5";
		public static final String DONUT = "Android 1.6";
		public static final String ECLAIR = "Android 2.0";
		public static final String ECLAIR_0_1 = "Android 2.0.1";
		public static final String ECLAIR_MR1 = "Android 2.1";
		public static final String FROYO = "Android 2.2";
		public static final String GINGERBREAD = "Android 2.3";
		public static final String GINGERBREAD_MR1 = "Android 2.3.3";
		public static final String HONEYCOMB = "Android 3.0";
		public static final String HONEYCOMB_MR1 = " Android 3.1";
		public static final String HONEYCOMB_MR2 = " Android 3.2";
		public static final String ICE_CREAM_SANDWICH = "Android 4.0";
		public static final String ICE_CREAM_SANDWICH_MR1 = "Android 4.0.3";
		public static final String JELLY_BEAN = "Android 4.1";
		public static final String JELLY_BEAN_MR1 = "Android 4.2";
		public static final String JELLY_BEAN_MR2 = "Android 4.3";
		public static final String KITKAT = "Android 4.4";
		public static final String CUR_DEVELOPMENT = "CUR_DEVELOPMENT";
	}

	/**
	 * A class rather than an interface, so it can hold the private helper below. Its static fields
	 * are set in textual order when the class is first used.
	 */
	class Actions {

		/**
		 * Ends with a slash because each function path is appended directly after it; without the
		 * slash, the two segments would run together.
		 */
		public final static String BIZWEB_API_VERSION = "api/v1/";

		/**
		 * Joins the two strings with nothing between them. Example: "user/Login" gives
		 * "api/v1/user/Login". The result has no scheme or host, so it is a relative path.
		 */
		private static String createApiString(String function) {
			return String.format("%s%s", BIZWEB_API_VERSION, function);
		}

		/**
		 * BIZWEB_API_VERSION is a compile-time constant, so its value is already set when these
		 * initializers call createApiString.
		 */
		public final static String BIZWEB_LOGIN_FUNCTION = createApiString("user/Login");
		public final static String BIZWEB_GET_ORDERS_FUNCTION = createApiString("order/GetBySiteId");
		/**
		 * Several list endpoints come paired with a Count endpoint for the same query, as with
		 * GetBySiteId and GetBySiteIdCount.
		 */
		public final static String BIZWEB_GET_ORDERS_COUNT = createApiString("order/GetBySiteIdCount");
		public final static String BIZWEB_GET_ORDER_DETAIL_FUNCTION = createApiString("order/GetById");
		public final static String BIZWEB_UPDATE_ORDER_FUNCTION = createApiString("order/Update");
		public final static String BIZWEB_DELETE_ORDER_FUNCTION = createApiString("order/Delete");

		/**
		 * Quick search and advance search also come as list and Count pairs, for orders and for
		 * products alike.
		 */
		public final static String BIZWEB_GET_ORDER_QUICK_SEARCH_COUNT = createApiString("order/QuickSearchCount");
		public final static String BIZWEB_GET_ORDER_QUICK_SEARCH = createApiString("order/QuickSearch");

		public final static String BIZWEB_GET_ORDER_FILTER = createApiString("order/AdvanceSearch");
		public final static String BIZWEB_GET_ORDER_FILTER_COUNT = createApiString("order/AdvanceSearchCount");
		
		/**
		 * Product paths cover category listing, detail, mobile insert and update, delete, and
		 * image operations for single and multiple images.
		 */
		public final static String BIZWEB_GET_PRODUCT_CATEGORY = createApiString("category/Get");
		public final static String BIZWEB_GET_PRODUCT_LIST_BYCATE = createApiString("product/GetByCate");
		public final static String BIZWEB_GET_PRODUCT_DETAIL_BYID = createApiString("product/GetById");
		public final static String BIZWEB_UPDATE_PRODUCT = createApiString("product/UpdateForMobile");
		public final static String BIZWEB_ADD_PRODUCT = createApiString("product/InsertForMobile");
		public final static String BIZWEB_DELETE_PRODUCT = createApiString("product/Delete");
		public final static String BIZWEB_GET_PRODUCT_IMAGES = createApiString("productimage/GetByProductId");
		public final static String BIZWEB_PRODUCT_ADD_IMAGES = createApiString("productimage/InsertMulti");
		public final static String BIZWEB_PRODUCT_DELETE_IMAGES = createApiString("productimage/delete");
		public final static String BIZWEB_PRODUCT_DELETE_MULTIIMAGES = createApiString("productimage/DeleteMulti");

		public final static String BIZWEB_GET_PRODUCT_COUNT = createApiString("product/GetByCateCount");
		public final static String BIZWEB_GET_PRODUCT_FULL_LIST = createApiString("product/GetBySiteId");
		public final static String BIZWEB_GET_PRODUCT_FULL_LIST_COUNT = createApiString("product/GetBySiteIdCount");
		public final static String BIZWEB_GET_PRODUCT_BEST_SELL_LIST = createApiString("product/GetTopSell");
		public final static String BIZWEB_GET_PRODUCT_BEST_SELL_LIST_COUNT = createApiString("product/GetBestSellCount");

		public final static String BIZWEB_GET_PRODUCT_QUICK_SEARCH_COUNT = createApiString("product/QuickSearchCount");
		public final static String BIZWEB_GET_PRODUCT_QUICK_SEARCH = createApiString("product/QuickSearch");
		public final static String BIZWEB_GET_PRODUCT_FILTER = createApiString("product/AdvanceSearch");
		public final static String BIZWEB_GET_PRODUCT_FILTER_COUNT = createApiString("product/AdvanceSearchCount");

		/**
		 * Contact and review paths follow the same pattern: count, list, detail, status update,
		 * delete, and quick search with its count.
		 */
		public final static String BIZWEB_GET_CONTACTS_COUNT = createApiString("Contact/GetBySiteIdCount");
		public final static String BIZWEB_GET_CONTACTS_FUNCTION = createApiString("Contact/GetBySiteId");
		public final static String BIZWEB_GET_CONTACT_DETAILS = createApiString("Contact/GetById");
		public final static String BIZWEB_CONTACT_DEATAIL_UPDATE_STATUS = createApiString("Contact/UpdateStatus");
		public final static String BIZWEB_CONTACT_DELETE = createApiString("Contact/Delete");
		public final static String BIZWEB_GET_CONTACT_QUICK_SEARCH_COUNT = createApiString("Contact/QuickSearchCount");
		public final static String BIZWEB_GET_CONTACT_QUICK_SEARCH = createApiString("Contact/QuickSearch");

		public final static String BIZWEB_GET_REVIEW_COUNT = createApiString("ProductReview/GetBySiteIdCount");
		public final static String BIZWEB_GET_REVIEWS_FUNCTION = createApiString("ProductReview/GetBySiteId");
		public final static String BIZWEB_GET_REVIEW_DETAILS = createApiString("ProductReview/GetById");
		public final static String BIZWEB_REVIEW_DEATAIL_UPDATE = createApiString("ProductReview/UpdateStatus");
		public final static String BIZWEB_REVIEW_DELETE = createApiString("ProductReview/Delete");
		public final static String BIZWEB_GET_REVIEW_QUICK_SEARCH_COUNT = createApiString("ProductReview/QuickSearchCount");
		public final static String BIZWEB_GET_REVIEW_QUICK_SEARCH = createApiString("ProductReview/QuickSearch");

		/**
		 * Device endpoints register and remove the device for push messages and check the app
		 * version.
		 */
		public final static String BIZWEB_REGISTER_DEVICE_FOR_GCM = createApiString("MobileDevice/Registration");
		public final static String BIZWEB_UN_REGISTER_DEVICE_FOR_GCM = createApiString("MobileDevice/Remove");
		public final static String BIZWEB_DEVICE_CHECK_APP_VERSION = createApiString("MobileDevice/CheckAppVersion");

	}

	/**
	 * Names of the HTTP request parameters, kept here so that every request spells them the same
	 * way.
	 */
	interface HttpParam {
		public static final String ACTION = "action";
		public static final String PARAM = "param";
		public static final String TOKEN = "token";
		public static final String IMAGE = "image";
	}

	/**
	 * Success is 0 and every error listed is negative, so a single test for a value below zero
	 * catches any of them. The values sit at distinct magnitudes: -1 to -4, -100, -1000 and
	 * -10000.
	 */
	interface ErrorCode {
		public static final int BIZWEB_ERROR_CODE_SUCCESS = 0;
		public static final int BIZWEB_ERROR_CODE_UNKNOW = -1;
		public static final int BIZWEB_ERROR_CODE_UNSUPPORTED_ENCODING = -2;
		public static final int BIZWEB_ERROR_CODE_CLIENTPROTOCOL = -3;
		public static final int BIZWEB_ERROR_CODE_NETWORK_IO = -4;
		public static final int BIZWEB_ERROR_CODE_JSON_SYNTAX_EXCEPTION = -100;
		public static final int BIZWEB_ERROR_CODE_SERVER_NOT_RESPONSE = -1000;
		public static final int BIZWEB_ERROR_CODE_OUT_OF_MEMORY = -10000;

	}

	/**
	 * Three preference file names, followed by the keys stored in them. LoginBiz reads
	 * PREF_KEY_TOKEN from the file named by BIZWEB_PREF_NAME.
	 */
	interface SettingKey {
		public static final String BIZWEB_PREF_NAME = "com.dorvevia.bizweb.sharepreference";
		public static final String BIZWEB_GCM_PREF_NAME = "com.dorvevia.bizweb.sharepreference.gcm";
		public static final String BIZWEB_RELOAD_PREF_NAME = "com.dorvevia.bizweb.sharepreference.reload";
		/**
		 * Per-type counters for orders, contacts and reviews.
		 */
		public static final String BIZWEB_GCM_PREF_KEY_ORDER_COUNT = "OrderCount";
		public static final String BIZWEB_GCM_PREF_KEY_CONTACT_COUNT = "ContactCount";
		public static final String BIZWEB_GCM_PREF_KEY_REVIEW_COUNT = "ReviewCount";
		/**
		 * Keys for the stored user and site details, including the token whose presence LoginBiz
		 * treats as a previous login.
		 */
		public static final String PREF_KEY_SITE_ID = "siteId";
		public static final String PREF_KEY_GOOGLE_ID = "googleId";
		public static final String PREF_KEY_FACEBOOK_ID = "facebookId";
		public static final String PREF_KEY_USER_NAME = "userName";
		public static final String PREF_KEY_USER_ID = "userID";
		public static final String PREF_KEY_SITE_ADDRESS = "siteAddress";
		public static final String PREF_KEY_TOKEN = "token";
		public static final String PREF_KEY_EMAIL = "email";
		public static final String PREF_KEY_CHECKSUM = "checksum";
		/**
		 * Keys for the push registration id, the app version and the flag for registration with
		 * the local server.
		 */
		public static final String PROPERTY_GCM_REG_ID = "gcm_registration_id";
		public static final String PROPERTY_APP_VERSION = "appVersion";
		public static final String PROPERTY_GCM_REGISTERED = "gcm_registered_with_local_server";
		/**
		 * Key for the reload flag.
		 */
		public static final String PREF_KEY_IS_NEED_RELOAD = "IsNeedReload";

	}

	/**
	 * Codes run from 1 to 23 with no value repeated, so each one picks out exactly one request or
	 * result. A new code needs a value not already used here.
	 */
	interface ServiceMessage {
		// register client with local service
		public static final int MSG_REGISTER_CLIENT = 1;

		// unregister client with local service
		public static final int MSG_UNREGISTER_CLIENT = 2;

		// request server
		public static final int MSG_SET_REQUEST_SERVER = 3;

		// set return result
		public static final int MSG_SET_RETURN_RESULT = 4;

		// update order detail
		public static final int MSG_RETURN_RESULT_UPDATE_ORDER_DETAIL = 5;

		// update product
		public static final int MSG_RETURN_RESULT_UPDATE_PRODUCT = 6;
		// delete product
		public static final int MSG_RETURN_RESULT_DELETE_PRODUCT = 7;
		// add new product image
		public static final int MSG_RETURN_RESULT_ADD_PRODUCT_IMAGE = 8;
		// return product images
		public static final int MSG_RETURN_RESULT_GET_PRODUCT_IMAGES = 9;
		// delete product images
		public static final int MSG_RETURN_RESULT_DELETE_PRODUCT_IMAGES = 10;
		// get total order
		public static final int MSG_RETURN_RESULT_GET_ORDER_COUNT = 11;
		// delete order
		public static final int MSG_RETURN_RESULT_DELETE_ORDER = 12;
		// get contact count
		public static final int MSG_RETURN_RESULT_GET_CONTACT_COUNT = 13;
		// get contacts
		public static final int MSG_RETURN_RESULT_GET_CONTACTS = 14;
		// update contact
		public static final int MSG_RETURN_RESULT_UPDATE_CONTACTS = 15;
		// delete contact
		public static final int MSG_RETURN_RESULT_DELETE_CONTACT = 16;

		// get review count
		public static final int MSG_RETURN_RESULT_GET_REVIEW_COUNT = 17;
		// get reviews
		public static final int MSG_RETURN_RESULT_GET_REVIEWS = 18;
		// update review
		public static final int MSG_RETURN_RESULT_UPDATE_REVIEW = 19;
		// delete review
		public static final int MSG_RETURN_RESULT_DELETE_REVIEW = 20;
		// get product count
		public static final int MSG_RETURN_RESULT_GET_PRODUCT_COUNT = 21;
		
		// get product list
		public static final int MSG_RETURN_RESULT_GET_PRODUCT_LIST = 22;
		
		// check app version
		public static final int MSG_RETURN_RESULT_CHECK_APP_VERSION = 23;
		
		
	}
}
