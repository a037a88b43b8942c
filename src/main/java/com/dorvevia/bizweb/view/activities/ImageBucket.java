package com.dorvevia.bizweb.view.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.adapters.ImageBucketAdapter;
import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.common.GalleryUtils;
import com.dorvevia.bizweb.entities.BucketSelectedEntity;
import com.dorvevia.bizweb.imageutils.ImageCache;
import com.dorvevia.bizweb.imageutils.ImageFetcher;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * Lists the device's image albums. Each album opens CustomImageGallery, and the images picked
 * there are kept by bucket id. Confirming returns them all under
 * Constants.SELECTED_IMAGE_FROM_GALLERY as a HashMap<Integer, BucketSelectedEntity>; Back
 * cancels. The extra "previous_data" (the map of an earlier pick, or null) pre-selects images.
 */
public class ImageBucket extends SherlockFragmentActivity {
	private Hashtable<Integer, BucketSelectedEntity> mBucketSelected = new Hashtable<Integer, BucketSelectedEntity>();

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bizweb_activity_image_bucket);
		setTitle(R.string.bizweb_img_title_bucket);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bizweb_background_actionbar));

		HashMap<Integer, BucketSelectedEntity> previous = (HashMap<Integer, BucketSelectedEntity>) getIntent().getSerializableExtra("previous_data");
		if (previous != null)
			mBucketSelected.putAll(previous);

		ImageFetcher imageFetcher = new ImageFetcher(this, getResources().getDisplayMetrics().widthPixels / 3);
		imageFetcher.addImageCache(getSupportFragmentManager(), new ImageCache.ImageCacheParams(this, "imageBucket"));
		imageFetcher.setLoadingImage(R.drawable.empty_photo);
		imageFetcher.setImageFadeIn(false);

		GridView grid = (GridView) findViewById(R.id.gridBuckets);
		grid.setAdapter(new ImageBucketAdapter(GalleryUtils.getImageBuckets(this), mBucketSelected, this, imageFetcher));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// CustomImageGallery, started by ImageBucketAdapter with request code 100.
		if (requestCode == Constants.PICK_IMAGE_FROM_GALLERY && resultCode == Activity.RESULT_OK) {
			BucketSelectedEntity selected = (BucketSelectedEntity) data.getSerializableExtra(Constants.PASSED_BACK_OBJECT);
			if (selected != null)
				mBucketSelected.put(selected.bucketId, selected);
		}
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
			data.putExtra(Constants.SELECTED_IMAGE_FROM_GALLERY, new HashMap<Integer, BucketSelectedEntity>(mBucketSelected));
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
