/*
 * Checks the main activity's shell: the sliding side menu and its toggle through the action bar's
 * home button, the order in which back acts, the home tiles, the badges, the side menu's entries
 * and the settings screen. Badge tests write unread counts through SettingDbHelper for the active
 * site and then build a fresh MainActivity, so the counts are read when it starts. SCREENS lines
 * up by index with both the home tiles and the side menu items, so each loop can open an entry and
 * wait for the matching fragment.
 */
package com.dorvevia.bizweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvevia.bizweb.dbhelper.SettingDbHelper;
import com.dorvevia.bizweb.entities.BaseRequestInfo;
import com.dorvevia.bizweb.entities.GcmCountEntity;
import com.dorvevia.bizweb.view.activities.SettingActivity;
import com.dorvevia.bizweb.view.activities.SiteManagementActivity;
import com.dorvevia.bizweb.view.fragments.CommentsFragment;
import com.dorvevia.bizweb.view.fragments.CustContactsFragment;
import com.dorvevia.bizweb.view.fragments.ExtensionFragment;
import com.dorvevia.bizweb.view.fragments.HomeFragement;
import com.dorvevia.bizweb.view.fragments.MenuFragment;
import com.dorvevia.bizweb.view.fragments.OrdersFragment;
import com.dorvevia.bizweb.view.fragments.ProductsFragment;
import com.dorvevia.bizweb.view.fragments.StatisticsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The main shell, the home dashboard, the side menu and the settings. */
public class MainShellTest extends AppTestBase {
    /**
     * The order here must match the tiles and items arrays in the tests below, which are indexed
     * alongside it.
     */
    private static final Class<?>[] SCREENS = {OrdersFragment.class, ProductsFragment.class,
            CustContactsFragment.class, CommentsFragment.class, StatisticsFragment.class, ExtensionFragment.class};

    private View menuView() {
        // The side menu is the fragment in menu_frame; its view holds the badges, the site name
        // and the section items.
        return main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView();
    }

    /** The text of a badge: "" while it is hidden. */
    private static String visibleText(View root, int id) {
        TextView view = (TextView) root.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /** The action bar's home button. */
    private void home() {
        shadowOf(main).clickMenuItem(android.R.id.home);
    }

    private void waitForContent(Class<?> cls) {
        // Opening a section from the menu must also close the menu, so both conditions are
        // awaited.
        waitFor(cls.getSimpleName() + " as content with the menu closed",
                () -> cls.isInstance(content()) && !main.getSlidingMenu().isMenuShowing());
    }

    private long activeSiteId() {
        // The active site's id, taken from BaseRequestInfo, is the key for the stored counts.
        return BaseRequestInfo.getBaseRequestInfo(app).getSiteId();
    }

    /** Logs in, stores unread counts for the active site as GcmIntentService does, and opens the app again. */
    private MainActivity mainWithCounts(int orders, int contacts, int reviews) {
        loginAs(DOMAIN, USER, PASSWORD);
        SettingDbHelper db = new SettingDbHelper(app);
        // The counts are written after logging in, because only then is the active site id known.
        db.updateOrderCount(activeSiteId(), orders);
        db.updateContactCount(activeSiteId(), contacts);
        db.updateReviewCount(activeSiteId(), reviews);
        // The helper is closed before the new activity reads the same settings store.
        db.closeDb();
        // A new MainActivity is built, rather than reusing the one from logging in, so that it
        // reads the counts just stored; setup takes it to resumed.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeButtonTogglesMenuAndBackClosesMenuPopsThenFinishes() {
        main = loginAs(DOMAIN, USER, PASSWORD);
        waitForContent(HomeFragement.class);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof MenuFragment);
        home();
        // The first press opens the menu, and the second press closes it again.
        assertTrue(main.getSlidingMenu().isMenuShowing());
        home();
        assertFalse(main.getSlidingMenu().isMenuShowing());

        main.findViewById(R.id.btnStatistic).performClick();
        waitForContent(StatisticsFragment.class);
        home();
        // With the menu open, back only closes it and keeps the statistics screen as content.
        back();
        assertFalse(main.getSlidingMenu().isMenuShowing());
        assertTrue(content() instanceof StatisticsFragment);
        // The next back pops the statistics screen and returns to home.
        back();
        waitForContent(HomeFragement.class);
        assertFalse(main.isFinishing());
        // From home, with nothing left to pop, back finishes the activity.
        back();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeTilesShowStoredCountsAndOpenTheirScreens() {
        main = mainWithCounts(3, 2, 1);
        waitFor("home badges", () -> "3".equals(visibleText(main.findViewById(R.id.btnOrders), R.id.txtNotifyNumber))
                && "2".equals(visibleText(main.findViewById(R.id.btnCustContacts), R.id.txtNotifyNumber))
                && "1".equals(visibleText(main.findViewById(R.id.btnComments), R.id.txtNotifyNumber)));

        int[] tiles = {R.id.btnOrders, R.id.btnProducts, R.id.btnCustContacts, R.id.btnComments,
                R.id.btnStatistic, R.id.btnExtension};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            waitForContent(SCREENS[i]);
            // Each tile is checked from home, so back returns there before the next tile.
            back();
            waitForContent(HomeFragement.class);
        }
        // Opening each screen clears its stored count, so after all six screens the sum for the
        // site is zero.
        SettingDbHelper db = new SettingDbHelper(app);
        GcmCountEntity counts = db.getGcmCountEntity(activeSiteId());
        db.closeDb();
        assertEquals(0, counts.orderCount + counts.contactCount + counts.reviewCount);
    }

    @Test
    public void sideMenuShowsSiteAndCountsAndOpensSections() {
        main = mainWithCounts(4, 0, 5);
        View menu = menuView();
        // The menu shows the logged-in domain as the current site.
        assertEquals(DOMAIN, visibleText(menu, R.id.txtSites));
        // The contact count was stored as 0, so its badge is hidden and reads as "".
        waitFor("menu badges", () -> "4".equals(visibleText(menu, R.id.txtOrderNumber))
                && "".equals(visibleText(menu, R.id.txtCustContactNumber)) && "5".equals(visibleText(menu, R.id.txtCommentNumber)));

        int[] items = {R.id.left_menu_item_order, R.id.left_menu_item_product, R.id.left_menu_item_customer_contact,
                R.id.left_menu_item_comment, R.id.left_menu_item_statistic, R.id.left_menu_item_extend};
        for (int i = 0; i < items.length; i++) {
            // Each pick closes the menu, so home reopens it before the next item.
            home();
            menu.findViewById(items[i]).performClick();
            waitForContent(SCREENS[i]);
        }
        home();
        menu.findViewById(R.id.left_menu_item_current_site).performClick();
        // getNextStartedActivity returns the intent the activity tried to start; the target
        // activity is not launched by it.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SiteManagementActivity.class.getName(), started.getComponent().getClassName());
        menu.findViewById(R.id.left_menu_item_setting).performClick();
        started = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
    }

    private static PreferenceFragment preferences(SettingActivity settings) {
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void settingsShowThreePreferencesAndKeepAChangeWhenTurned() {
        main = loginAs(DOMAIN, USER, PASSWORD);
        home();
        menuView().findViewById(R.id.left_menu_item_setting).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
        // The settings activity is built from the captured intent, since it was only requested,
        // not launched.
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class, started).setup();
        PreferenceScreen screen = preferences(settings.get()).getPreferenceScreen();
        assertEquals(3, screen.getPreferenceCount());
        assertEquals(app.getString(R.string.bizweb_setting_receive_push_message), screen.getPreference(0).getTitle());
        assertEquals(app.getString(R.string.bizweb_setting_tone), screen.getPreference(1).getTitle());
        assertEquals(app.getString(R.string.bizweb_setting_vibrate), screen.getPreference(2).getTitle());

        ListView list = (ListView) preferences(settings.get()).getView().findViewById(android.R.id.list);
        // Clicking the first list item toggles the push preference. It defaults to true, so the
        // stored value is now false.
        shadowOf(list).performItemClick(0);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("KEY_RECEIVE_PUSH_MESSAGE", true));
        // After the rebuild, the checkbox must show the stored false value.
        settings.recreate();
        assertFalse(((CheckBoxPreference) preferences(settings.get()).findPreference("KEY_RECEIVE_PUSH_MESSAGE")).isChecked());
    }
}
