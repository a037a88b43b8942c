/*
 * Checks the account screen (switching the active account, adding accounts in a dialog, deleting
 * them) and the statistics and extension pages of MainActivity. The helpers act as a user would:
 * openSites taps the side-menu row, keeps the for-result start in sitesRequest and builds
 * SiteManagementActivity from it, and returnTo hands that activity's result back to main, so
 * returnTo needs an earlier openSites. Rows are found by the domain shown in each list child, and
 * dialogs, lists and pages are awaited with waitFor from AppTestBase. Device registrations are
 * checked on the server through StoreServer.
 */
package com.dorvevia.bizweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dorvevia.bizweb.dbhelper.SettingDbHelper;
import com.dorvevia.bizweb.entities.BaseRequestInfo;
import com.dorvevia.bizweb.entities.OrderItemEntity;
import com.dorvevia.bizweb.stubdevice.GservicesProvider;
import com.dorvevia.bizweb.stubserver.StoreData;
import com.dorvevia.bizweb.stubserver.StoreServer;
import com.dorvevia.bizweb.view.activities.LoginActivity;
import com.dorvevia.bizweb.view.activities.SiteManagementActivity;
import com.dorvevia.bizweb.view.custom.CustomWebViewClient;
import com.dorvevia.bizweb.view.dialogs.AddAccountDialog;
import com.dorvevia.bizweb.view.fragments.HomeFragement;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** Site management (switch, add, delete) and the statistics and extension pages. */
public class SitesTest extends AppTestBase {
    /**
     * Second account, on server site 1002, used next to the base DOMAIN, USER and PASSWORD of site
     * 1001.
     */
    static final String DOMAIN2 = "shop2.storeadmin.example";
    static final String USER2 = "owner";
    static final String PASSWORD2 = "654321";
    /**
     * The same hex form of ANDROID_ID that the app sends as DeviceId.
     */
    static final String DEVICE_ID = Long.toHexString(Long.parseLong(GservicesProvider.ANDROID_ID)).toUpperCase();

    /**
     * Set by openSites and read by returnTo, which replays the result against this request's
     * intent.
     */
    private IntentForResult sitesRequest;

    // Site management

    @Test
    public void choosingAnotherAccountMakesItActive() {
        // Two log-ins save two accounts; the later one is active.
        loginAs(DOMAIN2, USER2, PASSWORD2);
        // The later log-in is the active one, and main is the screen it opened.
        main = loginAs(DOMAIN, USER, PASSWORD);
        // Site 1001 lists 10 orders whose ids divide by 10000 to 1.
        openOrders(10, 1);
        SiteManagementActivity sites = openSites();
        ListView list = siteList(sites);
        assertEquals(2, list.getChildCount());
        assertFalse(radio(list, DOMAIN2).isChecked());
        assertTrue(radio(list, DOMAIN).isChecked());

        row(list, DOMAIN2).performClick();
        // Tapping a row picks that account and finishes the screen; returnTo hands the result back
        // to main.
        returnTo(sites);

        assertEquals(DOMAIN2, text(R.id.txtSites));
        assertTrue(content() instanceof HomeFragement);
        BaseRequestInfo info = BaseRequestInfo.getBaseRequestInfo(main);
        assertEquals(1002, info.getSiteId());
        // Requests now carry site 1002's id and the token the server gave that account.
        assertEquals(StoreServer.data().siteById(1002).token, info.getToken());
        assertEquals(DOMAIN2, new SettingDbHelper(main).getActiveSite().domain);
        // The order list reloads for the new site: 3 orders whose ids divide by 10000 to 2.
        openOrders(3, 2);
    }

    @Test
    public void addAccountChecksFieldsLogsInAndRefusesADuplicate() {
        main = loginAs(DOMAIN, USER, PASSWORD);
        SiteManagementActivity sites = openSites();

        AddAccountDialog dialog = openAddDialog(sites);
        // An empty password makes the dialog show the required-field message with the password
        // label filled in.
        typeAccount(dialog, DOMAIN2, USER2, "");
        assertEquals(String.format(app.getString(R.string.bizweb_message_error_required),
                app.getString(R.string.bizweb_lbl_login_password)), waitForDialog(sites));
        // Dismissed so that the next waitForDialog can only find a new dialog.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        typeAccount(dialog, DOMAIN2, USER2, PASSWORD2);
        waitFor("the dialog closing", () -> dialog.getDialog() == null || !dialog.getDialog().isShowing());
        ListView list = siteList(sites);
        waitFor("two accounts listed", () -> list.getChildCount() == 2);
        // Adding an account lists it but does not make it active.
        assertFalse(radio(list, DOMAIN2).isChecked());
        StoreData.Site site2 = StoreServer.data().siteById(1002);
        // The added account also registers this device with its own site on the server.
        waitFor("the device registered for site 1002", () -> site2.devices.size() == 1);
        assertEquals(DEVICE_ID, site2.devices.get(0).get("DeviceId").getAsString());
        waitFor("requests kept on the active account", () -> BaseRequestInfo.getBaseRequestInfo(sites).getSiteId() == 1001);

        // Adding an account that is already saved is refused, and the number of saved accounts
        // stays at 2.
        AddAccountDialog again = openAddDialog(sites);
        typeAccount(again, DOMAIN, USER, PASSWORD);
        assertEquals(app.getString(R.string.bizweb_message_error_add_account), waitForDialog(sites));
        assertEquals(2, new SettingDbHelper(sites).getCount());
    }

    @Test
    public void turnedWithTheAddDialogOpenStillAddsAndChoosesAccounts() {
        main = loginAs(DOMAIN, USER, PASSWORD);
        SiteManagementActivity sites = openSites();
        openAddDialog(sites);
        // After recreation the dialog is a new fragment, looked up again by its tag, since the one
        // opened before belonged to the destroyed activity.
        sites = recreate(sites);
        typeAccount((AddAccountDialog) sites.getSupportFragmentManager().findFragmentByTag("Add acount"), DOMAIN2, USER2, PASSWORD2);
        ListView list = siteList(sites);
        waitFor("two accounts listed", () -> list.getChildCount() == 2);
        row(list, DOMAIN2).performClick();
        returnTo(sites);
        assertEquals(DOMAIN2, text(R.id.txtSites));
    }

    @Test
    public void failedSaveOfAnAddedAccountShowsAnError() {
        main = loginAs(DOMAIN, USER, PASSWORD);
        SiteManagementActivity sites = openSites();
        // Makes inserts into the settings table fail, so the account passes the server log-in but
        // cannot be saved.
        failSettingsInserts();
        typeAccount(openAddDialog(sites), DOMAIN2, USER2, PASSWORD2);
        waitFor("the save error", () -> app.getString(R.string.bizweb_message_error_insert).equals(dialogMessage(sites)));
    }

    @Test
    public void deletingActiveThenLastAccountUnregistersAndOpensLogin() {
        main = loginAs(DOMAIN, USER, PASSWORD);
        SiteManagementActivity sites = openSites();
        AddAccountDialog dialog = openAddDialog(sites);
        typeAccount(dialog, DOMAIN2, USER2, PASSWORD2);
        ListView list = siteList(sites);
        waitFor("two accounts listed", () -> list.getChildCount() == 2);
        StoreData.Site site2 = StoreServer.data().siteById(1002);
        waitFor("the device registered for site 1002", () -> site2.devices.size() == 1);

        // Deletes the active account while the other one remains.
        deleteRow(sites, list, DOMAIN);
        // A frame laid out while the deletion runs shows the account that is left.
        shadowOf(Looper.getMainLooper()).idle();
        // Spins until the adapter drops below two items or TIMEOUT_MS passes, then forces a
        // measure and layout at the list's current size, so its children show the adapter's new
        // content without waiting for a frame.
        for (long end = System.currentTimeMillis() + TIMEOUT_MS; list.getAdapter().getCount() == 2 && System.currentTimeMillis() < end; )
            Thread.yield();
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        assertEquals(DOMAIN2, text(list.getChildAt(0), R.id.txtSiteAddress));
        // The remaining account is the only row and is made active, both in the list and in the
        // database.
        waitFor("one account listed, made active", () -> list.getChildCount() == 1 && radio(list, DOMAIN2).isChecked());
        assertEquals(DOMAIN2, new SettingDbHelper(sites).getActiveSite().domain);
        assertEquals(1002, BaseRequestInfo.getBaseRequestInfo(sites).getSiteId());

        deleteRow(sites, list, DOMAIN2);
        // Deleting the last account removes its device from the server before the log-in screen
        // opens.
        waitFor("the device of site 1002 removed", () -> site2.devices.isEmpty());
        next(sites, LoginActivity.class);
        assertTrue(sites.isFinishing());
        // Both the count and the list of saved settings show the table empty.
        assertEquals(0, new SettingDbHelper(sites).getCount());
        assertTrue(new SettingDbHelper(sites).getSettings().isEmpty());
    }

    // Statistics and extensions

    @Test
    public void statisticsAndExtensionButtonsLoadTheirPages() throws Exception {
        startAndLogin();
        // The expected code parameter is the lower-case hex MD5 of this string.
        String code = md5("PUBLIC_KEY_PLACEHOLDER1001");

        openSection(R.id.left_menu_item_statistic, R.string.bizweb_home_statistic);
        assertEquals("http://stats.example/Report/ReportChart/1001?code=" + code,
                pageOf(R.id.btnVisitStatistic, R.string.bizweb_fragment_tilte_statistic_visit));
        // The page replaced the section, so the section is opened again before its next button is
        // tapped.
        openSection(R.id.left_menu_item_statistic, R.string.bizweb_home_statistic);
        String orders = "http://demo.storeadmin.example/webpages/OrdersChart.aspx?siteid=1001&code=" + code;
        assertEquals(orders, pageOf(R.id.btnOrderStatistic, R.string.bizweb_fragment_tilte_statistic));
        // Recreated (as a rotation does), each page shows itself again.
        assertEquals(orders, recreatedPage(R.string.bizweb_fragment_tilte_statistic));

        openSection(R.id.left_menu_item_extend, R.string.bizweb_home_extend);
        assertEquals("http://portal.example/webpages/Exchange.aspx?type=gold",
                pageOf(R.id.btnGoldExchange, R.string.bizweb_lbl_extend_gold_exchange));
        openSection(R.id.left_menu_item_extend, R.string.bizweb_home_extend);
        assertEquals("http://portal.example/webpages/Exchange.aspx?type=currency",
                pageOf(R.id.btnExchangeRate, R.string.bizweb_lbl_extend_exchange_rate));
        assertEquals("http://portal.example/webpages/Exchange.aspx?type=currency",
                recreatedPage(R.string.bizweb_lbl_extend_exchange_rate));
    }

    // Helpers

    /** Opens the side menu and taps a section row; checks the section's title. */
    private void openSection(int rowId, int titleRes) {
        // The side menu is opened first, as a user would, before its row is tapped.
        main.getSlidingMenu().toggle();
        main.findViewById(rowId).performClick();
        waitFor("the section's title", () -> main.getString(titleRes).equals(main.getTitle().toString()));
    }

    /** Taps a button of the shown section and returns the URL its page's WebView loaded (with CustomWebViewClient). */
    private String pageOf(int buttonId, int titleRes) {
        main.findViewById(buttonId).performClick();
        waitFor("the page's title", () -> main.getString(titleRes).equals(main.getTitle().toString()));
        // The WebView is looked up in the fragment now shown, which AppTestBase's content()
        // returns.
        WebView web = (WebView) content().getView().findViewById(R.id.statisticWebView);
        assertTrue(shadowOf(web).getWebViewClient() instanceof CustomWebViewClient);
        return shadowOf(web).getLastLoadedUrl();
    }

    /** Recreates main and returns the URL that the page shown again loaded. */
    private String recreatedPage(int titleRes) {
        main = recreate(main);
        // Waiting for isResumed makes sure content() is the fragment rebuilt after recreation, not
        // the old one.
        waitFor("the page's title after recreation", () -> content().isResumed()
                && main.getString(titleRes).equals(main.getTitle().toString()));
        return shadowOf((WebView) content().getView().findViewById(R.id.statisticWebView)).getLastLoadedUrl();
    }

    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        // Signum 1 reads the digest as a positive number, and %032x pads it back to 32 digits; a
        // digest starting with byte 0x0a keeps its leading "0a".
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** Opens the order list from the side menu; waits for count rows, the first numbered prefix * 10000 + n. */
    private void openOrders(int count, int prefix) {
        // The section is chosen from the side menu as a user would.
        main.getSlidingMenu().toggle();
        main.findViewById(R.id.left_menu_item_order).performClick();
        // Only the count and the first row are checked; with prefix 1 an id of 10001 passes, since
        // 10001 / 10000 = 1.
        waitFor("the orders of the active site", () -> {
            ListView orders = (ListView) main.findViewById(R.id.listOrders);
            return orders != null && orders.getAdapter() != null && orders.getAdapter().getCount() == count
                    && ((OrderItemEntity) orders.getAdapter().getItem(0)).orderId / 10000 == prefix;
        });
    }

    /** The side menu's current-site row, as a user taps it; builds the activity it starts for a result. */
    private SiteManagementActivity openSites() {
        main.getSlidingMenu().toggle();
        main.findViewById(R.id.left_menu_item_current_site).performClick();
        // The assignment inside the lambda keeps the request once it appears; until then the poll
        // returns null.
        waitFor("site management started", () -> (sitesRequest = shadowOf(main).getNextStartedActivityForResult()) != null);
        assertEquals(SiteManagementActivity.class.getName(), sitesRequest.intent.getComponent().getClassName());
        // The same start is also queued as a plain started activity; it is taken off so later
        // checks of that queue do not see it.
        shadowOf(main).getNextStartedActivity();
        // The screen is built from the exact intent main sent, so it gets the same extras.
        SiteManagementActivity sites = Robolectric.buildActivity(SiteManagementActivity.class, sitesRequest.intent).setup().get();
        assertEquals(app.getString(R.string.bizweb_setting_account_title), sites.getTitle().toString());
        return sites;
    }

    /** Waits for the activity to finish and hands its result back to main, as the system does. */
    private void returnTo(Activity from) {
        waitFor("site management finishing", from::isFinishing);
        // Delivers the finished screen's result code and data to main's onActivityResult.
        shadowOf(main).receiveResult(sitesRequest.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        waitFor(() -> true);
    }

    private static ListView siteList(Activity sites) {
        ListView list = (ListView) sites.findViewById(R.id.listSites);
        // Waits until the list has laid out at least one row, since rows are read from its child
        // views.
        waitFor("the accounts listed", () -> list.getChildCount() > 0);
        return list;
    }

    private static View row(ListView list, String domain) {
        // Only rows that exist as child views are searched; a domain with no row fails the test.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (domain.equals(text(row, R.id.txtSiteAddress)))
                return row;
        }
        throw new AssertionError("no row for " + domain);
    }

    private static RadioButton radio(ListView list, String domain) {
        return (RadioButton) row(list, domain).findViewById(R.id.rdoCheck);
    }

    private static void deleteRow(Activity sites, ListView list, String domain) {
        row(list, domain).findViewById(R.id.imgDelete).performClick();
        // Deleting asks for confirmation, and the positive button goes ahead with it.
        assertEquals(sites.getString(R.string.bizweb_message_delete_account), waitForDialog(sites));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    private static AddAccountDialog openAddDialog(SiteManagementActivity sites) {
        assertTrue(shadowOf(sites).clickMenuItem(R.id.action_add));
        // A one-element array lets the lambda store the fragment it found, since a lambda cannot
        // assign a local variable.
        final AddAccountDialog[] dialog = new AddAccountDialog[1];
        waitFor("the add-account dialog", () -> (dialog[0] = (AddAccountDialog) sites.getSupportFragmentManager()
                .findFragmentByTag("Add acount")) != null && dialog[0].getView() != null);
        return dialog[0];
    }

    private static void typeAccount(AddAccountDialog dialog, String domain, String user, String password) {
        // Fills all three fields and taps add; an empty string leaves that field blank so its
        // validation runs.
        View v = dialog.getView();
        ((EditText) v.findViewById(R.id.txtWebsite)).setText(domain);
        ((EditText) v.findViewById(R.id.txtUserName)).setText(user);
        ((EditText) v.findViewById(R.id.txtPassword)).setText(password);
        v.findViewById(R.id.btnAdd).performClick();
    }
}
