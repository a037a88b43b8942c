/*
 * Gson mapping of per-site counts of orders, contacts and reviews, keyed by Id and SiteId. Any
 * count key absent from the JSON leaves that field at 0.
 */
package com.dorvevia.bizweb.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GcmCountEntity implements Serializable{
	
	@SerializedName("Id")
	public long id;
	@SerializedName("SiteId")
	public long siteId;
	@SerializedName("OrderCount")
	public int orderCount;
	@SerializedName("ContactCount")
	public int contactCount;
	@SerializedName("ReviewCount")
	public int reviewCount;

}
