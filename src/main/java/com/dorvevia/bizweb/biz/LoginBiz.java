/*
 * Wraps the login state held by BaseRequestInfo. initPreviousLogin checks shared preferences for a
 * stored token and, if one is found, rebuilds the user info from those preferences. The save and
 * clear methods delegate directly.
 */
package com.dorvevia.bizweb.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.entities.BaseRequestInfo;
import com.dorvevia.bizweb.entities.response.LoginResponse;

public class LoginBiz {

	public static boolean initPreviousLogin(Context context) {
		boolean previousLogin = false;
		SharedPreferences pref = context.getSharedPreferences(
				Constants.SettingKey.BIZWEB_PREF_NAME, Context.MODE_PRIVATE);

		// A missing key yields the default "", so both a missing and an empty token mean no
		// previous login. Only a non-empty token leads to CreateUserInfoFromPreference.
		String token = pref.getString(Constants.SettingKey.PREF_KEY_TOKEN, "");

		if (token != null && !token.isEmpty()) {
			BaseRequestInfo.CreateUserInfoFromPreference(context);
			previousLogin = true;
		}

		return previousLogin;

	}

	public static void saveUserInfo(Context context, LoginResponse response) {
		BaseRequestInfo.saveUserInfo(context, response);
	}

	public static void clearUserInfo(Context context) {
		BaseRequestInfo.clearUserInfo(context);
	}
}
