/*
 * Screen listing top-level product categories. onCreateView builds the list and adapter, then
 * either restores the categories saved by onSaveInstanceState or requests them with the
 * get-category action. onActivityCreated attaches the adapter to the list. The reply arrives in
 * handleGeneralResponse, which fills the adapter and hides the loading panel, or hides it and
 * shows the error message. The adapter lives as long as the fragment, so after a view is rebuilt
 * its old rows show until a new reply replaces them.
 */
package com.dorvevia.bizweb.tempsolution.prodcate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.entities.CommonEntity;
import com.dorvevia.bizweb.entities.ProductCategory;
import com.dorvevia.bizweb.entities.response.ProductCateResponse;
import com.dorvevia.bizweb.view.fragments.BaseFragment;

import java.io.Serializable;
import java.util.List;

public class ProductCategoryFragment extends BaseFragment {
	
	private ListView mProductCateList;
	private ProductCategoryAdapter mPrdCateAdapter;
	private RelativeLayout mLoadingPanel;
	
	private ISelectListItem mCheckBoxCallback;
	
	public void setCheckBoxCallback(ISelectListItem checkBoxCallback) {
		mCheckBoxCallback = checkBoxCallback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// A fragment the system recreates has lost the callback; the host activity is the one set.
		if (mCheckBoxCallback == null && mContext instanceof ISelectListItem)
			mCheckBoxCallback = (ISelectListItem) mContext;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// When rows are already loaded, as on returning to this fragment, the loading panel is
		// hidden, because no reply is coming to hide it.
		if (mPrdCateAdapter != null && mPrdCateAdapter.getCount() > 0) {
			mLoadingPanel.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This key must match the one read in onCreateView. The adapter's list is an ArrayList, so
		// the cast holds. With none loaded (no view made yet, or the reply still on its way) nothing
		// is saved, so the recreated view requests them.
		if (mPrdCateAdapter != null && mPrdCateAdapter.getCount() > 0)
			outState.putSerializable("mPrdCateAdapter.getProductCates", (Serializable)mPrdCateAdapter.getProductCates());
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the fragment framework attaches the returned view itself.
		View view = inflater.inflate(R.layout.bizweb_fragment_product_category, null);
		mProductCateList = (ListView) view.findViewById(R.id.listProductCategory);
		mLoadingPanel = (RelativeLayout) view.findViewById(R.id.prodCateLoadingPanel);
		
		View emptyView = view.findViewById(android.R.id.empty);
		// The ListView shows this view whenever the adapter has 0 rows, for instance while a load
		// is pending or after an empty reply.
		mProductCateList.setEmptyView(emptyView);
		
		// Created once per fragment instance, so a rebuilt view reuses the same adapter and rows.
		if (mPrdCateAdapter == null) {
			mPrdCateAdapter = new ProductCategoryAdapter(mContext, mCheckBoxCallback);
		}
		if (savedInstanceState != null && savedInstanceState.containsKey("mPrdCateAdapter.getProductCates")) {
			@SuppressWarnings("unchecked")
			List<ProductCategory> prodCates = (List<ProductCategory>) savedInstanceState.getSerializable("mPrdCateAdapter.getProductCates");
			// Restoring fills the adapter straight from the saved list, so no server request is
			// made.
			mPrdCateAdapter.addAllProdCate(prodCates);
		} else {
			getProdCateList();
		}

		return view;
	}
	
	private void getProdCateList() {
		CommonEntity param = new CommonEntity();
		param.action = Constants.Actions.BIZWEB_GET_PRODUCT_CATEGORY;
		requestServer(param);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		if (mProductCateList != null) {
			// Attaches the adapter after onCreateView has filled or requested it. The list is null
			// only if no view was made.
			mProductCateList.setAdapter(mPrdCateAdapter);
		}
		
	}

	@Override
	protected void handleGeneralResponse(Object response) {
		// A null reply changes nothing, and the loading panel stays as it was.
		ProductCateResponse result = (ProductCateResponse) response;
		if (result != null) {
			if (result.errorCode == Constants.ErrorCode.BIZWEB_ERROR_CODE_SUCCESS) {
				// On success the reply's list replaces all current rows and the panel is hidden.
				mPrdCateAdapter.addAllProdCate(result.prodCates);
				mLoadingPanel.setVisibility(View.GONE);
			} else {
				// The panel is hidden on failure as well, and the server's errorMessage is shown
				// briefly as a toast.
				mLoadingPanel.setVisibility(View.GONE);
				Toast.makeText(mContext, result.errorMessage, Toast.LENGTH_SHORT).show();
			}
		}
		
	}
}
