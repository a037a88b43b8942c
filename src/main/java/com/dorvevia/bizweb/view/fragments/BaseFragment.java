/*
 * Base for the app's fragments. It owns a ServiceConnector that sends requests to the server and a
 * Handler that receives the replies, turning each reply code into a call on one of many empty hook
 * methods. Subclasses send with requestServer and override only the hooks for the replies they
 * expect; each reply object arrives untyped and the hook casts it. onCreate must run before
 * requestServer, setTitle or the reload-flag helpers, because it sets mContext and the connector.
 * The reload flag lives in shared preferences, so one screen can tell another to refresh.
 */
package com.dorvevia.bizweb.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.actionbarsherlock.app.SherlockFragment;
import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.entities.CommonEntity;
import com.dorvevia.bizweb.services.ServiceConnector;

public class BaseFragment extends SherlockFragment {

    /**
     * Created in onCreate with the hosting activity and mServiceHandler, so replies to
     * requestServer come back through that handler.
     */
    private ServiceConnector mConnector;
    /**
     * The hosting activity, null until onCreate runs; subclasses check it to tell whether the
     * fragment has been set up.
     */
    protected Context mContext;

    protected boolean parentIsHome = false;
    protected boolean allowSwitchCurrent = false;

    /**
     * Built with no Looper argument, so it binds to the looper of the thread that creates the
     * fragment and runs the hooks there. msg.what picks the hook, and msg.obj is passed on
     * unchanged.
     */
    private final Handler mServiceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.ServiceMessage.MSG_RETURN_RESULT_GET_ORDER_COUNT:
                    handleOrderCount(msg.obj);
                    break;
                case Constants.ServiceMessage.MSG_RETURN_RESULT_DELETE_ORDER:
                    handleDeleteOrder(msg.obj);
                    break;
                case Constants.ServiceMessage.MSG_RETURN_RESULT_UPDATE_ORDER_DETAIL:
                    handleUpdateOrder(msg.obj);
                    break;
                case Constants.ServiceMessage.MSG_RETURN_RESULT_ADD_PRODUCT_IMAGE:
                    handleUploadProdImages(msg.obj);
                    break;
                case Constants.ServiceMessage.MSG_RETURN_RESULT_GET_PRODUCT_IMAGES:
                    handleGetProdImages(msg.obj);
                    break;
                case Constants.ServiceMessage.MSG_RETURN_RESULT_GET_REVIEWS:
                    handleGetReviews(msg.obj);
                    break;
                case Constants.ServiceMessage.MSG_RETURN_RESULT_DELETE_REVIEW:
                    handleDeleteReview(msg.obj);
                    break;
                case Constants.ServiceMessage.MSG_RETURN_RESULT_GET_REVIEW_COUNT:
                    handleGetReviewsCount(msg.obj);
                    break;
                case Constants.ServiceMessage.MSG_RETURN_RESULT_DELETE_CONTACT:
                    handleDeleteContact(msg.obj);
                    break;
                case Constants.ServiceMessage.MSG_RETURN_RESULT_GET_CONTACTS:
                    handleGetContacts(msg.obj);
                    break;
                case Constants.ServiceMessage.MSG_RETURN_RESULT_GET_CONTACT_COUNT:
                    handleGetContactCount(msg.obj);
                    break;
                case Constants.ServiceMessage.MSG_RETURN_RESULT_UPDATE_PRODUCT:
                    handleUpdateProduct(msg.obj);
                    break;
                case Constants.ServiceMessage.MSG_RETURN_RESULT_DELETE_PRODUCT:
                    handleDeleteProduct(msg.obj);
                    break;
                case Constants.ServiceMessage.MSG_RETURN_RESULT_DELETE_PRODUCT_IMAGES:
                    handleDeleteImages(msg.obj);
                    break;
                case Constants.ServiceMessage.MSG_RETURN_RESULT_GET_PRODUCT_COUNT:
                    handleCountProducts(msg.obj);
                    break;
                case Constants.ServiceMessage.MSG_RETURN_RESULT_GET_PRODUCT_LIST:
                    handleGetProductList(msg.obj);
                    break;
                case Constants.ServiceMessage.MSG_SET_RETURN_RESULT:
                    handleGeneralResponse(msg.obj);
                    break;
                // Codes with no hook go to Handler's default handleMessage, which does nothing
                // with them.
                default:
                    super.handleMessage(msg);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mConnector = new ServiceConnector(mContext, mServiceHandler);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Empty reply hooks: subclasses override the ones that match the requests they send, and
     * replies for the rest end here with no effect.
     */
    protected void handleDeleteOrder(Object obj) {
    }

    protected void handleUpdateOrder(Object obj) {

    }

    protected void handleOrderCount(Object obj) {

    }

    protected void handleGetReviews(Object obj) {
    }

    protected void handleGetReviewsCount(Object obj) {
    }

    protected void handleDeleteReview(Object obj) {
    }

    protected void handleGetContactCount(Object obj) {
    }

    protected void handleGetContacts(Object obj) {
    }

    protected void handleDeleteContact(Object obj) {
    }

    protected void handleDeleteProduct(Object obj) {
    }

    protected void handleUpdateProduct(Object obj) {

    }

    protected void handleDeleteImages(Object obj) {
    }

    protected void handleUploadProdImages(Object obj) {
    }

    protected void handleGetProdImages(Object obj) {
    }

    protected void handleGetProductList(Object obj) {
    }

    protected void handleCountProducts(Object obj) {

    }

    protected void handleGeneralResponse(Object obj) {

    }

    /**
     * Casts mContext to Activity; before onCreate it is null and the call does nothing.
     */
    protected void setTitle(int titleId) {
        if (mContext != null) {
            ((Activity) mContext).setTitle(titleId);
        }
    }

    /**
     * Writes the flag to a private preference file shared by every fragment. A screen that changes
     * data can set it, and the screen it returns to can read it through isNeedReloaded. commit
     * writes synchronously, and mContext must already be set by onCreate.
     */
    protected void setNeedReloaded(boolean isNeedReloaded) {
        SharedPreferences pref = mContext.
                getSharedPreferences("com.dorvevia.bizweb.sharepreference.reload", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("IsNeedReload", isNeedReloaded);
        editor.commit();
    }

    protected boolean isNeedReloaded() {
        SharedPreferences pref = mContext.
                getSharedPreferences("com.dorvevia.bizweb.sharepreference.reload", Context.MODE_PRIVATE);
        // Returns false when the flag has never been written.
        return pref.getBoolean("IsNeedReload", false);
    }

    /**
     * Must run after onCreate, which is where mConnector is created.
     */
    protected void requestServer(CommonEntity param) {
        mConnector.requestServer(param);
    }

    /**
     * Plain flags kept for other code to set and read; nothing in this class acts on them.
     */
    public boolean isParentIsHome() {
        return parentIsHome;
    }

    public void setParentIsHome(boolean parentIsHome) {
        this.parentIsHome = parentIsHome;
    }

    public boolean isAllowSwitchCurrent() {
        return allowSwitchCurrent;
    }

    public void setAllowSwitchCurrent(boolean allowSwitchCurrent) {
        this.allowSwitchCurrent = allowSwitchCurrent;
    }
}
