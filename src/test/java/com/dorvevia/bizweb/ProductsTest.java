/*
 * Drives the product screens under Robolectric against the StoreServer: categories and
 * sub-categories, the paged full list, best sellers, the side menu search, the filter with its
 * category picker, the detail with update and delete, and the add form with an image. Most tests
 * start from openProducts, which logs in and taps a button on the products screen. They then call
 * waitForProducts, which compares the list adapter's ids in order, along with the page label.
 * Screens started as separate activities are driven directly, and their results are handed back
 * through Robolectric's shadows. Several tests recreate main as a rotation would and reassign the
 * field, and some edit site 1001's tables to create the state they check.
 */
package com.dorvevia.bizweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.entities.BucketSelectedEntity;
import com.dorvevia.bizweb.entities.ProductEntity;
import com.dorvevia.bizweb.stubserver.StoreServer;
import com.dorvevia.bizweb.view.activities.ImageBucket;
import com.dorvevia.bizweb.view.activities.ProductCateActivity;
import com.dorvevia.bizweb.view.activities.ProductFilterActivity;
import com.dorvevia.bizweb.view.fragments.ProductCategoryFragment;
import com.dorvevia.bizweb.view.fragments.ProductDetailFragment;
import com.dorvevia.bizweb.view.fragments.ProductFragmentAddNew;
import com.dorvevia.bizweb.view.fragments.ProductListFragment;
import com.dorvevia.bizweb.view.fragments.ProductSubCategoryFragment;
import com.dorvevia.bizweb.view.fragments.ProductsFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

/** Categories, the full list, best sellers, product search, filter, detail, update, delete and add. */
public class ProductsTest extends AppTestBase {
    /**
     * Page 1 of the full list, newest first. The list holds 2001 to 2028, which is 28 products, so
     * at ten a page there are three pages (10, 10 and 8) and the label reads 1/3.
     */
    private static final Long[] PAGE_1 = {2028L, 2027L, 2026L, 2025L, 2024L, 2023L, 2022L, 2021L, 2020L, 2019L};

    // Categories (category/Get); children open the sub-categories, a leaf or the group row its products

    @Test
    public void categoriesOpenSubCategoriesAndProductsAgainAfterBackBack() {
        openProducts(R.id.btnProductCategory);
        row(main, R.id.listProductCategory, R.id.txtCateName, "Túi xách").performClick();
        // Four products fit on one page, so the label is 1/1.
        waitForProducts("1/1", 2023L, 2022L, 2021L, 2006L);
        row(main, R.id.listProduct, R.id.txtPrdName, "Ví da nam").performClick();
        waitFor("the detail", () -> content() instanceof ProductDetailFragment && "Ví da nam".equals(text(R.id.txtProdName)));
        // Back from the detail must show the same category's list again.
        back();
        waitForProducts("1/1", 2023L, 2022L, 2021L, 2006L);
        back();
        // Another leaf after Back, Back: its list loads too.
        row(main, R.id.listProductCategory, R.id.txtCateName, "Phụ kiện").performClick();
        waitForProducts("1/1", 2028L, 2027L, 2026L, 2025L, 2024L, 2008L, 2007L);
        back();

        // A category with children opens the sub-category screen instead of a product list.
        row(main, R.id.listProductCategory, R.id.txtCateName, "Thời trang nam").performClick();
        waitFor("the sub-categories", () -> content() instanceof ProductSubCategoryFragment);
        row(main, R.id.expListProductSubCategory, R.id.txtCateName, "Quần nam").performClick();
        waitForProducts("1/1", 2012L, 2011L, 2003L);
        back();
        // The group row lists the products of all its children. The six ids here include the three
        // of Quần nam.
        row(main, R.id.expListProductSubCategory, R.id.txtCateName, "Thời trang nam").performClick();
        waitForProducts("1/1", 2012L, 2011L, 2010L, 2009L, 2003L, 2001L);
    }

    @Test
    public void subCategoriesAndCategoriesShowAgainAfterRecreations() {
        openProducts(R.id.btnProductCategory);
        row(main, R.id.listProductCategory, R.id.txtCateName, "Thời trang nam").performClick();
        waitFor("the sub-categories", () -> content() instanceof ProductSubCategoryFragment);
        main = recreate(main);
        // row waits until the restored sub-category list shows the row, so this call is itself the
        // check.
        row(main, R.id.expListProductSubCategory, R.id.txtCateName, "Quần nam");
        // Saved again while the categories behind have made no view since the first recreation.
        main = recreate(main);
        // Back must still reach a category list that lays out its rows after two recreations.
        back();
        row(main, R.id.listProductCategory, R.id.txtCateName, "Túi xách");
    }

    @Test
    public void anEmptyStoreLeavesNoLoadingPanelAfterRecreation() {
        for (String table : new String[] {"categories", "products"}) {
            // Empties site 1001's categories and products by removing index 0 until nothing is
            // left, so both screens get empty replies.
            JsonArray rows = StoreServer.data().siteById(1001).table(table);
            while (rows.size() > 0)
                rows.remove(0);
        }
        openProducts(R.id.btnProductCategory);
        // The category screen must hide its loading panel both after an empty reply and after
        // being restored.
        waitForNoLoadingAfterRecreation(ProductCategoryFragment.class, R.id.prodCateLoadingPanel);
        back();
        waitFor("the products screen", () -> content() instanceof ProductsFragment && content().isResumed());
        view(R.id.btnProductList).performClick();
        waitForNoLoadingAfterRecreation(ProductListFragment.class, R.id.productLoadingPanel);
    }

    /** Waits for the screen cls to hide its loading panel, recreates main (as a rotation does) and waits for that again. */
    private void waitForNoLoadingAfterRecreation(Class<?> cls, int panelId) {
        // Pass 0 waits on the first load. Pass 1 recreates main first and waits again, so the
        // panel is checked on both the fresh and the restored screen.
        for (int i = 0; i < 2; i++) {
            if (i == 1)
                main = recreate(main);
            waitFor(cls.getSimpleName() + " loaded", () -> cls.isInstance(content()) && content().isResumed()
                    && view(panelId).getVisibility() == View.GONE);
        }
    }

    // The full list, 10 a page (product/GetBySiteIdCount + product/GetBySiteId)

    @Test
    public void fullListPagesWithNextAndThePagePopup() {
        openFullList();
        // The list starts on page 1 of 3, where Previous is disabled.
        assertFalse(view(R.id.layoutPrevious).isEnabled());
        view(R.id.layoutNext).performClick();
        waitForProducts("2/3", 2018L, 2017L, 2016L, 2015L, 2014L, 2013L, 2012L, 2011L, 2010L, 2009L);
        view(R.id.layoutPage).performClick();
        // Position 2 in the page popup is the third page, since positions are zero-based. It holds
        // the last eight products, 2008 down to 2001.
        pagePopupList().performItemClick(null, 2, 2);
        waitForProducts("3/3", 2008L, 2007L, 2006L, 2005L, 2004L, 2003L, 2002L, 2001L);
        // Next is disabled on the last page.
        assertFalse(view(R.id.layoutNext).isEnabled());
    }

    // Best sellers by the quantities in the site's orders (product/GetTopSell)

    @Test
    public void bestSellersComeByQuantitySold() {
        openProducts(R.id.btnBestSellerProduct);
        // The page is null because this list has no paging bar, and the assertion below checks
        // that the bar is hidden.
        waitForProducts(null, 2008L, 2001L, 2007L, 2006L, 2005L, 2004L, 2003L, 2002L);
        assertEquals(View.GONE, view(R.id.layoutBottom).getVisibility());
        main = recreate(main);
        // After recreation the same order comes back, and the paging bar stays hidden.
        waitForProducts(null, 2008L, 2001L, 2007L, 2006L, 2005L, 2004L, 2003L, 2002L);
        assertEquals(View.GONE, view(R.id.layoutBottom).getVisibility());
    }

    // Product search: the side menu's search for products (product/QuickSearchCount + product/QuickSearch), name or code

    @Test
    public void menuSearchListsMatchingProductsWithPaging() {
        loginAndWaitForHome();
        searchFromSideMenu("NAM", R.id.txtSearchProduct);
        // Eleven matches make two pages: ten on the first page and one on the second.
        waitForProducts("1/2", 2027L, 2025L, 2024L, 2021L, 2018L, 2012L, 2011L, 2010L, 2009L, 2003L);
        view(R.id.layoutNext).performClick();
        waitForProducts("2/2", 2001L);
    }

    // Product filter: ProductFilterActivity, its category through ProductCateActivity; product/AdvanceSearch[Count]

    @Test
    public void filterFromALaterPageListsMatchesFromPageOne() {
        ProductListFragment list = openFullList();
        // Moving to page 2 first shows that applying a filter starts again at page 1.
        view(R.id.layoutNext).performClick();
        waitForProducts("2/3", 2018L, 2017L, 2016L, 2015L, 2014L, 2013L, 2012L, 2011L, 2010L, 2009L);
        selectMenuItem(list, R.id.action_filter);
        ProductFilterActivity filter = next(main, ProductFilterActivity.class);
        filter.findViewById(R.id.txtProdCateName).performClick();
        // The picker, recreated while it shows the sub-categories, still lists and returns them.
        pickCategory(filter, "Thời trang nữ", "Váy đầm", true);
        // The picked sub-category's name is shown in the field that opened the picker.
        assertEquals("Váy đầm", ((TextView) filter.findViewById(R.id.txtProdCateName)).getText().toString());
        ((EditText) filter.findViewById(R.id.editProdPrice)).setText("300,000");
        ((EditText) filter.findViewById(R.id.editProdPriceTo)).setText("500000");
        // One price is typed with a thousands comma and one without, and the two-product result
        // below shows that both forms are read.
        selectMenuItem(filter, R.id.action_confirm);
        assertTrue(filter.isFinishing());

        // The filter finished with a result, which is delivered to main here because Robolectric
        // does not route it.
        shadowOf(main).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // Two matches appear on page 1, although the list was showing page 2.
        waitForProducts("1/1", 2017L, 2004L);
    }

    @Test
    public void filterByStatusListsTheProductsWithThatStatus() {
        // Marks 2020 as not for sale in the server's data, so only 2020 matches the status filter.
        for (JsonElement product : StoreServer.data().siteById(1001).table("products"))
            if (product.getAsJsonObject().get("Id").getAsLong() == 2020L)
                product.getAsJsonObject().addProperty("AllowPurchases", "disallow");
        ProductListFragment list = openFullList();
        selectMenuItem(list, R.id.action_filter);
        ProductFilterActivity filter = next(main, ProductFilterActivity.class);
        ((Spinner) filter.findViewById(R.id.spnProdStatus)).setSelection(1); // Ngừng bán
        // No price or category is set, so status is the only criterion.
        selectMenuItem(filter, R.id.action_confirm);
        shadowOf(main).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        waitForProducts("1/1", 2020L);
    }

    @Test
    public void filteredListKeepsItsPageLabelAndPagesOnAfterRecreation() {
        ProductListFragment list = openFullList();
        selectMenuItem(list, R.id.action_filter);
        ProductFilterActivity filter = next(main, ProductFilterActivity.class);
        ((EditText) filter.findViewById(R.id.editProdPrice)).setText("200,000");
        ((EditText) filter.findViewById(R.id.editProdPriceTo)).setText("600,000");
        selectMenuItem(filter, R.id.action_confirm);
        shadowOf(main).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // Eighteen products fall in the price range: ten on this page and eight on page 2, so the
        // label reads 1/2.
        Long[] page1 = {2028L, 2025L, 2024L, 2023L, 2022L, 2021L, 2020L, 2019L, 2017L, 2016L};
        waitForProducts("1/2", page1);
        // After recreation the filtered list must come back with its own page label, not the full
        // list's label.
        main = recreate(main);
        waitForProducts("1/2", page1);
        // Next must still be enabled and must load page 2 of the filtered result, not of the full
        // list.
        assertTrue(view(R.id.layoutNext).isEnabled());
        view(R.id.layoutNext).performClick();
        waitForProducts("2/2", 2015L, 2013L, 2011L, 2010L, 2009L, 2004L, 2003L, 2002L);
    }

    // Product detail: a row opens ProductDetailFragment (product/GetById) with its thumbnail from the stand-in

    @Test
    public void rowOpensDetailWithFieldsAndThumbnail() {
        openDetail("Đồng hồ đeo tay nữ");
        assertEquals("DH-NU01", text(R.id.txtProdCode));
        // The detail shows the price with thousands commas.
        assertEquals("1,250,000", text(R.id.editProdPrice));
        assertTrue(((CheckBox) view(R.id.chkPrdSpecial)).isChecked());
        assertEquals("3", text(R.id.editInstock));
        ImageView thumb = (ImageView) view(R.id.imgProdDetail);
        // The thumbnail arrives over http after the fields, so the test polls until the bitmap is
        // 90 pixels wide.
        waitFor("the thumbnail", () -> thumb.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 90);
    }

    @Test
    public void detailShowsTheSameProductAfterRecreationsAndBackTheList() {
        openDetail("Đồng hồ đeo tay nữ");
        main = recreate(main);
        waitFor("the same detail", () -> content() instanceof ProductDetailFragment && "Đồng hồ đeo tay nữ".equals(text(R.id.txtProdName)));
        // Saved again while the list behind has made no view since the first recreation.
        main = recreate(main);
        // Back after the second recreation must restore page 1 of the full list.
        back();
        waitForProducts("1/3", PAGE_1);
    }

    // Update product: product/UpdateForMobile (reply 6); the list then shows the new values

    @Test
    public void updateSavesPricesFlagsAndStockAndTheListShowsThem() {
        ProductDetailFragment detail = openDetail("Vòng tay bạc");
        ((EditText) view(R.id.editProdPrice)).setText("520,000");
        ((CheckBox) view(R.id.chkPrdNew)).setChecked(true);
        ((EditText) view(R.id.editInstock)).setText("12");
        selectMenuItem(detail, R.id.action_update);
        // The dialog only proves the reply. The list and the server's table are checked next.
        assertEquals(app.getString(R.string.bizweb_common_update_successful), waitForDialog(main));

        back();
        waitForProducts("1/3", PAGE_1);
        // The row's price shows that the list, after Back, reflects the update.
        assertEquals("520,000", text(row(main, R.id.listProduct, R.id.txtPrdName, "Vòng tay bạc"), R.id.txtPrice));
        // Index 27 is the last of the 28 rows, and the Id assertion confirms that it is 2028.
        JsonObject saved = StoreServer.data().siteById(1001).table("products").get(27).getAsJsonObject();
        assertEquals(2028, saved.get("Id").getAsInt());
        assertTrue(saved.get("IsNew").getAsBoolean());
        assertEquals(12, saved.get("CurrentInventory").getAsInt());
    }

    @Test
    public void updateOfAProductDeletedElsewhereShowsServerMessage() {
        ProductDetailFragment detail = openDetail("Vòng tay bạc");
        // Removing index 27 drops 2028 after its detail has loaded, so the update reaches a server
        // without that product.
        StoreServer.data().siteById(1001).table("products").remove(27); // 2028, deleted on the web
        selectMenuItem(detail, R.id.action_update);
        // The dialog shows the server's message text as it was returned.
        assertEquals("Không tìm thấy dữ liệu có mã 2028", waitForDialog(main));
    }

    // Delete product: confirm, product/Delete (reply 7), back to the list without it

    @Test
    public void deleteAfterConfirmReturnsToListWithoutTheProduct() {
        ProductDetailFragment detail = openDetail("Tất nam cổ ngắn");
        selectMenuItem(detail, R.id.action_delete);
        assertEquals(app.getString(R.string.bizweb_message_delete_product), waitForDialog(main));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // With 2027 gone, page 1 shifts up by one and ends with 2018. The remaining 27 products
        // still make three pages.
        waitForProducts("1/3", 2028L, 2026L, 2025L, 2024L, 2023L, 2022L, 2021L, 2020L, 2019L, 2018L);
    }

    // Add product: ProductFragmentAddNew: a check's alert, then a save with a category and an image (product/InsertForMobile)

    @Test
    public void addAlertsOnShortNameThenSavesWithCategoryAndImage() throws Exception {
        // layoutAddProd opens the add form, and openProducts returns it as the fragment to act on.
        ProductFragmentAddNew add = (ProductFragmentAddNew) openProducts(R.id.layoutAddProd);
        ((EditText) view(R.id.editProdName)).setText("Áo");
        selectMenuItem(add, R.id.action_save);
        // The two-letter name is rejected with the name-required alert, and nothing is saved.
        assertEquals(app.getString(R.string.bizweb_message_error_product_name_required), waitForDialog(main));

        ((EditText) view(R.id.editProdName)).setText("Áo phông trẻ em");
        // The category field opens ProductCateActivity. Thời trang nam has children, so Áo nam is
        // checked among them.
        view(R.id.spnProdCate).performClick();
        pickCategory(main, "Thời trang nam", "Áo nam", false);
        assertEquals("Áo nam", text(R.id.spnProdCate));
        ((EditText) view(R.id.editProdPrice)).setText("99,000");
        ((EditText) view(R.id.editProdDescription)).setText("Áo phông cotton cho bé từ 3 đến 6 tuổi");

        // The image as ImageBucket returns it: a picture of 800 x 600 that the gallery holds.
        File photo = new File(app.getCacheDir(), "be-mac-ao.jpg");
        // A solid fill is drawn so that the written JPEG has content. Only its size is checked at
        // the end.
        BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.ORANGE);
        g.fillRect(0, 0, 800, 600);
        g.dispose();
        ImageIO.write(image, "jpg", photo);
        view(R.id.imgProductImage).performClick();
        // Tapping the image field must start ImageBucket. The result built below is a map from
        // bucket id to the bucket, whose images map a key to a file path.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageBucket.class.getName(), started.getComponent().getClassName());
        BucketSelectedEntity bucket = new BucketSelectedEntity();
        // Bucket id 7 only has to match its key in the map.
        bucket.bucketId = 7;
        bucket.images = new Hashtable<>();
        bucket.images.put("1", photo.getAbsolutePath());
        HashMap<Integer, BucketSelectedEntity> picked = new HashMap<>();
        picked.put(bucket.bucketId, bucket);
        shadowOf(main).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra(Constants.SELECTED_IMAGE_FROM_GALLERY, picked));
        // The gap cell under the add button, and the image beside it in the strip's one row.
        GridView strip = (GridView) view(R.id.gridImage);
        // The layout checks show that the image sits to the right of the add cell, in the same
        // row, and is visible.
        waitFor("the picked image in the strip", () -> strip.getChildCount() == 2
                && strip.getChildAt(1).getTop() == 0 && strip.getChildAt(1).getLeft() == strip.getChildAt(0).getRight()
                && strip.getChildAt(1).isShown());

        selectMenuItem(add, R.id.action_save);
        // Saving opens the full list. With 29 products the label is still 1/3, and page 1 still
        // has ten rows.
        waitFor("the full list with the new product", () -> content() instanceof ProductListFragment
                && shownIds().size() == 10 && "1/3".equals(text(R.id.txtPage)));
        // Item 0 is the newest product, which is the one just added.
        ProductEntity added = (ProductEntity) ((ListView) view(R.id.listProduct)).getAdapter().getItem(0);
        assertEquals("Áo phông trẻ em", added.productName);
        // The typed 99,000 is stored as 99000.
        assertEquals(99000, added.price, 0);
        BufferedImage sent = ImageIO.read(new URL(added.imageUrl));
        // The uploaded image was scaled from 800 x 600 by 0.6 to 480 x 360.
        assertEquals(Arrays.asList(480, 360), Arrays.asList(sent.getWidth(), sent.getHeight()));
    }

    /** Logs in, opens the products screen from Home and taps one of its buttons; returns the screen it opens. */
    private Fragment openProducts(int button) {
        loginAndWaitForHome();
        view(R.id.btnProducts).performClick();
        waitFor("the products screen", () -> content() instanceof ProductsFragment && content().isResumed());
        // The screen before the tap is kept so that the wait ends only once a different fragment
        // is resumed, rather than at once on the products screen.
        Fragment before = content();
        view(button).performClick();
        waitFor("the next screen", () -> content() != before && content().isResumed());
        return content();
    }

    private ProductListFragment openFullList() {
        openProducts(R.id.btnProductList);
        waitForProducts("1/3", PAGE_1);
        return (ProductListFragment) content();
    }

    private ProductDetailFragment openDetail(String name) {
        // The detail is reached from page 1 of the full list, so name must belong to one of the
        // PAGE_1 products.
        openFullList();
        row(main, R.id.listProduct, R.id.txtPrdName, name).performClick();
        waitFor("the detail of " + name, () -> content() instanceof ProductDetailFragment && name.equals(text(R.id.txtProdName)));
        return (ProductDetailFragment) content();
    }

    /**
     * In the ProductCateActivity that host opened: a category, then (if given) one of its sub-categories is checked; the
     * result goes back to host. recreated: the picker is recreated twice (as rotations do) while it shows the sub-categories.
     */
    private static void pickCategory(Activity host, String category, String child, boolean recreated) {
        // The picker is the activity that host started last.
        ProductCateActivity picker = next(host, ProductCateActivity.class);
        View row = row(picker, R.id.listProductCategory, R.id.txtCateName, category);
        if (child != null) {
            row.performClick();
            // recreate returns new instances, so picker is reassigned and the row is looked up
            // again in the recreated list.
            if (recreated)
                picker = recreate(recreate(picker));
            row = row(picker, R.id.expListProductSubCategory, R.id.txtCateName, child);
        }
        // Checking the row's box selects it and finishes the picker, whereas tapping the row
        // itself opens its children.
        row.findViewById(R.id.chkCheck).performClick();
        assertTrue(picker.isFinishing());
        // The result is delivered to host here because Robolectric does not route it.
        shadowOf(host).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Waits for the laid-out row of the list whose text view textId reads name. */
    private static View row(Activity activity, int listId, int textId, String name) {
        // A one-slot array carries the match out of the lambda, since a lambda can capture only
        // effectively final locals.
        View[] found = new View[1];
        waitFor("the row " + name, () -> {
            ViewGroup list = (ViewGroup) activity.findViewById(listId);
            // A missing list counts as not yet laid out, so the wait keeps polling.
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                // The assignment inside the return stores the match. The child is non-null, so a
                // match always ends the wait.
                if (name.equals(text(list.getChildAt(i), textId)))
                    return (found[0] = list.getChildAt(i)) != null;
            }
            return false;
        });
        return found[0];
    }

    private void waitForProducts(String page, Long... ids) {
        // Order matters, because expected is compared with the adapter's ids as a list.
        List<Long> expected = Arrays.asList(ids);
        // A null page skips the label check for lists without paging. A positive child count means
        // the rows are laid out, and the hidden panel means loading has ended.
        waitFor("products " + page + " " + expected, () -> content() instanceof ProductListFragment
                && (page == null || page.equals(text(R.id.txtPage))) && expected.equals(shownIds())
                && ((ListView) view(R.id.listProduct)).getChildCount() > 0
                && view(R.id.productLoadingPanel).getVisibility() == View.GONE);
    }

    private List<Long> shownIds() {
        Adapter adapter = ((ListView) view(R.id.listProduct)).getAdapter();
        List<Long> ids = new ArrayList<>();
        // A list without an adapter yields an empty list, which keeps any non-empty expectation
        // waiting until an adapter is set.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            ids.add(((ProductEntity) adapter.getItem(i)).id);
        return ids;
    }
}
