/*
 * Reads the Status and Latest strings of an app-version reply, beside the inherited error code and
 * message.
 */
package com.dorvevia.bizweb.entities.response;

import com.google.gson.annotations.SerializedName;

public class AppVerResponse extends ServerResponse {

    @SerializedName("Status")
    public String status;
    @SerializedName("Latest")
    public String latestVersion;

}
