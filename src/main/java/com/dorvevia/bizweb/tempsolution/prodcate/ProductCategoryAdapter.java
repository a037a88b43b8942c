/*
 * Backs a ListView of top-level categories kept in one list. addAllProdCate replaces the contents
 * and refreshes the list, while addProdCate appends without a refresh. Rows are
 * ProductCateListItem views reused through holders kept in the view tag. Toggling a row's checkbox
 * reports that category's id and name to the callback.
 */
package com.dorvevia.bizweb.tempsolution.prodcate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.entities.ProductCategory;

import java.util.ArrayList;
import java.util.List;

public class ProductCategoryAdapter extends BaseAdapter {
	/**
	 * Also serves as the lock for both add methods. getProductCates returns this same list object,
	 * which the fragment saves as its state.
	 */
	private List<ProductCategory> _productCates;
	private Context mContext;
	private ISelectListItem mCheckBoxCallback;
	
	public void setCheckBoxCallback(ISelectListItem checkBoxCallback) {
		mCheckBoxCallback = checkBoxCallback;
	}
	
	public List<ProductCategory> getProductCates() {
		return _productCates;
	}

	public ProductCategoryAdapter(Context context, ISelectListItem callback) {
		_productCates = new ArrayList<ProductCategory>();
		mContext = context;
		mCheckBoxCallback = callback;
	}
	
	public void addProdCate(ProductCategory prodCate) {
		synchronized (_productCates) {
			// There is no notifyDataSetChanged here, so the list shows the new entry only after
			// the next refresh.
			_productCates.add(prodCate);
		}
	}
	
	public void addAllProdCate(List<ProductCategory> prdCateList) {
		synchronized (_productCates) {
			// Clears first, so a second load replaces the earlier rows instead of duplicating
			// them.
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
		// The id is just the position, so it changes whenever the list is reloaded.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = new ProductCateListItem(mContext);
			holder.prdCateItemView = (ProductCateListItem) convertView;
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.chkCheck);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Passing false hides the row's txtDummy view. This is the flat-list form of the shared
		// row.
		holder.prdCateItemView.initPrdCateItemView(_productCates.get(position), false, 
				mCheckBoxCallback);
		
		// Set again on every bind because rows are recycled; position is the row's current position.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Looks the category up by position when the box changes, so the list must still
				// hold that index at that moment.
				long selectedId = _productCates.get(position).id;
				String selectedCateName = _productCates.get(position).name;
				mCheckBoxCallback.onChecked(selectedId, selectedCateName);				
			}
		});
		return convertView;
	}
	
	/**
	 * Caches the row view and its checkbox so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		public ProductCateListItem prdCateItemView;
		public CheckBox checkBox;
	}
}
