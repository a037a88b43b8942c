/*
 * Runs a bound service that takes request messages from clients through a Messenger, performs each
 * request on its own background thread and sends the parsed result back to the sender.
 * IncomingHandler forwards each message to handleMessage, which attaches the stored login
 * credentials to the request parameters and starts executeRequestThread. That thread calls
 * BizwebBiz.doExecute. onFinishAction then parses the reply through BizwebServiceHelper, and
 * obtainMessage picks the reply's what code from the action name. The reply goes to the replyTo
 * Messenger captured when the request arrived.
 */
package com.dorvevia.bizweb.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.dorvevia.bizweb.biz.BizwebBiz;
import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.common.MessageObject;
import com.dorvevia.bizweb.entities.BaseRequestInfo;
import com.dorvevia.bizweb.entities.CommonEntity;
import com.dorvevia.bizweb.entities.serializeparam.CommonParam;
import com.dorvevia.bizweb.entities.serializeparam.GcmUnRegisterParam;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class BizwebService extends Service{

	/**
	 * Holds the parameter object of the latest request, and each MSG_SET_REQUEST_SERVER message
	 * replaces it. Threads already started keep their own reference through their MessageObject.
	 */
	private CommonParam mCommonRequestParam = new CommonParam();
    
    /**
     * Wraps the handler so that onBind can hand its binder to clients; messages are handled on the
     * looper of the thread that constructed the service.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler(this));
    
	/**
	 * Only MSG_SET_REQUEST_SERVER is acted on; a message with any other what value falls through
	 * and is dropped. msg.obj must be a CommonEntity whose param is null or a CommonParam, or the
	 * casts throw ClassCastException.
	 */
	private void handleMessage(Message msg){
    	CommonEntity commonEntity;
		MessageObject paramObject;

		switch (msg.what) {
			case Constants.ServiceMessage.MSG_SET_REQUEST_SERVER:
				commonEntity = (CommonEntity) msg.obj;
				paramObject = new  MessageObject();
				paramObject.action = commonEntity.action;		
				// A null param gets a new, empty param object, which carries only the credentials.
				mCommonRequestParam = commonEntity.param != null ? (CommonParam) commonEntity.param : new CommonParam();
				// Credentials are written onto the caller's param object itself, except for an
				// unregister request, which keeps the values it was sent with. A null param is not
				// an instance of GcmUnRegisterParam, so the fresh object made for it does get the
				// credentials.
				if(!(commonEntity.param instanceof GcmUnRegisterParam)){
					BaseRequestInfo baseReq = BaseRequestInfo.getBaseRequestInfo(getApplicationContext());
					mCommonRequestParam.siteId= baseReq.getSiteId();
					mCommonRequestParam.userId = baseReq.getUserId();
					mCommonRequestParam.token = baseReq.getToken();
					mCommonRequestParam.checksum = baseReq.getCheckSum();
				}
				paramObject.passedObject = mCommonRequestParam;
				// replyTo is captured now because the reply is sent later from the worker thread,
				// after this handler has returned.
				paramObject.messenger = msg.replyTo;
				executeRequestThread(paramObject);
				break;
		}
    }
	private void executeRequestThread(final MessageObject passedObject){
		// Each request gets a new thread, so several requests can run at once and the handler
		// thread never waits on the network.
		Thread runCommand = new Thread(new Runnable() {
			@Override
			public void run() {
				String response = doExecute(passedObject);
				// Parsing and sending the reply both happen on this worker thread, after the
				// request call returns.
				onFinishAction(passedObject, response);
			}
		});
		runCommand.start();
	}
    @Override
    public IBinder onBind(Intent intent) {
        // Clients bind to get this binder and wrap it in their own Messenger to send requests,
        // setting replyTo to receive results.
        return mMessenger.getBinder();
    }
    
    private String doExecute(MessageObject msgObj){
		return BizwebBiz.doExecute(msgObj.action, msgObj.passedObject);
    }

    /**
     * Refers to the service only through a weak reference. Once the service has been collected,
     * messages go to the base Handler, whose default handleMessage does nothing.
     */
    class IncomingHandler extends Handler {
        private final WeakReference<BizwebService> mService; 

        IncomingHandler(BizwebService service) {
            mService = new WeakReference<BizwebService>(service);
        }
        @Override
        public void handleMessage(Message msg) {
            BizwebService service = mService.get();
            if (service != null) {
                service.handleMessage(msg);
            }else{
            	super.handleMessage(msg);
            }
        }
    }
    
    private void onFinishAction(MessageObject msgObj, String response){
		Serializable serverResult = BizwebServiceHelper.getInstance().processResponse(msgObj, response, 
				getApplicationContext());
		// The reply's what code comes from the action name, and its obj is the parsed response.
		Message msg = obtainMessage(msgObj.action, serverResult);
		try {
			msgObj.messenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
    }

    /**
     * Maps an action name to the what code the client expects for that result. Several actions
     * share one code: for example, the plain, quick-search and filter order-count actions all
     * reply with MSG_RETURN_RESULT_GET_ORDER_COUNT, so the client cannot tell them apart by what
     * alone. An action matching none of the tests gets the generic MSG_SET_RETURN_RESULT.
     */
    private Message obtainMessage(String action, Object serialObj){
    	// Message.obtain takes a message from the global pool rather than allocating a new one.
    	Message msg = Message.obtain();
    	if(Constants.Actions.BIZWEB_DELETE_PRODUCT.equals(action))
    		msg.what = Constants.ServiceMessage.MSG_RETURN_RESULT_DELETE_PRODUCT;
    	else if(Constants.Actions.BIZWEB_UPDATE_PRODUCT.equals(action))
    		msg.what = Constants.ServiceMessage.MSG_RETURN_RESULT_UPDATE_PRODUCT;
    	else if(Constants.Actions.BIZWEB_UPDATE_ORDER_FUNCTION.equals(action))
    		msg.what = Constants.ServiceMessage.MSG_RETURN_RESULT_UPDATE_ORDER_DETAIL;
		else if(Constants.Actions.BIZWEB_DELETE_ORDER_FUNCTION.equals(action))
			msg.what = Constants.ServiceMessage.MSG_RETURN_RESULT_DELETE_ORDER;
    	else if (Constants.Actions.BIZWEB_PRODUCT_ADD_IMAGES.equals(action))
    		msg.what = Constants.ServiceMessage.MSG_RETURN_RESULT_ADD_PRODUCT_IMAGE;
    	else if (Constants.Actions.BIZWEB_GET_PRODUCT_IMAGES.equals(action))
    		msg.what = Constants.ServiceMessage.MSG_RETURN_RESULT_GET_PRODUCT_IMAGES;
    	else if (Constants.Actions.BIZWEB_PRODUCT_DELETE_MULTIIMAGES.equals(action))
    		msg.what = Constants.ServiceMessage.MSG_RETURN_RESULT_DELETE_PRODUCT_IMAGES;
    	else if (Constants.Actions.BIZWEB_GET_ORDERS_COUNT.equals(action)
    			|| Constants.Actions.BIZWEB_GET_ORDER_QUICK_SEARCH_COUNT.equals(action)
    			|| Constants.Actions.BIZWEB_GET_ORDER_FILTER_COUNT.equals(action))
    		msg.what = Constants.ServiceMessage.MSG_RETURN_RESULT_GET_ORDER_COUNT;
    	else if (Constants.Actions.BIZWEB_GET_CONTACTS_FUNCTION.equals(action)
    			|| Constants.Actions.BIZWEB_GET_CONTACT_QUICK_SEARCH.equals(action))
    		msg.what = Constants.ServiceMessage.MSG_RETURN_RESULT_GET_CONTACTS;
    	else if (Constants.Actions.BIZWEB_GET_CONTACTS_COUNT.equals(action)
				|| Constants.Actions.BIZWEB_GET_CONTACT_QUICK_SEARCH_COUNT.equals(action))
			msg.what = Constants.ServiceMessage.MSG_RETURN_RESULT_GET_CONTACT_COUNT;
		else if (Constants.Actions.BIZWEB_CONTACT_DEATAIL_UPDATE_STATUS.equals(action))
			msg.what = Constants.ServiceMessage.MSG_RETURN_RESULT_UPDATE_CONTACTS;
		else if (Constants.Actions.BIZWEB_CONTACT_DELETE.equals(action))
			msg.what = Constants.ServiceMessage.MSG_RETURN_RESULT_DELETE_CONTACT;
		else if (Constants.Actions.BIZWEB_GET_REVIEWS_FUNCTION.equals(action)
				|| Constants.Actions.BIZWEB_GET_REVIEW_QUICK_SEARCH.equals(action))
			msg.what = Constants.ServiceMessage.MSG_RETURN_RESULT_GET_REVIEWS;
		else if (Constants.Actions.BIZWEB_GET_REVIEW_COUNT.equals(action)
				|| Constants.Actions.BIZWEB_GET_REVIEW_QUICK_SEARCH_COUNT.equals(action))
			msg.what = Constants.ServiceMessage.MSG_RETURN_RESULT_GET_REVIEW_COUNT;
		else if (Constants.Actions.BIZWEB_REVIEW_DEATAIL_UPDATE.equals(action))
			msg.what = Constants.ServiceMessage.MSG_RETURN_RESULT_UPDATE_REVIEW;
		else if (Constants.Actions.BIZWEB_REVIEW_DELETE.equals(action))
			msg.what = Constants.ServiceMessage.MSG_RETURN_RESULT_DELETE_REVIEW;

		else if (Constants.Actions.BIZWEB_GET_PRODUCT_COUNT.equals(action)
				|| Constants.Actions.BIZWEB_GET_PRODUCT_FULL_LIST_COUNT.equals(action)
				|| Constants.Actions.BIZWEB_GET_PRODUCT_BEST_SELL_LIST_COUNT.equals(action)
				|| Constants.Actions.BIZWEB_GET_PRODUCT_QUICK_SEARCH_COUNT.equals(action)
				|| Constants.Actions.BIZWEB_GET_PRODUCT_FILTER_COUNT.equals(action))
			msg.what = Constants.ServiceMessage.MSG_RETURN_RESULT_GET_PRODUCT_COUNT;
		else if (Constants.Actions.BIZWEB_GET_PRODUCT_LIST_BYCATE.equals(action)
				|| Constants.Actions.BIZWEB_GET_PRODUCT_FULL_LIST.equals(action)
				|| Constants.Actions.BIZWEB_GET_PRODUCT_BEST_SELL_LIST.equals(action)
				|| Constants.Actions.BIZWEB_GET_PRODUCT_QUICK_SEARCH.equals(action)
				|| Constants.Actions.BIZWEB_GET_PRODUCT_FILTER.equals(action))
			msg.what = Constants.ServiceMessage.MSG_RETURN_RESULT_GET_PRODUCT_LIST;
		else if (Constants.Actions.BIZWEB_DEVICE_CHECK_APP_VERSION.equals(action))
			msg.what = 23;
		else
    		msg.what = Constants.ServiceMessage.MSG_SET_RETURN_RESULT;
    	
    	// obj is set whatever code was chosen, so every reply carries the parsed response.
    	msg.obj = serialObj;
    	return msg;
    }	
}
