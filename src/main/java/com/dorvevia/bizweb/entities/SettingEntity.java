/*
 * Gson mapping of stored app settings: site and user ids, app version, domain, token, checksum,
 * GCM registration and an active flag. BaseRequestInfo.updateUserInfo copies every field except id
 * and active into memory and preferences.
 */
package com.dorvevia.bizweb.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SettingEntity implements Serializable {
	
	@SerializedName("Id")
	public long id;
	@SerializedName("SiteId")
	public long siteId;
	@SerializedName("AppVersion")
	public int appVersion;
	@SerializedName("Domain")
	public String domain;
	@SerializedName("Token")
	public String token;
	@SerializedName("CheckSum")
	public String checkSum;
	/**
	 * updateUserInfo treats any positive value as registered, and zero or a negative value as not
	 * registered.
	 */
	@SerializedName("GcmRegistered")
	public int gcmRegistered;
	@SerializedName("GcmRegisteredId")
	public String gcmRegisteredId;
	@SerializedName("UserId")
	public long userId;
	@SerializedName("Active")
	public int active;

}
