/*
 * Checks the start-up version check in SplashActivity and the log-in in LoginActivity against the
 * test server. Each test changes server data or device state before the first screen starts,
 * drives the screens through AppTestBase helpers such as startSplash, openLogin, typeLogin and
 * loginAs, then checks which screen came next or which message the dialog shows.
 */
package com.dorvevia.bizweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

import com.dorvevia.bizweb.dbhelper.SettingDbHelper;
import com.dorvevia.bizweb.stubserver.StoreServer;
import com.dorvevia.bizweb.view.activities.LoginActivity;
import com.dorvevia.bizweb.view.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The start-up check and the log-in. */
public class StartupLoginTest extends AppTestBase {

    // Start-up check: SplashActivity and MobileDevice/CheckAppVersion

    @Test
    public void validVersionWithoutStoredLoginOpensLogin() {
        // With the default server versions and no saved account, the splash goes on to the log-in
        // screen.
        next(startSplash(), LoginActivity.class);
    }

    @Test
    public void versionBelowMinimumShowsRequiredUpdate() {
        // Both the minimum and the latest version are above the app's own version, so an update is
        // required.
        StoreServer.data().minimumVersion = "99.0";
        StoreServer.data().latestVersion = "99.0";
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(app.getString(R.string.bizweb_app_update_check_message_required), waitForDialog(splash.get()));
        // Turned while the dialog shows, the screen comes back with it.
        splash.recreate();
        assertEquals(app.getString(R.string.bizweb_app_update_check_message_required), waitForDialog(splash.get()));
        // The new screen checks again; its answer, a second dialog, is awaited so it lands in this test.
        waitFor("the second check answered", () -> splash.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).count() == 2);
    }

    @Test
    public void refusedVersionCheckShowsServerMessageAndFinishes() {
        // The package lookup gives no version, so the check is sent without one and refused.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = null;
        // The package info was changed before the splash starts, so the check is sent without a
        // version.
        SplashActivity splash = startSplash();
        // The dialog shows the server's refusal message as it was sent.
        assertEquals("Thiếu phiên bản ứng dụng (AppVersion)", waitForDialog(splash));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Confirming the refusal closes the splash.
        waitFor("splash finishing", splash::isFinishing);
    }

    // Log in: LoginActivity and user/Login

    @Test
    public void emptyUserNameShowsRequiredAlert() {
        LoginActivity login = openLogin();
        // An empty user name brings up the required-field message with the user-name label filled
        // in.
        typeLogin(login, DOMAIN, "", PASSWORD);
        assertEquals(String.format(app.getString(R.string.bizweb_message_error_required),
                app.getString(R.string.bizweb_lbl_login_user_name)), waitForDialog(login));
    }

    @Test
    public void goodCredentialsOpenMainWithHome() {
        loginAndWaitForHome();
    }

    @Test
    public void loginAgainLeavesOnlyThatAccountActive() {
        loginAs(DOMAIN, USER, PASSWORD);
        loginAs(SitesTest.DOMAIN2, SitesTest.USER2, SitesTest.PASSWORD2);
        // Logging in again to the first domain makes it active and leaves it as the only active
        // account.
        loginAs(DOMAIN, USER, PASSWORD);
        SettingDbHelper db = new SettingDbHelper(app);
        assertEquals(1, db.getActiveAccountCount());
        assertEquals(DOMAIN, db.getActiveSite().domain);
        db.closeDb();
    }

    @Test
    public void failedSaveOfTheLoginShowsAnError() {
        // Inserts fail from the start, so the first log-in cannot be saved.
        failSettingsInserts();
        LoginActivity login = openLogin();
        typeLogin(login, DOMAIN, USER, PASSWORD);
        waitFor("the save error", () -> app.getString(R.string.bizweb_message_error_insert).equals(dialogMessage(login)));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity login = openLogin();
        typeLogin(login, DOMAIN, USER, "wrong");
        assertEquals("Tên đăng nhập hoặc mật khẩu không đúng", waitForDialog(login));
        // A refused log-in shows the server's message and starts no other screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
