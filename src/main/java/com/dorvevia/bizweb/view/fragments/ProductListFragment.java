/*
 * Shows one page of products at a time from a server action chosen at construction: a category
 * listing, the full list, best sellers or a quick search, with a filter mode entered from the
 * options menu. requestPageCount and requestPage build a CommonEntity for the current count and
 * list actions and pass it to requestServer. The replies return through handleCountProducts, which
 * derives _pageCount, and handleGetProductList, which fills the adapter. The previous, page and
 * next controls and the page popup change _page and ask for that page, while setNavigationEnable
 * keeps the arrows in step with _page and _pageCount.
 */
package com.dorvevia.bizweb.view.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dorvevia.bizweb.MainActivity;
import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.adapters.ProductListAdapter;
import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.common.Utils;
import com.dorvevia.bizweb.entities.CommonEntity;
import com.dorvevia.bizweb.entities.ProductCategory;
import com.dorvevia.bizweb.entities.ProductEntity;
import com.dorvevia.bizweb.entities.response.CountResponse;
import com.dorvevia.bizweb.entities.response.ProductListResponse;
import com.dorvevia.bizweb.entities.serializeparam.ProdFilterParam;
import com.dorvevia.bizweb.entities.serializeparam.ProductCateParam;
import com.dorvevia.bizweb.entities.serializeparam.ProductParam;
import com.dorvevia.bizweb.entities.serializeparam.SearchProductParam;
import com.dorvevia.bizweb.imageutils.ImageFetcher;
import com.dorvevia.bizweb.view.activities.ProductFilterActivity;
import com.dorvevia.bizweb.view.custom.PopupPage;

import java.io.Serializable;
import java.util.List;

public class ProductListFragment extends BaseFragment implements
		PopupPage.OnPageSelectedListener {
	private LinearLayout _btnNext;
	private LinearLayout _btnPage;
	private LinearLayout _btnPrevious;
	private LinearLayout _layoutBottom;
	private RelativeLayout _loadingPanel;
	private int _page = 1;
	private int _pageCount = 0;
	private ListView _lstProducts;
	private TextView _txtPage;

	/**
	 * Handles the three paging controls; any id other than previous or page is treated as next.
	 * Example with _page 2 of 3: next moves to 3, disables itself because that is the last page,
	 * and requests page 3. Previous at page 1 only disables itself and sends nothing. While the
	 * count is unknown, all three controls are disabled.
	 */
	private View.OnClickListener mOnClickHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (_pageCount > 0) {
				_btnNext.setEnabled(true);
				_btnPrevious.setEnabled(true);
				_btnPage.setEnabled(true);
				if (v.getId() == R.id.layoutPrevious) {
					if (_page <= 1) {
						_page = 1;
						_btnPrevious.setEnabled(false);
					} else {
						_page--;
						if (_page == 1) {
							_btnPrevious.setEnabled(false);
						}

						requestPage(_page);
					}
				} else if (v.getId() == R.id.layoutPage) {
					showPopupPage();
				} else {
					if (_page >= _pageCount) {
						_page = _pageCount;
						_btnNext.setEnabled(false);
					} else {
						_page++;
						if (_page == _pageCount) {
							_btnNext.setEnabled(false);
						}
						requestPage(_page);
					}
				}
			} else {
				_btnNext.setEnabled(false);
				_btnPrevious.setEnabled(false);
				_btnPage.setEnabled(false);
			}
		}
	};
	private ProductListAdapter _prdListAdapter;
	private ProductCategory _prodCategory;
	private String _searchedText;
	private ImageFetcher _imageFetcher;
	/**
	 * The server action used for the product list and the one used for its total; each constructor
	 * pairs them, and requestFilter switches both.
	 */
	private String mOnLoadAction;
	private String mOnLoadCount;
	/** The state this fragment was recreated from; saved again while no view has been made from it. */
	private Bundle mRestoredState;

	public ProductListFragment() {
		super();
		mOnLoadAction = Constants.Actions.BIZWEB_GET_PRODUCT_LIST_BYCATE;
		mOnLoadCount = Constants.Actions.BIZWEB_GET_PRODUCT_COUNT;
	}

	/**
	 * Keeps the category whose id and child flag go into the category list and count requests.
	 */
	public ProductListFragment(ProductCategory cate) {
		this._prodCategory = cate;
		mOnLoadAction = Constants.Actions.BIZWEB_GET_PRODUCT_LIST_BYCATE;
		mOnLoadCount = Constants.Actions.BIZWEB_GET_PRODUCT_COUNT;
	}

	/**
	 * Picks the count action that matches the list action. The best-seller list gets its own count
	 * action, though requestPageCount never sends it. Any unlisted action falls back to the
	 * category count, which reads _prodCategory.
	 */
	public ProductListFragment(String onLoadAction) {
		mOnLoadAction = onLoadAction;
		if (Constants.Actions.BIZWEB_GET_PRODUCT_FULL_LIST.equals(onLoadAction)) {
			mOnLoadCount = Constants.Actions.BIZWEB_GET_PRODUCT_FULL_LIST_COUNT;
		} else if (Constants.Actions.BIZWEB_GET_PRODUCT_BEST_SELL_LIST
				.equals(onLoadAction)) {
			mOnLoadCount = Constants.Actions.BIZWEB_GET_PRODUCT_BEST_SELL_LIST_COUNT;
		} else if (Constants.Actions.BIZWEB_GET_PRODUCT_QUICK_SEARCH
				.equals(onLoadAction)) {
			mOnLoadCount = Constants.Actions.BIZWEB_GET_PRODUCT_QUICK_SEARCH_COUNT;
		} else {
			mOnLoadCount = Constants.Actions.BIZWEB_GET_PRODUCT_COUNT;
		}
	}

	/**
	 * Keyword sent with quick-search list and count requests; it must be set before the view is
	 * created to reach the first requests.
	 */
	public void setSearchedText(String searchedText) {
		this._searchedText = searchedText;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRestoredState = savedInstanceState;

		// Without this, onCreateOptionsMenu is not called and the filter item never appears.
		setHasOptionsMenu(true);

		// Reuse the host activity's image fetcher
		if (mContext instanceof MainActivity) {
			_imageFetcher = ((MainActivity) mContext).getImageFetcher();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		setTitle(R.string.bizweb_fragment_tilte_product_list);

		// When the adapter already holds products, as when a kept instance is shown again, no load
		// is pending, so the loading panel is hidden.
		if (_prdListAdapter != null && _prdListAdapter.getCount() > 0) {
			_loadingPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * Conditions from ProductFilterActivity; requestPage writes the page number and size into this
	 * same object before each filter request.
	 */
	private ProdFilterParam mProdFilter;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Recreated behind another screen, it has made no view (nor adapter) from its state yet.
		if (_prdListAdapter == null && mRestoredState != null) {
			outState.putAll(mRestoredState);
			return;
		}
		// These keys are the ones onCreateView reads back when restoring.
		outState.putSerializable("_prdListAdapter.getProductList",
				(Serializable) _prdListAdapter.getProductList());
		outState.putInt("page", _page);
		outState.putInt("pageCount", _pageCount);
		outState.putString("mOnLoadAction", mOnLoadAction);
		outState.putString("mOnLoadCount", mOnLoadCount);
		outState.putString("searchedText", _searchedText);
		outState.putSerializable("prodCategory", _prodCategory);
		outState.putSerializable("prodFilter", mProdFilter);
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bizweb_fragment_product_list,
				null);
		_lstProducts = (ListView) view.findViewById(R.id.listProduct);
		View emptyView = view.findViewById(android.R.id.empty);
		_lstProducts.setEmptyView(emptyView);

		_loadingPanel = (RelativeLayout) view
				.findViewById(R.id.productLoadingPanel);
		_txtPage = (TextView) view.findViewById(R.id.txtPage);
		_btnPrevious = (LinearLayout) view.findViewById(R.id.layoutPrevious);
		_btnPage = (LinearLayout) view.findViewById(R.id.layoutPage);
		_btnNext = (LinearLayout) view.findViewById(R.id.layoutNext);
		_btnPrevious.setOnClickListener(mOnClickHandler);
		_btnPage.setOnClickListener(mOnClickHandler);
		_btnNext.setOnClickListener(mOnClickHandler);
		_layoutBottom = (LinearLayout) view.findViewById(R.id.layoutBottom);

		// If no reload is needed, the existing adapter and paging state are kept; a fragment without
		// one (as one recreated behind another screen) loads anyway. With saved state, a saved page
		// of products is restored without contacting the server.
		if (isNeedReloaded() || _prdListAdapter == null) {
			_prdListAdapter = new ProductListAdapter(mContext, _imageFetcher);
			if (savedInstanceState != null) {
				_page = savedInstanceState.getInt("page");
				_pageCount = savedInstanceState.getInt("pageCount");
				mOnLoadAction = savedInstanceState.getString("mOnLoadAction");
				mOnLoadCount = savedInstanceState.getString("mOnLoadCount");
				_searchedText = savedInstanceState.getString("searchedText");
				_prodCategory = (ProductCategory) savedInstanceState.getSerializable("prodCategory");
				mProdFilter = (ProdFilterParam) savedInstanceState.getSerializable("prodFilter");
				List<ProductEntity> prdLst = (List<ProductEntity>) savedInstanceState
						.getSerializable("_prdListAdapter.getProductList");
				_prdListAdapter.addAllProduct(prdLst);
				// Saved before the page came, or with no products: asks for them again.
				if (prdLst.isEmpty()) {
					requestPageCount();
					requestPage(_page);
				}
			} else {
				requestPageCount();
				requestPage(_page);
			}
		}
		// Set after any restore, so the bar, label and buttons show the restored values.
		// The best-seller list is a fixed request for 10 items with no count, so the paging bar is
		// hidden.
		if (mOnLoadAction.equals(Constants.Actions.BIZWEB_GET_PRODUCT_BEST_SELL_LIST)) {
			_layoutBottom.setVisibility(View.GONE);
		} else {
			_layoutBottom.setVisibility(View.VISIBLE);
		}
		// The count may still be unknown here; handleCountProducts applies the buttons again once
		// it arrives.
		setNavigationEnable();
		_txtPage.setText(_page + "/" + _pageCount);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is attached here, after onCreateView has made the list and chosen or built
		// the adapter.
		if (_lstProducts != null) {
			_lstProducts.setAdapter(_prdListAdapter);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results are ignored, leaving the current list and mode as they were.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// The conditions chosen in ProductFilterActivity, opened from the filter menu item.
			case Constants.PICK_PRODUCT_FILTER_CONDITION: {
				ProdFilterParam prodFilter = (ProdFilterParam) data
						.getSerializableExtra("PRODUCT_FILTER_OBJECT");

				requestFilter(prodFilter);
				break;
			}

			default:
				break;
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first drops items already in the menu, so it holds only this fragment's filter
		// item.
		menu.clear();
		inflater.inflate(R.menu.filter, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_filter: {
			Intent intent = new Intent(mContext, ProductFilterActivity.class);
			startActivityForResult(intent, Constants.PICK_PRODUCT_FILTER_CONDITION);
			return true;
		}
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void requestFilter(ProdFilterParam prodFilter) {
		_loadingPanel.setVisibility(View.VISIBLE);
		// Switches both actions to filter mode, so later paging also goes through the filter. A new
		// filter starts on its first page.
		mOnLoadCount = Constants.Actions.BIZWEB_GET_PRODUCT_FILTER_COUNT;
		mOnLoadAction = Constants.Actions.BIZWEB_GET_PRODUCT_FILTER;
		mProdFilter = prodFilter;

		// The count is requested before _page is reset. Both requests read mProdFilter, and
		// requestPage then stamps it with page 1.
		requestPageCount();
		_page = 1;
		requestPage(_page);
	}

	private void requestPageCount() {
		// The best-seller list sends no count, so _pageCount keeps its current value, 0 on a fresh
		// instance.
		if (!mOnLoadAction.equals(Constants.Actions.BIZWEB_GET_PRODUCT_BEST_SELL_LIST)) {
			CommonEntity param = new CommonEntity();
			param.action = this.mOnLoadCount;
			// The parameter object depends on the count action: the category id and child flag,
			// the search keyword, or the filter. Any other count action, such as the full list, is
			// sent without setting param.
			if (Constants.Actions.BIZWEB_GET_PRODUCT_COUNT
					.equals(this.mOnLoadCount)) {
				ProductCateParam serialParam = new ProductCateParam();
				serialParam.categoryId = this._prodCategory.id;
				serialParam.getChild = this._prodCategory.hasChild;
				param.param = serialParam;
			} else if (Constants.Actions.BIZWEB_GET_PRODUCT_QUICK_SEARCH_COUNT
					.equals(this.mOnLoadCount)) {
				SearchProductParam serialParam = new SearchProductParam();
				serialParam.keyword = this._searchedText;
				param.param = serialParam;
			} else if (Constants.Actions.BIZWEB_GET_PRODUCT_FILTER_COUNT
					.equals(this.mOnLoadCount)) {
				param.param = mProdFilter;
			}
			requestServer(param);
		}
	}

	private void requestPage(int page) {
		_loadingPanel.setVisibility(View.VISIBLE);
		CommonEntity param = new CommonEntity();
		param.action = this.mOnLoadAction;
		if (Constants.Actions.BIZWEB_GET_PRODUCT_QUICK_SEARCH
				.equals(this.mOnLoadAction)) {
			SearchProductParam serialParam = new SearchProductParam();
			serialParam.keyword = this._searchedText;
			serialParam.pageNumber = page;
			// The page size must match the divisor in handleCountProducts, or the page count
			// will not match the pages the server returns.
			serialParam.pageSize = Constants.PAGE_SIZE;
			param.param = serialParam;
		} else {
			ProductParam serialParam = new ProductParam();
			// Best sellers ask for a fixed number of items and carry no page number.
			if (this.mOnLoadAction.equals(Constants.Actions.BIZWEB_GET_PRODUCT_BEST_SELL_LIST)) {
				serialParam.count = Constants.SELECT_TOP_SELL;
				param.param = serialParam;
			} else if (Constants.Actions.BIZWEB_GET_PRODUCT_FILTER
					.equals(this.mOnLoadAction)) {
				mProdFilter.pageNumber = page;
				mProdFilter.pageSize = Constants.PAGE_SIZE;
				param.param = mProdFilter;
			} else {
				// The full and category lists share paging; only the category list adds the
				// category id and child flag.
				serialParam.pageNumber = page;
				serialParam.pageSize = Constants.PAGE_SIZE;
				if (Constants.Actions.BIZWEB_GET_PRODUCT_LIST_BYCATE
						.equals(this.mOnLoadAction)) {
					serialParam.categoryId = this._prodCategory.id;
					serialParam.getChild = this._prodCategory.hasChild;
				}
				param.param = serialParam;
			}
		}
		requestServer(param);
	}

	@Override
	protected void handleGetProductList(Object response) {
		// A null response is ignored and leaves the loading panel shown. Any other response hides
		// the panel. Only a success code adds the products; otherwise the server's message is
		// shown.
		ProductListResponse result = (ProductListResponse) response;
		if (result != null) {
			_loadingPanel.setVisibility(View.GONE);
			if (result.errorCode == Constants.ErrorCode.BIZWEB_ERROR_CODE_SUCCESS) {
				_prdListAdapter.addAllProduct(result.listProduct);
				_txtPage.setText(_page + "/" + _pageCount);
			} else {
				Utils.showAlertDialog(mContext, R.string.bizweb_message_title_error, result.errorMessage);
			}
		}
	}

	/**
	 * Asks the host to show another fragment; the host must be MainActivity for the cast to
	 * succeed.
	 */
	public void switchContent(Fragment frg) {
		((MainActivity) mContext).switchContent(frg);
	}

	@Override
	protected void handleCountProducts(Object response) {
		CountResponse result = (CountResponse) response;
		if (result != null) {
			if (result.errorCode == Constants.ErrorCode.BIZWEB_ERROR_CODE_SUCCESS) {
				// Rounds up. If the page size were 10, a total of 25 gives 2 full pages plus 1 for
				// the remainder, so 3. A total of 0 gives 0 pages, which leaves both arrows
				// disabled.
				_pageCount = result.totalCount / Constants.PAGE_SIZE;
				if (result.totalCount % Constants.PAGE_SIZE != 0) {
					_pageCount++;
				}
				_txtPage.setText(_page + "/" + _pageCount);
				setNavigationEnable();
			} else {
				Utils.showAlertDialog(mContext, R.string.bizweb_message_title_error, result.errorMessage);
			}
		}
	}

	private void showPopupPage() {
		// The popup is given the current page, the page count and this fragment as listener, and
		// it is anchored to the page button; the choice comes back in onPageSelected.
		PopupPage popup = new PopupPage(mContext, _page, _pageCount, this);
		popup.showMenu(_btnPage);
	}

	@Override
	public void onPageSelected(int pageNo) {
		// The page is requested first and _page is set after. The label changes when the products
		// arrive in handleGetProductList, not here.
		requestPage(pageNo);
		_page = pageNo;
		setNavigationEnable();
	}

	private void setNavigationEnable() {

		// Example: page 1 of 3 disables previous and enables next, and page 3 of 3 does the
		// reverse. With 0 or 1 pages, both stay disabled. The page button is not touched.
		if (_page == 1 || _pageCount <= 1) {
			_btnPrevious.setEnabled(false);
		} else {
			_btnPrevious.setEnabled(true);
		}

		if (_page == _pageCount || _pageCount <= 1) {
			_btnNext.setEnabled(false);
		} else {
			_btnNext.setEnabled(true);
		}
	}
}
