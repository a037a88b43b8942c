/*
 * Gson mapping of one product: identity and code, several prices, visibility and promotion flags,
 * inventory figures and image URLs with nested image records.
 */
package com.dorvevia.bizweb.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProductEntity implements Serializable{
	
	@SerializedName("Id")
	public long id;
	@SerializedName("ProductName")
	public String productName;
	@SerializedName("Code")
	public String productCode;
	@SerializedName("Price")
	public double price;
	
	/**
	 * The CostPrice key fills originalPrice.
	 */
	@SerializedName("CostPrice")
	public double originalPrice;
	@SerializedName("SalePrice")
	public double salePrice;
	@SerializedName("IsVisible")
	public boolean isVisible;
	@SerializedName("UseInventory")
	public boolean useInventory;
	/**
	 * The VAT key fills this boolean.
	 */
	@SerializedName("VAT")
	public boolean includeVAT;
	@SerializedName("IsPromotional")
	public boolean isPromotional;
	@SerializedName("IsFeatured")
	public boolean isFeatured;
	@SerializedName("IsNew")
	public boolean isNew;
	/**
	 * Held as a string, unlike the other flags, which are booleans.
	 */
	@SerializedName("AllowPurchases")
	public String allowPurchases;
	/**
	 * CurrentInventory fills instock and LowInventory fills instockWarning.
	 */
	@SerializedName("CurrentInventory")
	public int instock;
	@SerializedName("LowInventory")
	public int instockWarning;
	@SerializedName("ImageUrl")
	public String imageUrl;
	/**
	 * Each element parses as a ProductImageEntity, and the list stays null when the Images key is
	 * absent.
	 */
	@SerializedName("Images")
	public List<ProductImageEntity> images;
	@SerializedName("ImageThumbUrl")
	public String imageThumbUrl;
	/**
	 * The key must match the server's RetailPirce exactly. SerializedName fixes the key, so only
	 * the field name is free to change.
	 */
	@SerializedName("RetailPirce")
	public double retailPirce;
	@SerializedName("CallForPricingLabel")
	public String callForPricingLabel;
	
}
