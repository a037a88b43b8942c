/*
 * Adapts one ProductCategory for an ExpandableListView. The category itself is the single group,
 * and its subCategories are the children. Group rows are ProductCateGroupItem views and child rows
 * are ProductCateListItem views, and both are reused through holders kept in the view tag. Ticking
 * the checkbox in either kind of row reports that category's id and name to the ISelectListItem
 * callback. Until setProductCategory gives a non-null category, getGroupCount is 0, so the list
 * calls no other group or child method.
 */
package com.dorvevia.bizweb.tempsolution.prodcate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.entities.ProductCategory;

public class ExpandableCategoryAdapter extends BaseExpandableListAdapter {
	private ProductCategory _productCategory;
	private Context _context;
	private ISelectListItem mCheckBoxCallback;
	
	public void setCheckBoxCallback(ISelectListItem checkBoxCallback) {
		mCheckBoxCallback = checkBoxCallback;
	}

	public void setProductCategory(ProductCategory cate) {
		_productCategory = cate;

		 // Makes the list re-query the counts, so swapping categories redraws the single group and
		 // its children.
		 notifyDataSetChanged();
	}
	
	public ExpandableCategoryAdapter(Context context, ISelectListItem callback) {
		_context = context;
		mCheckBoxCallback = callback;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// A null subCategories list yields a null child, which ProductCateListItem leaves unbound.
		return _productCategory.subCategories != null ? _productCategory.subCategories.get(childPosition) : null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// With subcategories, the id is just childPosition. Because hasStableIds is false, the
		// list does not rely on these ids across changes.
		return _productCategory.subCategories == null ? -1 : childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildHolder holder;
		// Builds the row and caches its checkbox once. Recycled rows reach the else branch and
		// reuse the holder from the tag.
		if (convertView == null) {
			holder = new ChildHolder();

			convertView = new ProductCateListItem(_context);
			holder.childItemView = (ProductCateListItem) convertView;
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.chkCheck);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		// Passing true makes the child row show txtDummy. Passing the callback lets a child with
		// children open its own ProductSubCategoryFragment when clicked.
		holder.childItemView.initPrdCateItemView((ProductCategory) getChild(groupPosition, childPosition), true, 
				mCheckBoxCallback);
		
		// Replaced on every bind because rows are recycled. The listener captures this bind's
		// positions and looks the child up again when the box changes.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ProductCategory prodCate = (ProductCategory) getChild(groupPosition, childPosition);
				long selectedId = prodCate.id;
				String selectedCateName = prodCate.name;
				mCheckBoxCallback.onChecked(selectedId, selectedCateName);				
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A category without a subCategories list shows 0 children.
		return _productCategory.subCategories != null ?_productCategory.subCategories.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return _productCategory;
	}

	@Override
	public int getGroupCount() {
		// There is at most one group: 1 with a category, 0 without.
		return _productCategory != null ? 1 : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Returns 0 when there is no category; otherwise returns groupPosition, which is 0 for the
		// only group.
		return _productCategory == null ? 0 : groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			holder = new GroupHolder();

			convertView = new ProductCateGroupItem(_context);
			holder.groupItemView = (ProductCateGroupItem) convertView;
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.chkCheck);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		// Ignores groupPosition, since the only group is _productCategory itself.
		holder.groupItemView.initPrdCateItemView(_productCategory);

		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Reads the field at click time, so it reports whichever category is set when the
				// box changes.
				long selectedId = _productCategory.id;
				String selectedCateName = _productCategory.name;
				mCheckBoxCallback.onChecked(selectedId, selectedCateName);				
			}
		});
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Caches the row view and its checkbox so recycled group rows skip findViewById.
	 */
	private static class GroupHolder {
		public ProductCateGroupItem groupItemView;
		public CheckBox checkBox;
	}
	
	private static class ChildHolder {
		public ProductCateListItem childItemView;
		public CheckBox checkBox;
	}
}
