// Part of the stand-in for the store's server (the real one can't be had here): the contacts that
// customers send a site (table "contacts", rows keyed as ContactItemEntity reads them), listed
// newest first, paged, searched, read one by one, marked read and deleted.
package com.dorvevia.bizweb.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class ContactActions {
    private ContactActions() {
    }

    public static void register() {
        StoreServer.register("Contact/GetBySiteIdCount", (site, p) -> count(rows(site, null)));
        StoreServer.register("Contact/GetBySiteId", (site, p) -> page(rows(site, null), p));
        StoreServer.register("Contact/QuickSearchCount", (site, p) -> count(rows(site, string(p, "Keyword"))));
        StoreServer.register("Contact/QuickSearch", (site, p) -> page(rows(site, string(p, "Keyword")), p));
        StoreServer.register("Contact/GetById", (site, p) -> data(find(site.table("contacts"), "ContactID", p)));
        StoreServer.register("Contact/UpdateStatus", ContactActions::updateStatus);
        StoreServer.register("Contact/Delete", (site, p) -> {
            site.table("contacts").remove(find(site.table("contacts"), "ContactID", p));
            return new JsonObject();
        });
    }

    /** The site's contacts, newest SendDate first; with a keyword only those whose sender, email or subject contains it. */
    private static List<JsonObject> rows(StoreData.Site site, String keyword) {
        List<JsonObject> rows = matching(site.table("contacts"), keyword, "UserContact", "EmailContact", "Subject");
        rows.sort(Comparator.comparing((JsonObject o) -> string(o, "SendDate")).reversed());
        return rows;
    }

    /** ContactUpdateParam (Id, Status): sets the contact's Status (the app sends 1 once it has been read). */
    static Object updateStatus(StoreData.Site site, JsonObject param) throws StoreError {
        JsonElement status = param.get("Status");
        if (status == null || status.isJsonNull()) {
            throw new StoreError(StoreError.BAD_REQUEST, "Thiếu trạng thái (Status)");
        }
        find(site.table("contacts"), "ContactID", param).addProperty("Status", status.getAsInt());
        return new JsonObject();
    }

    // ---- shared with the other actions ----

    /** Rows of the table (null keyword: all) whose fields contain the keyword, ignoring case. */
    static List<JsonObject> matching(JsonArray table, String keyword, String... fields) {
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : table) {
            JsonObject row = e.getAsJsonObject();
            boolean match = k.isEmpty();
            for (String field : fields) {
                match |= string(row, field).toLowerCase(Locale.ROOT).contains(k);
            }
            if (match) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** {"Data": number of rows} (CountResponse). */
    static JsonObject count(List<JsonObject> rows) {
        JsonObject result = new JsonObject();
        result.addProperty("Data", rows.size());
        return result;
    }

    /** {"Data": [rows of page PageNumber (from 1) of PageSize rows]}; a page past the end is empty. */
    static JsonObject page(List<JsonObject> rows, JsonObject param) throws StoreError {
        long number = number(param, "PageNumber");
        long size = number(param, "PageSize");
        if (number < 1 || size < 1) {
            throw new StoreError(StoreError.BAD_REQUEST, "Số trang (PageNumber) và cỡ trang (PageSize) phải từ 1");
        }
        JsonArray data = new JsonArray();
        for (long i = (number - 1) * size; i < Math.min(rows.size(), number * size); i++) {
            data.add(rows.get((int) i));
        }
        JsonObject result = new JsonObject();
        result.add("Data", data);
        return result;
    }

    /** {"Data": row}. */
    static JsonObject data(JsonObject row) {
        JsonObject result = new JsonObject();
        result.add("Data", row);
        return result;
    }

    /** The row whose idKey equals the param's Id. */
    static JsonObject find(JsonArray table, String idKey, JsonObject param) throws StoreError {
        long id = number(param, "Id");
        for (JsonElement e : table) {
            JsonObject row = e.getAsJsonObject();
            if (row.get(idKey).getAsLong() == id) {
                return row;
            }
        }
        throw new StoreError(StoreError.NOT_FOUND, "Không tìm thấy dữ liệu có mã " + id);
    }

    static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long number(JsonObject o, String key) throws StoreError {
        try {
            JsonElement e = o.get(key);
            return e == null || e.isJsonNull() ? 0 : e.getAsLong();
        } catch (RuntimeException e) {
            throw new StoreError(StoreError.BAD_REQUEST, "Giá trị " + key + " không hợp lệ");
        }
    }
}
