/*
 * Reads the Data array of a reply as a list of contacts; a reply without Data leaves the list
 * null.
 */
package com.dorvevia.bizweb.entities.response;

import com.dorvevia.bizweb.entities.ContactItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContactsResponse extends ServerResponse {
    @SerializedName("Data")
    public List<ContactItemEntity> contacts;
}
