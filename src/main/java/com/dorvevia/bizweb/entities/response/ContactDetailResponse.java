/*
 * Reads one contact object from the Data key of a reply, beside the inherited error fields.
 */
package com.dorvevia.bizweb.entities.response;

import com.dorvevia.bizweb.entities.ContactItemEntity;
import com.google.gson.annotations.SerializedName;

public class ContactDetailResponse extends ServerResponse {
    @SerializedName("Data")
    public ContactItemEntity contact;
}
