/*
 * Checks that logging in registers the device for push messages and that incoming messages post
 * notifications, change the stored counts and badges, and open the right screens. startedService
 * drains the app's queue of started services up to the wanted class, and runStartedService builds
 * and starts that service. push sends a receive broadcast under the sender permission, then runs
 * the GcmIntentService it caused until the service stops itself. counts and setting each open,
 * read and close their own SettingDbHelper, so repeated calls inside waitFor always read the
 * current rows. The test server's records are read through StoreServer.
 */
package com.dorvevia.bizweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.dorvevia.bizweb.dbhelper.SettingDbHelper;
import com.dorvevia.bizweb.entities.GcmCountEntity;
import com.dorvevia.bizweb.entities.SettingEntity;
import com.dorvevia.bizweb.services.GcmIntentService;
import com.dorvevia.bizweb.services.GcmRegisterService;
import com.dorvevia.bizweb.stubdevice.GservicesProvider;
import com.dorvevia.bizweb.stubserver.StoreServer;
import com.dorvevia.bizweb.view.fragments.HomeFragement;
import com.dorvevia.bizweb.view.fragments.OrderDetails;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Push registration and push messages. */
public class PushTest extends AppTestBase {
    /**
     * Site id of the account that startAndLogin logs into; the server's device list, the setting
     * row and the message counts are all looked up by it.
     */
    static final long SITE = 1001;

    /** The next start of that service that the app asked for. */
    private Intent startedService(Class<?> cls) {
        Intent intent;
        // getNextStartedService removes each intent it returns, so starts of other services are
        // dropped on the way; the loop stops at the first match or when the queue is empty, and an
        // empty queue fails the assertion.
        do
            intent = shadowOf(app).getNextStartedService();
        while (intent != null && !cls.getName().equals(intent.getComponent().getClassName()));
        assertNotNull(cls.getSimpleName() + " started", intent);
        return intent;
    }

    /** The host's part: runs the service the app started (an IntentService works on its own thread). */
    private <T extends Service> T runStartedService(Class<T> cls) {
        Intent intent = startedService(cls);
        // create() has to run before startCommand, and get() hands back the instance so a caller
        // can later ask whether it stopped itself.
        return Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
    }

    /** The push service's part: delivers a message as it does, then runs GcmIntentService to its end. */
    private void push(int type, String content) {
        // Content is pasted in raw, so it must already be JSON; type 1 with order(1001, 5001)
        // gives {"Type":1,"Content":{"Id":5001,"SiteId":1001,...}}.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("data", "{\"Type\":" + type + ",\"Content\":" + content + "}");
        // Clearing first means the wait below can only be met by a start that this broadcast
        // caused, not by an earlier one.
        shadowOf(app).clearStartedServices();
        // The broadcast below is sent requiring this permission, so the app is granted it before
        // sending.
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        app.sendBroadcast(intent, "com.google.android.c2dm.permission.SEND");
        waitFor("the push service started", () -> shadowOf(app).peekNextStartedService() != null);
        GcmIntentService service = runStartedService(GcmIntentService.class);
        // An IntentService stops itself once onHandleIntent returns, so this waits until the
        // message is fully handled on the worker thread.
        waitFor("the message handled", () -> shadowOf(service).isStoppedBySelf());
    }

    /**
     * The notification title in the order test is built from Id, CustomerName and OrderTotalQty;
     * the other fields only have to be present.
     */
    private static String order(long siteId, long id) {
        return "{\"Id\":" + id + ",\"SiteId\":" + siteId
                + ",\"CustomerName\":\"Nguyễn Văn An\",\"TotalAmount\":\"350000\",\"OrderTotalQty\":2}";
    }

    /**
     * Every notification posted through the system NotificationManager, read from its shadow; an
     * empty list means nothing was posted.
     */
    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private GcmCountEntity counts(long siteId) {
        SettingDbHelper db = new SettingDbHelper(app);
        GcmCountEntity counts = db.getGcmCountEntity(siteId);
        db.closeDb();
        return counts;
    }

    private SettingEntity setting() {
        SettingDbHelper db = new SettingDbHelper(app);
        SettingEntity row = db.getSettingBySiteId(SITE);
        db.closeDb();
        return row;
    }

    /**
     * The private preferences file where GcmRegisterService keeps the registration id and the
     * registered flag.
     */
    private SharedPreferences session() {
        return app.getSharedPreferences("com.dorvevia.bizweb.sharepreference", Context.MODE_PRIVATE);
    }

    // Push registration

    @Test
    public void loginRegistersDeviceAndServerConfirmsIt() {
        startAndLogin();
        // The log-in asked for GcmRegisterService; running it gets an id and sends the device to
        // the server.
        runStartedService(GcmRegisterService.class);
        // The flag becomes 1 only after the server has accepted the device, so the checks below
        // wait for it.
        waitFor("the confirmed flag", () -> setting().gcmRegistered == 1);

        assertTrue(session().getBoolean(GcmRegisterService.PROPERTY_GCM_REGISTERED, false));
        String regId = session().getString(GcmRegisterService.PROPERTY_GCM_REG_ID, "");
        List<JsonObject> devices = StoreServer.data().siteById(SITE).devices;
        assertEquals(1, devices.size());
        assertEquals(regId, devices.get(0).get("DeviceToken").getAsString());
        // DeviceId is ANDROID_ID read as a decimal long and written as upper-case hex; for example
        // "255" would be sent as "FF".
        assertEquals(Long.toHexString(Long.parseLong(GservicesProvider.ANDROID_ID)).toUpperCase(),
                devices.get(0).get("DeviceId").getAsString());
        assertEquals(regId, setting().gcmRegisteredId);
        assertEquals(1, setting().appVersion);
    }

    @Test
    public void refusedRegistrationStaysUnconfirmedAndNextStartRetries() {
        startAndLogin();
        // The site's token on the server no longer matches the session's, so the server refuses
        // the device.
        StoreServer.data().siteById(SITE).token = "phien-het-han";
        runStartedService(GcmRegisterService.class);
        // The id is saved before the server answers, so its arrival marks the end of the attempt,
        // while the registered flag stays false.
        waitFor("the id stored", () -> !session().getString(GcmRegisterService.PROPERTY_GCM_REG_ID, "").isEmpty());
        assertFalse(session().getBoolean(GcmRegisterService.PROPERTY_GCM_REGISTERED, true));
        assertTrue(StoreServer.data().siteById(SITE).devices.isEmpty());

        // Clears older starts so that the lookup below can only find a registration started by the
        // new launch.
        shadowOf(app).clearStartedServices();
        next(startSplash(), MainActivity.class);
        startedService(GcmRegisterService.class);
    }

    // Push messages

    @Test
    public void orderMessageRaisesBadgesAndOpensItsDetail() throws Exception {
        startAndLogin();
        push(1, order(SITE, 5001));

        Notification n = posted().get(0);
        // The title is made of the order id, the customer name and the item count, and the text is
        // the shop's domain.
        assertEquals("Đơn hàng mới: #5001 của Nguyễn Văn An, 2 sản phẩm", shadowOf(n).getContentTitle().toString());
        assertEquals(DOMAIN, shadowOf(n).getContentText().toString());
        assertEquals(1, counts(SITE).orderCount);
        TextView homeBadge = (TextView) main.findViewById(R.id.btnOrders).findViewById(R.id.txtNotifyNumber);
        TextView menuCount = (TextView) main.findViewById(R.id.txtOrderNumber);
        // One badge is on the home screen's orders button and the other is the side menu's order
        // count; both show the same count.
        waitFor("the badges", () -> "1".equals(homeBadge.getText().toString()) && "1".equals(menuCount.getText().toString()));
        assertEquals(View.VISIBLE, homeBadge.getVisibility());

        // Sending the content intent starts an activity, which Robolectric only records; the
        // recorded intent is then built as a new MainActivity.
        n.contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        waitFor("the order detail", () -> content() instanceof OrderDetails);
        assertEquals(5001L, open.getLongExtra("GCM_MESSAGE_CONTENT_ID", 0));
        // Opening the order from its notification resets the site's order count to zero.
        assertEquals(0, counts(SITE).orderCount);

        // Back at Home, the screen recreated with the same launch intent stays at Home.
        back();
        waitFor("Home", () -> content() instanceof HomeFragement);
        // The recreated activity keeps the notification's launch intent, yet it must not open the
        // order detail a second time.
        main = recreate(main);
        // A wait that is already true only gives queued main-thread work a chance to run before
        // the check.
        waitFor(() -> true);
        assertTrue(content() instanceof HomeFragement);
    }

    @Test
    public void secondReviewSummarisesAndDismissingZeroesTheCount() throws Exception {
        startAndLogin();
        String review = "{\"Id\":701,\"SiteId\":" + SITE + ",\"FromName\":\"Trần Thị Bình\",\"ProductName\":\"Áo sơ mi\","
                + "\"Rating\":4,\"Title\":\"Vải đẹp\",\"Content\":\"Giao hàng nhanh\",\"ProductId\":301}";
        push(3, review);
        // A single review shows its product name and its title.
        assertEquals("Đánh giá mới: Áo sơ mi - Vải đẹp", shadowOf(posted().get(0)).getContentTitle().toString());
        push(3, review);
        // After the second push the first posted notification carries a summary with the count,
        // and the stored count is 2.
        Notification n = posted().get(0);
        assertEquals("2 đánh giá mới", shadowOf(n).getContentTitle().toString());
        assertEquals(2, counts(SITE).reviewCount);

        // The delete intent is what the system sends when the user dismisses the notification;
        // handling it resets the review count.
        n.deleteIntent.send();
        waitFor("the count zeroed", () -> counts(SITE).reviewCount == 0);
    }

    @Test
    public void pushOffOrUnsavedSitePostsNothing() {
        startAndLogin();
        // With the receive-push preference off, a message is dropped without a notification and
        // without counting.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("KEY_RECEIVE_PUSH_MESSAGE", false).commit();
        push(1, order(SITE, 5001));
        assertTrue(posted().isEmpty());
        assertEquals(0, counts(SITE).orderCount);

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("KEY_RECEIVE_PUSH_MESSAGE", true).commit();
        // Only SITE has a saved account here, so a message for site 1002 posts nothing even with
        // push turned back on.
        push(1, order(1002, 6001));
        assertTrue(posted().isEmpty());
    }
}
