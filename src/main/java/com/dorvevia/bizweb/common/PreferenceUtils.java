package com.dorvevia.bizweb.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Class PreferenceUtils.
 */
public class PreferenceUtils
{
  /**
   * Each fileKey names a separate private preferences file. The same key under two fileKeys holds
   * two independent values.
   */
  private static SharedPreferences getPreferences(Context context, String fileKey) {
	  return context.getSharedPreferences(fileKey, Context.MODE_PRIVATE);
  }

  /**
   * Gets the int.
   *
   * @param context the context
   * @param fileKey the preferences file name
   * @param key the key
   * @param defaultValue the default value
   * @return the int
   */
  public static int getInt(Context context, String fileKey, String key, int defaultValue) {
	SharedPreferences pref = getPreferences(context, fileKey);
    // SharedPreferences throws ClassCastException if the key holds a value stored as another type.
    return pref.getInt(key, defaultValue);
  }

  /**
   * Sets the int.
   *
   * @param context the context
   * @param fileKey the preferences file name
   * @param key the key
   * @param value the value
   */
  public static void setInt(Context context, String fileKey, String key, int value) {
	  SharedPreferences pref = getPreferences(context, fileKey);
	  SharedPreferences.Editor ed = pref.edit();
	  ed.putInt(key, value);
	  // commit() writes to disk on the calling thread, so the value is persisted by the time this
	  // returns.
	  ed.commit();
  }

  /**
   * Gets the long.
   *
   * @param context the context
   * @param fileKey the preferences file name
   * @param key the key
   * @param defaultValue the default value
   * @return the long
   */
  public static long getLong(Context context, String fileKey, String key, long defaultValue) {
	SharedPreferences pref = getPreferences(context, fileKey);
    return pref.getLong(key, defaultValue);
  }
  
  /**
   * Gets the string.
   *
   * @param context the context
   * @param fileKey the preferences file name
   * @param key the key
   * @param defaultValue the default value
   * @return the string
   */
  public static String getString(Context context, String fileKey, String key, String defaultValue) {
	SharedPreferences pref = getPreferences(context, fileKey);
    // defaultValue, which may be null, is returned only when the key is absent.
    return pref.getString(key, defaultValue);
  }
  
  /**
   * Gets the boolean.
   *
   * @param context the context
   * @param fileKey the preferences file name
   * @param key the key
   * @param defaultValue the default value
   * @return the boolean
   */
  public static boolean getBoolean(Context context, String fileKey, String key, boolean defaultValue) {
	SharedPreferences pref = getPreferences(context, fileKey);
    return pref.getBoolean(key, defaultValue);
  }
  
	public static void setBoolean(Context context, String fileKey, String key, boolean value) {
		SharedPreferences pref = getPreferences(context, fileKey);
		SharedPreferences.Editor ed = pref.edit();
		ed.putBoolean(key, value);
		// Synchronous write, as in setInt.
		ed.commit();
	}
}
