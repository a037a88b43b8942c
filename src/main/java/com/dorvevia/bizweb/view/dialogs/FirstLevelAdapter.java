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

/**
 * Adapter for top-level categories. Groups come from a layout, and leaf children are plain text
 * rows.
 */
public class FirstLevelAdapter extends BaseExpandableListAdapter {
	private Context _context;
	private LayoutInflater _inflater;
	private List<ProductCategory> _productCategories;
	private int _level;
	
	public FirstLevelAdapter(Context context, int level) {
		LogUtils.logd("Apt Level: " + level);
		_inflater = LayoutInflater.from(context);
		_context = context;
		_level = level;
		_productCategories = new ArrayList<ProductCategory>();
	}
	
	/**
	 * Adds one category as a group and refreshes the list while holding the list's lock.
	 */
	public void setProdCate(ProductCategory prodCate){
		synchronized (_productCategories) {
			_productCategories.add(prodCate);
			notifyDataSetChanged();
		}
	}
	
	public void addAllProdCate(List<ProductCategory> prdCateList){
		synchronized (_productCategories) {
			_productCategories.addAll(prdCateList);
			notifyDataSetChanged();
		}
	}
	
	// Returns the child category at the given position

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return _productCategories.get(groupPosition).subCategories.get(childPosition);
	}

	// This Function used to get child id on particular child item

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return _productCategories.get(groupPosition).subCategories.get(childPosition).id;
	}

	// Leaf children get a text row; children with sub categories get a second-level adapter
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ProductCategory childCate = (ProductCategory) getChild(groupPosition,
				childPosition);

		LogUtils.logd(_level + "level->getChildView : groupPosition : " + groupPosition + " : childPosition :" + childPosition);
		// A new view is created on every call, so a recycled convertView is never reused.
		TextView txtView = new TextView(_context);
		if(childCate.hasChild){
			// The row is a nested list, as tall as its rows, backed by the second-level adapter.
			ExpandableListView childList = new ExpandableListView(_context) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
				}
			};
			SecondLevelAdapter childAdapter = new SecondLevelAdapter(_context, _level + 1);
			childAdapter.setProdCate(childCate);
			childList.setAdapter(childAdapter);
			convertView = childList;
		}else{
			String str = childCate.name;
			txtView.setText(str);

			txtView.setTextColor(Color.WHITE);
			txtView.setTextSize(20);
			txtView.setBackgroundColor(Color.BLUE);
			// For example, level 0 gives no left padding and level 1 gives 20.
			txtView.setPadding(_level * 20, 7, 7, 7);;
			convertView = txtView;
		}
			
		return convertView;
	}

	// This Function used to add the Children count to the parents

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every category needs a non-null subCategories list, or size() throws.
		return _productCategories.get(groupPosition).subCategories.size();
	}

	// Return the Parent at the particular position

	@Override
	public Object getGroup(int groupPosition) {
		return _productCategories.get(groupPosition);
	}

	// This Function used to add Parent Count to the List Adapter

	@Override
	public int getGroupCount() {
		return _productCategories.size();
	}

	// This Function returns Parent id

	@Override
	public long getGroupId(int groupPosition) {
		return _productCategories.get(groupPosition).id;
	}

	// This Function used to inflate parent rows view

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		if (convertView == null) {
			viewHolder = new ViewHolder();
			
			// Only the TextView found in the inflated layout becomes the row view and holds the
			// tag.
			TextView txtView = (TextView) _inflater.inflate(R.layout.bizweb_expand_group1, parent,
					false).findViewById(R.id.textProdCateName);
			viewHolder.itemView = txtView;
			
			convertView = txtView;
			convertView.setTag(viewHolder);
		} else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ProductCategory prodCate = (ProductCategory) getGroup(groupPosition);
		viewHolder.itemView.setText(prodCate.name);
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Stable ids hold only while category ids are unique within one list.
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
