/*
 * Gson mapping for the content of an order message, summarising the customer, total amount and
 * quantity.
 */
package com.dorvevia.bizweb.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GcmOrderEntity implements Serializable{
	
	@SerializedName("Id")
	public long id;
	@SerializedName("SiteId")
	public int  siteId;
	@SerializedName("CustomerName")
	public String customerName;
	/**
	 * Kept as a string, unlike the double totals in OrderItemEntity, so no numeric parsing happens
	 * here.
	 */
	@SerializedName("TotalAmount")
	public String  TotalAmount;
	@SerializedName("OrderTotalQty")
	public long  orderTotalQty;

}
