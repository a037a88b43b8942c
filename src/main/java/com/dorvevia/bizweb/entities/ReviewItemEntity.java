/*
 * Gson mapping of one review in a list: id, reviewer from FromName, title, product name, rating,
 * review text and an integer status.
 */
package com.dorvevia.bizweb.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReviewItemEntity implements Serializable{
	
	@SerializedName("Id")
	public long reviewId;
	@SerializedName("FromName")
	public String userReview;
	@SerializedName("Title")
	public String Title;
	@SerializedName("ProductName")
	public String productName;
	@SerializedName("Rating")
	public int rating;
	/**
	 * The key here is ReviewContent, whereas GcmReviewEntity reads the review text from Content.
	 */
	@SerializedName("ReviewContent")
	public String reviewContent;
	@SerializedName("Status")
	public int status;
	
}
