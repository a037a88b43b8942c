/*
 * Base of the request classes: each subclass inherits SiteId, UserId, Token and Checksum, the same
 * four keys LoginResponse reads, and adds its own keys.
 */
package com.dorvevia.bizweb.entities.serializeparam;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommonParam implements Serializable {
    @SerializedName("SiteId")
    public long siteId;
    @SerializedName("UserId")
    public long userId;
    @SerializedName("Token")
    public String token;
    @SerializedName("Checksum")
    public String checksum;
}
