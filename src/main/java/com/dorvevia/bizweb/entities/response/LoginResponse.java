/*
 * Reads the SiteId, UserId, Token and Checksum of a login reply; CommonParam carries these same
 * four keys on requests.
 */
package com.dorvevia.bizweb.entities.response;

import com.google.gson.annotations.SerializedName;

public class LoginResponse extends ServerResponse {
    @SerializedName("SiteId")
    public long siteId;
    @SerializedName("UserId")
    public long userId;
    @SerializedName("Token")
    public String token;
    @SerializedName("Checksum")
    public String checksum;
}
