/*
 * Shows image buckets as a grid of square thumbnails, each labelled with the bucket's name and
 * image count, and opens CustomImageGallery when a thumbnail is tapped. The constructor copies the
 * bucket list and sizes each cell to a third of the screen width. getView binds a new or recycled
 * cell and stores the row position in the thumbnail's view id, which the click listener reads back
 * to find the bucket. The selection table is kept by reference and looked up by bucket id on each
 * click, so the caller's later changes to it reach the gallery.
 */
package com.dorvevia.bizweb.adapters;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.entities.BucketEntity;
import com.dorvevia.bizweb.entities.BucketSelectedEntity;
import com.dorvevia.bizweb.imageutils.ImageFetcher;
import com.dorvevia.bizweb.view.activities.CustomImageGallery;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ImageBucketAdapter extends BaseAdapter {
    private List<BucketEntity> mBuckets = new ArrayList<>();
    /**
     * Handed out by getSelectedFile as this same table, so callers see and change the adapter's
     * own copy.
     */
    private Hashtable<Integer, String> mSelectedImage = new Hashtable<Integer, String>();

    private Activity mContext;
    private ImageFetcher mImageFetcher;
    private RelativeLayout.LayoutParams mLayoutParams;
    private int itemWidth;
    /**
     * Overwritten on each thumbnail click with the entry looked up for that bucket, so it holds
     * only the latest click's value.
     */
    private BucketSelectedEntity mBucketSelectedEntity = new BucketSelectedEntity();
    private Hashtable<Integer, BucketSelectedEntity> mBucketSelected;

    public ImageBucketAdapter(List<BucketEntity> bucketList, Hashtable<Integer, BucketSelectedEntity> bucketSelected, Activity context, ImageFetcher imageFetcher) {
        mBuckets.addAll(bucketList);
        mBucketSelected = bucketSelected;
        this.mContext = context;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.mContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Example: a 1080-pixel-wide display gives itemWidth 360, so three cells fill a row and
        // the fetcher decodes at 360x360.
        itemWidth = displayMetrics.widthPixels / 3;

        mImageFetcher = imageFetcher;
        mImageFetcher.setImageSize(itemWidth, itemWidth);

        this.mLayoutParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        this.mLayoutParams.setMargins(1, 0, 0, 0);
    }

    public Hashtable<Integer, String> getSelectedFile() {
        return mSelectedImage;
    }

    @Override
    public int getCount() {
        return mBuckets.size();
    }

    @Override
    public Object getItem(int position) {
        return mBuckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bizweb_grid_image_bucket_item, null);
            holder.thumbnail = (ImageView)convertView.findViewById(R.id.thumbnail);
            holder.bucketName= (TextView)convertView.findViewById(R.id.textBucketName);
            holder.imagesCount = (TextView)convertView.findViewById(R.id.textImageCount);

            holder.thumbnail.setLayoutParams(mLayoutParams);
            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        // The view id doubles as the row index: a recycled cell gets its new position here, and
        // onClick uses v.getId() to index mBuckets.
        holder.thumbnail.setId(position);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                Intent intent = new Intent(mContext, CustomImageGallery.class);
                intent.putExtra("selected_bucket", mBuckets.get(id));
                int bucketId = mBuckets.get(id).bucketId;
                // Hashtable.get returns null when there is no entry for this bucket id, and that
                // null is what goes into the intent.
                mBucketSelectedEntity = mBucketSelected.get(bucketId);
                intent.putExtra("selected_bucket_full", mBucketSelectedEntity);
                // The result arrives in the hosting activity's onActivityResult with request code
                // PICK_IMAGE_FROM_GALLERY.
                mContext.startActivityForResult(intent, Constants.PICK_IMAGE_FROM_GALLERY);
            }
        });
        holder.id = position;

        mImageFetcher.loadImage(mBuckets.get(position).data, holder.thumbnail);
        holder.bucketName.setText(mBuckets.get(position).displayedName);
        // Concatenating with an empty string turns the count into text; passing the int directly
        // would make setText treat it as a string resource id.
        holder.imagesCount.setText(""+mBuckets.get(position).images.size());

        return convertView;
    }

    class ViewHolder {
        public ImageView thumbnail;
        public TextView bucketName;
        public TextView imagesCount;
        int id;
    }

}
