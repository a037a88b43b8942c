package com.dorvevia.bizweb.view.activities;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.entities.ProductImageEntity;
import com.dorvevia.bizweb.imageutils.ImageCache;
import com.dorvevia.bizweb.imageutils.ImageFetcher;

import java.util.List;

/**
 * Shows the full image (imageFile) of the entry at Constants.EXTRA_IMAGE in the list
 * Constants.EXTRA_IMAGE_LIST.
 */
public class ImageDetailActivity extends SherlockFragmentActivity {

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bizweb_activity_image_detail);
		setTitle(R.string.bizweb_fragment_tilte_product_image);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bizweb_background_actionbar));

		int index = getIntent().getIntExtra(Constants.EXTRA_IMAGE, 0);
		List<ProductImageEntity> images = (List<ProductImageEntity>) getIntent().getSerializableExtra(Constants.EXTRA_IMAGE_LIST);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		ImageFetcher imageFetcher = new ImageFetcher(this, Math.max(metrics.widthPixels, metrics.heightPixels));
		imageFetcher.addImageCache(getSupportFragmentManager(), new ImageCache.ImageCacheParams(this, "imageDetail"));
		imageFetcher.setLoadingImage(R.drawable.empty_photo);
		imageFetcher.loadImage(images.get(index).imageFile, (ImageView) findViewById(R.id.imgDetail));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
