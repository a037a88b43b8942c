/*
 * Base dialog that, in onCreate, builds a ServiceConnector with the activity as context and a
 * handler. requestServer forwards to the connector, so it can only be used after onCreate. Each
 * MSG_SET_RETURN_RESULT message hands msg.obj to handleGeneralResponse, which subclasses override;
 * here it does nothing.
 */
package com.dorvevia.bizweb.view.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.entities.CommonEntity;
import com.dorvevia.bizweb.services.ServiceConnector;

public class BaseDialogFragment extends SherlockDialogFragment {
	private ServiceConnector mConnector;
	protected Context mContext;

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
	
	protected void requestServer(CommonEntity param) {
		mConnector.requestServer(param);
	}
	
	/**
	 * Messages with any other what value go to the default Handler handling.
	 */
	private final Handler mServiceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// request completed
			case Constants.ServiceMessage.MSG_SET_RETURN_RESULT:
				handleGeneralResponse(msg.obj);
				break;
				
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
	
	protected void handleGeneralResponse(Object obj) {
		
	}
}
