/*
 * Drives the contacts and reviews screens through Robolectric against the in-process StoreServer
 * stub, and checks what list rows, detail views and dialogs show. Each test logs in and opens a
 * screen, either from a home tile or from the side menu's search. It then uses page to wait for a
 * page label with the loading panel gone and builds that page's rows from the list adapter. Some
 * tests change site 1001's tables in the stub directly, before or after a screen loads, to set up
 * the store state a case needs. The expected names and counts follow the seeded order at ten rows
 * a page.
 */
package com.dorvevia.bizweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvevia.bizweb.stubserver.StoreServer;
import com.dorvevia.bizweb.view.fragments.BaseFragment;
import com.dorvevia.bizweb.view.fragments.CommentDetails;
import com.dorvevia.bizweb.view.fragments.CommentsFragment;
import com.dorvevia.bizweb.view.fragments.ContactDetails;
import com.dorvevia.bizweb.view.fragments.CustContactsFragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Contacts and reviews (lists, details, deletes) and the side menu's search for them, from the log-in on (seed: seed/contacts.json, seed/reviews.json). */
public class ContactsReviewsTest extends AppTestBase {
    /**
     * Drawables for zero to five stars, in that order, so stars() can turn a rating's drawable
     * back into its count by its index. Reordering the array would shift every count.
     */
    private static final int[] STARS = {R.drawable.bizweb_ic_0_star, R.drawable.bizweb_ic_1_star,
            R.drawable.bizweb_ic_2_star, R.drawable.bizweb_ic_3_star, R.drawable.bizweb_ic_4_star,
            R.drawable.bizweb_ic_5_star};

    // Contact list, paged, new ones marked

    @Test
    public void contactListPagesTenAndMarksNewOnes() {
        // Thirteen contacts at ten a page give two pages: ten on page 1/2 and three on page 2/2.
        openFromHome(R.id.btnCustContacts);
        List<View> rows = page(R.id.listContact, "1/2");
        assertEquals(Arrays.asList("Mai Phương Thảo", "Trịnh Công Sơn", "Lý Thu Trang", "Đỗ Minh Quân", "Ngô Thị Lan",
                "Hoàng Văn Khánh", "Bùi Thanh Hà", "Đặng Quốc Huy", "Võ Thị Dung", "Phạm Minh Châu"),
                texts(rows, R.id.txtContactHeader));
        // One flag per row for whether its new marker is visible, in row order, so the expected
        // pattern lines up with the names above.
        List<Boolean> marked = new ArrayList<>();
        for (View row : rows)
            marked.add(row.findViewById(R.id.imgNew).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList(true, true, false, false, true, false, false, false, true, false), marked);
        // The send date shows as day/month/year hour:minute.
        assertEquals("26/05/2024 10:05", text(rows.get(0), R.id.txtSendDate));

        tap(R.id.layoutPage);
        ListView pages = pagePopupList();
        // The click uses a row view from the popup's own adapter at position 1, which selects the
        // second page.
        pages.performItemClick(pages.getAdapter().getView(1, null, pages), 1, 1);
        assertEquals(Arrays.asList("Lê Hoàng Nam", "Trần Thị Bích", "Nguyễn Văn An"),
                texts(page(R.id.listContact, "2/2"), R.id.txtContactHeader));
        // tap asserts that the button is enabled, so this also proves Previous is active on the
        // last page.
        tap(R.id.layoutPrevious);
        assertEquals("Mai Phương Thảo", text(page(R.id.listContact, "1/2").get(0), R.id.txtContactHeader));
        tap(R.id.layoutNext);
        assertEquals(3, page(R.id.listContact, "2/2").size());
    }

    /** A turned list shows the page and count it had, and Previous works from there. */
    @Test
    public void turnedListsKeepTheirPageAndButtons() {
        openFromHome(R.id.btnCustContacts);
        page(R.id.listContact, "1/2");
        tap(R.id.layoutNext);
        page(R.id.listContact, "2/2");
        // The rebuilt activity replaces main, so the later steps look up views in the new one.
        main = recreate(main);
        // The turned list must come back on page 2/2 with its three rows, not reset to page 1.
        assertEquals(3, page(R.id.listContact, "2/2").size());
        tap(R.id.layoutPrevious);
        assertEquals("Mai Phương Thảo", text(page(R.id.listContact, "1/2").get(0), R.id.txtContactHeader));

        // Back returns to the home tiles, where the reviews tile is found through main.
        back();
        main.findViewById(R.id.btnComments).performClick();
        page(R.id.listReview, "1/2");
        tap(R.id.layoutNext);
        page(R.id.listReview, "2/2");
        main = recreate(main);
        // Fourteen reviews: ten on page 1/2, four on page 2/2.
        assertEquals(4, page(R.id.listReview, "2/2").size());
        tap(R.id.layoutPrevious);
        assertEquals("Lưu Gia Bảo", text(page(R.id.listReview, "1/2").get(0), R.id.txtProdHeader));
    }

    // Contact detail; a new contact is marked read

    @Test
    public void newContactDetailIsMarkedReadInTheList() {
        openFromHome(R.id.btnCustContacts);
        page(R.id.listContact, "1/2").get(0).performClick();
        // The detail view is fetched once. waitFor then polls until the loaded contact has been
        // bound into it.
        View detail = waitForContent(ContactDetails.class).getView();
        waitFor("the contact", () -> "Mai Phương Thảo".equals(text(detail, R.id.txtContactHeader)));
        assertEquals("thao.mai@gmail.com", text(detail, R.id.txtEmail));
        assertEquals("0938999000", text(detail, R.id.txtPhone));
        assertEquals("5 Pasteur, Quận 1, TP. Hồ Chí Minh", text(detail, R.id.txtAddress));
        assertEquals("Đặt hàng số lượng lớn", text(detail, R.id.txtContentHeader));
        assertEquals("Công ty tôi muốn đặt 50 áo sơ mi đồng phục, shop liên hệ lại giúp.", text(detail, R.id.txtContent));
        // The first row is contact 3013 and was shown as new. Opening it must set its Status in
        // the store to 1, and the test reads that from the stub's table.
        waitFor("Contact/UpdateStatus with Status 1", () -> contactStatus(3013) == 1);

        back();
        waitForContent(CustContactsFragment.class);
        // The list reloads after back, so a hidden marker on the first row reflects the status
        // saved in the store.
        View first = page(R.id.listContact, "1/2").get(0);
        assertEquals("Mai Phương Thảo", text(first, R.id.txtContactHeader));
        assertEquals(View.GONE, first.findViewById(R.id.imgNew).getVisibility());
    }

    // Delete contact

    @Test
    public void deletedContactIsGoneFromTheList() {
        openFromHome(R.id.btnCustContacts);
        // The third row is Lý Thu Trang, which has no new marker.
        page(R.id.listContact, "1/2").get(2).performClick();
        ContactDetails detail = waitForContent(ContactDetails.class);
        waitFor("the contact", () -> "Lý Thu Trang".equals(text(detail.getView(), R.id.txtContactHeader)));
        confirmDelete(detail, R.string.bizweb_message_delete_contact);

        waitForContent(CustContactsFragment.class);
        List<String> names = texts(page(R.id.listContact, "1/2"), R.id.txtContactHeader);
        // With one of thirteen deleted, page 1 still holds ten rows. Lê Hoàng Nam, previously
        // first on page 2, moves up into the tenth slot.
        assertEquals(10, names.size());
        assertFalse(names.contains("Lý Thu Trang"));
        assertEquals("Lê Hoàng Nam", names.get(9));
    }

    // Review list with star ratings

    @Test
    public void reviewListPagesTenWithTheirStars() {
        openFromHome(R.id.btnComments);
        List<View> rows = page(R.id.listReview, "1/2");
        assertEquals(Arrays.asList("Lưu Gia Bảo", "Mạc Thị Linh", "Kiều Văn Phúc", "Tạ Thị Yến", "Quách Văn Long",
                "Lâm Thị Hương", "Cao Minh Tâm", "Đinh Thị Thu", "Vũ Đức Thắng", "Hồ Thị Ngọc"),
                texts(rows, R.id.txtProdHeader));
        List<Integer> stars = new ArrayList<>();
        for (View row : rows)
            stars.add(stars((TextView) row.findViewById(R.id.txtRating)));
        // The last row maps to index 0, the zero-star drawable.
        assertEquals(Arrays.asList(2, 4, 5, 1, 3, 5, 2, 4, 5, 0), stars);
        assertEquals("Đồng hồ đeo tay nữ", text(rows.get(1), R.id.txtProdName));

        tap(R.id.layoutNext);
        assertEquals(Arrays.asList("Phạm Quốc Việt", "Lê Thị Mai", "Trần Văn Bình", "Nguyễn Thị Hoa"),
                texts(page(R.id.listReview, "2/2"), R.id.txtProdHeader));
    }

    // Review detail

    @Test
    public void reviewDetailShowsReviewerStarsProductAndContent() {
        openFromHome(R.id.btnComments);
        // The second row, Mạc Thị Linh, showed four stars in the list; the detail must agree.
        page(R.id.listReview, "1/2").get(1).performClick();
        View detail = waitForContent(CommentDetails.class).getView();
        waitFor("the review", () -> "Mạc Thị Linh".equals(text(detail, R.id.txtReviewHeader)));
        assertEquals(4, stars((TextView) detail.findViewById(R.id.txtRating)));
        assertEquals("Đồng hồ đeo tay nữ", text(detail, R.id.txtProductName));
        assertEquals("Mặt đồng hồ nhỏ xinh, dây đeo êm, chạy đúng giờ.", text(detail, R.id.txtContent));
    }

    // Delete review

    @Test
    public void deletedReviewIsGoneFromTheList() {
        openFromHome(R.id.btnComments);
        page(R.id.listReview, "1/2").get(0).performClick();
        CommentDetails detail = waitForContent(CommentDetails.class);
        waitFor("the review", () -> "Lưu Gia Bảo".equals(text(detail.getView(), R.id.txtReviewHeader)));
        confirmDelete(detail, R.string.bizweb_message_delete_comment);

        waitForContent(CommentsFragment.class);
        List<String> names = texts(page(R.id.listReview, "1/2"), R.id.txtProdHeader);
        // With the first review gone, the former second review becomes the first row.
        assertEquals("Mạc Thị Linh", names.get(0));
        assertFalse(names.contains("Lưu Gia Bảo"));
    }

    /** Delete confirmed while the review's detail is still on its way deletes that review. */
    @Test
    public void reviewDeletedBeforeItsDetailArrivesIsGoneFromTheList() {
        openFromHome(R.id.btnComments);
        View first = page(R.id.listReview, "1/2").get(0);
        // The detail request stays pending while this block runs, so the delete is confirmed
        // before the detail arrives. The test checks that this still removes the review that was
        // clicked.
        synchronized (StoreServer.data()) { // the store answers nothing while this is held
            first.performClick();
            confirmDelete(waitForContent(CommentDetails.class), R.string.bizweb_message_delete_comment);
        }
        // Once the lock is released, the pending requests complete and the list comes back.
        waitForContent(CommentsFragment.class);
        assertFalse(texts(page(R.id.listReview, "1/2"), R.id.txtProdHeader).contains("Lưu Gia Bảo"));
    }

    // Quick search from the side menu

    @Test
    public void menuSearchListsMatchingContactsWithPaging() {
        // Eleven contacts match "gmail": ten on page 1 and one on page 2. Đỗ Minh Quân does not
        // match.
        search("gmail", R.id.txtSearchContact, CustContactsFragment.class);
        List<String> names = texts(page(R.id.listContact, "1/2"), R.id.txtContactHeader);
        assertEquals(10, names.size());
        assertFalse(names.contains("Đỗ Minh Quân"));
        tap(R.id.layoutNext);
        assertEquals(Arrays.asList("Nguyễn Văn An"), texts(page(R.id.listContact, "2/2"), R.id.txtContactHeader));
    }

    @Test
    public void menuSearchListsMatchingReviewsWithPaging() {
        // The lowercase keyword must match product names that start with the capitalised "Áo".
        search("áo", R.id.txtSearchComment, CommentsFragment.class);
        for (String product : texts(page(R.id.listReview, "1/2"), R.id.txtProdName))
            assertTrue(product, product.startsWith("Áo"));
        tap(R.id.layoutNext);
        assertEquals(Arrays.asList("Nguyễn Thị Hoa"), texts(page(R.id.listReview, "2/2"), R.id.txtProdHeader));
    }

    // Rules the jobs rest on

    @Test
    public void exactlyTenContactsMakeOnePageWithoutNext() {
        // Removing three of the thirteen seeded contacts leaves exactly ten. That is the boundary
        // where no second page may appear.
        JsonArray contacts = StoreServer.data().siteById(1001).table("contacts");
        for (int i = 0; i < 3; i++)
            contacts.remove(0);
        openFromHome(R.id.btnCustContacts);
        assertEquals(10, page(R.id.listContact, "1/1").size());
        // The button is checked directly instead of through tap, because tap would fail the test
        // on a disabled button.
        assertFalse(content().getView().findViewById(R.id.layoutNext).isEnabled());
    }

    @Test
    public void contactGoneFromTheStoreShowsTheServerMessage() {
        openFromHome(R.id.btnCustContacts);
        View first = page(R.id.listContact, "1/2").get(0);
        JsonArray contacts = StoreServer.data().siteById(1001).table("contacts");
        // The contact is removed after the list has loaded, so the first row still points at it.
        // The expected message shows that the table's last entry is contact 3013, the first row.
        contacts.remove(contacts.size() - 1);
        first.performClick();
        waitForContent(ContactDetails.class);
        // The detail opens, but its request fails, and the server's not-found message for id 3013
        // appears as a dialog.
        assertEquals("Không tìm thấy dữ liệu có mã 3013", waitForDialog(main));
    }

    // ---- helpers ----

    private void openFromHome(int tileId) {
        loginAndWaitForHome();
        main.findViewById(tileId).performClick();
    }

    private void search(String keyword, int sectionId, Class<? extends BaseFragment> screen) {
        loginAndWaitForHome();
        // The keyword is typed into the side menu's field for that section; the matching list
        // screen then becomes the content.
        searchFromSideMenu(keyword, sectionId);
        waitForContent(screen);
    }

    private <T extends Fragment> T waitForContent(Class<T> cls) {
        // Both checks are needed: the fragment can be attached before its view exists, and callers
        // read getView() right after this returns.
        waitFor(cls.getSimpleName() + " shown", () -> cls.isInstance(content()) && content().getView() != null);
        return cls.cast(content());
    }

    /** Waits for the list screen to show the page label and no loading panel; returns the rows its adapter makes. */
    private List<View> page(int listId, String label) {
        // A matching label alone could be seen while the page is still loading. The hidden loading
        // panel marks the rows as those of the labelled page.
        waitFor("page " + label, () -> content().getView() != null
                && label.equals(text(content().getView(), R.id.txtPage))
                && content().getView().findViewById(R.id.loadingPanel).getVisibility() == View.GONE);
        ListView list = (ListView) content().getView().findViewById(listId);
        ListAdapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        // Rows are made from the adapter rather than read as ListView children, so every item is
        // returned even if the list has not laid it out.
        for (int i = 0; i < adapter.getCount(); i++)
            rows.add(adapter.getView(i, null, list));
        return rows;
    }

    /** Clicks a paging button of the list screen, which must be enabled for a user to click it. */
    private void tap(int id) {
        View button = content().getView().findViewById(id);
        // The failure message names the button by its resource entry name.
        assertTrue("enabled: " + main.getResources().getResourceEntryName(id), button.isEnabled());
        button.performClick();
    }

    /** The delete item of the detail screen's menu, then OK in the confirmation. */
    private void confirmDelete(BaseFragment detail, int messageId) {
        selectMenuItem(detail, R.id.action_delete);
        // The confirmation text must be the delete message string for this kind of record.
        assertEquals(app.getString(messageId), waitForDialog(main));
        // The positive button confirms; the deletion and the return to the list follow from it.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    private static List<String> texts(List<View> rows, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows)
            texts.add(text(row, id));
        return texts;
    }

    /** The star count of the rating image at the right of the view. */
    private static int stars(TextView view) {
        // getCompoundDrawables returns left, top, right and bottom, so index 2 is the right one.
        // The shadow gives the resource id it was created from.
        int res = shadowOf(view.getCompoundDrawables()[2]).getCreatedFromResId();
        for (int i = 0; i < STARS.length; i++)
            if (STARS[i] == res)
                return i;
        // A drawable that is not one of STARS yields -1, which no expected count matches.
        return -1;
    }

    /** The Status that the store keeps for this contact of site 1001. */
    private static int contactStatus(long id) {
        // Scans the stub's current contacts table for site 1001. If the contact is no longer
        // there, the method returns -1.
        for (JsonElement row : StoreServer.data().siteById(1001).table("contacts"))
            if (row.getAsJsonObject().get("ContactID").getAsLong() == id)
                return row.getAsJsonObject().get("Status").getAsInt();
        return -1;
    }
}
