/*
 * Carries the editable fields of an existing product chosen by Id: prices, inventory counts, VAT,
 * purchase status, flags and the pricing label. It uses the same keys and Java names as
 * ProductAddParam for these, but has no name, code, category, description or images.
 */
package com.dorvevia.bizweb.entities.serializeparam;

import com.google.gson.annotations.SerializedName;

public class UpdateProductDetailParam extends CommonParam {
    @SerializedName("Id")
    public long id;
    /**
     * Every primitive here is always written, so a price, count or flag left unset goes out as 0
     * or false rather than being skipped.
     */
    @SerializedName("Price")
    public double price;
    @SerializedName("CostPrice")
    public double originalPrice;
    @SerializedName("RetailPirce")
    public double retailPirce;
    @SerializedName("SalePrice")
    public double salePrice;
    @SerializedName("CurrentInventory")
    public int instock;
    @SerializedName("LowInventory")
    public int instockWarning;
    @SerializedName("VAT")
    public boolean includeVAT;
    @SerializedName("AllowPurchases")
    public String status;
    @SerializedName("IsFeatured")
    public boolean isFeatured;
    @SerializedName("IsPromotional")
    public boolean isPromotional;
    @SerializedName("UseInventory")
    public boolean useInventory;
    @SerializedName("IsVisible")
    public boolean isVisible;
    @SerializedName("IsNew")
    public boolean isNew;
    @SerializedName("CallForPricingLabel")
    public String addtionalStatusText;
}
