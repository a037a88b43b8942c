/*
 * Describes a device with an integer Type, DeviceId, Device name, Version string and DeviceToken,
 * on top of the inherited session fields.
 */
package com.dorvevia.bizweb.entities.serializeparam;

import com.google.gson.annotations.SerializedName;

public class GcmRegisterParam extends CommonParam {
    @SerializedName("Type")
    public int osType;
    @SerializedName("DeviceId")
    public String deviceId;
    @SerializedName("Device")
    public String deviceName;
    @SerializedName("Version")
    public String androidVersion;
    @SerializedName("DeviceToken")
    public String deviceToken;
}
