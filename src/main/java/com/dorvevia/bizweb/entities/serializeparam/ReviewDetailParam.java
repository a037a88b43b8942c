/*
 * Names one review by its Id, on top of the inherited session fields.
 */
package com.dorvevia.bizweb.entities.serializeparam;

import com.google.gson.annotations.SerializedName;

public class ReviewDetailParam extends CommonParam {
    @SerializedName("Id")
    public long id;
}
