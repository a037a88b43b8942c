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
	 * Used when a category row with children is clicked. The category is also kept in the
	 * arguments, from which onCreate takes it when the system recreates the fragment through the
	 * no-argument constructor.
	 */
	public ProductSubCategoryFragment(ProductCategory pCategory,
			ISelectListItem callback) {
		_pCategory = pCategory;
		mCheckBoxCallback = callback;
		Bundle args = new Bundle();
		args.putSerializable("_pCategory", pCategory);
		setArguments(args);
	}
	
	public ProductSubCategoryFragment() {
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
			_pCategory = (ProductCategory) getArguments().getSerializable("_pCategory");
		// A fragment the system recreates has lost the callback; the host activity is the one set.
		if (mCheckBoxCallback == null && mContext instanceof ISelectListItem)
			mCheckBoxCallback = (ISelectListItem) mContext;
		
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
