/*
 * Exercises the orders screens against the StoreServer stub: the paged order list, the side menu's
 * quick search, the filter activity and its date pickers, the order detail, and update and delete
 * from the detail's menu. Pages are checked with waitForPage, which polls until four things agree:
 * the page label, the exact order ids the adapter holds, a laid-out first row and a hidden loading
 * panel. The filter runs as its own activity, and its result is passed to main by hand with
 * receiveResult. Several tests edit site 1001's tables in the stub to set up a case.
 */
package com.dorvevia.bizweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvevia.bizweb.entities.OrderItemEntity;
import com.dorvevia.bizweb.stubserver.StoreServer;
import com.dorvevia.bizweb.view.activities.OrderFilterActivity;
import com.dorvevia.bizweb.view.fragments.OrderDetails;
import com.dorvevia.bizweb.view.fragments.OrdersFragment;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Order list and paging, quick search for orders, filter, detail, update and delete. */
public class OrdersTest extends AppTestBase {

    // Order list: order/GetBySiteIdCount + order/GetBySiteId, 10 a page; Previous, Next and the page popup

    @Test
    public void listPagesWithNextPopupAndPrevious() {
        // Twenty-five orders, ids 10001 to 10025, listed newest first at ten a page, give three
        // pages. Page 1 therefore has no Previous.
        openOrders();
        assertFalse(view(R.id.layoutPrevious).isEnabled());
        assertTrue(view(R.id.layoutNext).isEnabled());
        // getChildAt needs the list to be laid out, which waitForPage ensured by requiring at
        // least one child.
        TextView customer = (TextView) ((ListView) view(R.id.listOrders)).getChildAt(0).findViewById(R.id.txtCustomer);
        assertEquals("Trần Minh Đức", customer.getText().toString());

        view(R.id.layoutNext).performClick();
        // Page 2 continues the descending ids from 10015.
        waitForPage("2/3", 10015, 10014, 10013, 10012, 10011, 10010, 10009, 10008, 10007, 10006);

        // Back to page 1 with Previous, then a jump to page 3 with the page popup.
        view(R.id.layoutPrevious).performClick();
        waitForPage("1/3", 10025, 10024, 10023, 10022, 10021, 10020, 10019, 10018, 10017, 10016);
        view(R.id.layoutPage).performClick();
        ListView pages = pagePopupList();
        assertEquals(3, pages.getAdapter().getCount());
        // Position 2 is the third page.
        pages.performItemClick(null, 2, 2);
        // The last page holds the remaining five orders.
        waitForPage("3/3", 10005, 10004, 10003, 10002, 10001);
        assertTrue(view(R.id.layoutPrevious).isEnabled());
        // On the last page only Previous is enabled.
        assertFalse(view(R.id.layoutNext).isEnabled());

        view(R.id.layoutPrevious).performClick();
        waitForPage("2/3", 10015, 10014, 10013, 10012, 10011, 10010, 10009, 10008, 10007, 10006);
    }

    // Quick search: the side menu's search for orders (order/QuickSearchCount + order/QuickSearch)

    @Test
    public void menuSearchListsMatchingOrdersWithPaging() {
        loginAndWaitForHome();
        searchFromSideMenu("trần", R.id.txtSearchOrder);
        // Eleven orders match "trần": ten on page 1/2 and 10002 on page 2/2.
        waitForPage("1/2", 10025, 10023, 10020, 10018, 10016, 10013, 10011, 10009, 10006, 10004);
        view(R.id.layoutNext).performClick();
        waitForPage("2/2", 10002);
    }

    // Order filter: OrderFilterActivity returns ORDER_FILTER_OBJECT; order/AdvanceSearchCount + order/AdvanceSearch

    @Test
    public void filterListsMatchingOrders() {
        OrdersFragment orders = openOrders();
        view(R.id.layoutNext).performClick(); // the filter then starts from page 1 again
        waitForPage("2/3", 10015, 10014, 10013, 10012, 10011, 10010, 10009, 10008, 10007, 10006);
        selectMenuItem(orders, R.id.action_filter);
        // next picks up the filter activity that main started from the menu item.
        OrderFilterActivity filter = next(main, OrderFilterActivity.class);

        ((Spinner) filter.findViewById(R.id.spnOrderStatus)).setSelection(6); // Hoàn thành (7)
        ((EditText) filter.findViewById(R.id.editProdPrice)).setText("500000");
        ((EditText) filter.findViewById(R.id.editProdPriceTo)).setText("1500000");
        // Months count from 0, so 4 is May and 5 is June: the range is 10 May 2014 to 10 June
        // 2014.
        pickDate(filter, R.id.textDateFrom, 2014, 4, 10);
        pickDate(filter, R.id.textDateTo, 2014, 5, 10);
        // The field shows day/month/year, so month index 4 appears as 05.
        assertEquals("10/05/2014", ((EditText) filter.findViewById(R.id.textDateFrom)).getText().toString());
        selectMenuItem(filter, R.id.action_confirm);
        // Confirming must finish the filter with its result.
        assertTrue(filter.isFinishing());

        // The filter's result code and intent are handed to main as if the filter had returned.
        shadowOf(main).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // Only 10018 and 10015 meet the status, price range and dates. The label 1/1 also shows
        // the filter restarted from page 1, although the list had been on page 2.
        waitForPage("1/1", 10018, 10015);
    }

    @Test
    public void turnedListKeepsItsFilterAndPageAndTurnedDetailItsOrder() {
        OrdersFragment orders = openOrders();
        for (JsonElement order : StoreServer.data().siteById(1001).table("orders"))
            order.getAsJsonObject().addProperty("OrderStatus", 7); // 17 of them from 500,000 on
        selectMenuItem(orders, R.id.action_filter);
        OrderFilterActivity filter = next(main, OrderFilterActivity.class);
        ((Spinner) filter.findViewById(R.id.spnOrderStatus)).setSelection(6); // Hoàn thành (7)
        ((EditText) filter.findViewById(R.id.editProdPrice)).setText("500000");
        selectMenuItem(filter, R.id.action_confirm);
        shadowOf(main).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        waitForPage("1/2", 10023, 10022, 10021, 10020, 10019, 10018, 10017, 10015, 10014, 10013);
        view(R.id.layoutNext).performClick();
        waitForPage("2/2", 10012, 10011, 10009, 10006, 10005, 10003, 10002);

        // The turned list shows its page and count, and Previous brings the filter's first page.
        main = recreate(main);
        // The turned list must restore page 2/2 with the same seven filtered ids.
        waitForPage("2/2", 10012, 10011, 10009, 10006, 10005, 10003, 10002);
        assertTrue(view(R.id.layoutPrevious).isEnabled());
        view(R.id.layoutPrevious).performClick();
        // Previous must still apply the filter: page 1 shows the filtered ids, not the unfiltered
        // first page.
        waitForPage("1/2", 10023, 10022, 10021, 10020, 10019, 10018, 10017, 10015, 10014, 10013);

        // The turned detail loads the same order again.
        ((ListView) view(R.id.listOrders)).getChildAt(0).performClick();
        // The first filtered row is order 10023.
        waitFor("the detail of 10023", () -> content() instanceof OrderDetails && "10023".equals(text(R.id.txtOrderNo)));
        main = recreate(main);
        // The customer name is also awaited, so the turned detail must have loaded the order's
        // data again, not just its number.
        waitFor("the turned detail of 10023", () -> content() instanceof OrderDetails && content().getView() != null
                && "10023".equals(text(R.id.txtOrderNo)) && "Trần Thị Bình".equals(text(R.id.txtCustName)));
    }

    @Test
    public void datePickerTurnedWhileOpenStillFillsItsField() {
        // The filter activity is built on its own, without logging in, since only its date fields
        // are exercised.
        ActivityController<OrderFilterActivity> filter = Robolectric.buildActivity(OrderFilterActivity.class).setup();
        // The "to" field's picker open when the screen is turned.
        filter.get().findViewById(R.id.textDateTo).performClick();
        waitFor(() -> true);
        // The activity is rebuilt while the "to" field's picker is showing.
        filter.recreate();
        // Month 5 is June, hence "10/06/2014".
        setPickedDate(filter.get(), 2014, 5, 10);
        assertEquals("10/06/2014", ((EditText) filter.get().findViewById(R.id.textDateTo)).getText().toString());
        // The "from" field stays empty, so the restored picker fills only the field that opened
        // it.
        assertEquals("", ((EditText) filter.get().findViewById(R.id.textDateFrom)).getText().toString());
    }

    // Order detail: a row opens OrderDetails (order/GetById)

    @Test
    public void rowOpensDetailWithCustomerAddressesProductsTotalsAndStatus() {
        // openDetail opens order 10023, the third row of page 1.
        openDetail();
        assertEquals("Trần Thị Bình", text(R.id.txtCustName));
        assertEquals("binh.tran@yahoo.com", text(R.id.txtCustEmail));
        assertEquals("15/06/2014 11:01", text(R.id.txtOrderDateDetail));
        assertEquals("45 Lê Lợi, Quận 1, TP.HCM", text(R.id.txtPaymentAddr));
        assertEquals("Trần Minh Đức", text(R.id.txtReceivePerson));
        assertEquals("21 Lạch Tray, Hải Phòng", text(R.id.txtReceiveAddr));
        assertEquals("Đã thanh toán", text(R.id.txtPaymentStatus));
        assertEquals("Đã chuyển hết", ((Spinner) view(R.id.spnOrderStatus)).getSelectedItem().toString());

        ListView products = (ListView) view(R.id.lstOrderProducts);
        // The products list is wrapped with a header and footer, so the product lines are read
        // from the wrapped adapter: two products here.
        Adapter lines = ((HeaderViewListAdapter) products.getAdapter()).getWrappedAdapter();
        assertEquals(2, lines.getCount());
        View line = lines.getView(1, null, products);
        assertEquals("Váy liền thân", ((TextView) line.findViewById(R.id.txtName)).getText().toString());

        // The four totals fit together: 560,000 subtotal plus 45,000 shipping minus 50,000
        // promotion gives 555,000.
        assertEquals("560,000", text(R.id.txtSubTotal));
        assertEquals("45,000", text(R.id.editShippingCost));
        assertEquals("-50,000", text(R.id.txtPromotion));
        assertEquals("555,000", text(R.id.txtOderTotal));
        assertEquals(2, promotionLines());
    }

    @Test
    public void productRowReusedForAnotherLineShowsOnlyItsPromotions() {
        // Row 1 of page 1 is order 10024.
        openDetail(1, "10024"); // Khăn lụa with one promotion, then Mũ lưỡi trai with none
        ListView products = (ListView) view(R.id.lstOrderProducts);
        Adapter lines = ((HeaderViewListAdapter) products.getAdapter()).getWrappedAdapter();
        // One row bound to line 1, then to line 2 and back, as the list reuses rows when it scrolls.
        View row = lines.getView(0, lines.getView(1, lines.getView(0, null, products), products), products);
        assertEquals(1, ((LinearLayout) row.findViewById(R.id.layoutPromotion)).getChildCount());
    }

    // Update order: status and shipping cost through order/Update (reply 5), then the detail reloads

    @Test
    public void updateSavesStatusAndShippingAndReloads() {
        OrderDetails detail = openDetail();
        ((Spinner) view(R.id.spnOrderStatus)).setSelection(6); // Hoàn thành (7)
        ((EditText) view(R.id.editShippingCost)).setText("30,000");
        selectMenuItem(detail, R.id.action_update);

        assertEquals(app.getString(R.string.bizweb_common_update_successful), waitForDialog(main));
        // After the reload: 560,000 subtotal plus 30,000 shipping minus 50,000 promotion gives
        // 540,000.
        waitFor("the reloaded total", () -> "540,000".equals(text(R.id.txtOderTotal)));
        assertEquals("Hoàn thành", ((Spinner) view(R.id.spnOrderStatus)).getSelectedItem().toString());
        assertEquals("30,000", text(R.id.editShippingCost));
        // The order's two promotion lines are shown again after the reload.
        assertEquals(2, promotionLines());
    }

    @Test
    public void updateOfAnOrderDeletedElsewhereShowsServerMessage() {
        OrderDetails detail = openDetail();
        StoreServer.data().siteById(1001).table("orders").asList()
                .removeIf(o -> o.getAsJsonObject().get("Id").getAsInt() == 10023); // deleted on the web
        selectMenuItem(detail, R.id.action_update);
        // The update fails with the server's not-found message for id 10023.
        assertEquals("Không tìm thấy dữ liệu có mã 10023", waitForDialog(main));
    }

    // Delete order: confirm, order/Delete (reply 12), back to the list without the order

    @Test
    public void deleteAfterConfirmReturnsToListWithoutTheOrder() {
        OrderDetails detail = openDetail();
        selectMenuItem(detail, R.id.action_delete);
        assertEquals(app.getString(R.string.bizweb_message_delete_order), waitForDialog(main));
        // The negative button cancels, so nothing is deleted and the delete is asked for a second
        // time.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        selectMenuItem(detail, R.id.action_delete);
        waitForDialog(main);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        // Without 10023, page 1 takes 10015 as its tenth row. The 24 remaining orders still make
        // three pages.
        waitForPage("1/3", 10025, 10024, 10022, 10021, 10020, 10019, 10018, 10017, 10016, 10015);
        // The store's table drops from 25 orders to 24.
        assertEquals(24, StoreServer.data().siteById(1001).table("orders").size());
    }

    /** Logs in, taps the Home tile and waits for the first page. */
    private OrdersFragment openOrders() {
        loginAndWaitForHome();
        view(R.id.btnOrders).performClick();
        // Waiting for the exact ids guarantees that the rows clicked later belong to page 1.
        waitForPage("1/3", 10025, 10024, 10023, 10022, 10021, 10020, 10019, 10018, 10017, 10016);
        return (OrdersFragment) content();
    }

    /** Opens order 10023 (the third row) from the list. */
    private OrderDetails openDetail() {
        return openDetail(2, "10023");
    }

    /** Opens the order at that row of the first page. */
    private OrderDetails openDetail(int row, String orderNo) {
        openOrders();
        ((ListView) view(R.id.listOrders)).getChildAt(row).performClick();
        // The detail counts as loaded only when it shows the expected order number.
        waitFor("the detail of " + orderNo, () -> content() instanceof OrderDetails && orderNo.equals(text(R.id.txtOrderNo)));
        return (OrderDetails) content();
    }

    private void waitForPage(String page, int... ids) {
        List<Integer> expected = new ArrayList<>();
        for (int id : ids)
            expected.add(id);
        // All four conditions are needed, so that the label, the adapter's data and the laid-out
        // rows all belong to the same finished page.
        waitFor("page " + page + " " + expected, () -> content() instanceof OrdersFragment
                && page.equals(text(R.id.txtPage)) && expected.equals(shownIds())
                && ((ListView) view(R.id.listOrders)).getChildCount() > 0
                && view(R.id.loadingPanel).getVisibility() == View.GONE);
    }

    private List<Integer> shownIds() {
        Adapter adapter = ((ListView) view(R.id.listOrders)).getAdapter();
        List<Integer> ids = new ArrayList<>();
        // While the list has no adapter, the result is empty, so the comparison fails and waiting
        // continues.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            ids.add(((OrderItemEntity) adapter.getItem(i)).orderId);
        return ids;
    }

    /** Rows of the order's promotion text in the detail's footer (the last row of its list). */
    private int promotionLines() {
        ListView list = (ListView) view(R.id.lstOrderProducts);
        // With the header and footer wrapper, the last position of the list's adapter is the
        // footer row.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        return ((LinearLayout) footer.findViewById(R.id.layoutPromotion)).getChildCount();
    }

    /** Taps a date field and sets the date in the picker it opens (month from 0). */
    private static void pickDate(OrderFilterActivity filter, int field, int year, int month, int day) {
        filter.findViewById(field).performClick();
        // The date is set in the picker that the tap opened.
        setPickedDate(filter, year, month, day);
    }

    /** Sets the date in the picker that shows (month from 0). */
    private static void setPickedDate(OrderFilterActivity filter, int year, int month, int day) {
        DialogFragment[] picker = new DialogFragment[1];
        // A one-element array lets the lambda hand out the found fragment. The wait lasts until
        // the fragment tagged "datePicker" has a showing dialog.
        waitFor("the date picker", () -> (picker[0] = (DialogFragment) filter.getSupportFragmentManager()
                .findFragmentByTag("datePicker")) != null && picker[0].getDialog() != null && picker[0].getDialog().isShowing());
        DatePickerDialog dialog = (DatePickerDialog) picker[0].getDialog();
        dialog.updateDate(year, month, day);
        // Pressing the positive button writes the chosen date into the field.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting until the fragment is removed ensures a later pick finds a newly opened picker,
        // not this one.
        waitFor("the picker closing", () -> filter.getSupportFragmentManager().findFragmentByTag("datePicker") == null);
    }
}
