/*
 * Sends an Id, a ProductId and a list of AddProdImageEntity images, the element type
 * ProductAddParam also uses.
 */
package com.dorvevia.bizweb.entities.serializeparam;

import com.dorvevia.bizweb.entities.AddProdImageEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductImageParam extends CommonParam {
    @SerializedName("Id")
    public long id;
    @SerializedName("ProductId")
    public long productId;
    @SerializedName("Images")
    public List<AddProdImageEntity> images;
}
