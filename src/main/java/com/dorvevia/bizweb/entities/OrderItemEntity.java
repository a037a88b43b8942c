/*
 * Gson mapping of one full order. It holds billing and delivery contacts, integer status codes,
 * payment and shipping method names, money totals, notes and the nested product lines.
 */
package com.dorvevia.bizweb.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OrderItemEntity implements Serializable{
	
	/**
	 * The server Id maps to an int here, while GcmOrderEntity reads an order Id as a long.
	 */
	@SerializedName("Id")
	public int orderId;
	@SerializedName("OrderDate")
	public String orderDate;
	@SerializedName("BillFirstname")
	public String billFirstName;
	@SerializedName("BillLastname")
	public String billLastName;
	@SerializedName("BillEmail")
	public String billEmail;
	@SerializedName("BillPhoneNo")
	public String billPhoneNo;
	@SerializedName("OrderTotalQty")
	public int orderTotalQty;
	/**
	 * The money fields arrive as doubles. This class does not check that subTotalOrder,
	 * promotionPrice and shippingCost add up to totalOrder.
	 */
	@SerializedName("SubTotalOrder")
	public double subTotalOrder;
	@SerializedName("PromotionPrice")
	public double promotionPrice;
	@SerializedName("ShippingCost")
	public double shippingCost;
	@SerializedName("TotalOrder")
	public double totalOrder;
	/**
	 * orderStatus and paymentStatus stay as raw server integers; nothing here maps them to names.
	 */
	@SerializedName("OrderStatus")
	public int orderStatus;
	@SerializedName("PaymentStatus")
	public int paymentStatus;
	@SerializedName("ShippingMethodName")
	public String shippingMethodName;
	@SerializedName("PaymentMethodName")
	public String paymentMethodName;
	@SerializedName("BillAddress1")
	public String billAddress1;
	@SerializedName("BillAddress2")
	public String billAddress2;
	@SerializedName("DeliveryFirstName")
	public String deliveryFirstName;
	@SerializedName("DeliveryLastName")
	public String deliveryLastName;
	@SerializedName("DeliveryPhoneNo")
	public String deliveryPhoneNo;
	@SerializedName("DeliveryAddress1")
	public String deliveryAddress1;
	@SerializedName("DeliveryAddress2")
	public String deliveryAddress2;
	/**
	 * Each element parses as an OrderProductEntity. The list stays null when the Products key is
	 * absent.
	 */
	@SerializedName("Products")
	public List<OrderProductEntity> products;
	@SerializedName("OrderNotes")
	public String orderNotes;
	@SerializedName("PromotionText")
	public String promotionText;
	
}
