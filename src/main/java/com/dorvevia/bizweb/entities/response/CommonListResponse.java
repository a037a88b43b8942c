/*
 * Generic reply whose Data array becomes a List of T; Gson needs a TypeToken naming T, or the
 * elements stay untyped maps.
 */
package com.dorvevia.bizweb.entities.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommonListResponse<T> extends ServerResponse {
    @SerializedName("Data")
    public List<T> listT;
}
