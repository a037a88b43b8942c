/*
 * Sends a contact Id with a new integer Status, on top of the inherited session fields.
 */
package com.dorvevia.bizweb.entities.serializeparam;

import com.google.gson.annotations.SerializedName;

public class ContactUpdateParam extends CommonParam {
    @SerializedName("Id")
    public long id;
    @SerializedName("Status")
    public int status;
}
