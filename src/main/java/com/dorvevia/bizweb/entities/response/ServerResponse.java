/*
 * Base of the reply classes, each of which inherits the ErrorCode and ErrorMessage keys; an absent
 * ErrorCode leaves 0.
 */
package com.dorvevia.bizweb.entities.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServerResponse implements Serializable {
    @SerializedName("ErrorCode")
    public int errorCode;
    @SerializedName("ErrorMessage")
    public String errorMessage;
}
