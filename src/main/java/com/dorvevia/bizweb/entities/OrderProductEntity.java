/*
 * Gson mapping of one product line in an order: name, quantity, base and promotion prices, base
 * total and promotion text.
 */
package com.dorvevia.bizweb.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderProductEntity implements Serializable{
	
	@SerializedName("ProductName")
	public String productName;
	@SerializedName("Quantity")
	public int quantity;
	@SerializedName("BasePrice")
	public double basePrice;
	@SerializedName("PromotionPrice")
	public double promotionPrice;
	/**
	 * Taken as sent by the server rather than computed from quantity and basePrice.
	 */
	@SerializedName("BaseTotal")
	public double baseTotal;
	@SerializedName("PromotionText")
	public String promotionText;
	

}
