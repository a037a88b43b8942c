/*
 * Obtains a GCM registration id for the device and caches it in the
 * "com.dorvevia.bizweb.sharepreference" preferences with the app version code and a
 * server-confirmed flag, mirroring these into SettingDbHelper, then reports the id to the backend.
 * onHandleIntent first checks Play Services. It then either registers anew when no usable id is
 * cached, or only resends the cached id when the server has not confirmed it yet. Registration
 * runs on an AsyncTask and the backend call on a separate thread, whose reply sets the confirmed
 * flag to true when errorCode is success.
 */
package com.dorvevia.bizweb.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.dorvevia.bizweb.biz.BizwebBiz;
import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.common.LogUtils;
import com.dorvevia.bizweb.common.PreferenceUtils;
import com.dorvevia.bizweb.common.ResponseUtils;
import com.dorvevia.bizweb.common.Utils;
import com.dorvevia.bizweb.dbhelper.SettingDbHelper;
import com.dorvevia.bizweb.entities.BaseRequestInfo;
import com.dorvevia.bizweb.entities.response.ServerResponse;
import com.dorvevia.bizweb.entities.serializeparam.GcmRegisterParam;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.Serializable;

public class GcmRegisterService extends IntentService {
    public static final String PROPERTY_GCM_REG_ID = "gcm_registration_id";
    public static final String PROPERTY_GCM_REGISTERED = "gcm_registered_with_local_server";

    String SENDER_ID = "YOUR_GCM_SENDER_ID";

    public static final String EXTRA_MESSAGE = "message";
    private static final String PROPERTY_APP_VERSION = "appVersion";

    private GoogleCloudMessaging mGcm;
    /**
     * Shared by onHandleIntent, the AsyncTask and the sending thread; sendRegistrationIdToBackend
     * reads it, so it must be set before any send.
     */
    private String mGcmRegid;
    private Context mContext;

    public GcmRegisterService() {
        super(GcmRegisterService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The application context is kept because the background task and thread keep running
        // after this call returns.
        mContext = getApplicationContext();
        if (checkPlayServices()) {
            mGcm = GoogleCloudMessaging.getInstance(this);
            mGcmRegid = getRegistrationId(mContext);

            // An empty id means nothing is cached or the app version changed. A cached id that the
            // server has not confirmed is only resent, not registered again, and with both present
            // and confirmed nothing happens.
            if (mGcmRegid.isEmpty()) {
                registerInBackground();
            } else if (!getRegisterStatus(mContext)) {
                sendRegistrationIdToBackend();
            }
        } else {
            LogUtils.logi("No valid Google Play Services APK found.");
        }
    }

    /**
     * False until a successful server reply sets it.
     */
    private boolean getRegisterStatus(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        return prefs.getBoolean(PROPERTY_GCM_REGISTERED, false);
    }

    /**
     * True only when Play Services reports SUCCESS; an unrecoverable error is logged, and a
     * recoverable one is not shown to the user here.
     */
    private boolean checkPlayServices() {
        boolean ret = false;

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (!GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                LogUtils.logi("This device is not supported.");
            }
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * Saves the new id with the current version code, so getRegistrationId can discard it after an
     * upgrade. It also records the id in the database against the user id stored under "userID",
     * or -1 when none is stored.
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        LogUtils.logi("Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_GCM_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // False until the server's reply confirms the id in onFinishAction.
        editor.putBoolean(PROPERTY_GCM_REGISTERED, false);
        editor.commit();

        // update DB
        long userId = PreferenceUtils.getLong(context,
                "com.dorvevia.bizweb.sharepreference", "userID", -1);
        SettingDbHelper dbHelper = new SettingDbHelper(this);

        try {
            boolean status = false;
            // update to DB
            dbHelper.updateGcm(userId, regId, status, appVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the server-confirmed flag in preferences, then in the database together with the
     * current mGcmRegid and version code.
     */
    private void storeRegistrationStatus(Context context, boolean status) {
        final SharedPreferences prefs = getGcmPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PROPERTY_GCM_REGISTERED, status);
        editor.commit();
        SettingDbHelper dbHelper = new SettingDbHelper(this);
        dbHelper.updateGcm(PreferenceUtils.getLong(context, "com.dorvevia.bizweb.sharepreference", "userID", -1), mGcmRegid, status, getAppVersion(context));
        dbHelper.closeDb();
    }

    /**
     * Registers off the calling thread. On success it stores the id and starts the backend send;
     * an IOException leaves nothing stored, so the next onHandleIntent tries again.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // mGcm is normally already set by onHandleIntent before this task starts.
                    if (mGcm == null) {
                        mGcm = GoogleCloudMessaging.getInstance(mContext);
                    }
                    mGcmRegid = mGcm.register(SENDER_ID);
                    msg = "Device registered, registration ID=" + mGcmRegid;

                    // Store the registration ID and send it to the server so
                    // it can push messages to the app.
                    storeRegistrationId(mContext, mGcmRegid);
                    sendRegistrationIdToBackend();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                super.onPostExecute(msg);
            }
        }.execute(null, null, null);
    }

    /**
     * Returns the cached id, or an empty string if none is cached or it was saved under another
     * version code; e.g. an id saved with 7 while running 8 gives "", which triggers a new
     * registration.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_GCM_REG_ID, "");
        if (registrationId.isEmpty()) {
            LogUtils.logi("Registration not found.");
            registrationId = "";
        } else {
            // Check if app was updated; if so, it must clear the registration
            // ID
            // since the existing regID is not guaranteed to work with the new
            // app version.
            int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
            int currentVersion = getAppVersion(context);
            if (registeredVersion != currentVersion) {
                LogUtils.logi("App version changed.");
                registrationId = "";
            }
        }
        return registrationId;
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        // Looks up this app's own package; a failure is rethrown unchecked instead of being
        // returned as a version.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    private SharedPreferences getGcmPreferences(Context context) {
        return getSharedPreferences("com.dorvevia.bizweb.sharepreference",
                Context.MODE_PRIVATE);
    }

    /**
     * Sends the registration ID to the backend server.
     */
    private void sendRegistrationIdToBackend() {
        // Combines device details and the GCM id with the site, user, token and checksum that
        // BaseRequestInfo supplies, then sends them on a worker thread.
        GcmRegisterParam serialParam = new GcmRegisterParam();
        serialParam.deviceId = Utils.getAndroidDeviceId(this);
        serialParam.deviceToken = mGcmRegid;
        serialParam.deviceName = Utils.getDeviceName();
        serialParam.androidVersion = Utils.getAndroidVersion();
        serialParam.osType = Constants.OsType.OS_TYPE_ANDROID;

        BaseRequestInfo baseReq = BaseRequestInfo.getBaseRequestInfo(mContext);
        serialParam.siteId = baseReq.getSiteId();
        serialParam.userId = baseReq.getUserId();
        serialParam.token = baseReq.getToken();
        serialParam.checksum = baseReq.getCheckSum();

        sendRegistrationIdInThread(Constants.Actions.BIZWEB_REGISTER_DEVICE_FOR_GCM, serialParam);
    }

    /**
     * Starts a new thread for each call; the reply is handled on that same thread by
     * onFinishAction.
     */
    private void sendRegistrationIdInThread(final String action, final Serializable passedObject) {
        Thread runCommand = new Thread(new Runnable() {
            @Override
            public void run() {
                String response = doExecute(action, passedObject);
                onFinishAction(response);
            }
        });
        runCommand.start();
    }

    private String doExecute(String action, Serializable passedObject) {
        return BizwebBiz.doExecute(action, passedObject);
    }

    /**
     * Only a parsed reply whose errorCode is the success code marks the id as confirmed. A null or
     * failed reply keeps the flag false, so the next onHandleIntent resends the cached id.
     */
    private void onFinishAction(String response) {
        ServerResponse result = ResponseUtils.getResponse(response, ServerResponse.class);
        if (result != null && result.errorCode == Constants.ErrorCode.BIZWEB_ERROR_CODE_SUCCESS) {
            storeRegistrationStatus(mContext, true);
        }
        stopSelf();
    }
}
