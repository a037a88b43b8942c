/*
 * Gson mapping for the content of a review message: the reviewer, product name and id, rating,
 * title and text.
 */
package com.dorvevia.bizweb.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GcmReviewEntity implements Serializable{
	
	@SerializedName("Id")
	public long id;
	/**
	 * Held as an int, while id and productId are long.
	 */
	@SerializedName("SiteId")
	public int siteId;
	@SerializedName("FromName")
	public String fromName;
	@SerializedName("ProductName")
	public String productName;
	@SerializedName("Rating")
	public int rating;
	@SerializedName("Title")
	public String title;
	@SerializedName("Content")
	public String content;
	@SerializedName("ProductId")
	public long productId;
	
}
