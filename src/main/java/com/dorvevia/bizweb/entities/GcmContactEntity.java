/*
 * Gson mapping for the payload carried inside a GcmContactMessage.
 */
package com.dorvevia.bizweb.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GcmContactEntity implements Serializable{
	
	@SerializedName("Id")
	public long id;
	/**
	 * Held as an int here, while BaseRequestInfo and GcmCountEntity hold site ids as long.
	 */
	@SerializedName("SiteId")
	public int siteId;
	@SerializedName("Name")
	public String name;
	@SerializedName("Email")
	public String email;
	@SerializedName("Subject")
	public String subject;
	@SerializedName("Content")
	public String content;

}
