/*
 * Gson mapping for one contact message: sender, address, phone, email, subject, content, send date
 * and status.
 */
package com.dorvevia.bizweb.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContactItemEntity implements Serializable{
	
	@SerializedName("ContactID")
	public long contactID;
	@SerializedName("UserContact")
	public String userContact;
	@SerializedName("Address")
	public String address;
	@SerializedName("PhoneContact")
	public String phoneContact;
	@SerializedName("EmailContact")
	public String emailContact;
	@SerializedName("Subject")
	public String subject;
	@SerializedName("Content")
	public String content;
	/**
	 * Kept as the raw string from the server; no date parsing happens here.
	 */
	@SerializedName("SendDate")
	public String sendDate;
	@SerializedName("Status")
	public int status;
}
