/*
 * Builds log tags with a fixed prefix, capped so they stay within 23 characters. The two logging
 * methods accept a message but do nothing with it.
 */
package com.dorvevia.bizweb.common;

public class LogUtils {
	private static final String LOG_PREFIX = "Bizweb_";

	private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();

	private static final int MAX_LOG_TAG_LENGTH = 23;

	private static final String	LOG_TAG	= "Bizweb";

	public static String makeLogTag(String str) {
		// The prefix is 7 characters, so names longer than 16 are cut to their first 15. For
		// example, a 20-character class name becomes a 22-character tag.
		if (str.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
			return LOG_PREFIX + str.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1);
		}

		return LOG_PREFIX + str;
	}

	/**
	 * Don't use this when obfuscating class names!
	 */
	public static String makeLogTag(Class<?> cls) {
		return makeLogTag(cls.getSimpleName());
	}

	public static void logd(String s) {
	}
	
	public static void logi(String s) {
	}
}
