/*
 * Filters orders by Status, customer, email, an amount range and a date range, and pages the
 * result with PageNumber and PageSize. The dates travel as plain strings, so their format is
 * whatever the caller puts in.
 */
package com.dorvevia.bizweb.entities.serializeparam;

import com.google.gson.annotations.SerializedName;

public class OrderFilterParam extends CommonParam {
    @SerializedName("Status")
    public int status;
    @SerializedName("Customer")
    public String customer;
    @SerializedName("Email")
    public String email;
    /**
     * Primitive fields are always written, so an amount bound left unset goes out as 0.0 rather
     * than being skipped.
     */
    @SerializedName("AmountFrom")
    public double AmountFrom;
    @SerializedName("AmountTo")
    public double AmountTo;
    @SerializedName("OrderDateFrom")
    public String orderDateFrom;
    @SerializedName("OrderDateTo")
    public String orderDateTo;
    @SerializedName("PageNumber")
    public int pageNumber;
    @SerializedName("PageSize")
    public int pageSize;
}
