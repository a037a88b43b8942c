/*
 * Drives the app under Robolectric through a product's image screens: it logs in, finds one
 * product with the side menu's search, opens its detail and taps its image to reach the grid of
 * thumbnails that the StoreServer serves over http. From there the tests open the full image, add
 * pictures by walking ImageBucket and CustomImageGallery, and delete checked images. Each picker's
 * result is handed back by hand to the activity that started it. Gallery pictures are written as
 * JPEG files and registered in MediaStore, and the server's tables are read afterwards to check
 * what the app sent. The main field and the wait helpers are inherited from AppTestBase.
 */
package com.dorvevia.bizweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dorvevia.bizweb.adapters.ProductImageAdapter;
import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.entities.BucketSelectedEntity;
import com.dorvevia.bizweb.entities.ProductImageEntity;
import com.dorvevia.bizweb.stubserver.StoreServer;
import com.dorvevia.bizweb.view.activities.CustomImageGallery;
import com.dorvevia.bizweb.view.activities.ImageBucket;
import com.dorvevia.bizweb.view.activities.ImageDetailActivity;
import com.dorvevia.bizweb.view.fragments.ProductDetailFragment;
import com.dorvevia.bizweb.view.fragments.ProductImagesFragment;
import com.google.gson.JsonElement;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Product images (the grid, the full image, adding through the image pickers, deleting) and ImageFetcher over http. */
public class ProductImagesTest extends AppTestBase {

    // Product images: the detail's image opens the grid of thumbnails (loaded over http); a thumbnail opens the full image

    @Test
    public void detailImageOpensThumbnailsAndAThumbnailTheFullImage() {
        GridView grid = openImages();
        assertEquals("Váy liền thân", text(R.id.txtProductName));
        // The cells fill in asynchronously. A width of 90 means each image view holds the
        // downloaded bitmap, since width returns -1 while no bitmap is shown.
        waitFor("three thumbnails from the stand-in", () -> grid.getChildCount() == 3
                && width(cell(grid, 0)) == 90 && width(cell(grid, 1)) == 90 && width(cell(grid, 2)) == 90);

        // Cell 1 is the product's second image, so the detail must load the file ending in -2.
        cell(grid, 1).performClick();
        ImageDetailActivity detail = next(main, ImageDetailActivity.class);
        ImageView full = (ImageView) detail.findViewById(R.id.imgDetail);
        // A width of 360 tells the full-size file apart from the 90-pixel thumbnail of the same
        // image.
        waitFor("the full image", () -> width(full) == 360);
        assertEquals(StoreServer.url("files/p2004-2.jpg"), full.getTag());

        // Recreated (as a rotation does), the screen shows the same product's images.
        main = recreate(main);
        // recreate returns a new activity, so main is reassigned and later lookups go to it. The
        // wait also requires the restored fragment to load its three cells again.
        waitFor("the images after recreation", () -> content() instanceof ProductImagesFragment && content().isResumed()
                && "Váy liền thân".equals(text(R.id.txtProductName)) && ((GridView) view(R.id.gridImages)).getChildCount() == 3);
    }

    // Adding images through the pickers: an album each through ImageBucket and CustomImageGallery, productimage/InsertMulti

    @Test
    public void addPicksFromTwoAlbumsAndTheGridShowsThem() throws Exception {
        // Two Camera photos and one Download photo give two albums. The taken value of 3000 makes
        // nui.jpg the newest in Camera.
        photo("Camera", "bien.jpg", 480, 640, 2000);
        photo("Camera", "nui.jpg", 800, 600, 3000);
        photo("Download", "vay-mau.jpg", 300, 400, 1000);
        GridView grid = openImages();

        // layoutAdd starts ImageBucket, and next takes the started activity so the test can drive
        // it directly.
        view(R.id.layoutAdd).performClick();
        ImageBucket albums = next(main, ImageBucket.class);
        GridView albumGrid = (GridView) albums.findViewById(R.id.gridBuckets);
        waitFor("the albums", () -> albumGrid.getChildCount() == 2);
        // Albums are grouped by BUCKET_ID, so the counts 2 and 1 follow from the three photo calls
        // above.
        assertEquals(Arrays.asList("Camera", "2"), texts(albumGrid.getChildAt(0), R.id.textBucketName, R.id.textImageCount));
        assertEquals(Arrays.asList("Download", "1"), texts(albumGrid.getChildAt(1), R.id.textBucketName, R.id.textImageCount));
        // Image 0 of each album is picked. The size check below expects Camera's image 0 to be
        // nui.jpg (800 x 600), so the gallery lists the newest first.
        pick(albums, 0, 0);
        pick(albums, 1, 0);
        confirm(albums);
        // Robolectric does not route results between activities, so ImageBucket's result is given
        // to main here, and main's result handling then sends the picks.
        shadowOf(main).receiveResult(albums.getIntent(), shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());

        // Three existing images plus two picks make five. The hidden loading panel shows that the
        // round trip has ended.
        waitFor("five images", () -> grid.getChildCount() == 5
                && view(R.id.productLoadingPanel).getVisibility() == View.GONE);
        List<JsonElement> rows = new ArrayList<>();
        // Reads the StoreServer's own table to check what the app actually sent, not only what the
        // grid shows.
        for (JsonElement row : StoreServer.data().siteById(1001).table("productimages"))
            if (row.getAsJsonObject().get("ProductId").getAsLong() == 2004)
                rows.add(row);
        assertEquals(5, rows.size());
        // Sent resized to 480 x 480 bounds: the newest of Camera (800 x 600) and Download's (300 x 400), in either order.
        List<String> sizes = new ArrayList<>();
        // The new rows follow the three existing ones, so indexes 3 and 4 are the uploads. Each
        // row's ImageFile is a URL that the image is read back from.
        for (JsonElement row : rows.subList(3, 5)) {
            BufferedImage sent = ImageIO.read(new URL(row.getAsJsonObject().get("ImageFile").getAsString()));
            sizes.add(sent.getWidth() + "x" + sent.getHeight());
        }
        // Sorting removes any dependence on upload order. Worked: 800 x 600 fitted into 480 x 480
        // is scaled by 0.6 to 480 x 360, while 300 x 400 already fits and keeps its size.
        sizes.sort(null);
        assertEquals(Arrays.asList("300x400", "480x360"), sizes);
    }

    @Test
    public void imageCheckedInTheGalleryStaysCheckedAfterScrollingAwayAndBack() throws Exception {
        // Thirty photos fill more than one screen of the gallery grid, so scrolling to the end
        // recycles the cell views of the first rows.
        for (int i = 0; i < 30; i++)
            photo("Camera", "anh" + i + ".jpg", 8, 8, 1000 + i);
        // ImageBucket is built on its own, with no login, because only the pickers are exercised
        // here.
        ImageBucket albums = Robolectric.buildActivity(ImageBucket.class).setup().get();
        waitFor("the album", () -> ((GridView) albums.findViewById(R.id.gridBuckets)).getChildCount() == 1);
        cell((GridView) albums.findViewById(R.id.gridBuckets), 0).performClick();
        CustomImageGallery gallery = next(albums, CustomImageGallery.class);
        GridView images = (GridView) gallery.findViewById(R.id.gridImages);
        waitFor("the album's images", () -> images.getChildCount() > 0);
        // Checks image 0 through the CheckBox that is child 1 of its cell.
        box(images, 0).performClick();

        // Moving to position 29 and back forces cell 0 to be rebuilt. The assertion below passes
        // only if the checked state is kept outside the view.
        images.setSelection(29);
        waitFor("the album's end", () -> images.getFirstVisiblePosition() > 0);
        images.setSelection(0);
        waitFor("the album's start", () -> images.getFirstVisiblePosition() == 0);
        assertTrue(box(images, 0).isChecked());
        confirm(gallery);
        // The result carries a BucketSelectedEntity under PASSED_BACK_OBJECT. Exactly one image in
        // it shows the scroll neither lost the check nor doubled it.
        BucketSelectedEntity picked = (BucketSelectedEntity) shadowOf(gallery).getResultIntent()
                .getSerializableExtra(Constants.PASSED_BACK_OBJECT);
        assertEquals(1, picked.images.size());
    }

    // Deleting images: delete with none checked alerts; two checked go with productimage/DeleteMulti

    @Test
    public void deleteAlertsWithNoneCheckedAndDeletesTheTwoChecked() {
        GridView grid = openImages();
        waitFor("three thumbnails", () -> grid.getChildCount() == 3);
        // Nothing is checked yet, so delete shows the no-image alert instead of a confirmation.
        view(R.id.layoutDelete).performClick();
        assertEquals(app.getString(R.string.bizweb_alert_noimage_selected), waitForDialog(main));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        ((ViewGroup) grid.getChildAt(0)).getChildAt(1).performClick();
        ((ViewGroup) grid.getChildAt(2)).getChildAt(1).performClick();
        // Cells 0 and 2 were checked through their child-1 checkboxes, which leaves the middle
        // image.
        view(R.id.layoutDelete).performClick();
        // With images checked, delete asks for confirmation, and the positive button sends the
        // request.
        assertEquals(app.getString(R.string.bizweb_message_delete_image), waitForDialog(main));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor("one image left", () -> grid.getChildCount() == 1
                && view(R.id.productLoadingPanel).getVisibility() == View.GONE);
        // The adapter's list proves which image survived: 5005 is the id of the unchecked middle
        // image.
        List<ProductImageEntity> left = ((ProductImageAdapter) grid.getAdapter()).getProdImages();
        assertEquals(5005, left.get(0).id);
    }

    /** Logs in, finds "Váy liền thân" (three images) with the side menu's search, opens its detail and taps its image. */
    private GridView openImages() {
        loginAndWaitForHome();
        // VLT-01 is the product's code, and the wait below requires exactly one matching row.
        searchFromSideMenu("VLT-01", R.id.txtSearchProduct);
        waitFor("the product found", () -> {
            // listProduct may not exist yet while the search screen loads, so a null list keeps
            // the wait polling.
            ViewGroup list = (ViewGroup) view(R.id.listProduct);
            return list != null && list.getChildCount() == 1;
        });
        ((ViewGroup) view(R.id.listProduct)).getChildAt(0).performClick();
        waitFor("the detail", () -> content() instanceof ProductDetailFragment
                && "Váy liền thân".equals(text(R.id.txtProdName)));
        // The detail's product image is the way into ProductImagesFragment.
        view(R.id.imgProdDetail).performClick();
        waitFor("the images", () -> content() instanceof ProductImagesFragment
                && view(R.id.productLoadingPanel).getVisibility() == View.GONE);
        return (GridView) view(R.id.gridImages);
    }

    /** In the album at albumIndex: opens CustomImageGallery, checks the image at imageIndex and confirms back to ImageBucket. */
    private static void pick(ImageBucket albums, int albumIndex, int imageIndex) {
        cell((GridView) albums.findViewById(R.id.gridBuckets), albumIndex).performClick();
        CustomImageGallery gallery = next(albums, CustomImageGallery.class);
        GridView images = (GridView) gallery.findViewById(R.id.gridImages);
        // Waits until the cell at imageIndex exists, because the grid fills only after the album's
        // query.
        waitFor("the album's images", () -> images.getChildCount() > imageIndex);
        ((ViewGroup) images.getChildAt(imageIndex)).getChildAt(1).performClick();
        confirm(gallery);
        // Gives the gallery's result to ImageBucket, so that it records this album's pick before
        // another album is opened. One confirm on ImageBucket then returns the picks from both
        // albums.
        shadowOf(albums).receiveResult(gallery.getIntent(), shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
    }

    private static void confirm(SherlockFragmentActivity activity) {
        selectMenuItem(activity, R.id.action_confirm);
        // Checking RESULT_OK fails fast when the confirm action did not finish the picker with a
        // result.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** A JPEG of the device's gallery: written under DCIM/<album>/ and added to MediaStore as the media scanner does. */
    private void photo(String album, String name, int w, int h, long taken) throws Exception {
        // The file is written under the app's external files directory. Only its path is stored in
        // MediaStore.
        File file = new File(app.getExternalFilesDir(null), "DCIM/" + album + "/" + name);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        // The bucket id is the hash of the lower-cased folder path, so every photo of one album
        // shares it and the album list groups them.
        values.put(MediaStore.Images.Media.BUCKET_ID, file.getParent().toLowerCase().hashCode());
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        // taken is stored as DATE_TAKEN, which the tests use to make one photo the newest in its
        // album.
        values.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static CheckBox box(GridView grid, int position) {
        // Child 1 of a cell is the CheckBox, the same child that the delete test and pick click.
        return (CheckBox) ((ViewGroup) grid.getChildAt(position)).getChildAt(1);
    }

    /** The image view of a grid cell (the adapters replace its id with the position). */
    private static View cell(GridView grid, int position) {
        View cell = grid.getChildAt(position);
        // If the cell's image view does not carry the position as its id, this returns null.
        return cell.findViewById(position);
    }

    /** Width of the bitmap an image view shows (fade-in: its second layer); -1 for none. */
    private static int width(View view) {
        Drawable d = ((ImageView) view).getDrawable();
        if (d instanceof TransitionDrawable)
            d = ((TransitionDrawable) d).getDrawable(1);
        // -1 covers placeholders and drawables that are not bitmaps, so a wait on the width keeps
        // polling until the real bitmap arrives.
        Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
        return b == null ? -1 : b.getWidth();
    }

    private static List<String> texts(View root, int... ids) {
        List<String> texts = new ArrayList<>();
        // The texts come back in the order of ids, which the album row assertions rely on.
        for (int id : ids)
            texts.add(((TextView) root.findViewById(id)).getText().toString());
        return texts;
    }
}
