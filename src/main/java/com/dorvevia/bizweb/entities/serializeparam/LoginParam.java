/*
 * Sends Domain, Username and Password; the inherited SiteId and UserId still go out as 0 if unset,
 * while null Token and Checksum are left out under default Gson settings.
 */
package com.dorvevia.bizweb.entities.serializeparam;

import com.google.gson.annotations.SerializedName;

public class LoginParam extends CommonParam {
    @SerializedName("Domain")
    public String domain;
    @SerializedName("Username")
    public String userName;
    @SerializedName("Password")
    public String password;
}
