package com.dorvevia.bizweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.dorvevia.bizweb.dbhelper.SettingDbHelper;
import com.dorvevia.bizweb.entities.BaseRequestInfo;
import com.dorvevia.bizweb.services.BizwebService;
import com.dorvevia.bizweb.stubdevice.GservicesProvider;
import com.dorvevia.bizweb.stubdevice.MediaStoreProvider;
import com.dorvevia.bizweb.stubserver.StoreServer;
import com.dorvevia.bizweb.view.activities.LoginActivity;
import com.dorvevia.bizweb.view.activities.SplashActivity;
import com.dorvevia.bizweb.view.fragments.HomeFragement;
import com.dorvevia.bizweb.view.fragments.ProductDetailFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for every test: the store server stand-in with fresh seed data, a real
 * BizwebService behind bindService, and helpers that run the main looper while the app's own
 * threads (requests, AsyncTask, the splash delay) do their work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String DOMAIN = "demo.storeadmin.example";
    public static final String USER = "admin";
    public static final String PASSWORD = "123456";
    static final long TIMEOUT_MS = 15000;

    protected Application app;
    /** The MainActivity a test drives; the screen helpers below read it. */
    protected MainActivity main;

    @Before
    public void setUpHost() {
        clearStatic(BaseRequestInfo.class, "instance");
        clearStatic(ProductDetailFragment.class, "_imgFetcher");
        StoreServer.start();
        StoreServer.reset();
        app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, BizwebService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, BizwebService.class),
                Robolectric.buildService(BizwebService.class, intent).create().get().onBind(intent));
        Robolectric.setupContentProvider(GservicesProvider.class, GservicesProvider.AUTHORITY);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Robolectric keeps loaded classes from one test to the next, so static state would carry over;
     * a fresh process has none: the session cached by BaseRequestInfo and the ImageFetcher (of an
     * earlier MainActivity) that ProductDetailFragment shares.
     */
    private static void clearStatic(Class<?> cls, String field) {
        try {
            Field f = cls.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (posted and delayed work) until cond holds; fails after ~15 s. */
    protected static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (cond.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("Timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitFor(BooleanSupplier cond) {
        waitFor("condition", cond);
    }

    /** Starts the app as the launcher does. */
    protected SplashActivity startSplash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Waits for the activity the app starts next, checks its class and builds it. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        final Intent[] started = new Intent[1];
        waitFor("an activity started by " + from.getClass().getSimpleName(),
                () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    /**
     * Recreates an activity that Robolectric built, as a rotation does: its state is saved, it is destroyed
     * and a new instance is restored from that state; returns the new one. (Robolectric keeps the
     * activity's controller in its shadow only.)
     */
    protected static <T extends Activity> T recreate(T activity) {
        ActivityController<T> controller = ReflectionHelpers.getField(Shadow.extract(activity), "controller");
        return controller.recreate().get();
    }

    /** Types into the login form and clicks Login, as a user does. */
    protected static void typeLogin(LoginActivity login, String domain, String user, String password) {
        ((EditText) login.findViewById(R.id.txtWebsite)).setText(domain);
        ((EditText) login.findViewById(R.id.txtUserName)).setText(user);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    protected LoginActivity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Logs in through LoginActivity and returns the MainActivity it opens. */
    protected MainActivity loginAs(String domain, String user, String password) {
        LoginActivity login = openLogin();
        typeLogin(login, domain, user, password);
        return next(login, MainActivity.class);
    }

    /** Logs in and waits for Home in the content frame; main is then that MainActivity. */
    protected void loginAndWaitForHome() {
        main = loginAs(DOMAIN, USER, PASSWORD);
        waitForHome();
    }

    /** Starts from the launcher and logs in, as a new user does; main is then the MainActivity showing Home. */
    protected void startAndLogin() {
        LoginActivity login = next(startSplash(), LoginActivity.class);
        typeLogin(login, DOMAIN, USER, PASSWORD);
        main = next(login, MainActivity.class);
        waitForHome();
    }

    private void waitForHome() {
        waitFor("Home", () -> content() instanceof HomeFragement && content().getView() != null);
    }

    /** The screen in main's content frame. */
    protected Fragment content() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** A view of the content screen, else of the activity (the side menu). */
    protected View view(int id) {
        Fragment f = content();
        View v = f == null || f.getView() == null ? null : f.getView().findViewById(id);
        return v != null ? v : main.findViewById(id);
    }

    /** The text of view(id); null if there is no such text view. */
    protected String text(int id) {
        return text(view(id), id);
    }

    /** The text of the text view id under root; null if there is none. */
    protected static String text(View root, int id) {
        View v = root == null ? null : root.findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    /** The Back key pressed and released on main. */
    protected void back() {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Opens the side menu, types the keyword into its search box and taps the section to search in. */
    protected void searchFromSideMenu(String keyword, int sectionId) {
        main.getSlidingMenu().toggle();
        EditText box = (EditText) main.findViewById(R.id.editSearchBox);
        box.performClick();
        box.setText(keyword);
        main.findViewById(sectionId).performClick();
    }

    /** The list of the page popup that a list screen's page button opened. */
    protected ListView pagePopupList() {
        return (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lstPopupPage);
    }

    /** Selects an item of the fragment's options menu, with a real MenuItem from the menu it inflates. */
    protected void selectMenuItem(SherlockFragment fragment, int itemId) {
        MenuBuilder menu = new MenuBuilder(main);
        fragment.onCreateOptionsMenu(menu, main.getSupportMenuInflater());
        fragment.onOptionsItemSelected(menu.findItem(itemId));
    }

    /** Selects an item of the activity's options menu, with a real MenuItem from the menu it inflates. */
    protected static void selectMenuItem(SherlockFragmentActivity activity, int itemId) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(itemId));
    }

    /** Clicks a button (DialogInterface.BUTTON_POSITIVE, ...) of the latest AlertDialog. */
    protected static void clickDialogButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
    }

    /** The message of the dialog showing now: a DialogFragment of the activity, else the latest AlertDialog. */
    protected static String dialogMessage(Activity activity) {
        Dialog dialog = null;
        if (activity instanceof FragmentActivity) {
            List<Fragment> frags = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
            if (frags != null)
                for (Fragment f : frags)
                    if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() instanceof AlertDialog)
                        dialog = ((DialogFragment) f).getDialog();
        }
        if (dialog == null)
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing())
            return null;
        CharSequence msg = shadowOf((AlertDialog) dialog).getMessage();
        return msg == null ? null : msg.toString();
    }

    /** Makes the app's database refuse new settings rows, as a full disk does. */
    protected void failSettingsInserts() {
        SettingDbHelper helper = new SettingDbHelper(app);
        helper.getCount();
        helper.closeDb();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("bizweb_settings.db").getPath(), null, 0);
        db.execSQL("CREATE TRIGGER full BEFORE INSERT ON settings BEGIN SELECT RAISE(FAIL, 'database or disk is full'); END");
        db.close();
    }

    /** Waits for a dialog to show and returns its message. */
    protected static String waitForDialog(Activity activity) {
        waitFor("a dialog", () -> dialogMessage(activity) != null);
        return dialogMessage(activity);
    }
}
