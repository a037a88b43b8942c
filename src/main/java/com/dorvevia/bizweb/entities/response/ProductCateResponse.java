/*
 * Reads the Data array of a reply as a list of product categories, beside the inherited error code
 * and message.
 */
package com.dorvevia.bizweb.entities.response;

import com.dorvevia.bizweb.entities.ProductCategory;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductCateResponse extends ServerResponse {
    @SerializedName("Data")
    public List<ProductCategory> prodCates;
}
