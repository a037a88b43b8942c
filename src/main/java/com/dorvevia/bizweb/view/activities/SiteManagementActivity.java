/*
 * Hosts the account list fragment and lets the user switch the active site, add an account through
 * a dialog, or unregister a site from push messages. The fragment and the dialog report back
 * through the ISiteItemListAction and AddAccountDialog.Callback methods implemented here. Choosing
 * a site stores it in mSetting. When an update is needed, UpdateActiveSiteAsync writes the new
 * active status to the settings database off the main thread. passBackData then returns the chosen
 * SettingEntity to the caller as the activity result under "activeSite" and finishes.
 */
package com.dorvevia.bizweb.view.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.common.Utils;
import com.dorvevia.bizweb.dbhelper.SettingDbHelper;
import com.dorvevia.bizweb.entities.CommonEntity;
import com.dorvevia.bizweb.entities.SettingEntity;
import com.dorvevia.bizweb.entities.serializeparam.GcmUnRegisterParam;
import com.dorvevia.bizweb.view.custom.ISiteItemListAction;
import com.dorvevia.bizweb.view.dialogs.AddAccountDialog;
import com.dorvevia.bizweb.view.fragments.SiteManagementFragment;

public class SiteManagementActivity extends BaseActivityWithService implements
		ISiteItemListAction, AddAccountDialog.Callback {

	/**
	 * Used by updateList to forward refreshes. It is set on both the fresh and the restored path
	 * of onCreate, so it stays null only when the layout has no content_frame.
	 */
	private SiteManagementFragment mSiteFragment;
	/**
	 * The site last chosen in onChecked, kept until the background update ends so that
	 * passBackData can put it in the result intent.
	 */
	private SettingEntity mSetting;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bizweb_activity_prod_cate);
		setTitle(R.string.bizweb_setting_account_title);
		if (findViewById(R.id.content_frame) != null) {
			// After a restore the fragment manager re-attaches the earlier fragment (and an open
			// add dialog) itself, so adding a new one here would stack a second copy in
			// content_frame; they are taken back with this activity as their callback.
			if (savedInstanceState != null) {
				mSiteFragment = (SiteManagementFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
				mSiteFragment.setCheckCallback(SiteManagementActivity.this);
				AddAccountDialog dialog = (AddAccountDialog) getSupportFragmentManager().findFragmentByTag("Add acount");
				if (dialog != null)
					dialog.setCallback(this);
			} else {
				mSiteFragment = new SiteManagementFragment();
				mSiteFragment.setCheckCallback(SiteManagementActivity.this);
				// The launching intent's extras are handed on to the fragment unchanged.
				mSiteFragment.setArguments(getIntent().getExtras());
				getSupportFragmentManager().beginTransaction()
						.add(R.id.content_frame, mSiteFragment).commit();
			}
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
                getResources().getDrawable(R.drawable.bizweb_background_actionbar));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.add, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home: {
			finish();
			result = true;
			break;
		}
		case R.id.action_add: {
			AddAccountDialog dialog = new AddAccountDialog();
			dialog.setCallback(this);
			// This tag must match the one onCreate looks up, so that a restored dialog gets its
			// callback attached again.
			dialog.show(getSupportFragmentManager(), "Add acount");
			result = true;
			break;
		}
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void onChecked(SettingEntity setting, boolean isUpdate) {
		mSetting = setting;
		// update active site
		if (isUpdate) {
			// The database write runs in the background; setting the result and finishing wait for
			// onPostExecute, which runs back on the main thread.
			new UpdateActiveSiteAsync().execute(setting.userId);
		} else {
			// No update is needed, so the caller gets RESULT_OK without any data.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void unRegisterGcmId(final long siteId) {
		// The Runnable is invoked with run() directly, so the database lookup and the
		// requestServer call happen on the calling thread, not on a new one.
		new Runnable() {
			@Override
			public void run() {
				SettingDbHelper dbHelper = new SettingDbHelper(
						SiteManagementActivity.this);
				SettingEntity settingEntity = dbHelper
						.getSettingBySiteId(siteId);
				dbHelper.closeDb();
				// A site with no stored setting is skipped, and nothing is sent to the server.
				if (settingEntity != null) {
					GcmUnRegisterParam serialParam = new GcmUnRegisterParam();
					serialParam.deviceId = Utils
							.getAndroidDeviceId(SiteManagementActivity.this);
					serialParam.siteId = settingEntity.siteId;
					serialParam.userId = settingEntity.userId;
					serialParam.token = settingEntity.token;
					serialParam.checksum = settingEntity.checkSum;
					CommonEntity param = new CommonEntity();
					param.action = Constants.Actions.BIZWEB_UN_REGISTER_DEVICE_FOR_GCM;
					param.param = serialParam;
					requestServer(param);
				}
			}
		}.run();
	}

	@Override
	public void updateList() {
		mSiteFragment.updateAccountList();
	}

	private class UpdateActiveSiteAsync extends
			AsyncTask<Long, Object, Integer> {

		@Override
		protected Integer doInBackground(Long... params) {
			return updateActiveSite(params[0]);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Integer param) {
			passBackData(param);
			super.onPostExecute(param);
		}

	}

	/**
	 * Returns the row count reported by SettingDbHelper.updateActiveStatus for the given user id,
	 * closing the helper first. It blocks, which is why it is called from doInBackground.
	 */
	public int updateActiveSite(long newUserId) {
		SettingDbHelper dbHelper = new SettingDbHelper(this);
		int rowCount = dbHelper.updateActiveStatus(newUserId);
		dbHelper.closeDb();
		return rowCount;
	}

	/**
	 * Pass data back
	 */
	public void passBackData(int rowCount) {
		// Any non-negative count counts as success, so a count of 0 still returns the site and
		// finishes. Only a negative count shows the error dialog and leaves the activity open.
		if (rowCount >= 0) {
			Intent data = new Intent();
			data.putExtra("activeSite", mSetting);
			setResult(RESULT_OK, data);
			finish();
		} else {
			Utils.showAlertDialog(
					this,
					R.string.bizweb_message_title_error,
					getString(R.string.bizweb_message_error_update_active_site));
		}
	}
}
