/*
 * Sends one request to BizwebService per call, using Android Messenger IPC. requestServer starts a
 * RequestThread, which binds to the service and blocks until onServiceConnected supplies the
 * service Messenger. It then sends a message carrying the CommonEntity, with the client Messenger
 * as replyTo, and unbinds. Replies reach the Handler given to the constructor. All threads from
 * one connector share that Handler, and each thread owns its own binding, lock and flag.
 */
package com.dorvevia.bizweb.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.entities.CommonEntity;

public class ServiceConnector {
	private Context mContext;
	/**
	 * Wraps the client Handler and is set as replyTo on every outgoing message, so the service's
	 * replies go to that Handler.
	 */
	private Messenger mMessenger;

	public ServiceConnector(Context context, Handler clientHandler) {
		mContext = context;
		initMessenger(clientHandler);
	}
	
	public void requestServer(CommonEntity param) {
		// A new thread is used because run blocks until the binding arrives, and that wait must
		// not hold the caller.
		new RequestThread(param).start();
	}
	
	private class RequestThread extends Thread {

		private Messenger mMessengerService = null;
		private Object locker = new Object();
		private CommonEntity mParam;
		/**
		 * Starts false in each new thread, so every run binds afresh.
		 */
		private boolean mIsBound;
		
		public RequestThread(CommonEntity param) {
			mParam = param;
		}
		@Override
		public void run() {
			if(!mIsBound) {
				doBindService();
			}
			
			final Message msgToSend = Message.obtain(null, Constants.ServiceMessage.MSG_SET_REQUEST_SERVER);
			msgToSend.replyTo = mMessenger;
			msgToSend.obj = mParam;
			try {
				// Wait until the service connection has been established
				synchronized (locker) {
					// The loop re-checks the field, so a connection that arrived before wait is
					// not missed.
					while (mMessengerService == null) {
						locker.wait();
					}
				}

				mMessengerService.send(msgToSend);
				
				// Unbinding right after send is enough, because the reply travels to mMessenger
				// and not through this binding.
				doUnbindService();
				
			} catch (final RemoteException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
		
		/** Receives the service messenger and wakes up the waiting request. */ 
	    private ServiceConnection mConnection = new ServiceConnection() { 
	        @Override 
	        public void onServiceDisconnected(ComponentName className) { 
	        	mMessengerService = null;
	        } 
	        @Override 
	        public void onServiceConnected(ComponentName className, IBinder service) { 
	        	// The field is set before notify, so the woken thread's loop sees it as non-null.
	        	mMessengerService = new Messenger(service); 
	    		synchronized (locker) {
	    			locker.notify();
				}
	        } 
	       
	    };
	    
	    /** Sets up the service. */ 
	    private void doBindService() { 
	    	// BIND_AUTO_CREATE starts the service if needed. The result is kept so that
	    	// doUnbindService unbinds only after a successful bind.
	    	mIsBound = mContext.bindService(new Intent(mContext, 
	    			BizwebService.class), 
	    			mConnection, 
	    			Context.BIND_AUTO_CREATE); 
	    } 
	    
	    /** Disconnects from the service. */ 
	    private void doUnbindService() { 
	        if (mIsBound) { 
	        	mContext.unbindService(mConnection); 
	            mIsBound = false; 
	        } 
	    } 
	}
	
	private void initMessenger(Handler clientHandler) {
		mMessenger = new Messenger(clientHandler);
	}
}
