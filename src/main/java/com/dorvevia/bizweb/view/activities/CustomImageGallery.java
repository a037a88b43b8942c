package com.dorvevia.bizweb.view.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.adapters.ImageAdapter;
import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.entities.BucketEntity;
import com.dorvevia.bizweb.entities.BucketSelectedEntity;
import com.dorvevia.bizweb.imageutils.ImageCache;
import com.dorvevia.bizweb.imageutils.ImageFetcher;

/**
 * Shows the images of the album in "selected_bucket" with checkboxes, pre-checked from
 * "selected_bucket_full" (may be null). Confirming returns the album's BucketSelectedEntity under
 * Constants.PASSED_BACK_OBJECT, which ImageBucket reads; Back cancels.
 */
public class CustomImageGallery extends SherlockFragmentActivity {
	private ImageAdapter mImageAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bizweb_activity_image_gallery);
		setTitle(R.string.bizweb_img_title_gallery);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bizweb_background_actionbar));

		BucketEntity bucket = (BucketEntity) getIntent().getSerializableExtra("selected_bucket");
		BucketSelectedEntity selected = (BucketSelectedEntity) getIntent().getSerializableExtra("selected_bucket_full");

		ImageFetcher imageFetcher = new ImageFetcher(this, getResources().getDisplayMetrics().widthPixels / 3);
		imageFetcher.addImageCache(getSupportFragmentManager(), new ImageCache.ImageCacheParams(this, "imageGallery"));
		imageFetcher.setLoadingImage(R.drawable.empty_photo);
		imageFetcher.setImageFadeIn(false);

		mImageAdapter = new ImageAdapter(bucket, selected, this, imageFetcher);
		GridView grid = (GridView) findViewById(R.id.gridImages);
		grid.setAdapter(mImageAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.confirm, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_confirm:
			Intent data = new Intent();
			data.putExtra(Constants.PASSED_BACK_OBJECT, mImageAdapter.getSelectedFile());
			setResult(Activity.RESULT_OK, data);
			finish();
			break;
		default:
			returnVal = super.onOptionsItemSelected(item);
			break;
		}
		return returnVal;
	}
}
