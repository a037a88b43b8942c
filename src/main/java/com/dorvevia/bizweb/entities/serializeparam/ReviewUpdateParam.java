/*
 * Sends a review Id with a new integer Status, on top of the session fields.
 */
package com.dorvevia.bizweb.entities.serializeparam;

import com.google.gson.annotations.SerializedName;

public class ReviewUpdateParam extends CommonParam {
    @SerializedName("Id")
    public long id;
    @SerializedName("Status")
    public int status;
}
