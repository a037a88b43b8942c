/*
 * Backs a list of products, one ProductListItem per row, and passes the shared ImageFetcher to
 * each row on bind so the item can load its picture. Products sit in a private list that is grown
 * by one item or replaced whole.
 */
package com.dorvevia.bizweb.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvevia.bizweb.entities.ProductEntity;
import com.dorvevia.bizweb.imageutils.ImageFetcher;
import com.dorvevia.bizweb.view.custom.ProductListItem;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends BaseAdapter {
    private List<ProductEntity> _lstProduct = new ArrayList<ProductEntity>();
    /**
     * Returns the internal list itself, so callers' changes show only once the adapter is
     * notified.
     */
    public List<ProductEntity> getProductList() {
        return _lstProduct;
    }

    private Context _context;
    private ImageFetcher _imageFetcher;

    public ProductListAdapter(Context context,ImageFetcher imageFetcher) {
        this._context = context;
        this._imageFetcher = imageFetcher;
    }

    /**
     * Does not notify the view; the new product appears after the next notifyDataSetChanged.
     */
    public void addProduct(ProductEntity product) {
        synchronized (_lstProduct) {
            _lstProduct.add(product);
        }
    }

    /**
     * Clears then adds under one lock and notifies inside it, so another thread locking this list
     * never sees it between clear and addAll.
     */
    public void addAllProduct(List<ProductEntity> prdList) {
        synchronized (_lstProduct) {
            _lstProduct.clear();
            _lstProduct.addAll(prdList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return _lstProduct.size();
    }

    @Override
    public Object getItem(int position) {
        return _lstProduct.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = new ProductListItem(_context);
            holder.productItemView = (ProductListItem) convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The fetcher is handed over on every bind, so a recycled row always loads with the
        // adapter's current fetcher.
        holder.productItemView.initPrdItemView(_lstProduct.get(position), _imageFetcher);
        return convertView;
    }

    private static class ViewHolder {
        public ProductListItem productItemView;
    }
}
