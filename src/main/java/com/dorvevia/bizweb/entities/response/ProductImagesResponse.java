/*
 * Reads the Data array of a reply as a list of product images, beside the inherited error code and
 * message.
 */
package com.dorvevia.bizweb.entities.response;

import com.dorvevia.bizweb.entities.ProductImageEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductImagesResponse extends ServerResponse {
    @SerializedName("Data")
    public List<ProductImageEntity> images;
}
