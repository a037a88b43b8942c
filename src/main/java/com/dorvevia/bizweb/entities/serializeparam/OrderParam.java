/*
 * Pages through orders with PageNumber and PageSize, narrowed by Keyword; a null keyword is left
 * out under default Gson settings.
 */
package com.dorvevia.bizweb.entities.serializeparam;

import com.google.gson.annotations.SerializedName;

public class OrderParam extends CommonParam {
    @SerializedName("PageNumber")
    public int pageNumber;
    @SerializedName("PageSize")
    public int pageSize;
    @SerializedName("Keyword")
    public String keyword;
}
