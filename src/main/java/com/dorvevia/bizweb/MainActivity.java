/*
 * Hosts the app's screens as fragments in one content frame next to the sliding menu provided by
 * BaseActivity, and tracks the shown fragment in mContent. switchContent decides whether a request
 * only closes the menu, first pops back to home, or pushes a new back-stack transaction. When it
 * leaves the home screen it records that transaction's back-stack id in mHomeBackStackId, so later
 * calls can pop straight back to home. On first creation the launching intent's notification
 * extras can open an order, contact or review screen and zero that site's stored count. The back
 * key pops the stack or finishes the activity, and one image fetcher is built lazily and flagged
 * on pause and resume.
 */
package com.dorvevia.bizweb;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.common.LogUtils;
import com.dorvevia.bizweb.dbhelper.SettingDbHelper;
import com.dorvevia.bizweb.entities.BaseRequestInfo;
import com.dorvevia.bizweb.entities.SettingEntity;
import com.dorvevia.bizweb.imageutils.ImageCache;
import com.dorvevia.bizweb.imageutils.ImageFetcher;
import com.dorvevia.bizweb.view.activities.BaseActivity;
import com.dorvevia.bizweb.view.fragments.BaseFragment;
import com.dorvevia.bizweb.view.fragments.CommentDetails;
import com.dorvevia.bizweb.view.fragments.CommentsFragment;
import com.dorvevia.bizweb.view.fragments.ContactDetails;
import com.dorvevia.bizweb.view.fragments.CustContactsFragment;
import com.dorvevia.bizweb.view.fragments.HomeFragement;
import com.dorvevia.bizweb.view.fragments.OrderDetails;
import com.dorvevia.bizweb.view.fragments.OrdersFragment;
import com.dorvevia.bizweb.view.fragments.ProductListFragment;
import com.dorvevia.bizweb.view.fragments.ProductSubCategoryFragment;

import java.util.List;

public class MainActivity extends BaseActivity {
    /**
     * The fragment last placed in content_frame or restored from saved state; switchContent reads
     * its class, so it must be non-null once onCreate has run.
     */
    private Fragment             mContent;
    private ImageFetcher         mImageFetcher;
    private static final String  IMAGE_CACHE_DIR = "imageFetcher";
    /**
     * Back-stack id of the transaction that replaced the home screen, or -1 while none is known;
     * popping to it inclusively returns the stack to home.
     */
    private int                  mHomeBackStackId = -1;

    public MainActivity() {
        super(R.string.app_name);
    }

    public MainActivity(int titleRes) {
        super(titleRes);
    }

    public ImageFetcher getImageFetcher() {
        // Built on demand if onCreate has not built it yet; both paths check for null first, so an
        // activity instance gets at most one fetcher.
        if (mImageFetcher == null)
            initImageCache();
        return mImageFetcher;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bizweb_content_frame);

        // On recreation, the shown fragment and the home id come back from the bundle written by
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
            mHomeBackStackId = savedInstanceState.getInt("mHomeBackStackId");
        }
        if (mContent == null)
            mContent = new HomeFragement();
        // This first transaction is not added to the back stack, so the back key never pops past
        // it.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();

        if (mImageFetcher == null)
            initImageCache();

        // Sets the reload flag to true on every create, including recreation.
        setNeedReloaded(true);
        // Runs after mContent is set, because switchContent reads mContent's class. Only on the
        // first create: a recreated activity keeps the screen it restored.
        if (savedInstanceState == null)
            processSwitchFromNotification();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The id is written before putFragment, so it is saved even when putFragment throws; any
        // exception is printed and otherwise ignored.
        outState.putInt("mHomeBackStackId", mHomeBackStackId);
        try {
            getSupportFragmentManager().putFragment(outState, "mContent", mContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed (true) only while the menu is hidden; with the menu open every key,
        // back included, goes to BaseActivity.
        boolean res = true;
        if (getSlidingMenu().isMenuShowing()) {
            res = super.onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            processBackKeyPress();
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    @Override
    protected void onPause() {
        // Done before super.onPause; onResume clears the exit-early flag again. mImageFetcher is
        // non-null here because onCreate builds it.
        mImageFetcher.setPauseWork(false);
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mImageFetcher.setExitTasksEarly(false);
    }

    protected void setNeedReloaded(boolean isNeedReloaded) {
        SharedPreferences pref = getSharedPreferences("com.dorvevia.bizweb.sharepreference.reload", MODE_PRIVATE);
        SharedPreferences.Editor edt = pref.edit();
        edt.putBoolean("IsNeedReload", isNeedReloaded);
        // commit writes synchronously, and its boolean result is not checked.
        edt.commit();
    }

    private void processSwitchFromNotification() {
        Intent intent = getIntent();
        if (intent != null) {
            Fragment frag = null;
            // Missing extras give -1 for type and site, false for the list flag and 0 for the id.
            // Counts are reset only when both type and site are present, while the screen switch
            // needs only a known type.
            int contentType = intent.getIntExtra("GCM_MESSAGE_CONTENT_TYPE", -1);
            long siteId = intent.getLongExtra("GCM_MESSAGE_SITE_ID", -1L);
            if (contentType != -1 && siteId != -1)
                resetContentNotificationCount(contentType, siteId);

            boolean isList = intent.getBooleanExtra("GCM_MESSAGE_IS_LIST", false);
            long contentId = intent.getLongExtra("GCM_MESSAGE_CONTENT_ID", 0L);
            LogUtils.logd("Content type: " + contentType + ", content Id: " + contentId);
            // Example: TYPE_ORDER with isList false and id 42 opens OrderDetails(42); an unknown
            // type leaves frag null and the current screen stays.
            switch (contentType) {
                case Constants.GcmMessageType.TYPE_ORDER: // order
                    if (isList)
                        frag = new OrdersFragment();
                    else
                        frag = new OrderDetails(contentId);
                    break;

                case Constants.GcmMessageType.TYPE_CONTACT: // contact
                    if (isList)
                        frag = new CustContactsFragment();
                    else
                        frag = new ContactDetails(contentId);
                    break;

                case Constants.GcmMessageType.TYPE_REVIEW: // review
                    if (isList)
                        frag = new CommentsFragment();
                    else
                        frag = new CommentDetails(contentId);
                    break;
                default:
                    break;
            }
            // This runs only on first create, so mContent is the new HomeFragement; switchContent
            // therefore pushes and stores this transaction's id as mHomeBackStackId.
            if (frag != null)
                switchContent(frag);
        }
    }
    
    private void resetContentNotificationCount(final int contentType, final long siteId) {
        Runnable resetter = new Runnable() {
            public void run() {
                SettingDbHelper dbHelper = new SettingDbHelper(MainActivity.this);
                // The site is made active before getActiveSite is called, so the user info is
                // refreshed from the state after the change.
                dbHelper.updateActiveSite(siteId);
                SettingEntity activeSite = dbHelper.getActiveSite();
                BaseRequestInfo.updateUserInfo(MainActivity.this, activeSite);
                switch (contentType) {
                    case Constants.GcmMessageType.TYPE_ORDER: // order
                        dbHelper.updateOrderCount(siteId, 0L);
                        break;

                    case Constants.GcmMessageType.TYPE_CONTACT: // contact
                        dbHelper.updateContactCount(siteId, 0L);
                        break;

                    case Constants.GcmMessageType.TYPE_REVIEW: // review
                        dbHelper.updateReviewCount(siteId, 0L);
                        break;
                    default:
                        break;
                }
                dbHelper.closeDb();
            }
        };
        // run() is called directly, so the database work finishes on the calling thread before the
        // screen switch.
        resetter.run();
    }

    private void processBackKeyPress() {
        List<Fragment> frags = getSupportFragmentManager().getFragments();

        // Pops only when the stack has entries and the fragment list is not exactly two long.
        // Example: one entry with three listed fragments pops; with two listed the activity
        // finishes; a null list with entries pops.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0 && (frags == null || frags.size() != 2)) {
            getSupportFragmentManager().popBackStackImmediate();
            // After the pop, mContent is re-derived from the fragment list so that later class
            // comparisons in switchContent use it.
            resetContentFrag();
        } else {
            finish();
        }
    }

    private void resetContentFrag() {
        List<Fragment> frags = getSupportFragmentManager().getFragments();
        // Lists of two or fewer leave mContent as it was.
        if (frags == null || frags.size() <= 2)
            return;
        int size = frags.size();
        // Scans from the last slot down to index 2 and skips null slots. Example: [a, b, null, d]
        // gives d; [a, b, null, null] leaves mContent null after the loop, so index 1 (b) is
        // taken.
        for (int i = size - 1; i > 1; i--) {
            mContent = frags.get(i);
            if (mContent != null)
                break;
        }
        if (mContent == null)
            mContent = frags.get(1);
    }

    /**
     * Needs mContent non-null and a BaseFragment argument wherever a cast is reached. Same class
     * as the current screen, outside the five listed classes: only the menu closes. Same class
     * among Orders, ProductList, Comments or CustContacts, with the argument disallowing a switch
     * of the current screen: likewise. Anything else, including a repeated
     * ProductSubCategoryFragment, pushes a new transaction.
     */
    public synchronized void switchContent(Fragment fragment) {
        int backstackCount = getSupportFragmentManager().getBackStackEntryCount();

        if (mContent.getClass().getName().equals(fragment.getClass().getName())
                && !mContent.getClass().getName().equals(ProductSubCategoryFragment.class.getName())
                && !mContent.getClass().getName().equals(ProductListFragment.class.getName())
                && !mContent.getClass().getName().equals(OrdersFragment.class.getName())
                && !mContent.getClass().getName().equals(CommentsFragment.class.getName())
                && !mContent.getClass().getName().equals(CustContactsFragment.class.getName())) {
            showMainContent();
        } else if (mContent.getClass().getName().equals(fragment.getClass().getName())
                && (mContent.getClass().getName().equals(OrdersFragment.class.getName())
                        || mContent.getClass().getName().equals(ProductListFragment.class.getName())
                        || mContent.getClass().getName().equals(CommentsFragment.class.getName()) || mContent
                        .getClass().getName().equals(CustContactsFragment.class.getName()))
                && !((BaseFragment) fragment).isAllowSwitchCurrent()) {
            showMainContent();
        } else {
            // A screen whose parent is home first pops everything back to and including the
            // transaction that left home, so it is pushed directly above home.
            if (((BaseFragment) fragment).isParentIsHome() && backstackCount > 0 && mHomeBackStackId != -1)
                getSupportFragmentManager().popBackStackImmediate(mHomeBackStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // Because the transaction is added to the back stack, commit returns its back-stack
            // id; the entry is named after the fragment class.
            int id = getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
                    .addToBackStack(fragment.getClass().getName()).commit();
            // This runs before mContent is reassigned, so the id is kept only when the screen
            // being left is home.
            if (mContent.getClass().getName().equals(HomeFragement.class.getName()))
                mHomeBackStackId = id;
            mContent = fragment;
            showMainContent();
            // Hides the soft keyboard from whichever view still holds focus.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
    
    public void backToHome() {
        int backstackCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backstackCount > 0 && mHomeBackStackId != -1)
            getSupportFragmentManager().popBackStackImmediate(mHomeBackStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showMainContent();
        // mContent becomes a fresh HomeFragement that is not added to the manager; switchContent
        // reads only its class name, which marks home as current.
        mContent = new HomeFragement();
    }

    private void showMainContent() {
        // new Handler() binds to the calling thread's looper; the menu closes 50 ms later, after
        // the caller has returned.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                getSlidingMenu().showContent();
            }
        }, 50);
    }

    private void initImageCache() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        int largestDimension = height > width ? height : width;
        // The thumbnail size is half the longer screen side: 1080x1920 gives 960.
        int imageThumbSize = largestDimension / 2;
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(0.25f);
        mImageFetcher = new ImageFetcher(this, imageThumbSize);
        mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
        mImageFetcher.setLoadingImage(R.drawable.empty_photo);
        mImageFetcher.setImageFadeIn(false);
    }
}
