/*
 * Reads a single integer total from Data; a reply without Data leaves it 0.
 */
package com.dorvevia.bizweb.entities.response;

import com.google.gson.annotations.SerializedName;

public class CountResponse extends ServerResponse {
    @SerializedName("Data")
    public int totalCount;
}
