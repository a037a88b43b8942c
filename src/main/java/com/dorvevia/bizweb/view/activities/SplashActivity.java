/*
 * Startup screen that checks network access, sends the installed version name to the server and,
 * depending on the reply, moves on or asks the user to update. The reply arrives in
 * handleCheckAppVerResponse, which either calls ignoreMessage directly or shows
 * MyAlertDialogFragment. That dialog's buttons call back into the activity to open the store page,
 * finish, or continue. ignoreMessage picks MainActivity when a previous login can be restored and
 * LoginActivity otherwise, first starting GcmRegisterService for a logged-in user who is not yet
 * registered. IntentLauncher then waits on a background thread before starting the chosen activity
 * and finishing this one.
 */
package com.dorvevia.bizweb.view.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorvevia.bizweb.MainActivity;
import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.biz.LoginBiz;
import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.common.PreferenceUtils;
import com.dorvevia.bizweb.common.Utils;
import com.dorvevia.bizweb.entities.CommonEntity;
import com.dorvevia.bizweb.entities.response.AppVerResponse;
import com.dorvevia.bizweb.entities.serializeparam.AppVersionParam;
import com.dorvevia.bizweb.services.GcmRegisterService;

/**
 * Flash Splash Activity
 */
public class SplashActivity extends BaseActivityWithService {
	/**
	 * Delay in seconds before the next activity starts. IntentLauncher multiplies it by 1000, so 1
	 * gives a 1000 ms sleep.
	 */
	private static final int SPLASH_TIME = 1;
	public static final int APP_VALID = 1;
	/**
	 * APP_INVALID and APP_ALERT are the values MyAlertDialogFragment switches on to choose its
	 * dialog.
	 */
	public static final int APP_INVALID = 2;
	public static final int APP_ALERT = 3;

	private RelativeLayout loadingPanel;
	/**
	 * Retry handler that checks the connection again and, if it is up, goes straight to the login
	 * or main screen without resending the version check.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View paramView) {
			boolean isInternet = Utils
					.checkInternetConnection(getApplicationContext());
			if (isInternet) {
				loadingPanel.setVisibility(View.VISIBLE);
				Intent intent;
                if (LoginBiz.initPreviousLogin(SplashActivity.this)) {
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                }
                else
                {
                    intent = new Intent(SplashActivity.this, LoginActivity.class);
                }
				Thread t = new Thread(new IntentLauncher(intent));
				t.start();
			} else {
				loadingPanel.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(),
						"Cannot connect to server", Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The IsNeedReload flag in its own preference file is set to true on every launch.
        PreferenceUtils.setBoolean(SplashActivity.this,
                "com.dorvevia.bizweb.sharepreference.reload",
                "IsNeedReload", true);
		// With false, setDefaultValues applies the XML defaults only if they have not been applied
		// before, so settings the user changed are kept.
		setDefaultSetting();
		setContentView(R.layout.bizweb_activity_splash);
		Button btnRetry = (Button) findViewById(R.id.btnRetry);
		btnRetry.setOnClickListener(mOnClickListener);
		loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanel);
		boolean isInternet = Utils
				.checkInternetConnection(getApplicationContext());
		if (isInternet) {
			// The version reply comes back later through handleCheckAppVerResponse; nothing more
			// happens in onCreate.
			checkAppVersion();
		} else {
			// No network connection: show the retry button
			btnRetry.setVisibility(View.VISIBLE);
			loadingPanel.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(),
					"Không kết nối được server", Toast.LENGTH_LONG).show();
		}
	}

	private void setDefaultSetting() {
		PreferenceManager.setDefaultValues(this, R.xml.bizweb_setting_preference, false);
	}
	
	private void checkAppVersion() {
		// If the package lookup fails, the version stays null and the request is still sent with
		// it.
		String appVersion = null;
		try {
			appVersion = getPackageManager().getPackageInfo(getPackageName(),
					0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		AppVersionParam serialParam = new AppVersionParam();
		serialParam.appVersion = appVersion;
		serialParam.type = 1;
		CommonEntity param = new CommonEntity();
		param.action = Constants.Actions.BIZWEB_DEVICE_CHECK_APP_VERSION;
		param.param = serialParam;
		requestServer(param);

	}

	@Override
	protected void handleCheckAppVerResponse(Object response) {
		AppVerResponse result = (AppVerResponse) response;
		if (result != null) {
			// Only errorCode 0 reads the status, which is lower-cased before comparing; for
			// example "Update" becomes "update" and shows the required-update dialog. An unknown
			// status, like a null response, does nothing, and the splash stays up.
			if (result.errorCode == 0) {
				String status = result.status.toLowerCase();
				if (status.equals("valid")) {
                    ignoreMessage();
				} else if (status.equals("update")) {
					showAlertDialog(APP_INVALID);
				} else if (status.equals("alert")) {
					showAlertDialog(APP_ALERT);
				}
			} else {
				// Any non-zero error code shows the server's message and finishes the activity.
				Utils.showAlertDialogAndFinish(this,
						R.string.bizweb_message_title_error, result.errorMessage);
			}
		}
	}

	private void showAlertDialog(int alertType) {
		// The argument constructor stores the type in the arguments bundle, so it survives being
		// re-created through the empty constructor.
		DialogFragment newFragment = new MyAlertDialogFragment(alertType);
		newFragment.show(getSupportFragmentManager(), "dialog");
	}

	/**
	 * Public and static with an empty constructor, so the fragment manager can re-create it; the
	 * buttons act on the SplashActivity it is attached to.
	 */
	public static class MyAlertDialogFragment extends DialogFragment {

		public MyAlertDialogFragment() {
		}

		public MyAlertDialogFragment(int alertType) {
			Bundle args = new Bundle();
			args.putInt("alertType", alertType);
			setArguments(args);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Read from the arguments rather than a field, so a dialog rebuilt after re-creation
			// keeps its type.
			int alertType = getArguments().getInt("alertType");
			final SplashActivity activity = (SplashActivity) getActivity();

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			switch (alertType) {
			// Required update: both buttons leave the splash, OK through the store page and Close
			// by finishing.
			case APP_INVALID:
				// Handle alert dialog ok pressed
				DialogInterface.OnClickListener onOkInvalidClicked = new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						activity.doPositiveClick();
					}
				};

				// Handle alert dialog cancel pressed
				DialogInterface.OnClickListener onCancelInvalidClicked = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.doNegativeClick();

					}
				};

				return builder.setTitle(R.string.bizweb_app_update_check_title)
						.setMessage(
								R.string.bizweb_app_update_check_message_required)
						.setPositiveButton(R.string.bizweb_lbl_button_ok,
								onOkInvalidClicked)
						.setNegativeButton(R.string.bizweb_lbl_button_close,
								onCancelInvalidClicked).create();

			// Optional update: Close carries on normally through ignoreMessage instead of
			// finishing.
			case APP_ALERT:
				// Handle alert dialog ok pressed
				DialogInterface.OnClickListener onOkAlertClicked = new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						activity.doPositiveClick();
					}
				};

				// Handle alert dialog cancel pressed
				DialogInterface.OnClickListener onCancelAlertClicked = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.ignoreMessage();

					}
				};

				return builder.setTitle(getString(R.string.bizweb_app_update_check_title))
						.setMessage(
								getString(R.string.bizweb_app_update_check_message))
						.setPositiveButton(R.string.bizweb_lbl_button_ok,
								onOkAlertClicked)
						.setNegativeButton(R.string.bizweb_lbl_button_close,
								onCancelAlertClicked).create();
			}

			// Any other type falls back to the default DialogFragment dialog.
			return super.onCreateDialog(savedInstanceState);

		}
	}

	private void doPositiveClick() {
		// Open the app's store page
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri
				.parse("market://details?id=com.dorvevia.bizweb"));
		// NEW_TASK lets the store page open in its own task before the splash finishes.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	private void doNegativeClick() {
		finish();
	}

	private void ignoreMessage() {
		Intent intent ;

        // Check login behavior in previous uses
        if (LoginBiz.initPreviousLogin(this))
        {
            intent = new Intent(this, MainActivity.class);

            // Start the register with gcm service
            // If it's not registered yet
            SharedPreferences pref = getSharedPreferences(
                    "com.dorvevia.bizweb.sharepreference", MODE_PRIVATE);
            String registrationId = pref.getString(
                    "gcm_registration_id", "");
            boolean gcmRegisteredWithLocalServer = pref.getBoolean(
                    "gcm_registered_with_local_server", false);
            // The service starts when the stored registration id is empty or the flag for
            // registration with the app's own server is false. For example, an id that is present
            // with the flag false still starts it.
            if (TextUtils.isEmpty(registrationId) || !gcmRegisteredWithLocalServer) {
                Intent service = new Intent(this, GcmRegisterService.class);
                startService(service);
            }
        }
        else
        {
            intent = new Intent(this, LoginActivity.class);
        }

		// Launch the next activity after the splash delay
		Thread t = new Thread(new IntentLauncher(intent));
		t.start();
	}

	/**
	 * Intent Launcher Implementation of Runnable. This Runnable launched in the
	 * splash activity
	 */
	private class IntentLauncher implements Runnable {
		private Intent _intent;

		/**
		 * Intent Launcher Constructor
		 * 
		 * @param intent
		 *            The intent to launch a new activity
		 */
		public IntentLauncher(Intent intent) {
			_intent = intent;
		}

		/**
		 * The run method implementation from Runnable
		 */
		@Override
		public void run() {
			try {
				// Runs on the worker thread started by the caller, so the one-second wait does not
				// block the UI thread.
				Thread.sleep(SPLASH_TIME * 1000);
			} catch (InterruptedException e) {
				// If interrupted, the wait is cut short and the launch still goes ahead.
				e.printStackTrace();
			}

			// Set flag to avoid backing to Splash Activity
			_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(_intent);
			finish();
		}
	}

}
