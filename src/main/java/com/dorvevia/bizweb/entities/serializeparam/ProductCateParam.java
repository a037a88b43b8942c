/*
 * Sends a CategoryId with a GetChild flag, on top of the inherited session fields.
 */
package com.dorvevia.bizweb.entities.serializeparam;

import com.google.gson.annotations.SerializedName;

public class ProductCateParam extends CommonParam {
    @SerializedName("GetChild")
    public boolean getChild;
    @SerializedName("CategoryId")
    public long categoryId;
}
