/*
 * Sends only a DeviceId beyond the inherited session fields.
 */
package com.dorvevia.bizweb.entities.serializeparam;

import com.google.gson.annotations.SerializedName;

public class GcmUnRegisterParam extends CommonParam {
    @SerializedName("DeviceId")
    public String deviceId;
}
