/*
 * Shows the product categories fetched from the server in one list, without paging. onCreateView
 * either restores the list saved by onSaveInstanceState or sends one category request. The reply
 * goes to handleGeneralResponse, which adds the categories to the adapter and hides the loading
 * panel, or shows an error reply as a short toast.
 */
package com.dorvevia.bizweb.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.adapters.ProductCategoryAdapter;
import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.entities.CommonEntity;
import com.dorvevia.bizweb.entities.ProductCategory;
import com.dorvevia.bizweb.entities.response.ProductCateResponse;

import java.io.Serializable;
import java.util.List;

public class ProductCategoryFragment extends BaseFragment {

	private ProductCategoryAdapter mPrdCateAdapter;
	private ListView mProductCateList;
	private RelativeLayout mLoadingPanel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		setNeedReloaded(true);
		setTitle(R.string.bizweb_fragment_tilte_products);

		// Hides the loading panel when rows are already present, as after a restore where no reply
		// will come to hide it.
		if (mPrdCateAdapter != null && mPrdCateAdapter.getCount() > 0) {
			mLoadingPanel.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the loaded categories so a recreated view can show them without a new request. With
		// none loaded (no view made yet, or the reply still on its way) nothing is saved, so the
		// recreated view requests them.
		if (mPrdCateAdapter != null && mPrdCateAdapter.getCount() > 0)
			outState.putSerializable("mPrdCateAdapter.getProductCates",
					(Serializable) mPrdCateAdapter.getProductCates());
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bizweb_fragment_product_category,
				null);

		mProductCateList = (ListView) view
				.findViewById(R.id.listProductCategory);
		mLoadingPanel = (RelativeLayout) view
				.findViewById(R.id.prodCateLoadingPanel);

		View emptyView = view.findViewById(android.R.id.empty);
		mProductCateList.setEmptyView(emptyView);

		// Kept across view recreations of the same instance, so rows already loaded stay in it.
		if (mPrdCateAdapter == null) {
			mPrdCateAdapter = new ProductCategoryAdapter(mContext);
		}

		// Restores from the bundle when it holds the list; otherwise requests the list from the server.
		if (savedInstanceState != null && savedInstanceState.containsKey("mPrdCateAdapter.getProductCates")) {
			List<ProductCategory> prodCates = (List<ProductCategory>) savedInstanceState
					.getSerializable("mPrdCateAdapter.getProductCates");
			mPrdCateAdapter.addAllProdCate(prodCates);
		} else {
			getProdCateList();
		}

		return view;
	}

	/**
	 * The category request carries only its action, with no parameters; the reply arrives in
	 * handleGeneralResponse.
	 */
	private void getProdCateList() {
		CommonEntity param = new CommonEntity();
		param.action = Constants.Actions.BIZWEB_GET_PRODUCT_CATEGORY;
		requestServer(param);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mProductCateList != null) {
			// Attached after onCreateView, which creates the adapter first whenever it is null.
			mProductCateList.setAdapter(mPrdCateAdapter);
		}
	}

	/**
	 * Both outcomes hide the loading panel; a null reply leaves the panel and the list unchanged.
	 */
	@Override
	protected void handleGeneralResponse(Object response) {
		ProductCateResponse result = (ProductCateResponse) response;
		if (result != null) {
			if (result.errorCode == Constants.ErrorCode.BIZWEB_ERROR_CODE_SUCCESS) {
				mPrdCateAdapter.addAllProdCate(result.prodCates);
				mLoadingPanel.setVisibility(View.GONE);
			} else {
				mLoadingPanel.setVisibility(View.GONE);
				Toast.makeText(mContext, result.errorMessage,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
