/*
 * Carries the fields of a new product: name, code, four prices, inventory count and warning level,
 * category, description, flags, a pricing label and a list of images. Gson writes each field under
 * its SerializedName key, so Java names such as originalPrice and instock need not match the keys
 * CostPrice and CurrentInventory.
 */
package com.dorvevia.bizweb.entities.serializeparam;

import com.dorvevia.bizweb.entities.AddProdImageEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductAddParam extends CommonParam {

    @SerializedName("ProductName")
    public String productName;
    @SerializedName("Code")
    public String productCode;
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
    @SerializedName("CategoryId")
    public long categoryId;
    @SerializedName("Description")
    public String description;
    @SerializedName("VAT")
    public boolean includeVAT;
    /**
     * AllowPurchases is a string, unlike the boolean flags around it.
     */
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
    /**
     * The CallForPricingLabel key is filled from addtionalStatusText.
     */
    @SerializedName("CallForPricingLabel")
    public String addtionalStatusText;
    /**
     * Images use AddProdImageEntity, the same element type ProductImageParam sends.
     */
    @SerializedName("Images")
    public List<AddProdImageEntity> images;
}
