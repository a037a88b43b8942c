/*
 * Shows one bucket's images as square grid cells a third of the screen wide, each with a checkbox,
 * and collects the ticked file paths in the BucketSelectedEntity that getSelectedFile returns. A
 * tick stores the path under the key bucketId_position, so keys from different buckets cannot
 * collide. Tapping an image opens it by file URI in whatever app handles viewing images.
 */
package com.dorvevia.bizweb.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.entities.BucketEntity;
import com.dorvevia.bizweb.entities.BucketSelectedEntity;
import com.dorvevia.bizweb.imageutils.ImageFetcher;

import java.util.Hashtable;

public class ImageAdapter extends BaseAdapter {
    /**
     * Maps bucketId_position keys to file paths; it is the images table of mSelectedImage, so
     * edits made here are seen through getSelectedFile.
     */
    private Hashtable<String, String> _selectedImage;
    private BucketEntity              mBucket     = new BucketEntity();
    private Activity                  _context;
    private ImageFetcher              _imageFetcher;
    private RelativeLayout.LayoutParams _layoutParams;
    private BucketSelectedEntity      mSelectedImage;
    private BucketSelectedEntity      mPreSelectedImage;
    private int itemWidth;

    /**
     * Constructor
     */
    public ImageAdapter(BucketEntity bucket, BucketSelectedEntity selected, Activity context, ImageFetcher imageFetcher) {
        // With a pre-selection, that entity and its images table are used directly, keeping its
        // earlier ticks and bucketId; otherwise a fresh entity is tagged with this bucket's id.
        mBucket = bucket;
        mPreSelectedImage = selected;
        if (mPreSelectedImage != null) {
            mSelectedImage = mPreSelectedImage;
            _selectedImage = mPreSelectedImage.images;
        } else {
            _selectedImage = new Hashtable<String, String>();
            mSelectedImage = new BucketSelectedEntity();
            mSelectedImage.images = _selectedImage;
            mSelectedImage.bucketId = mBucket.bucketId;
        }
        _context = context;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        _context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Cells are a third of the screen width, for example 1080 px gives 360; one LayoutParams
        // with a 1 px left margin is shared by every image view.
        itemWidth = displayMetrics.widthPixels / 3;
        _imageFetcher = imageFetcher;
        _imageFetcher.setImageSize(itemWidth, itemWidth);
        _layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        _layoutParams.setMargins(1, 0, 0, 0);
    }

    public BucketSelectedEntity getSelectedFile() {
        return mSelectedImage;
    }

    public int getCount() {
        return mBucket.images.size();
    }

    public Object getItem(int position) {
        return mBucket.images.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(_context).inflate(R.layout.bizweb_grid_image_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.prodImage);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.chkChecked);
            holder.imageView.setLayoutParams(_layoutParams);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The checkbox id holds the position, and the listener reads the position back from the
        // view instead of capturing it.
        holder.checkbox.setId(position);
        // Hashtable.contains tests values, which are file paths. The current selection (which
        // holds the pre-selection) is consulted, so the listener still attached to a reused cell
        // puts or removes nothing that differs from it.
        if (_selectedImage != null && _selectedImage.contains((String) getItem(position)))
            holder.checkbox.setChecked(true);
        else
            holder.checkbox.setChecked(false);
        holder.imageView.setId(position);
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                int id = buttonView.getId();
                // Example: bucket id 5 and position 3 give key 5_3, mapped to that image's path;
                // unticking removes the same key.
                String key = mBucket.bucketId + "_" + id;
                String selectedFile = (String) getItem(id);
                if (isChecked)
                    _selectedImage.put(key, selectedFile);
                else
                    _selectedImage.remove(key);
            }
        });
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int id = v.getId();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + (String) getItem(id)), "image/*");
                _context.startActivity(intent);
            }
        });
        holder.id = position;
        // Loads by path into the image view at the cell size set in the constructor.
        _imageFetcher.loadImage((String) getItem(position), holder.imageView);

        return convertView;
    }

    class ViewHolder {
        public ImageView imageView;
        public CheckBox  checkbox;
        int              id;
    }
}
