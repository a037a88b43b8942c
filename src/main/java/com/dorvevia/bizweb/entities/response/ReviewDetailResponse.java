/*
 * Reads one review object from the Data key of a reply, beside the inherited error code and
 * message.
 */
package com.dorvevia.bizweb.entities.response;

import com.dorvevia.bizweb.entities.ReviewItemEntity;
import com.google.gson.annotations.SerializedName;

public class ReviewDetailResponse extends ServerResponse {
    @SerializedName("Data")
    public ReviewItemEntity review;
}
