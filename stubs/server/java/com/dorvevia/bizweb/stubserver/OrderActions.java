// Part of the stand-in for the store's server (the real one can't be had here): the orders of a
// site (table "orders", rows as OrderItemEntity reads them, with their Products): list, quick
// search, advanced search, detail, update and delete.
package com.dorvevia.bizweb.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

public final class OrderActions {
    /** OrderDateFrom/OrderDateTo as OrderFilterActivity's date picker writes them. */
    static final String FILTER_DATE_FORMAT = "dd/MM/yyyy";
    /** The server's status codes (OrderStatus.getEnumFromInt); there is no 8. */
    static final int[] STATUSES = {1, 2, 3, 4, 5, 6, 7, 9, 10, 11, 12, 13, 14};

    private OrderActions() {
    }

    public static void register() {
        StoreServer.register("order/GetBySiteIdCount", (site, p) -> ContactActions.count(matching(site, o -> true)));
        StoreServer.register("order/GetBySiteId", (site, p) -> ContactActions.page(matching(site, o -> true), p));
        StoreServer.register("order/QuickSearchCount", (site, p) -> ContactActions.count(matching(site, keyword(p))));
        StoreServer.register("order/QuickSearch", (site, p) -> ContactActions.page(matching(site, keyword(p)), p));
        StoreServer.register("order/AdvanceSearchCount", (site, p) -> ContactActions.count(matching(site, filter(p))));
        StoreServer.register("order/AdvanceSearch", (site, p) -> ContactActions.page(matching(site, filter(p)), p));
        StoreServer.register("order/GetById", (site, p) -> ContactActions.data(find(site, p)));
        StoreServer.register("order/Update", OrderActions::update);
        StoreServer.register("order/Delete", (site, p) -> {
            site.table("orders").remove(find(site, p));
            return new JsonObject();
        });
    }

    /** OrderUpdateParam (Id, OrderStatus, ShippingCost): sets both and TotalOrder = SubTotalOrder + ShippingCost - PromotionPrice. */
    static Object update(StoreData.Site site, JsonObject param) throws StoreError {
        JsonObject order = find(site, param);
        int status = integer(param, "OrderStatus");
        boolean known = false;
        for (int s : STATUSES) {
            known |= s == status;
        }
        if (!known) {
            throw new StoreError(StoreError.BAD_REQUEST, "Trạng thái đơn hàng không hợp lệ");
        }
        double shipping = number(param, "ShippingCost");
        if (shipping < 0) {
            throw new StoreError(StoreError.BAD_REQUEST, "Phí vận chuyển không hợp lệ");
        }
        order.addProperty("OrderStatus", status);
        order.addProperty("ShippingCost", shipping);
        order.addProperty("TotalOrder", number(order, "SubTotalOrder") + shipping - number(order, "PromotionPrice"));
        return new JsonObject();
    }

    /** Keyword: the order id, or a part of the customer's name or email (any case); an empty keyword matches all. */
    static Predicate<JsonObject> keyword(JsonObject param) {
        String k = lower(ContactActions.string(param, "Keyword").trim());
        return o -> ContactActions.string(o, "Id").equals(k) || customer(o).contains(k) || lower(ContactActions.string(o, "BillEmail")).contains(k);
    }

    /** OrderFilterParam: Status, Customer, Email (parts, any case), AmountFrom/AmountTo on TotalOrder, OrderDateFrom/OrderDateTo (days, inclusive); an empty or zero field doesn't filter. */
    static Predicate<JsonObject> filter(JsonObject param) throws StoreError {
        int status = integer(param, "Status");
        String customer = lower(ContactActions.string(param, "Customer").trim());
        String email = lower(ContactActions.string(param, "Email").trim());
        double from = number(param, "AmountFrom");
        double to = number(param, "AmountTo");
        String dateFrom = filterDay(param, "OrderDateFrom");
        String dateTo = filterDay(param, "OrderDateTo");
        return o -> {
            double total = number(o, "TotalOrder");
            String day = ContactActions.string(o, "OrderDate").substring(0, 10);
            return (status == 0 || integer(o, "OrderStatus") == status)
                    && customer(o).contains(customer)
                    && lower(ContactActions.string(o, "BillEmail")).contains(email)
                    && (from == 0 || total >= from) && (to == 0 || total <= to)
                    && (dateFrom == null || day.compareTo(dateFrom) >= 0)
                    && (dateTo == null || day.compareTo(dateTo) <= 0);
        };
    }

    /** "dd/MM/yyyy" -> "yyyy-MM-dd", comparable with the start of OrderDate (yyyy-MM-dd'T'HH:mm:ss.SSS, as Utils.getSimpleDateTime parses it); null when empty. */
    private static String filterDay(JsonObject param, String key) throws StoreError {
        String s = ContactActions.string(param, key).trim();
        if (s.isEmpty()) {
            return null;
        }
        SimpleDateFormat in = new SimpleDateFormat(FILTER_DATE_FORMAT, Locale.US);
        in.setLenient(false);
        try {
            Date date = in.parse(s);
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
        } catch (ParseException e) {
            throw new StoreError(StoreError.BAD_REQUEST, "Ngày không hợp lệ: " + s);
        }
    }

    /** The site's orders that match, newest first. */
    private static List<JsonObject> matching(StoreData.Site site, Predicate<JsonObject> match) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : site.table("orders")) {
            if (match.test(e.getAsJsonObject())) {
                rows.add(e.getAsJsonObject());
            }
        }
        rows.sort((a, b) -> ContactActions.string(b, "OrderDate").compareTo(ContactActions.string(a, "OrderDate")));
        return rows;
    }

    /** OrderDetailsParam (Id): the order with its Products. */
    private static JsonObject find(StoreData.Site site, JsonObject param) throws StoreError {
        return ContactActions.find(site.table("orders"), "Id", param);
    }

    private static String customer(JsonObject o) {
        return lower(ContactActions.string(o, "BillFirstname") + " " + ContactActions.string(o, "BillLastname"));
    }

    private static String lower(String s) {
        return s.toLowerCase(Locale.ROOT);
    }

    private static int integer(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static double number(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }
}
