// Part of the stand-in for the store's server (the real one can't be had here): the product reviews
// of a site (table "reviews", rows keyed as ReviewItemEntity reads them), listed newest (highest
// Id) first, paged, searched, read one by one and deleted.
package com.dorvevia.bizweb.stubserver;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

public final class ReviewActions {
    private ReviewActions() {
    }

    public static void register() {
        StoreServer.register("ProductReview/GetBySiteIdCount", (site, p) -> ContactActions.count(rows(site, null)));
        StoreServer.register("ProductReview/GetBySiteId", (site, p) -> ContactActions.page(rows(site, null), p));
        StoreServer.register("ProductReview/QuickSearchCount",
                (site, p) -> ContactActions.count(rows(site, ContactActions.string(p, "Keyword"))));
        StoreServer.register("ProductReview/QuickSearch",
                (site, p) -> ContactActions.page(rows(site, ContactActions.string(p, "Keyword")), p));
        StoreServer.register("ProductReview/GetById",
                (site, p) -> ContactActions.data(ContactActions.find(site.table("reviews"), "Id", p)));
        StoreServer.register("ProductReview/Delete", (site, p) -> {
            site.table("reviews").remove(ContactActions.find(site.table("reviews"), "Id", p));
            return new JsonObject();
        });
    }

    /** The site's reviews, highest Id first; with a keyword only those whose reviewer, title or product name contains it. */
    private static List<JsonObject> rows(StoreData.Site site, String keyword) {
        List<JsonObject> rows = ContactActions.matching(site.table("reviews"), keyword, "FromName", "Title", "ProductName");
        rows.sort(Comparator.comparingLong((JsonObject o) -> o.get("Id").getAsLong()).reversed());
        return rows;
    }
}
