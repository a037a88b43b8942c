/*
 * Home menu of six HomeItem tiles, each sized to fill the screen as a grid of two columns and
 * three rows. Badge counts appear on the orders, contacts and comments tiles. Counts come by two
 * paths. Each onResume loads stored counts for the current site from SettingDbHelper on a
 * background thread. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * sets or clears one badge at a time as notification-count or menu-reset broadcasts arrive.
 */
package com.dorvevia.bizweb.view.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.dbhelper.SettingDbHelper;
import com.dorvevia.bizweb.entities.BaseRequestInfo;
import com.dorvevia.bizweb.entities.GcmCountEntity;
import com.dorvevia.bizweb.view.custom.HomeItem;

/**
 * Home fragment. With menu items
 *
 */
public class HomeFragement extends BaseFragment {
    private HomeItem mOrder;
    private HomeItem mProduct;
    private HomeItem mCustContact;
    private HomeItem mComment;
    private HomeItem mStatistic;
    private HomeItem mExtension;
    
    private TextView mOrderCount;
    private TextView mContactCount;
    private TextView mCommentCount;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //Register to receive new GCM notification
        IntentFilter filter = new IntentFilter("com.dorvevia.bizweb.gcm.broadcast.notification.count");
        filter.addAction("com.dorvevia.bizweb.gcm.broadcast.menu.reset");
        mContext.registerReceiver(mNotifyReceiver, filter);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Passing container with attachToRoot false lets the root's layout params be built for the
        // container while the framework does the attaching.
        View view = inflater.inflate(R.layout.bizweb_fragment_home, container, false);
        initControls(view);
        return view;
    }
    
    @Override
    public void onResume() {
        setTitle(R.string.app_name);
        super.onResume();
        
        // Runs after super.onResume on every resume, so badges are reloaded from the database each
        // time the screen returns.
        setDisplayNotificationsCount();
    }
    
    @Override
    public void onDestroy() {
        // Must mirror the registerReceiver call in onCreate: unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        super.onDestroy();
        
        //Unregister broadcast receiver
        mContext.unregisterReceiver(mNotifyReceiver);
    }
    
    private void initControls(View view) {
        mOrder = ((HomeItem)view.findViewById(R.id.btnOrders));
        mProduct = ((HomeItem)view.findViewById(R.id.btnProducts));
        mCustContact = ((HomeItem)view.findViewById(R.id.btnCustContacts));
        mComment = ((HomeItem)view.findViewById(R.id.btnComments));
        mStatistic = ((HomeItem)view.findViewById(R.id.btnStatistic));
        mExtension = ((HomeItem)view.findViewById(R.id.btnExtension));
        
        // Posting defers the sizing to the UI thread's queue, after the view is attached. All six
        // tiles then share one LayoutParams instance, so every tile gets the same width and
        // height.
        mExtension.post(new Runnable() {
            public void run() {
                LayoutParams param = getItemLayoutParams();
                mOrder.setLayoutParams(param);
                mProduct.setLayoutParams(param);
                mCustContact.setLayoutParams(param);
                mComment.setLayoutParams(param);
                mStatistic.setLayoutParams(param);
                mExtension.setLayoutParams(param);
            }
        });
        
        // Each tile is given its icon, its label string and the fragment class it is tied to.
        mOrder.inflate(R.drawable.bizweb_ic_home_order, R.string.bizweb_home_order, OrdersFragment.class);
        mProduct.inflate(R.drawable.bizweb_ic_home_product, R.string.bizweb_home_product, ProductsFragment.class);
        mCustContact.inflate(R.drawable.bizweb_ic_home_cust_contact, R.string.bizweb_home_customer_contact, CustContactsFragment.class);
        mComment.inflate(R.drawable.bizweb_ic_home_comment, R.string.bizweb_home_customer_comment, CommentsFragment.class);
        mStatistic.inflate(R.drawable.bizweb_ic_home_statistic, R.string.bizweb_home_statistic, StatisticsFragment.class);
        mExtension.inflate(R.drawable.bizweb_ic_home_extend, R.string.bizweb_home_extend, ExtensionFragment.class);
        
        // Each badge is looked up inside its own tile under the shared id txtNotifyNumber; only
        // these three tiles get counts.
        mOrderCount = ((TextView)mOrder.findViewById(R.id.txtNotifyNumber));
        mContactCount = ((TextView)mCustContact.findViewById(R.id.txtNotifyNumber));
        mCommentCount = ((TextView)mComment.findViewById(R.id.txtNotifyNumber));
    }
    
    private void setDisplayNotificationsCount() {
        // Read once and kept final so the background task and the tiles use the same site id.
        final long siteId = BaseRequestInfo.getBaseRequestInfo(mContext).getSiteId();
        mOrder.setSiteId(siteId);
        mCustContact.setSiteId(siteId);
        mComment.setSiteId(siteId);
        
        // The database read runs in doInBackground, off the UI thread; onPostExecute then updates
        // the badges back on the UI thread.
        new AsyncTask<Void, Void, GcmCountEntity>() {
            @Override
            protected GcmCountEntity doInBackground(Void... params) {
                SettingDbHelper dbHelper = new SettingDbHelper(mContext);
                GcmCountEntity gcmCountEntity = dbHelper.getGcmCountEntity(siteId);
                dbHelper.closeDb();
                return gcmCountEntity;
            }
            
            @Override
            protected void onPostExecute(GcmCountEntity result) {
                super.onPostExecute(result);
                //Set order increments number
                if (result.orderCount > 0) {
                    mOrderCount.setVisibility(View.VISIBLE);
                    mOrderCount.setText(result.orderCount + "");
                } else {
                    mOrderCount.setVisibility(View.INVISIBLE);
                    mOrderCount.setText("");
                }
                //Set contact increments number
                if (result.contactCount > 0) {
                    mContactCount.setVisibility(View.VISIBLE);
                    mContactCount.setText(result.contactCount + "");
                } else {
                    mContactCount.setVisibility(View.INVISIBLE);
                    mContactCount.setText("");
                }
                //Set review increments number
                if (result.reviewCount > 0) {
                    mCommentCount.setVisibility(View.VISIBLE);
                    mCommentCount.setText(result.reviewCount + "");
                } else {
                    mCommentCount.setVisibility(View.INVISIBLE);
                    mCommentCount.setText("");
                }
            }
        }.execute();
    }
    
    /**
     * Receives notification count updates and menu count resets.
     */
    private BroadcastReceiver mNotifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dorvevia.bizweb.gcm.broadcast.notification.count")) {
                // The -1 defaults mark extras that are missing from the intent.
                int type = intent.getIntExtra("GCM_MESSAGE_CONTENT_TYPE", -1);
                int count = intent.getIntExtra("GCM_MESSAGE_NOTIFICATION_COUNT", -1);
                long notifiedSiteId = intent.getLongExtra("GCM_MESSAGE_SITE_ID", -1);
                long siteId = BaseRequestInfo.getBaseRequestInfo(mContext).getSiteId();
                
                // Drops the broadcast when the count or type is missing, or when it is for another
                // site. For example, with current site 7, a broadcast for site 9 changes nothing.
                if (count == -1 || type == -1 || notifiedSiteId != siteId) return;
                // Types other than the three handled cases leave every badge unchanged.
                switch (type) {
                case Constants.GcmMessageType.TYPE_ORDER:
                    //Set order increments number
                    mOrder.setSiteId(notifiedSiteId);
                    mOrderCount.setVisibility(View.VISIBLE);
                    mOrderCount.setText(count + "");
                    break;
                case Constants.GcmMessageType.TYPE_CONTACT:
                    //Set contact increments number
                    mCustContact.setSiteId(notifiedSiteId);
                    mContactCount.setVisibility(View.VISIBLE);
                    mContactCount.setText(count + "");
                    break;
                case Constants.GcmMessageType.TYPE_REVIEW:
                    //Set review increments number
                    mComment.setSiteId(notifiedSiteId);
                    mCommentCount.setVisibility(View.VISIBLE);
                    mCommentCount.setText(count + "");
                    break;
                }
            } else if (intent.getAction().equals("com.dorvevia.bizweb.gcm.broadcast.menu.reset")) {
                // A reset carries no site check; it clears the badge for the given type whatever
                // site is current.
                int type = intent.getIntExtra("GCM_MESSAGE_CONTENT_TYPE", -1);
                if (type == -1) return;
                switch (type) {
                case Constants.GcmMessageType.TYPE_ORDER:
                    //Reset order increments number
                    mOrderCount.setVisibility(View.INVISIBLE);
                    mOrderCount.setText("");
                    break;
                case Constants.GcmMessageType.TYPE_CONTACT:
                    //Reset contact increments number
                    mContactCount.setVisibility(View.INVISIBLE);
                    mContactCount.setText("");
                    break;
                case Constants.GcmMessageType.TYPE_REVIEW:
                    //Reset review increments number
                    mCommentCount.setVisibility(View.INVISIBLE);
                    mCommentCount.setText("");
                    break;
                }
            }
        }
    };
    
    private int getStatusBarHeight() { 
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; if it is not found, the
        // height stays 0.
        int resourceId = getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        } 
        return result;
    }
    
    private int getActionbarHeight() {
        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        // Tries the platform actionBarSize attribute first and falls back to the app's own
        // R.attr.actionBarSize only when the first gave 0; if neither resolves, it returns 0.
        if (mContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
                    getResources().getDisplayMetrics());
        }
        if (actionBarHeight == 0 && mContext.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
                    getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }
    
    private LayoutParams getItemLayoutParams() {
        // Vertical padding is six button paddings, two per row for three rows, plus two default
        // paddings for the outer layout and two for the inner one.
        int paddingTotal = getResources().getDimensionPixelOffset(R.dimen.bizweb_fragment_home_button_padding) * 6;
        paddingTotal += getResources().getDimensionPixelOffset(R.dimen.bizweb_home_padding_default) * 2;
        paddingTotal += getResources().getDimensionPixelOffset(R.dimen.bizweb_home_padding_default) * 2;//Inner layout padding
        
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Worked example: height 1920, button padding 8, default padding 16, action bar 168,
        // status bar 72. paddingTotal = 48 + 32 + 32 = 112, so 1920 - 112 - 168 - 72 = 1568, and
        // 1568 / 3 = 522 with integer division.
        int itemSize = displayMetrics.heightPixels - paddingTotal - getActionbarHeight() - getStatusBarHeight();
        //Because have 6 item
        itemSize = itemSize / 3;
        
        // Width uses four button paddings, two per column for two columns. Example: width 1080
        // gives 1080 - 32 = 1048, minus 32 inner padding = 1016, halved to 508.
        int itemW = displayMetrics.widthPixels - getResources().getDimensionPixelOffset(R.dimen.bizweb_fragment_home_button_padding) * 4;
        itemW = itemW - getResources().getDimensionPixelOffset(R.dimen.bizweb_home_padding_default) * 2;//Inner layout padding
        itemW /= 2;//Because two items in screen
        return new LinearLayout.LayoutParams(itemW, itemSize);
    }
}
