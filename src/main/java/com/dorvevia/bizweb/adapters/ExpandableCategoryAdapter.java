/*
 * Presents one product category as a single expandable group whose children are its subcategories.
 * Until setProductCategory supplies a category the group count is 0. Afterwards each bind
 * refreshes the recycled group or child view from the current category, and replacing the category
 * notifies the list.
 */
package com.dorvevia.bizweb.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.dorvevia.bizweb.entities.ProductCategory;
import com.dorvevia.bizweb.view.custom.ProductCateGroupItem;
import com.dorvevia.bizweb.view.custom.ProductCateListItem;

public class ExpandableCategoryAdapter extends BaseExpandableListAdapter {
    private ProductCategory _productCategory;
    private Context         _context;

    public void setProductCategory(ProductCategory cate) {
        // Passing null empties the list to zero groups.
        _productCategory = cate;
        notifyDataSetChanged();
    }
    
    public ExpandableCategoryAdapter(Context context) {
        _context = context;
    }

    public Object getChild(int groupPosition, int childPosition) {
        // groupPosition is ignored because there is only one group; with no subcategory list the
        // child is null and its id is -1.
        return _productCategory.subCategories != null ? _productCategory.subCategories.get(childPosition) : null;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return _productCategory.subCategories == null ? -1 : childPosition;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = new ProductCateListItem(_context);
            holder.childItemView = (ProductCateListItem) convertView;
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        holder.childItemView.initPrdCateItemView((ProductCategory) getChild(groupPosition, childPosition), true);
        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        // Unlike getGroupCount it dereferences _productCategory without a null check, so a
        // category must be set before the list asks for children.
        return _productCategory.subCategories != null ? _productCategory.subCategories.size() : 0;
    }

    public Object getGroup(int groupPosition) {
        return _productCategory;
    }

    public int getGroupCount() {
        // At most one group: 1 with a category, 0 without.
        return _productCategory != null ? 1 : 0;
    }

    public long getGroupId(int groupPosition) {
        return _productCategory == null ? 0 : groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = new ProductCateGroupItem(_context);
            holder.groupItemView = (ProductCateGroupItem) convertView;
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // Every group view shows the same category, whatever groupPosition is.
        holder.groupItemView.initPrdCateItemView(_productCategory);
        return convertView;
    }

    public boolean hasStableIds() {
        // Ids are positions, so they are reported as not stable.
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static class GroupHolder {
        public ProductCateGroupItem groupItemView;
    }

    private static class ChildHolder {
        public ProductCateListItem childItemView;
    }
}
