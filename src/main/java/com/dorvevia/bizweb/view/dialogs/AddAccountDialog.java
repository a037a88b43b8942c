/*
 * Shows a form for a website, user name and password, checks that none is empty, and sends a login
 * request through the base fragment's server connector. The reply comes back through
 * handleGeneralResponse. A successful LoginResponse saves the user info, sends a device
 * registration request and starts SettingAsync, which writes the account to the settings database
 * off the UI thread. The task's result code then either shows an error or dismisses the dialog and
 * tells the Callback to refresh its list. The loading panel is shown on Add and hidden when
 * validation fails, when the login fails, or when the database task ends.
 */
package com.dorvevia.bizweb.view.dialogs;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.biz.LoginBiz;
import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.common.PreferenceUtils;
import com.dorvevia.bizweb.common.Utils;
import com.dorvevia.bizweb.dbhelper.SettingDbHelper;
import com.dorvevia.bizweb.entities.BaseRequestInfo;
import com.dorvevia.bizweb.entities.CommonEntity;
import com.dorvevia.bizweb.entities.SettingEntity;
import com.dorvevia.bizweb.entities.response.LoginResponse;
import com.dorvevia.bizweb.entities.serializeparam.GcmRegisterParam;
import com.dorvevia.bizweb.entities.serializeparam.LoginParam;

public class AddAccountDialog extends BaseDialogFragment {

	private EditText _website, _userName, _password;
	private CheckBox _showPass;
	private Button _login, _cancel;
	private RelativeLayout _loadingPanel;
	
	/**
	 * Must be set before an account is added successfully, because updateAccountList calls it
	 * directly.
	 */
	private Callback mCallback;
	public void setCallback(Callback callback) {
		this.mCallback = callback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setTitle(R.string.bizweb_home_setting);
		View view = inflater.inflate(R.layout.bizweb_layout_add_account, null);
		
		initControls(view);
		
		return view;
	}
	
	private void initControls(View v){
		_website = (EditText) v.findViewById(R.id.txtWebsite);
		_userName = (EditText) v.findViewById(R.id.txtUserName);
		_password = (EditText) v.findViewById(R.id.txtPassword);
		_showPass = (CheckBox) v.findViewById(R.id.chkShowPass);
		_login = (Button) v.findViewById(R.id.btnAdd);
		_cancel = (Button) v.findViewById(R.id.btnCancel);
		_loadingPanel = (RelativeLayout) v.findViewById(R.id.loadingPanel);
		
		// Both buttons share one listener, which tells them apart by view id.
		_showPass.setOnCheckedChangeListener(mShowPassCheckHandler);
		_login.setOnClickListener(mButtonOnclickedListener);
		_cancel.setOnClickListener(mButtonOnclickedListener);
	}
	
	private CompoundButton.OnCheckedChangeListener mShowPassCheckHandler = new CompoundButton.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				// The visible-password variation shows the typed characters; the plain password
				// variation masks them.
				_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}else{
				_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			// Changing the input type can move the cursor, so it is put back at the end of the
			// text.
			_password.setSelection(_password.getText().length());
		}
	};
	
	private View.OnClickListener mButtonOnclickedListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			if(view.getId() == R.id.btnAdd){
				// The panel is shown before validating; if validation passes it stays up until the
				// login reply or the database task ends.
				_loadingPanel.setVisibility(View.VISIBLE);
				
				if(!validateLogin()){
					_loadingPanel.setVisibility(View.GONE);	
				}else{
					LoginParam serialParam = new LoginParam();
					serialParam.domain = _website.getText().toString().trim();
					serialParam.userName = _userName.getText().toString().trim();
					serialParam.password = _password.getText().toString().trim();
					
					CommonEntity param = new CommonEntity();
					param.action = Constants.Actions.BIZWEB_LOGIN_FUNCTION;
					param.param = serialParam;
					// The reply arrives later, through the base handler into
					// handleGeneralResponse.
					requestServer(param);
				}
			}else if(view.getId() == R.id.btnCancel){
				dismiss();
			}
		}
	};
	
	/**
	 * Checks the fields in the order website, user name, password and stops at the first empty
	 * one. It shows one alert that names that field through the shared required-field format
	 * string. It returns true only when all three are non-null and non-empty.
	 */
	private boolean validateLogin() {
		String webSite = Utils.getEditTextString(_website);
		if (webSite == null || webSite.isEmpty()) {
			String errorField = getString(R.string.bizweb_lbl_login_website);
			String msg = String.format(
					getString(R.string.bizweb_message_error_required),
					errorField);
			showAlertDialog(R.string.bizweb_message_title_error, msg);
			return false;
		} else {
			String userName = Utils.getEditTextString(_userName);
			if (userName == null || userName.isEmpty()) {
				String errorField = getString(R.string.bizweb_lbl_login_user_name);
				String msg = String.format(
						getString(R.string.bizweb_message_error_required),
						errorField);
				showAlertDialog(R.string.bizweb_message_title_error, msg);
				return false;
			} else {
				String password = Utils.getEditTextString(_password);
				if (password == null || password.isEmpty()) {
					String errorField = getString(R.string.bizweb_lbl_login_password);
					String msg = String.format(
							getString(R.string.bizweb_message_error_required),
							errorField);
					showAlertDialog(R.string.bizweb_message_title_error, msg);
					return false;
				}
			}
		}
		return true;
	}
	
	private void showAlertDialog(int titleId, String msg) {
		Utils.showAlertDialog(mContext, titleId, msg);
	}
	
	@Override
	protected void handleGeneralResponse(Object response) {
		// A LoginResponse answers the login; any other response answers the registration.
		if(response instanceof LoginResponse){
			LoginResponse result = (LoginResponse) response;
			if(result != null){
				// On success the order is: store the user info, send the registration request (its
				// reply also comes back through this method), then write the account row in the
				// background with the same response.
				if(result.errorCode == Constants.ErrorCode.BIZWEB_ERROR_CODE_SUCCESS){
					LoginBiz.saveUserInfo(mContext, result);
					sendRegistrationIdToBackend();
					new SettingAsync().execute(result);
				}else{
					// No background task follows a failed login, so the panel is hidden here.
					_loadingPanel.setVisibility(View.GONE);
					Utils.showAlertDialog(mContext, R.string.bizweb_message_title_error, result.errorMessage);
				}
			}
		}else if(response != null){
			// The registration's reply: requests go on with the active account's credentials.
			SettingDbHelper dbHelper = new SettingDbHelper(mContext);
			BaseRequestInfo.updateUserInfo(mContext, dbHelper.getActiveSite());
			dbHelper.closeDb();
		}
	}
	
	/**
	 * The token comes from the shared preferences and is an empty string when no registration id
	 * is stored.
	 */
	private void sendRegistrationIdToBackend() {
		GcmRegisterParam serialParam = new GcmRegisterParam();
		serialParam.deviceId = Utils.getAndroidDeviceId(mContext);
		serialParam.deviceToken = PreferenceUtils.getString(mContext, "com.dorvevia.bizweb.sharepreference", 
				"gcm_registration_id", "");
		serialParam.deviceName = Utils.getDeviceName();
		serialParam.androidVersion = Utils.getAndroidVersion();
		serialParam.osType = Constants.OsType.OS_TYPE_ANDROID;
		
		CommonEntity param = new CommonEntity();
		param.action = Constants.Actions.BIZWEB_REGISTER_DEVICE_FOR_GCM;
		param.param = serialParam;
		
		requestServer(param);
	}
	
	/**
	 * Runs on SettingAsync's background thread. It returns -2 when a setting with the same userId
	 * already exists, -1 when an exception occurs, and otherwise rowId plus insertGcmCount. For
	 * example, row 5 with a count result of 1 gives 6, which onPostExecute treats as success.
	 */
	private long saveUserInfoToDb(LoginResponse result) {
		SettingDbHelper dbHelper = new SettingDbHelper(mContext);
		SettingEntity setting = new SettingEntity();
		setting.domain = Utils.getEditTextString(_website);
		setting.siteId = result.siteId;
		setting.userId = result.userId;
		setting.token = result.token;
		setting.checkSum = result.checksum;
		setting.gcmRegisteredId = PreferenceUtils.getString(mContext, "com.dorvevia.bizweb.sharepreference", 
				"gcm_registration_id", "");
		// The new account is stored as inactive; appVersion is -1 when the preference is missing.
		setting.gcmRegistered = 1;
		setting.appVersion = PreferenceUtils.getInt(mContext, "com.dorvevia.bizweb.sharepreference", 
				"appVersion", 
				-1);
		setting.active = 0;
		try {
			// The duplicate check by userId happens before any insert, so an account that already
			// exists adds no rows.
			SettingEntity settingEntity = dbHelper.getSettingByUserId(result.userId);
			if(settingEntity != null){
				return -2;
			}
			
			long rowId = dbHelper.insert(setting);
			long insertGcmCount = dbHelper.insertGcmCount(result.siteId, 0, 0, 0);
			
			return rowId+insertGcmCount;
		} catch (Exception e) {
			e.printStackTrace();
			// Dialogs are built on the UI thread only.
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Utils.showAlertDialog(mContext, R.string.bizweb_message_title_error, e.getMessage());
				}
			});
		}finally{
			// Runs on every path, including the early -2 return.
			dbHelper.closeDb();
		}
		
		return -1;
	}
	
	/**
	 * Keeps the database write off the UI thread; onPostExecute runs back on the UI thread, where
	 * views can be touched.
	 */
	private class SettingAsync extends AsyncTask<LoginResponse, Object, Long>{
		
		@Override
		protected Long doInBackground(LoginResponse... params) {
			return saveUserInfoToDb(params[0]);
		}
		
		@Override
		protected void onPostExecute(Long result) {
			_loadingPanel.setVisibility(View.GONE);
			
			// -1 means the insert failed, -2 means the account already exists, and any other value
			// counts as success.
			if(result == -1){
				Utils.showAlertDialog(mContext, R.string.bizweb_message_title_error, getString(R.string.bizweb_message_error_insert));
			}else if(result == -2){
				Utils.showAlertDialog(mContext, R.string.bizweb_message_title_error, getString(R.string.bizweb_message_error_add_account));
			}else{
				// The dialog is dismissed first; the host then refreshes its account list through
				// the callback.
				dismiss();
				updateAccountList();
			}
		}
		
	}
	
	private void updateAccountList(){
		mCallback.updateList();
	}
	
	/**
	 * Implemented by the host so that it can reload its accounts after a new one is stored.
	 */
	public interface Callback{
		public void updateList();
	}
}
