/*
 * Reads one order object from the Data key of a reply, beside the inherited error code and
 * message.
 */
package com.dorvevia.bizweb.entities.response;

import com.dorvevia.bizweb.entities.OrderItemEntity;
import com.google.gson.annotations.SerializedName;

public class OrderDetailRespone extends ServerResponse {
    @SerializedName("Data")
    public OrderItemEntity orderDetail;
}
