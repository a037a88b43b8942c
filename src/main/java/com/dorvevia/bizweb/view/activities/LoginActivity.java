/*
 * Lets a user sign in with a site address, user name and password, each of which must be
 * non-empty, and sends a login action through requestServer from BaseActivityWithService. The
 * server reply arrives in handleGeneralResponse. On success, LoginBiz stores the user info and
 * SettingAsync writes the setting rows off the UI thread. Only when that write does not return -1
 * does the activity start GcmRegisterService, open MainActivity and finish. The site address is
 * written to a private preference file on each attempt and read back into the field when the
 * screen is built.
 */
package com.dorvevia.bizweb.view.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dorvevia.bizweb.MainActivity;
import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.biz.LoginBiz;
import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.common.PreferenceUtils;
import com.dorvevia.bizweb.common.Utils;
import com.dorvevia.bizweb.dbhelper.SettingDbHelper;
import com.dorvevia.bizweb.entities.CommonEntity;
import com.dorvevia.bizweb.entities.SettingEntity;
import com.dorvevia.bizweb.entities.response.LoginResponse;
import com.dorvevia.bizweb.entities.serializeparam.LoginParam;
import com.dorvevia.bizweb.services.GcmRegisterService;

public class LoginActivity extends BaseActivityWithService {
	private EditText _website;
	private EditText _userName;
	private EditText _password;
	private CheckBox _showPass;
	private Button _login;
	private RelativeLayout mLoadingPanel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bizweb_activity_login);
		initControls();
	}

	/**
	 * Looks up the views and attaches the show-password and login handlers. It pre-fills the site
	 * field from the same preference file and "siteAddress" key that saveDomain writes, so the
	 * last address entered is offered again on the next launch.
	 */
	private void initControls() {
		_website = (EditText) findViewById(R.id.txtWebsite);
		_userName = (EditText) findViewById(R.id.txtUserName);
		_password = (EditText) findViewById(R.id.txtPassword);
		_showPass = (CheckBox) findViewById(R.id.chkShowPass);
		_login = (Button) findViewById(R.id.btnLogin);
		mLoadingPanel = (RelativeLayout)findViewById(R.id.loadingPanel);

		_showPass.setOnCheckedChangeListener(mShowPassCheckHandler);
		_login.setOnClickListener(mLoginClickHandler);
		
		// get saved domain
		String domain = PreferenceUtils.getString(this, "com.dorvevia.bizweb.sharepreference", "siteAddress", "");
		_website.setText(domain);
	}
	
	/**
	 * Save Domain to share preference
	 * 
	 * @param domain
	 */
	private void saveDomain(String domain) {
		// commit() writes synchronously and returns only once the value is stored, so it runs on
		// the UI thread during the click.
		SharedPreferences pref = getSharedPreferences("com.dorvevia.bizweb.sharepreference", Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("siteAddress", domain);
		edit.commit();
	}

	private CompoundButton.OnCheckedChangeListener mShowPassCheckHandler = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Switches between the visible and masked password variations; the caret is then
			// placed after the last character so typing continues at the end.
			if (isChecked) {
				_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			// Set cursor position
			_password.setSelection(_password.getText().length());
		}
	};

	private View.OnClickListener mLoginClickHandler = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Validate inputs
			if (validateLogin()) {
				// Do login
				mLoadingPanel.setVisibility(View.VISIBLE);
				// The address is stored before any reply, so a failed or rejected login still
				// keeps what was typed.
				saveDomain(_website.getText().toString().trim());
				LoginParam serialParam = new LoginParam();
				// Each value is trimmed before it is sent. The later database write reads the site
				// field again through Utils.getEditTextString rather than using this value.
				serialParam.domain = _website.getText().toString().trim();
				serialParam.userName = _userName.getText().toString().trim();
				serialParam.password = _password.getText().toString().trim();
				CommonEntity param = new CommonEntity();
				param.action = Constants.Actions.BIZWEB_LOGIN_FUNCTION;
				param.param = serialParam;
				// The loading panel stays visible until handleGeneralResponse reports an error or
				// SettingAsync finishes.
				requestServer(param);
			}
		}
	};

	/**
	 * Checks the site, then the user name, then the password, and returns at the first empty one.
	 * A single dialog names that field through the shared required-field format string, so each
	 * tap shows at most one error.
	 */
	private boolean validateLogin() {
		boolean valid = true;

		// Check Server address
		String webSite = Utils.getEditTextString(_website);
		if (webSite == null || webSite.isEmpty()) {
			String errorField = getString(R.string.bizweb_lbl_login_website);
			String msg = String.format(getString(R.string.bizweb_message_error_required), errorField);
			showAlertDialog(R.string.bizweb_message_title_error, msg);
			valid = false;
			return valid;
		}

		String userName = Utils.getEditTextString(_userName);
		if (userName == null || userName.isEmpty()) {
			String errorField = getString(R.string.bizweb_lbl_login_user_name);
			String msg = String.format(getString(R.string.bizweb_message_error_required), errorField);
			showAlertDialog(R.string.bizweb_message_title_error, msg);
			valid = false;
			return valid;
		}

		String password = Utils.getEditTextString(_password);
		if (password == null || password.isEmpty()) {
			String errorField = getString(R.string.bizweb_lbl_login_password);
			String msg = String.format(getString(R.string.bizweb_message_error_required), errorField);
			showAlertDialog(R.string.bizweb_message_title_error, msg);
			valid = false;
			return valid;
		}

		return valid;
	}

	private void showAlertDialog(int titleId, String msg) {
		Utils.showAlertDialog(this, titleId, msg);
	}

	@Override
	protected void handleGeneralResponse(Object response) {
		// The reply is cast to LoginResponse; a null reply is ignored and nothing on screen
		// changes.
		LoginResponse result = (LoginResponse) response;

		if (result != null) {
			// On success the panel stays visible, because SettingAsync hides it only after the
			// database write ends.
			if (result.errorCode == Constants.ErrorCode.BIZWEB_ERROR_CODE_SUCCESS) {
				// do login success
				LoginBiz.saveUserInfo(this, result);
				
				// save data to local db
				new SettingAsync().execute(result);
			} else {
				// do login error
				mLoadingPanel.setVisibility(View.GONE);
				Utils.showAlertDialog(this, R.string.bizweb_message_title_error, result.errorMessage);
			}
		}
	}

	/**
	 * Starts the registration service and MainActivity together. finish() removes the login screen
	 * so Back from MainActivity does not return here.
	 */
	private void startGcmRegisterService() {
		Intent service = new Intent(this, GcmRegisterService.class);
		startService(service);

		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Runs on the SettingAsync background thread. The domain comes from the website field, not
	 * from the reply. A known user gets their row updated. A new user gets a row inserted and a
	 * GCM count row with zeros. Either way every other user's status is set to 0. The result is
	 * the sum of those row results, or -1 on any exception.
	 */
	private long saveUserInfoToDb(LoginResponse result) {
		SettingDbHelper dbHelper = new SettingDbHelper(this);

		SettingEntity setting = new SettingEntity();
		setting.domain = Utils.getEditTextString(_website);
		setting.siteId = result.siteId;
		setting.userId = result.userId;
		setting.token = result.token;
		setting.checkSum = result.checksum;
		// Marks this user as active. The updateOthersStatus call below sets every other user's
		// status to 0, so one row stays current.
		setting.active = 1;
		long returnVal = 0;

		try {
			SettingEntity settingEntity = dbHelper.getSettingByUserId(result.userId);
			if (settingEntity != null) {
				returnVal = dbHelper.update(setting);
			} else {
				returnVal = dbHelper.insert(setting);
				returnVal = returnVal + dbHelper.insertGcmCount(result.siteId, 0, 0, 0);
			}
			returnVal = returnVal + dbHelper.updateOthersStatus(setting.userId, 0);
		} catch (Exception e) {
			e.printStackTrace();
			// Dialogs are built on the UI thread only.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Utils.showAlertDialog(LoginActivity.this, R.string.bizweb_message_title_error, e.getMessage());
				}
			});
			// -1 is the value onPostExecute treats as failure. After an exception the user sees
			// both this message and the generic insert error.
			returnVal = -1;
		} finally {
			// The helper is closed in finally, so it is released on both the success and the
			// exception path.
			dbHelper.closeDb();
		}

		return returnVal;
	}

	/**
	 * doInBackground runs the database work on a worker thread. onPostExecute runs on the UI
	 * thread, so it can hide the panel and either show the insert error or move on to the main
	 * screen.
	 */
	private class SettingAsync extends AsyncTask<LoginResponse, Object, Long> {
		@Override
		protected Long doInBackground(LoginResponse... params) {
			return saveUserInfoToDb(params[0]);
		}

		@Override
		protected void onPostExecute(Long result) {
			mLoadingPanel.setVisibility(View.GONE);
			// Only an exact -1 counts as failure; any other sum of row results, including 0,
			// proceeds to startGcmRegisterService.
			if (result == -1) {
				Utils.showAlertDialog(LoginActivity.this, R.string.bizweb_message_title_error,
						getString(R.string.bizweb_message_error_insert));
			} else {
				startGcmRegisterService();
			}
		}
	}
}
