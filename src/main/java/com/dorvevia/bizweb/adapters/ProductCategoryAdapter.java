/*
 * Backs a list of product categories, rendering each row as a ProductCateListItem that is built
 * once and refilled when reused. The category list is private but exposed through getProductCates.
 * It can be grown by one item or replaced as a whole.
 */
package com.dorvevia.bizweb.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvevia.bizweb.entities.ProductCategory;
import com.dorvevia.bizweb.view.custom.ProductCateListItem;

import java.util.ArrayList;
import java.util.List;

public class ProductCategoryAdapter extends BaseAdapter {
    private List<ProductCategory> _productCates = new ArrayList<ProductCategory>();
    /**
     * Returns the internal list itself, not a copy, so callers' edits change what the adapter
     * shows after the next notify.
     */
    public List<ProductCategory> getProductCates() {
        return _productCates;
    }
    private Context mContext;

    public ProductCategoryAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Adds under the list's lock but does not notify, so the row appears only after
     * notifyDataSetChanged.
     */
    public void addProdCate(ProductCategory category) {
        synchronized (_productCates) {
            _productCates.add(category);
        }
    }

    /**
     * Clearing and refilling under one lock means another thread locking this list never sees it
     * between clear and addAll.
     */
    public void addAllProdCate(List<ProductCategory> prdCateList) {
        synchronized (_productCates) {
            _productCates.clear();
            _productCates.addAll(prdCateList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return _productCates.size();
    }

    @Override
    public Object getItem(int position) {
        return _productCates.get(position);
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
            convertView = new ProductCateListItem(mContext);
            holder.prdCateItemView = (ProductCateListItem) convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every row from this adapter is bound with false as the second argument.
        holder.prdCateItemView.initPrdCateItemView(_productCates.get(position), false);
        return convertView;
    }

    private static class ViewHolder {
        public ProductCateListItem prdCateItemView;
    }
}
