/*
 * Reads the Data array of a reply as a list of products, beside the inherited error code and
 * message.
 */
package com.dorvevia.bizweb.entities.response;

import com.dorvevia.bizweb.entities.ProductEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductListResponse extends ServerResponse {
    @SerializedName("Data")
    public List<ProductEntity> listProduct;
}
