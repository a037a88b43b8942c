/*
 * Holds the signed-in session in one lazily created instance for the whole app, and mirrors it in
 * the private shared preferences file com.dorvevia.bizweb.sharepreference. The session covers the
 * token, domain, user and site ids, checksum, GCM registration state and app version.
 * getBaseRequestInfo loads the instance from preferences on first use. saveUserInfo,
 * updateUserInfo and clearUserInfo each write the preferences and the cached instance together, so
 * the two stay in step. The instance setters change only the in-memory copy and persist nothing,
 * and email and phone are never read from or written to preferences by any method here.
 */
package com.dorvevia.bizweb.entities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.dorvevia.bizweb.entities.response.LoginResponse;

public class BaseRequestInfo {
	
	/**
	 * Stays null until getBaseRequestInfo, CreateUserInfoFromPreference, saveUserInfo or
	 * updateUserInfo first runs; clearUserInfo never creates it.
	 */
	private static BaseRequestInfo instance;
	
	private String token;
	private String domain;
	/**
	 * Set to -1 when the userID key is missing, and again after clearUserInfo.
	 */
	private long userId;
	/**
	 * Set to -1 when the siteId key is missing, and again after clearUserInfo.
	 */
	private long siteId;
	private String userName;
	private String checkSum;
	private String gcmId;
	/**
	 * Mirrors gcm_registered_with_local_server and defaults to false when that key is absent.
	 */
	private boolean isRegisterGcmLocal;
	private int appVersion;
	private String email;
	private String phone;
	
	public String getGcmId(){
		return gcmId;
	}
	
	public boolean isRegisterGcmLocal(){
		return this.isRegisterGcmLocal;
	}
	
	public int getAppVersion(){
		return appVersion;
	}
	
	public String getDomain(){
		return domain;
	}
	
	public long getSiteId(){
		return this.siteId;
	}
	
	public void setSiteId(long siteId){
		this.siteId = siteId;
	}
	
	public String getToken(){
		return this.token;
	}
	
	public void setToken(String token){
		this.token = token;
	}
	
	public long getUserId(){
		return this.userId;
	}
	
	public void setUserId(long userId){
		this.userId = userId;
	}
	
	public String getUserName(){
		return this.userName;
	}
	
	public void setUserName(String userName){
		this.userName = userName;
	}
	
	public String getCheckSum(){
		return this.checkSum;
	}
	
	public void setCheckSum(String checkSum){
		this.checkSum = checkSum;
	}
	
	public String getEmail(){
		return this.email;
	}
	
	public void setEmail(String email){
		this.email = email;
	}
	
	public String getPhone(){
		return this.phone;
	}
	
	public void setPhone(String phone){
		this.phone = phone;
	}
	
	/**
	 * The constructor is private so that instances come only from the static methods, which fill
	 * the fields.
	 */
	private BaseRequestInfo(){
		
		
	}

	/**
	 * Loads from preferences only on the first call. Later calls return the cached object even if
	 * the preference file changed in between, until CreateUserInfoFromPreference is called again.
	 */
	public static BaseRequestInfo getBaseRequestInfo(Context context){
		if(instance == null){
			CreateUserInfoFromPreference(context);
		}
		return instance;
	}
	
	/**
	 * Overwrites the cached fields with the stored values and creates the instance if needed.
	 * Missing keys give empty strings, -1 for the ids and the app version, and false for the GCM
	 * flag. No method here writes the userName key.
	 */
	public static void CreateUserInfoFromPreference(Context context){
		SharedPreferences pref = context.getSharedPreferences("com.dorvevia.bizweb.sharepreference", Activity.MODE_PRIVATE);
		if(instance == null){
			instance = new BaseRequestInfo();
		}
		instance.token = pref.getString("token", "");
		instance.domain = pref.getString("siteAddress", "");
		instance.userId = pref.getLong("userID", -1);
		instance.siteId = pref.getLong("siteId", -1);
		instance.userName = pref.getString("userName", "");
		instance.checkSum = pref.getString("checksum", "");
		
		instance.gcmId = pref.getString("gcm_registration_id", "");
		instance.isRegisterGcmLocal = pref.getBoolean("gcm_registered_with_local_server", false);
		
		instance.appVersion = pref.getInt("appVersion", -1);
	}
	
	
	/**
	 * Stores only userId, siteId, token and checksum. The domain is taken from the stored
	 * siteAddress; userName and the GCM fields keep their current values.
	 */
	public static void saveUserInfo(Context context, LoginResponse loginResponse){
		SharedPreferences sharePre = context.getSharedPreferences("com.dorvevia.bizweb.sharepreference", Activity.MODE_PRIVATE);
		Editor edit = sharePre.edit();
		if(instance == null){
			instance = new BaseRequestInfo();
		}
		instance.token = loginResponse.token;
		instance.userId = loginResponse.userId;
		instance.siteId = loginResponse.siteId;
		instance.checkSum = loginResponse.checksum;
		// Taken from the stored siteAddress rather than from the login response, so it reflects
		// whatever domain was saved before, for example by updateUserInfo.
		instance.domain = sharePre.getString("siteAddress", "");
		
		edit.putLong("userID", loginResponse.userId);
		edit.putLong("siteId", loginResponse.siteId);
		edit.putString("token", loginResponse.token);
		edit.putString("checksum", loginResponse.checksum);
		// commit writes synchronously, so the new values are on disk before this method returns.
		edit.commit();
	}
	
	/**
	 * Replaces every cached field except userName, email and phone, and persists them. A null
	 * entity stores nothing, but a missing instance is still created first.
	 */
	public static void updateUserInfo(Context context, SettingEntity settingEntity){
		SharedPreferences sharePre = context.getSharedPreferences("com.dorvevia.bizweb.sharepreference", Activity.MODE_PRIVATE);
		Editor edit = sharePre.edit();
		if(instance == null){
			instance = new BaseRequestInfo();
		}
		if(settingEntity != null){
			instance.token = settingEntity.token;
			instance.domain = settingEntity.domain;
			instance.userId = settingEntity.userId;
			instance.siteId = settingEntity.siteId;
			instance.checkSum = settingEntity.checkSum;
			
			instance.gcmId = settingEntity.gcmRegisteredId;
			// Any positive gcmRegistered counts as registered. For example, 1 gives true, while 0
			// or -1 gives false.
			instance.isRegisterGcmLocal = settingEntity.gcmRegistered > 0 ? true : false;
			
			instance.appVersion = settingEntity.appVersion;
			
			edit.putLong("userID", settingEntity.userId);
			edit.putLong("siteId", settingEntity.siteId);
			edit.putString("siteAddress", settingEntity.domain);
			edit.putString("token", settingEntity.token);
			edit.putString("checksum", settingEntity.checkSum);
			
			edit.putString("gcm_registration_id", settingEntity.gcmRegisteredId);
			edit.putBoolean("gcm_registered_with_local_server", settingEntity.gcmRegistered > 0 ? true : false);
			
			edit.putInt("appVersion", settingEntity.appVersion);
			edit.commit();
		}
	}
	
	/**
	 * Wipes every preference except siteAddress, so the domain survives the reset. The cached
	 * instance gets the same defaults that CreateUserInfoFromPreference would now read. Its GCM
	 * fields, app version, email and phone keep their old in-memory values, even though their keys
	 * are gone from the file.
	 */
	public static void clearUserInfo(Context context){
		SharedPreferences pref = context.getSharedPreferences("com.dorvevia.bizweb.sharepreference", Activity.MODE_PRIVATE);
		// Read before clear, because clear would drop it.
		String domain = pref.getString("siteAddress", "");
		Editor edit = pref.edit();
		edit.clear();
		edit.putString("siteAddress", domain);
		edit.commit();
		if(instance != null){
			instance.token = "";
			instance.domain = domain;
			instance.userId = -1;
			instance.siteId = -1;
			instance.userName = "";
			instance.checkSum = "";
		}
	}
}
