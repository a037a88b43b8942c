/*
 * Reads the Data array of a reply as a list of reviews; a reply without Data leaves the list null.
 */
package com.dorvevia.bizweb.entities.response;

import com.dorvevia.bizweb.entities.ReviewItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReviewsResponse extends ServerResponse {
    @SerializedName("Data")
    public List<ReviewItemEntity> reviews;
}
