/*
 * Reads the Data array of a reply as a list of product subcategories, beside the inherited error
 * fields.
 */
package com.dorvevia.bizweb.entities.response;

import com.dorvevia.bizweb.entities.ProductSubCategory;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductSubCateResponse extends ServerResponse {
    @SerializedName("Data")
    public List<ProductSubCategory> subCates;
}
