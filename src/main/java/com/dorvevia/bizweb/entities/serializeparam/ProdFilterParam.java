/*
 * Filters products by name, category, code, price and stock ranges and three flags, and pages the
 * result with PageNumber and PageSize. Each range travels as separate From and To fields.
 */
package com.dorvevia.bizweb.entities.serializeparam;

import com.google.gson.annotations.SerializedName;

public class ProdFilterParam extends CommonParam {
    @SerializedName("ProductName")
    public String productName;
    @SerializedName("CategoryId")
    public long categoryId;
    @SerializedName("Code")
    public String prodCode;
    @SerializedName("PriceFrom")
    public double priceFrom;
    @SerializedName("PriceTo")
    public double priceTo;
    @SerializedName("StockFrom")
    public int stockFrom;
    @SerializedName("StockTo")
    public int stockTo;
    /**
     * These three flags are ints here, while ProductAddParam sends the same keys as booleans.
     */
    @SerializedName("IsFeatured")
    public int isSpecial;
    @SerializedName("IsPromotional")
    public int isPromotion;
    @SerializedName("IsNew")
    public int isNew;
    /**
     * AllowPurchases is a string here, as it is in ProductAddParam and UpdateProductDetailParam.
     */
    @SerializedName("AllowPurchases")
    public String status;
    @SerializedName("PageNumber")
    public int pageNumber;
    @SerializedName("PageSize")
    public int pageSize;
}
