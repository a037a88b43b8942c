package com.dorvevia.bizweb.view.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.entities.CommonEntity;
import com.dorvevia.bizweb.services.ServiceConnector;

/**
 * An activity that sends requests to BizwebService and gets each reply, on the main thread, in
 * the handler for its what code (see BizwebService.obtainMessage).
 */
public class BaseActivityWithService extends SherlockFragmentActivity {

	private ServiceConnector mConnector;

	private final Handler mServiceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.ServiceMessage.MSG_SET_RETURN_RESULT:
				handleGeneralResponse(msg.obj);
				break;
			case 23:
				handleCheckAppVerResponse(msg.obj);
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mConnector = new ServiceConnector(this, mServiceHandler);
	}

	protected void requestServer(CommonEntity param) {
		mConnector.requestServer(param);
	}

	protected void handleGeneralResponse(Object obj) {
	}

	protected void handleCheckAppVerResponse(Object obj) {
	}
}
