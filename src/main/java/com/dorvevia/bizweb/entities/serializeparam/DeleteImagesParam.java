/*
 * Sends a ProductId and an Ids value held as one string, not a list, so the caller decides how the
 * ids are joined.
 */
package com.dorvevia.bizweb.entities.serializeparam;

import com.google.gson.annotations.SerializedName;

public class DeleteImagesParam extends CommonParam {
    @SerializedName("ProductId")
    public long productId;
    @SerializedName("Ids")
    public String ids;
}
