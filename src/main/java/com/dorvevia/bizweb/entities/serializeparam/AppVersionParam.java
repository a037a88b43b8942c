/*
 * Adds an integer Type and an AppVersion string to the session fields inherited from CommonParam.
 */
package com.dorvevia.bizweb.entities.serializeparam;

import com.google.gson.annotations.SerializedName;

public class AppVersionParam extends CommonParam {
    @SerializedName("Type")
    public int type;
    @SerializedName("AppVersion")
    public String appVersion;
}
