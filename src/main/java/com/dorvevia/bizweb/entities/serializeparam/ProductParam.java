/*
 * Pages through the products of a CategoryId with PageNumber and PageSize; GetChild and Count are
 * always written, as false and 0 when left unset.
 */
package com.dorvevia.bizweb.entities.serializeparam;

import com.google.gson.annotations.SerializedName;

public class ProductParam extends CommonParam {
    @SerializedName("GetChild")
    public boolean getChild;
    @SerializedName("CategoryId")
    public long categoryId;
    @SerializedName("PageNumber")
    public int pageNumber;
    @SerializedName("PageSize")
    public int pageSize;
    @SerializedName("Count")
    public int count;
}
