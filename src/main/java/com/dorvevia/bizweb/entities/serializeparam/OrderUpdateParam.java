/*
 * Sends an order Id with a new integer OrderStatus and a ShippingCost amount, on top of the
 * session fields.
 */
package com.dorvevia.bizweb.entities.serializeparam;

import com.google.gson.annotations.SerializedName;

public class OrderUpdateParam extends CommonParam {
    @SerializedName("Id")
    public long id;
    @SerializedName("OrderStatus")
    public int orderStatus;
    @SerializedName("ShippingCost")
    public double shippingCost;
}
