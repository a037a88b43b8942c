/*
 * Searches products by Keyword and pages the result with PageNumber and PageSize.
 */
package com.dorvevia.bizweb.entities.serializeparam;

import com.google.gson.annotations.SerializedName;

public class SearchProductParam extends CommonParam {
    @SerializedName("Keyword")
    public String keyword;
    @SerializedName("PageNumber")
    public int pageNumber;
    @SerializedName("PageSize")
    public int pageSize;
}
