/*
 * Shows a product's images as a grid of square thumbnails, each with a checkbox. It tracks which
 * images are checked by image id and opens ImageDetailActivity when a thumbnail is tapped. Four
 * lists run in parallel by index: entities, file paths, thumbnail URLs and ids, and addImg and
 * addAllImg fill them together so index i means one image in each. getView writes the row position
 * into the checkbox and image view ids, and both listeners read that id back to reach the right
 * entry. Callers read the checked ids through getSelectedFile and clear them with
 * resetSelectedFile.
 */
package com.dorvevia.bizweb.adapters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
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
import com.dorvevia.bizweb.entities.ProductImageEntity;
import com.dorvevia.bizweb.imageutils.ImageFetcher;
import com.dorvevia.bizweb.imageutils.ImageUtils;
import com.dorvevia.bizweb.view.activities.ImageDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductImageAdapter extends BaseAdapter {
    //  var for grid view ProductImageAdapter
    private List<Long> _selectedFile = new ArrayList<Long>();
    private List<String> _lstImageThumbPath = new ArrayList<String>();
    private List<String> _lstImagePath = new ArrayList<String>();
    private List<Long> _lstImageId = new ArrayList<Long>();
    private List<ProductImageEntity> _imageEntities = new ArrayList<ProductImageEntity>();

    private Activity _context;
    private LayoutInflater _inflater;
    private ImageFetcher _imageFetcher;
    private RelativeLayout.LayoutParams _layoutParams;
    private int itemWidth;

    public ProductImageAdapter(Activity context, ImageFetcher imageFetcher) {
        this._context = context;
        this._imageFetcher = imageFetcher;
        this._inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        _context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // A third of the screen width in pixels: a 720-pixel display gives 240-pixel square cells,
        // each with a 1-pixel left margin.
        itemWidth = displayMetrics.widthPixels / 3;

        this._layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        this._layoutParams.setMargins(1, 0, 0, 0);
    }

    public List<Long> getSelectedFile() {
        return _selectedFile;
    }

    public void resetSelectedFile() {
        _selectedFile.clear();
    }

    public List<String> getThumbImageList() {
        return _lstImageThumbPath;
    }

    public List<ProductImageEntity> getProdImages() {
        return _imageEntities;
    }

    public List<String> getImageList() {
        return _lstImagePath;
    }


    /**
     * Appends the same image to all four lists so their indexes stay aligned; no notify follows,
     * so the grid updates only after a later notifyDataSetChanged.
     */
    public void addImg(ProductImageEntity imageEntity) {
        synchronized (_imageEntities) {
            _imageEntities.add(imageEntity);
        }
        synchronized (_lstImagePath) {
            _lstImagePath.add(imageEntity.imageFile);
        }
        synchronized (_lstImageThumbPath) {
            _lstImageThumbPath.add(imageEntity.imageThumbUrl);
        }
        synchronized (_lstImageId) {
            _lstImageId.add(imageEntity.id);
        }
    }

    /**
     * Replaces all four lists from the given entities, with the three derived lists cleared and
     * refilled under nested locks in one loop before the grid redraws. The selection list is left
     * as it is.
     */
    public void addAllImg(List<ProductImageEntity> imageEntities) {
        synchronized (_imageEntities) {
            _imageEntities.clear();
            _imageEntities.addAll(imageEntities);
        }
        synchronized (_lstImageThumbPath) {
            _lstImageThumbPath.clear();
            synchronized (_lstImagePath) {
                _lstImagePath.clear();
                synchronized (_lstImageId) {
                    _lstImageId.clear();
                    for (ProductImageEntity productImageEntity : imageEntities) {
                        _lstImageId.add(productImageEntity.id);
                        _lstImageThumbPath.add(productImageEntity.imageThumbUrl);
                        _lstImagePath.add(productImageEntity.imageFile);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Row count and getItem both come from the thumbnail list, so getItem returns a thumbnail
        // URL string, not an entity.
        return _lstImageThumbPath.size();
    }

    @Override
    public Object getItem(int position) {
        return _lstImageThumbPath.get(position);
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
            convertView = _inflater.inflate(R.layout.bizweb_grid_image_item, null);
            holder.imageView = (ImageView)convertView.findViewById(R.id.prodImage);
            holder.checkbox= (CheckBox)convertView.findViewById(R.id.chkChecked);

            holder.imageView.setLayoutParams(_layoutParams);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        // The id must be set before setChecked. On a recycled view the previous binding's listener
        // is still attached and fires here, but it reads the new position and the state comes from
        // _selectedFile, so the selection stays unchanged.
        holder.checkbox.setId(position);
        if(_selectedFile.contains(_lstImageId.get(position))) {
            holder.checkbox.setChecked(true);
        }
        else {
            holder.checkbox.setChecked(false);
        }
        holder.imageView.setId(position);
        _imageFetcher.loadImage(_lstImageThumbPath.get(position), holder.imageView);
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int id = buttonView.getId();
                if (isChecked && !_selectedFile.contains(_lstImageId.get(id))) {
                    _selectedFile.add(_lstImageId.get(id));
                } else if (!isChecked && _selectedFile.contains(_lstImageId.get(id))) {
                    // The argument is a Long, so List.remove(Object) is chosen and the id is
                    // removed by value instead of being used as an index.
                    _selectedFile.remove(_lstImageId.get(id));
                }
            }
        });

        final ImageView imgV = holder.imageView;
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(_context, ImageDetailActivity.class);
                // The detail screen gets the tapped position and the whole entity list, cast to
                // Serializable so Intent.putExtra accepts it.
                i.putExtra("EXTRA_IMAGE", view.getId());
                i.putExtra("EXTRA_IMAGE_LIST", (Serializable) _imageEntities);
                if (ImageUtils.hasJellyBean()) {
                    // Scales the new activity up from the thumbnail's bounds, starting at its
                    // top-left corner with its current width and height.
                    ActivityOptions options = ActivityOptions.makeScaleUpAnimation(imgV, 0, 0, imgV.getWidth(), imgV.getHeight());
                    _context.startActivity(i, options.toBundle());
                } else {
                    _context.startActivity(i);
                }

            }
        });

        return convertView;
    }

    private static class ViewHolder {
        public ImageView imageView;
        public CheckBox checkbox;
    }
}
