// Part of the stand-in for the store's server (the real one can't be had here): the product
// categories of a site (table "categories": the tree as category/Get sends it), its products (table
// "products": rows keyed as ProductEntity / ProductAddParam read them, with CategoryId and
// Description) and their pictures (table "productimages": ProductImageEntity's keys plus ProductId).
// A product's ImageUrl/ImageThumbUrl come from its default picture (else its first one). Seed
// pictures name a file ("p2001-1.jpg"); seedPictures makes it a solid-colour JPEG served at
// files/<name> and puts its URL in the row. Lists are newest (highest Id) first.
package com.dorvevia.bizweb.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public final class ProductActions {
    /** Keys that product/UpdateForMobile changes (the stock counts only while the product manages stock). */
    private static final String[] UPDATE_KEYS = {"Price", "CostPrice", "RetailPirce", "SalePrice", "VAT",
            "AllowPurchases", "IsFeatured", "IsPromotional", "UseInventory", "IsVisible", "IsNew", "CallForPricingLabel"};
    private static final String[] STOCK_KEYS = {"CurrentInventory", "LowInventory"};
    private static final String[] INSERT_KEYS = {"ProductName", "Code", "CategoryId", "Description"};
    private static final int PICTURE_SIZE = 360;
    private static final int THUMB_SIZE = 90;

    private ProductActions() {
    }

    public static void register() {
        StoreServer.register("category/Get", (site, p) -> {
            JsonObject result = new JsonObject();
            result.add("Data", site.table("categories"));
            return result;
        });
        StoreServer.register("product/GetByCateCount", (site, p) -> ContactActions.count(byCategory(site, p)));
        StoreServer.register("product/GetByCate", (site, p) -> ContactActions.page(byCategory(site, p), p));
        StoreServer.register("product/GetBySiteIdCount", (site, p) -> ContactActions.count(products(site)));
        StoreServer.register("product/GetBySiteId", (site, p) -> ContactActions.page(products(site), p));
        StoreServer.register("product/GetBestSellCount", (site, p) -> ContactActions.count(topSell(site)));
        StoreServer.register("product/GetTopSell", (site, p) -> {
            List<JsonObject> rows = topSell(site);
            long count = number(p, "Count");
            JsonArray data = new JsonArray();
            for (int i = 0; i < rows.size() && i < count; i++) {
                data.add(rows.get(i));
            }
            JsonObject result = new JsonObject();
            result.add("Data", data);
            return result;
        });
        StoreServer.register("product/QuickSearchCount", (site, p) -> ContactActions.count(search(site, p)));
        StoreServer.register("product/QuickSearch", (site, p) -> ContactActions.page(search(site, p), p));
        StoreServer.register("product/AdvanceSearchCount", (site, p) -> ContactActions.count(filter(site, p)));
        StoreServer.register("product/AdvanceSearch", (site, p) -> ContactActions.page(filter(site, p), p));
        StoreServer.register("product/GetById", (site, p) -> {
            JsonObject product = withPictures(site, ContactActions.find(site.table("products"), "Id", p));
            product.add("Images", pictures(site, product.get("Id").getAsLong()));
            return ContactActions.data(product);
        });
        StoreServer.register("product/UpdateForMobile", ProductActions::update);
        StoreServer.register("product/InsertForMobile", ProductActions::insert);
        StoreServer.register("product/Delete", (site, p) -> {
            JsonObject product = ContactActions.find(site.table("products"), "Id", p);
            site.table("products").remove(product);
            for (JsonElement picture : pictures(site, product.get("Id").getAsLong())) {
                site.table("productimages").remove(picture);
            }
            return new JsonObject();
        });
    }

    /** For each site: every seed picture whose ImageFile/ImageThumbUrl is a file name becomes a JPEG at that name and the row gets its URL. */
    public static void seedPictures(StoreData data) {
        for (StoreData.Site site : data.sites()) {
            for (JsonElement e : site.table("productimages")) {
                JsonObject row = e.getAsJsonObject();
                for (String key : new String[] {"ImageFile", "ImageThumbUrl"}) {
                    String name = ContactActions.string(row, key);
                    if (!name.isEmpty() && !name.startsWith("http")) {
                        int size = key.equals("ImageFile") ? PICTURE_SIZE : THUMB_SIZE;
                        // One colour per picture: the thumbnail's name is the picture's plus "_thumb".
                        float hue = (name.replace("_thumb", "").hashCode() & 0xffff) / 65536f;
                        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
                        Graphics2D g = image.createGraphics();
                        g.setColor(Color.getHSBColor(hue, 0.6f, 0.85f));
                        g.fillRect(0, 0, size, size);
                        g.dispose();
                        data.putFile(name, jpeg(image), "image/jpeg");
                        row.addProperty(key, StoreServer.url("files/" + name));
                    }
                }
            }
        }
    }

    /**
     * Keeps a JPEG sent as Base64 (AddProdImageEntity's FileData) as a picture of the product, with a thumbnail; the product's
     * first picture becomes its default. Returns the new row.
     */
    public static JsonObject addPicture(StoreData.Site site, long productId, String base64) throws StoreError {
        BufferedImage image;
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64);
            image = ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IllegalArgumentException | IOException e) {
            image = null;
            bytes = null;
        }
        if (image == null) {
            throw new StoreError(StoreError.BAD_REQUEST, "Ảnh không hợp lệ (FileData)");
        }
        long id = StoreServer.data().nextId();
        double scale = Math.min(1.0, (double) THUMB_SIZE / Math.max(image.getWidth(), image.getHeight()));
        int w = Math.max(1, (int) Math.round(image.getWidth() * scale));
        int h = Math.max(1, (int) Math.round(image.getHeight() * scale));
        BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = thumb.createGraphics();
        g.drawImage(image, 0, 0, w, h, null);
        g.dispose();
        StoreServer.data().putFile("img" + id + ".jpg", bytes, "image/jpeg");
        StoreServer.data().putFile("img" + id + "_thumb.jpg", jpeg(thumb), "image/jpeg");
        JsonObject row = new JsonObject();
        row.addProperty("Id", id);
        row.addProperty("ProductId", productId);
        row.addProperty("ImageFile", StoreServer.url("files/img" + id + ".jpg"));
        row.addProperty("IsDefault", pictures(site, productId).size() == 0 ? "true" : "false");
        row.addProperty("ImageThumbUrl", StoreServer.url("files/img" + id + "_thumb.jpg"));
        site.table("productimages").add(row);
        return row;
    }

    /** ProductAddParam: a new product of an existing category, with its Images (ImageName, FileData). */
    static Object insert(StoreData.Site site, JsonObject param) throws StoreError {
        if (ContactActions.string(param, "ProductName").trim().isEmpty()) {
            throw new StoreError(StoreError.BAD_REQUEST, "Thiếu tên sản phẩm (ProductName)");
        }
        categoryIds(site, number(param, "CategoryId"));
        JsonObject product = new JsonObject();
        product.addProperty("Id", StoreServer.data().nextId());
        copy(param, product, INSERT_KEYS);
        copy(param, product, UPDATE_KEYS);
        copy(param, product, STOCK_KEYS);
        JsonElement images = param.get("Images");
        if (images != null && images.isJsonArray()) {
            for (JsonElement image : images.getAsJsonArray()) {
                addPicture(site, product.get("Id").getAsLong(), ContactActions.string(image.getAsJsonObject(), "FileData"));
            }
        }
        site.table("products").add(product);
        return ContactActions.data(withPictures(site, product));
    }

    /** UpdateProductDetailParam: the prices, flags and sale status of product Id, and its stock counts when it manages stock. */
    static Object update(StoreData.Site site, JsonObject param) throws StoreError {
        JsonObject product = ContactActions.find(site.table("products"), "Id", param);
        copy(param, product, UPDATE_KEYS);
        if (param.has("UseInventory") && param.get("UseInventory").getAsBoolean()) {
            copy(param, product, STOCK_KEYS);
        }
        return new JsonObject();
    }

    /** ProductCateParam/ProductParam: the products of CategoryId, with GetChild also those of its sub-categories. */
    private static List<JsonObject> byCategory(StoreData.Site site, JsonObject param) throws StoreError {
        long categoryId = number(param, "CategoryId");
        Set<Long> ids = categoryIds(site, categoryId);
        if (!flag(param, "GetChild")) {
            ids.retainAll(Collections.singleton(categoryId));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject product : products(site)) {
            if (ids.contains(number(product, "CategoryId"))) {
                rows.add(product);
            }
        }
        return rows;
    }

    /** SearchProductParam: Keyword in the name or the code, ignoring case. */
    private static List<JsonObject> search(StoreData.Site site, JsonObject param) {
        String keyword = ContactActions.string(param, "Keyword").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject product : products(site)) {
            if (ContactActions.string(product, "ProductName").toLowerCase(Locale.ROOT).contains(keyword)
                    || ContactActions.string(product, "Code").toLowerCase(Locale.ROOT).contains(keyword)) {
                rows.add(product);
            }
        }
        return rows;
    }

    /** ProdFilterParam: every field set narrows the list; an empty text or status, a zero bound or flag, or CategoryId 0 doesn't filter. */
    private static List<JsonObject> filter(StoreData.Site site, JsonObject param) throws StoreError {
        String name = ContactActions.string(param, "ProductName").trim().toLowerCase(Locale.ROOT);
        String code = ContactActions.string(param, "Code").trim().toLowerCase(Locale.ROOT);
        long categoryId = number(param, "CategoryId");
        Set<Long> categories = categoryId > 0 ? categoryIds(site, categoryId) : null;
        double priceFrom = decimal(param, "PriceFrom");
        double priceTo = decimal(param, "PriceTo");
        long stockFrom = number(param, "StockFrom");
        long stockTo = number(param, "StockTo");
        String status = ContactActions.string(param, "AllowPurchases");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject product : products(site)) {
            double price = decimal(product, "Price");
            long stock = number(product, "CurrentInventory");
            if (ContactActions.string(product, "ProductName").toLowerCase(Locale.ROOT).contains(name)
                    && ContactActions.string(product, "Code").toLowerCase(Locale.ROOT).contains(code)
                    && (categories == null || categories.contains(number(product, "CategoryId")))
                    && (priceFrom <= 0 || price >= priceFrom) && (priceTo <= 0 || price <= priceTo)
                    && (stockFrom <= 0 || stock >= stockFrom) && (stockTo <= 0 || stock <= stockTo)
                    && (number(param, "IsFeatured") == 0 || flag(product, "IsFeatured"))
                    && (number(param, "IsPromotional") == 0 || flag(product, "IsPromotional"))
                    && (number(param, "IsNew") == 0 || flag(product, "IsNew"))
                    && (status.isEmpty() || status.equals(ContactActions.string(product, "AllowPurchases")))) {
                rows.add(product);
            }
        }
        return rows;
    }

    /** The products sold in the site's orders (their Products lines: ProductId, Quantity), most units first. */
    private static List<JsonObject> topSell(StoreData.Site site) throws StoreError {
        Map<Long, Long> sold = new HashMap<>();
        for (JsonElement order : site.table("orders")) {
            JsonElement lines = order.getAsJsonObject().get("Products");
            if (lines != null && lines.isJsonArray()) {
                for (JsonElement line : lines.getAsJsonArray()) {
                    long productId = number(line.getAsJsonObject(), "ProductId");
                    sold.merge(productId, number(line.getAsJsonObject(), "Quantity"), Long::sum);
                }
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject product : products(site)) {
            if (sold.getOrDefault(product.get("Id").getAsLong(), 0L) > 0) {
                rows.add(product);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject o) -> sold.get(o.get("Id").getAsLong())).reversed());
        return rows;
    }

    /** The site's products, highest Id first, each with the URLs of its default picture. */
    private static List<JsonObject> products(StoreData.Site site) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : site.table("products")) {
            rows.add(withPictures(site, e.getAsJsonObject()));
        }
        rows.sort(Comparator.comparingLong((JsonObject o) -> o.get("Id").getAsLong()).reversed());
        return rows;
    }

    /** A copy of the product with ImageUrl and ImageThumbUrl of its default (else first) picture. */
    private static JsonObject withPictures(StoreData.Site site, JsonObject product) {
        JsonObject copy = product.deepCopy();
        JsonObject shown = null;
        for (JsonElement e : pictures(site, product.get("Id").getAsLong())) {
            if (shown == null || "true".equalsIgnoreCase(ContactActions.string(e.getAsJsonObject(), "IsDefault"))
                    && !"true".equalsIgnoreCase(ContactActions.string(shown, "IsDefault"))) {
                shown = e.getAsJsonObject();
            }
        }
        if (shown != null) {
            copy.add("ImageUrl", shown.get("ImageFile"));
            copy.add("ImageThumbUrl", shown.get("ImageThumbUrl"));
        }
        return copy;
    }

    /** The pictures of the product (table "productimages"). */
    static JsonArray pictures(StoreData.Site site, long productId) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : site.table("productimages")) {
            if (e.getAsJsonObject().get("ProductId").getAsLong() == productId) {
                rows.add(e);
            }
        }
        return rows;
    }

    /** The category with this id and all below it; an unknown category is refused. */
    private static Set<Long> categoryIds(StoreData.Site site, long categoryId) throws StoreError {
        Set<Long> ids = new HashSet<>();
        if (!collect(site.table("categories"), categoryId, false, ids)) {
            throw new StoreError(StoreError.NOT_FOUND, "Không tìm thấy danh mục có mã " + categoryId);
        }
        return ids;
    }

    private static boolean collect(JsonArray categories, long categoryId, boolean inside, Set<Long> ids) {
        boolean found = false;
        for (JsonElement e : categories) {
            JsonObject category = e.getAsJsonObject();
            boolean mine = inside || category.get("Id").getAsLong() == categoryId;
            if (mine) {
                ids.add(category.get("Id").getAsLong());
            }
            JsonElement children = category.get("SubCategories");
            if (children != null && children.isJsonArray()) {
                found |= collect(children.getAsJsonArray(), categoryId, mine, ids);
            }
            found |= mine;
        }
        return found;
    }

    private static void copy(JsonObject from, JsonObject to, String[] keys) {
        for (String key : keys) {
            if (from.has(key)) {
                to.add(key, from.get(key));
            }
        }
    }

    private static byte[] jpeg(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static boolean flag(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    private static long number(JsonObject o, String key) throws StoreError {
        return (long) decimal(o, key);
    }

    private static double decimal(JsonObject o, String key) throws StoreError {
        try {
            JsonElement e = o.get(key);
            return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
        } catch (RuntimeException e) {
            throw new StoreError(StoreError.BAD_REQUEST, "Giá trị " + key + " không hợp lệ");
        }
    }
}
