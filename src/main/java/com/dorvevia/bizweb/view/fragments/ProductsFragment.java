/*
 * Presents the products menu, whose four controls each open a screen in the host's content area:
 * the full product list, the category tree, best sellers or the add-product form. Each tap builds
 * a new fragment and passes it to switchContent, which raises the shared reload flag and hands the
 * fragment to the host.
 */
package com.dorvevia.bizweb.view.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevia.bizweb.MainActivity;
import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.common.Constants;

public class ProductsFragment extends BaseFragment {
	private TextView btnProductCate;
	private TextView btnProductList;
	private TextView btnBestSeller;
	private LinearLayout btnAddProduct;
	private View.OnClickListener mOnClickHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// An id outside the four controls leaves frg null, and nothing is opened.
			Fragment frg = null;
			switch (v.getId()) {
			case R.id.btnProductList:
				frg = new ProductListFragment(Constants.Actions.BIZWEB_GET_PRODUCT_FULL_LIST);
				break;
			case R.id.btnProductCategory:
				frg = new ProductCategoryFragment();
				break;
			case R.id.btnBestSellerProduct:
				frg = new ProductListFragment(Constants.Actions.BIZWEB_GET_PRODUCT_BEST_SELL_LIST);
				break;
			case R.id.layoutAddProd:
				frg = new ProductFragmentAddNew();
				break;
			default:
				break;
			}

			if (frg != null) {
				switchContent(frg);
			}
		}
	};
	
	public ProductsFragment(){
		super();
		// Sets the inherited parentIsHome flag for this screen.
		this.parentIsHome = true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bizweb_fragment_products, null);
		btnProductCate = (TextView) view.findViewById(R.id.btnProductCategory);
		btnProductList = (TextView) view.findViewById(R.id.btnProductList);
		btnBestSeller = (TextView) view.findViewById(R.id.btnBestSellerProduct);
		btnAddProduct = (LinearLayout) view.findViewById(R.id.layoutAddProd);
		btnProductCate.setOnClickListener(mOnClickHandler);
		btnProductList.setOnClickListener(mOnClickHandler);
		btnBestSeller.setOnClickListener(mOnClickHandler);
		btnAddProduct.setOnClickListener(mOnClickHandler);
		return view;
	}

	@Override
	public void onResume() {
		setTitle(R.string.bizweb_fragment_tilte_products);
		super.onResume();
	}
	
	private void switchContent(Fragment frg) {
		// The reload flag is raised before the switch, so the next list screen that checks
		// isNeedReloaded builds a fresh adapter and loads again. The host must be MainActivity for
		// the cast to succeed.
		setNeedReloaded(true);
		((MainActivity) mContext).switchContent(frg);
	}
}
