/*
 * Expandable-list adapter over product categories that nests copies of itself. Each group shows a
 * category name. A child with no subcategories becomes a padded text row. A child with
 * subcategories becomes a nested ExpandableListView backed by a new SecondLevelAdapter one level
 * deeper, holding only that child. Groups come only from setProdCate or addAllProdCate; a new
 * adapter starts with none.
 */
package com.dorvevia.bizweb.view.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.common.LogUtils;
import com.dorvevia.bizweb.entities.ProductCategory;

import java.util.ArrayList;
import java.util.List;

public class SecondLevelAdapter extends BaseExpandableListAdapter {
    /**
     * Groups of this adapter; each needs a non-null subCategories list, since getChildrenCount
     * calls size() on it.
     */
    private List<ProductCategory> _productCategories;
    private Context _context;
    private LayoutInflater _inflater;

    /**
     * Nesting depth; leaf text rows are indented by level * 20 pixels, so level 2 gives 40.
     */
    private int _level;

    public SecondLevelAdapter(Context context, int level) {
        LogUtils.logd("Apt Level: " + level);

        _inflater = LayoutInflater.from(context);
        _context = context;
        _level = level;
        _productCategories = new ArrayList<ProductCategory>();

    }

    public void setProdCate(ProductCategory prodCate) {
        synchronized (_productCategories) {
            _productCategories.add(prodCate);
            notifyDataSetChanged();
        }
    }

    public void  addAllProdCate(List<ProductCategory> prdCateList) {
        synchronized (_productCategories) {
            _productCategories.addAll(prdCateList);
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return _productCategories.get(groupPosition).subCategories
                .get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return _productCategories.get(groupPosition).subCategories
                .get(childPosition).id;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        ProductCategory childCate = (ProductCategory) getChild(groupPosition, childPosition);

        LogUtils.logd(_level + "level->getChildView : groupPosition : " + groupPosition + " : childPosition :" + childPosition);
        // A new view is created on every call; convertView is never reused.
        TextView tv = new TextView(_context);
        // A child with subcategories becomes a nested list, as tall as its rows, backed by a
        // nested adapter one level down.
        if (childCate.hasChild == true) {
            ExpandableListView childList = new ExpandableListView(_context) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // The height spec is AT_MOST Integer.MAX_VALUE >> 2, the largest size that
                    // fits a MeasureSpec's size bits, so the list measures to the full height of
                    // its rows.
                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
                }
            };
            // The nested adapter gets level + 1 and holds only childCate, so that category is the
            // nested list's single group, with its subcategories below.
            SecondLevelAdapter childAdapter = new SecondLevelAdapter(_context, _level + 1);
            childAdapter.setProdCate(childCate);
            childList.setAdapter(childAdapter);
            convertView = childList;
        } else {
            String str = childCate.name;
            tv.setText(str);
            tv.setTextColor(Color.WHITE);
            // One-argument setTextSize uses scaled pixels, while the padding values are raw
            // pixels.
            tv.setTextSize(20);
            tv.setBackgroundColor(Color.BLUE);
            tv.setPadding(_level * 20, 7, 7, 7);
            convertView = tv;
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return _productCategories.get(groupPosition).subCategories.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return _productCategories.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return _productCategories.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return _productCategories.get(groupPosition).id;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            View group = _inflater.inflate(
                    R.layout.bizweb_expand_group1, parent, false);
            // Only the TextView inside the inflated layout is kept and returned as the row view,
            // and it carries the holder in its tag.
            TextView text = (TextView) group.findViewById(R.id.textProdCateName);
            holder.itemView = text;
            convertView = text;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProductCategory prodCate = (ProductCategory) getGroup(groupPosition);
        holder.itemView.setText(prodCate.name);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Group and child ids are category ids, reported as stable.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class ViewHolder {
        public TextView itemView;
    }
}
