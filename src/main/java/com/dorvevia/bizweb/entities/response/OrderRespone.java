/*
 * Reads the Data array of a reply as a list of orders; a reply without Data leaves the list null.
 */
package com.dorvevia.bizweb.entities.response;

import com.dorvevia.bizweb.entities.OrderItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderRespone extends ServerResponse {
    @SerializedName("Data")
    public List<OrderItemEntity> orders;
}
