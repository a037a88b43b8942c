package com.dorvevia.bizweb.tempsolution.prodcate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.entities.ProductCategory;
import com.dorvevia.bizweb.view.fragments.BaseFragment;

/**
 * Shows one category with its sub-categories, with every group expanded.
 */
public class ProductSubCategoryFragment extends BaseFragment {
	
	
	private ExpandableListView _productCateList;
	private ExpandableCategoryAdapter _prdCateAdapter;
	private ProductCategory _pCategory;
	
	private ISelectListItem mCheckBoxCallback;
	
	public void setCheckBoxCallback(ISelectListItem checkBoxCallback) {
		mCheckBoxCallback = checkBoxCallback;
	}
	
	/**
	 * Used when a category row with children is clicked. The no-argument constructor leaves the
	 * category null, so the adapter then shows no groups.
	 */
	public ProductSubCategoryFragment(ProductCategory pCategory,
			ISelectListItem callback) {
		_pCategory = pCategory;
		mCheckBoxCallback = callback;
	}
	
	public ProductSubCategoryFragment() {
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Built in onCreate so it exists before onActivityCreated attaches it.
		_prdCateAdapter = new ExpandableCategoryAdapter(mContext, mCheckBoxCallback);
		_prdCateAdapter.setProductCategory(_pCategory);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bizweb_fragment_product_subcategory, null);
		_productCateList = (ExpandableListView) view.findViewById(R.id.expListProductSubCategory);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		if (_productCateList != null) {
			_productCateList.setAdapter(_prdCateAdapter);
			// Expands every group so sub-categories show without a tap; there is at most one
			// group.
			for(int i = 0; i < _prdCateAdapter.getGroupCount(); i++) {
				_productCateList.expandGroup(i);
			}
		}
		
	}

}
