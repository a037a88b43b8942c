/*
 * Shows a list of image file paths in a TwoWay grid, with an extra blank cell at position 0, so
 * adapter position p maps to list index p - 1. Tapping an image opens a PopupRemoveImage, and its
 * item callback onItemClicked removes a path by list index and refreshes the grid. addAllImage
 * replaces the paths and notifies, while addImages merges new ones without notifying.
 */
package com.dorvevia.bizweb.adapters;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.imageutils.ImageFetcher;
import com.dorvevia.bizweb.view.custom.PopupRemoveImage;
import com.jess.ui.TwoWayAbsListView;

import java.util.ArrayList;
import java.util.List;

public class CustomImageAdapter extends BaseAdapter implements PopupRemoveImage.IPopupItemClick {
    private List<String> _imageFilePath = new ArrayList<String>();
    private Activity _context;
    private ImageFetcher _imageFetcher;
    private int itemWidth;

    /**
     * Constructor
     */
    public CustomImageAdapter(Activity context, ImageFetcher imageFetcher) {
        _context = context;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        _context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Cells are a fifth of the screen width, for example 1080 px gives 216, and the fetcher
        // passed in is set to that square size.
        itemWidth = displayMetrics.widthPixels / 5;
        _imageFetcher = imageFetcher;
        _imageFetcher.setImageSize(itemWidth, itemWidth);
    }

    public List<String> getSelectedImageFile() {
        return _imageFilePath;
    }

    public void addAllImage(List<String> filePath) {
        synchronized (_imageFilePath) {
            _imageFilePath.clear();
            _imageFilePath.addAll(filePath);
            notifyDataSetChanged();
        }
    }

    public void addImages(List<String> filePath) {
        synchronized (_imageFilePath) {
            // Appends only paths not already present, keeping their order; unlike addAllImage it
            // does not notify, so the grid changes only after a later notify.
            for (String _file : filePath) {
                if (!_imageFilePath.contains(_file))
                    _imageFilePath.add(_file);
            }
        }
    }

    public int getCount() {
        // One more than the list because of the blank first cell, so an empty list still reports
        // 1.
        return _imageFilePath.size() + 1;
    }

    public Object getItem(int position) {
        if (position == 0)
            return null;
        // Position 0 has no path; every other position is shifted down by one, so position 1
        // returns the first path.
        return _imageFilePath.get(position - 1);
    }

    public long getItemId(int position) {
        if (position == 0)
            return 0;
        return position - 1;
    }

    public int getItemViewType(int position) {
        // Two view types keep the blank cell from being recycled as an image cell, and the
        // reverse.
        return (position == 0 ? 0 : 1);
    }

    public int getViewTypeCount() {
        return 2;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
      if (position == 0) {
          if (convertView == null)
              convertView = new View(_context);
          // The blank cell is sized to the product image dimension each time it is bound.
          int size = _context.getResources().getDimensionPixelOffset(R.dimen.bizweb_product_img_size);
          TwoWayAbsListView.LayoutParams firstItemParam = new TwoWayAbsListView.LayoutParams(size, size);
          convertView.setLayoutParams(firstItemParam);
      } else {
          ViewHolder holder;
          if (convertView == null) {
              holder = new ViewHolder();
              convertView = LayoutInflater.from(_context).inflate(R.layout.bizweb_image_item, null);
              holder.imageView = (ImageView) convertView.findViewById(R.id.img);
              holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
              convertView.setTag(holder);
          } else {
              holder = (ViewHolder) convertView.getTag();
          }
          // Position 3 gives id 2, the list index of its path; the click listener is replaced on
          // every bind.
          holder.imageView.setId(position - 1);
          holder.imageView.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                  PopupRemoveImage popupMenu = new PopupRemoveImage(_context, CustomImageAdapter.this);
                  popupMenu.showMenu(v);
              }
          });
          holder.id = position;
          _imageFetcher.loadImage((String) getItem(position), holder.imageView);
      }

      return convertView;
    }
    
    public void onItemClicked(int pos) {
        // pos is a list index, not an adapter position; removing it shifts the later paths down by
        // one.
        _imageFilePath.remove(pos);
        notifyDataSetChanged();
    }

    class ViewHolder {
        public ImageView imageView;
        int id;
    }
}
