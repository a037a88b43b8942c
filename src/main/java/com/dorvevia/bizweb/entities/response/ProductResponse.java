/*
 * Reads one product object from Data, beside the inherited error code and message.
 */
package com.dorvevia.bizweb.entities.response;

import com.dorvevia.bizweb.entities.ProductEntity;
import com.google.gson.annotations.SerializedName;

public class ProductResponse extends ServerResponse {
    @SerializedName("Data")
    public ProductEntity productInfo;
}
