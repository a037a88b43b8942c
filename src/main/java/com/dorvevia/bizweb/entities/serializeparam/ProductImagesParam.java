/*
 * Names one product by its ProductId, on top of the inherited session fields.
 */
package com.dorvevia.bizweb.entities.serializeparam;

import com.google.gson.annotations.SerializedName;

public class ProductImagesParam extends CommonParam {
    @SerializedName("ProductId")
    public long productId;
}
