/*
 * Shows the subcategories of one product category in an expandable list with every group open. An
 * ExpandableCategoryAdapter is built from the category in onCreate and attached once the activity
 * exists.
 */
package com.dorvevia.bizweb.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.adapters.ExpandableCategoryAdapter;
import com.dorvevia.bizweb.entities.ProductCategory;

public class ProductSubCategoryFragment extends BaseFragment {
	private ExpandableCategoryAdapter _prdCateAdapter;
	private ExpandableListView _productCateList;
	private ProductCategory _pCategory;
	
	/**
	 * The category is also kept in the arguments, from which onCreate takes it when the system
	 * recreates the fragment through the no-argument constructor.
	 */
	public ProductSubCategoryFragment(ProductCategory pCategory) {
		this._pCategory = pCategory;
		Bundle args = new Bundle();
		args.putSerializable("_pCategory", pCategory);
		setArguments(args);
	}
	public ProductSubCategoryFragment() {
		super();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments take precedence over the field, so an instance made by the no-argument
		// constructor still gets the category.
		if (getArguments() != null)
			_pCategory = (ProductCategory) getArguments().getSerializable("_pCategory");
		
		// Built in onCreate rather than onCreateView, so the same adapter is reused when only the
		// view is rebuilt.
		_prdCateAdapter = new ExpandableCategoryAdapter(mContext);
		_prdCateAdapter.setProductCategory(this._pCategory);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.bizweb_fragment_product_subcategory, null);
		_productCateList = (ExpandableListView) view
				.findViewById(R.id.expListProductSubCategory);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (_productCateList != null) {
			_productCateList.setAdapter(_prdCateAdapter);
			// Every group is expanded once the adapter is attached, so all subcategories show
			// without a tap.
			for (int i = 0; i < _prdCateAdapter.getGroupCount(); i++)
				_productCateList.expandGroup(i);
		}
	}
	
	@Override
	public void onResume() {
		// Sets the shared reload flag, which the list screens read, each time this is resumed.
		setNeedReloaded(true);
		setTitle(R.string.bizweb_fragment_tilte_products);
		super.onResume();
	}
}
