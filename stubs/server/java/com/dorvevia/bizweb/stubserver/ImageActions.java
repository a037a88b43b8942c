// Part of the stand-in for the store's server (the real one can't be had here): a product's pictures
// (productimage/GetByProductId, InsertMulti, DeleteMulti) over the table "productimages" that
// ProductActions keeps (ProductImageEntity's keys plus ProductId); sent pictures are kept and served
// at files/<name> by ProductActions.addPicture.
package com.dorvevia.bizweb.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

public final class ImageActions {
    private ImageActions() {
    }

    public static void register() {
        // ProductImagesParam / ProductImageParam: the pictures of ProductId.
        StoreServer.register("productimage/GetByProductId", (site, p) -> {
            JsonObject result = new JsonObject();
            result.add("Data", ProductActions.pictures(site, productId(site, p)));
            return result;
        });
        // ProductImageParam: Images (AddProdImageEntity: ImageName, FileData as Base64) added to ProductId.
        StoreServer.register("productimage/InsertMulti", (site, p) -> {
            long productId = productId(site, p);
            for (JsonElement image : p.getAsJsonArray("Images")) {
                ProductActions.addPicture(site, productId, ContactActions.string(image.getAsJsonObject(), "FileData"));
            }
            return new JsonObject();
        });
        // DeleteImagesParam: Ids as one string, each followed by a comma ("3,7,"), of pictures of ProductId.
        StoreServer.register("productimage/DeleteMulti", (site, p) -> {
            long productId = productId(site, p);
            List<String> ids = Arrays.asList(ContactActions.string(p, "Ids").split(","));
            for (JsonElement picture : ProductActions.pictures(site, productId)) {
                if (ids.contains(picture.getAsJsonObject().get("Id").getAsString())) {
                    site.table("productimages").remove(picture);
                }
            }
            return new JsonObject();
        });
    }

    /** The ProductId of the param, refused unless the site has that product. */
    private static long productId(StoreData.Site site, JsonObject param) throws StoreError {
        JsonObject byId = new JsonObject();
        byId.add("Id", param.get("ProductId"));
        return ContactActions.find(site.table("products"), "Id", byId).get("Id").getAsLong();
    }

}
