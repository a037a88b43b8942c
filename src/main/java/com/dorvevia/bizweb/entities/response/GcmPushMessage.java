/*
 * Holds only the integer Type key of a push payload, without the error fields that ServerResponse
 * adds.
 */
package com.dorvevia.bizweb.entities.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GcmPushMessage implements Serializable {
    @SerializedName("Type")
    public int type;
}
