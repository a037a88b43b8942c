/*
 * Hosts ProductCategoryFragment in content_frame and registers itself as that fragment's
 * ISelectListItem callback. When onChecked reports a category, its id and name return to the
 * caller as "ID" and "CategoryName", and the activity closes. switchContent lets fragments push
 * further screens onto the back stack.
 */
package com.dorvevia.bizweb.view.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.tempsolution.prodcate.ISelectListItem;
import com.dorvevia.bizweb.tempsolution.prodcate.ProductCategoryFragment;

public class ProductCateActivity extends BaseActivityWithService implements ISelectListItem {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bizweb_activity_prod_cate);

		if (findViewById(R.id.content_frame) != null) {
			if (savedInstanceState != null) {
				// On recreation the fragment manager restores the fragment already in
				// content_frame, so adding one again would stack a duplicate.
				return;
			}

			// Create first fragment
			ProductCategoryFragment prodCateFrag = new ProductCategoryFragment();
			prodCateFrag.setCheckBoxCallback(this);
			// The launching Intent's extras become the fragment's arguments.
			prodCateFrag.setArguments(getIntent().getExtras());

			getSupportFragmentManager().beginTransaction().add(R.id.content_frame, prodCateFrag).commit();
		}
	}

	public void switchContent(Fragment fragment) {
		// Each replaced fragment is pushed under its class name, so Back returns to the previous
		// fragment before it leaves the activity.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(fragment.getClass().getName())
				.commit();
	}

	@Override
	public void onChecked(long id, String cateName) {
		Intent data = new Intent();
		data.putExtra("ID", id);
		data.putExtra("CategoryName", cateName);
		setResult(Activity.RESULT_OK, data);
		finish();
	}
}
