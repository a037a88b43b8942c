/*
 * Shows the preferences defined in R.xml.bizweb_setting_preference. When ImageUtils.hasHoneycomb
 * is true, they load through the PreferenceWrapper fragment, and the action bar is styled with an
 * up button that finishes the screen. Otherwise they load directly into the activity.
 */
package com.dorvevia.bizweb.view.activities;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.imageutils.ImageUtils;

public class SettingActivity extends PreferenceActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.bizweb_left_menu_setting);

		// Only on this branch does the code touch getActionBar.
		if (ImageUtils.hasHoneycomb()) {
			AddResourceApi11AndGreater();
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bizweb_background_actionbar));
			getActionBar().setDisplayHomeAsUpEnabled(true);
		} else {
			addPreferencesFromResource(R.xml.bizweb_setting_preference);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void AddResourceApi11AndGreater() {
		// The fragment replaces android.R.id.content, so it fills the whole activity.
		getFragmentManager().beginTransaction().replace(android.R.id.content, new PreferenceWrapper()).commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			returnVal = super.onOptionsItemSelected(item);
			break;
		}

		return returnVal;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class PreferenceWrapper extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.bizweb_setting_preference);
		}
	}
}
