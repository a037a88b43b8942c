package com.dorvevia.bizweb.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.actionbarsherlock.app.SherlockFragment;
import com.dorvevia.bizweb.entities.CommonEntity;
import com.dorvevia.bizweb.services.ServiceConnector;

public class BaseFragment extends SherlockFragment {

    private ServiceConnector mConnector;
    protected Context mContext;

    protected boolean parentIsHome = false;
    protected boolean allowSwitchCurrent = false;

    private final Handler mServiceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    handleOrderCount(msg.obj);
                    break;
                case 12:
                    handleDeleteOrder(msg.obj);
                    break;
                case 5:
                    handleUpdateOrder(msg.obj);
                    break;
                case 8:
                    handleUploadProdImages(msg.obj);
                    break;
                case 9:
                    handleGetProdImages(msg.obj);
                    break;
                case 18:
                    handleGetReviews(msg.obj);
                    break;
                case 20:
                    handleDeleteReview(msg.obj);
                    break;
                case 17:
                    handleGetReviewsCount(msg.obj);
                    break;
                case 16:
                    handleDeleteContact(msg.obj);
                    break;
                case 14:
                    handleGetContacts(msg.obj);
                    break;
                case 13:
                    handleGetContactCount(msg.obj);
                    break;
                case 6:
                    handleUpdateProduct(msg.obj);
                    break;
                case 7:
                    handleDeleteProduct(msg.obj);
                    break;
                case 10:
                    handleDeleteImages(msg.obj);
                    break;
                case 21:
                    handleCountProducts(msg.obj);
                    break;
                case 22:
                    handleGetProductList(msg.obj);
                    break;
                case 4:
                    handleGeneralResponse(msg.obj);
                    break;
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

    protected void setTitle(int titleId) {
        if (mContext != null) {
            ((Activity) mContext).setTitle(titleId);
        }
    }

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
        boolean ret = pref.getBoolean("IsNeedReload", false);
        return ret;
    }

    protected void requestServer(CommonEntity param) {
        mConnector.requestServer(param);
    }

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
