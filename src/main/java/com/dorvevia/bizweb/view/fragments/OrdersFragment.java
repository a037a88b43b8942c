/*
 * Shows a paged list of orders fetched from the server, with previous, next and page-picker
 * controls. Loading uses two kinds of request sent through requestServer: a count request, whose
 * reply in handleOrderCount sets the page count, and a page request, whose reply in
 * handleGeneralResponse fills the adapter. The server action used depends on shared state. A
 * filter chosen in OrderFilterActivity wins over search text set through setSearchedText, and with
 * neither the plain order list is used. The current page, page count, search text, filter and
 * loaded orders are saved in onSaveInstanceState and read back in onCreateView instead of
 * requesting again.
 */
package com.dorvevia.bizweb.view.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.adapters.OrderAdapter;
import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.common.Utils;
import com.dorvevia.bizweb.entities.CommonEntity;
import com.dorvevia.bizweb.entities.OrderItemEntity;
import com.dorvevia.bizweb.entities.response.CountResponse;
import com.dorvevia.bizweb.entities.response.OrderRespone;
import com.dorvevia.bizweb.entities.serializeparam.OrderFilterParam;
import com.dorvevia.bizweb.entities.serializeparam.OrderParam;
import com.dorvevia.bizweb.view.activities.OrderFilterActivity;
import com.dorvevia.bizweb.view.custom.PopupPage;

import java.io.Serializable;
import java.util.List;

public class OrdersFragment extends BaseFragment implements PopupPage.OnPageSelectedListener {

	private OrderAdapter mOrderAdapter;
	private ListView mOrderList;
	private RelativeLayout mLoadingPanel;
	private LinearLayout _btnPrevious, _btnPage, _btnNext;
	private TextView _txtPage;
	/**
	 * One-based current page; the click handler keeps it between 1 and _pageCount whenever that
	 * count is positive.
	 */
	private int _page = 1;
	/**
	 * Zero until a successful count reply arrives; while it stays zero the click handler disables
	 * all three navigation buttons.
	 */
	private int _pageCount = 0;
	/**
	 * Null means no search. Any non-null value makes both requests use the quick-search actions
	 * with it as keyword, unless a filter is set. It only affects the first load if set before the
	 * view is created.
	 */
	private String _searchedText;
	
	public void setSearchedText(String searchedText) {
		this._searchedText = searchedText;
	}
	
	/**
	 * Handles previous, page and next; any id other than the previous and page layouts is treated
	 * as next. For example, on page 2 of 3, previous first enables all buttons, then moves to page
	 * 1, disables previous again and requests page 1.
	 */
	private View.OnClickListener mOnClickHandler = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (_pageCount > 0) {
				_btnNext.setEnabled(true);
				_btnPrevious.setEnabled(true);
				_btnPage.setEnabled(true);
				
				if (v.getId() == R.id.layoutPrevious) {
					if(_page <= 1) {
						_page = 1;
						_btnPrevious.setEnabled(false);
					} else {
						_page -= 1;
						if(_page == 1) {
							_btnPrevious.setEnabled(false);
						}
						requestPage(_page);
					}
				} else if (v.getId() == R.id.layoutPage) {
					showPopupPage();
				} else {
					// On the last page the click only disables next again and sends no request.
					if(_page >= _pageCount) {
						_page = _pageCount;
						_btnNext.setEnabled(false);
					} else {
						_page += 1;
						if(_page == _pageCount) {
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

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		parentIsHome = true;
		// Asks for an options menu so the filter action from onCreateOptionsMenu is shown.
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onCreateView; the cast requires the
		// adapter's order list to be Serializable.
		outState.putSerializable("mOrderAdapter.Orders", (Serializable) mOrderAdapter.getOrders());
		outState.putInt("page", this._page);
		outState.putInt("pageCount", this._pageCount);
		outState.putString("searchedText", this._searchedText);
		outState.putSerializable("mOrderFilter", this.mOrderFilter);
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle(R.string.bizweb_fragment_tilte_orders);

		// After a restore no request is made, so no reply would hide the loading panel; it is
		// hidden here when the adapter already has rows.
		if (mOrderAdapter != null && mOrderAdapter.getCount() > 0) {
			mLoadingPanel.setVisibility(View.GONE);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bizweb_fragment_orders, null);

		mOrderList = (ListView) view.findViewById(R.id.listOrders);

		View emptyView = view.findViewById(android.R.id.empty);
		mOrderList.setEmptyView(emptyView);

		mLoadingPanel = (RelativeLayout) view.findViewById(R.id.loadingPanel);
		
		_txtPage = (TextView) view.findViewById(R.id.txtPage);
		_btnPrevious = (LinearLayout) view.findViewById(R.id.layoutPrevious);
		_btnPage = (LinearLayout) view.findViewById(R.id.layoutPage);
		_btnNext = (LinearLayout) view.findViewById(R.id.layoutNext);
		
		_btnPrevious.setOnClickListener(mOnClickHandler);
		_btnPage.setOnClickListener(mOnClickHandler);
		_btnNext.setOnClickListener(mOnClickHandler);
		
		// Nothing is loaded or restored unless the inherited reload flag is set.
		if (isNeedReloaded()) {
			
			// The adapter is kept across view recreations of the same fragment instance.
			if (mOrderAdapter == null) {
				mOrderAdapter = new OrderAdapter(mContext);
			}
			
			// On recreation, page, count, search text, filter and orders come from the bundle and
			// nothing is requested; otherwise both count and page are fetched.
			if(savedInstanceState != null){
				this._page = savedInstanceState.getInt("page");
				this._pageCount = savedInstanceState.getInt("pageCount");
				this._searchedText = savedInstanceState.getString("searchedText");
				this.mOrderFilter = (OrderFilterParam) savedInstanceState.getSerializable("mOrderFilter");
				
				List<OrderItemEntity> orders = (List<OrderItemEntity>) savedInstanceState.getSerializable("mOrderAdapter.Orders");
				this.mOrderAdapter.addAllOrder(orders);
			} else {
				requestPageCount();
				requestPage(this._page);
			}
			
		}
		// Set after any restore, so the label and buttons show the restored page and count.
		setNavigationEnable();
		// Before any count reply arrives this reads 1/0.
		_txtPage.setText(_page+"/"+_pageCount);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mOrderList != null) {
			// The adapter is attached here, after onCreateView has created or restored it.
			mOrderList.setAdapter(mOrderAdapter);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.filter, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_filter:
			Intent intent = new Intent(mContext, OrderFilterActivity.class);
			// The request code must match the one checked in onActivityResult.
			startActivityForResult(intent, Constants.PICK_ORDER_FILTER_CONDITION);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	private OrderFilterParam mOrderFilter;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for the filter request is handled. A null filter leaves the current
		// list and filter as they are.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case Constants.PICK_ORDER_FILTER_CONDITION:
				// requestFilter stores the chosen filter in mOrderFilter.
				OrderFilterParam filter = (OrderFilterParam) data
						.getSerializableExtra("ORDER_FILTER_OBJECT");
				
				if (filter != null) {
					requestFilter(filter);
				}
				break;
			}
		}
	}
	
	/**
	 * Picks the count action from the current state: filter first, then search text, then the
	 * plain total. The reply comes to handleOrderCount.
	 */
	private void requestPageCount() {
		mLoadingPanel.setVisibility(View.VISIBLE);
		
		CommonEntity param = new CommonEntity();
		
		if(mOrderFilter != null) {
			param.action = Constants.Actions.BIZWEB_GET_ORDER_FILTER_COUNT;
			param.param = mOrderFilter;
		} else {
			if(this._searchedText == null) {
				param.action = Constants.Actions.BIZWEB_GET_ORDERS_COUNT;
			} else {
				OrderParam serialParam = new OrderParam();
				serialParam.keyword = _searchedText;
				
				param.action = Constants.Actions.BIZWEB_GET_ORDER_QUICK_SEARCH_COUNT;
				param.param = serialParam;
			}
		}
		requestServer(param);
	}
	
	/**
	 * Sends the request for the given page without changing _page; callers update _page
	 * themselves. A set filter is changed in place with the page number and size, so the saved
	 * filter keeps the last requested page.
	 */
	private void requestPage(int page) {
		mLoadingPanel.setVisibility(View.VISIBLE);

		CommonEntity param = new CommonEntity();
		
		if (mOrderFilter != null) {
			param.action = Constants.Actions.BIZWEB_GET_ORDER_FILTER;
			mOrderFilter.pageNumber = page;
			mOrderFilter.pageSize = Constants.PAGE_SIZE;
			
			param.param=mOrderFilter;
			
		} else {
			OrderParam serialParam = new OrderParam();
			serialParam.pageNumber = page;
			serialParam.pageSize = Constants.PAGE_SIZE;
			
			if(_searchedText == null) {
				param.action = Constants.Actions.BIZWEB_GET_ORDERS_FUNCTION;
			} else {
				param.action = Constants.Actions.BIZWEB_GET_ORDER_QUICK_SEARCH;
				serialParam.keyword = _searchedText;
			}
			
			param.param = serialParam;
		}
		requestServer(param);
	}

	private void requestFilter(OrderFilterParam filterParam){
		mLoadingPanel.setVisibility(View.VISIBLE);
		mOrderFilter = filterParam;
		// The count request does not read _page, so it can be sent before the reset.
		requestPageCount();
		// A new filter starts on its first page.
		this._page = 1;
		requestPage(this._page);
	}
	
	/**
	 * Takes the page reply, adds its orders to the adapter and refreshes the label from _page and
	 * _pageCount. A null reply changes nothing, not even the loading panel.
	 */
	@Override
	protected void handleGeneralResponse(Object response) {
		OrderRespone result = (OrderRespone) response;
		if (result != null) {
			mLoadingPanel.setVisibility(View.GONE);
			if (result.errorCode == Constants.ErrorCode.BIZWEB_ERROR_CODE_SUCCESS) {
				mOrderAdapter.addAllOrder(result.orders);
				_txtPage.setText(_page+"/"+_pageCount);
			} else{
				Utils.showAlertDialog(mContext, R.string.bizweb_message_title_error, result.errorMessage);	
			}
		}
	}
	
	@Override
	protected void handleOrderCount(Object response) {
		CountResponse result = (CountResponse) response;
		if (result != null) {
			if (result.errorCode == Constants.ErrorCode.BIZWEB_ERROR_CODE_SUCCESS) {
				// 10 orders per page, rounded up
				this._pageCount = result.totalCount / Constants.PAGE_SIZE;
				// Example with a page size of 10: 25 orders give 25/10 = 2 with remainder 5, so 3
				// pages; 20 give exactly 2; 0 give 0 pages.
				if(result.totalCount % Constants.PAGE_SIZE != 0){
					this._pageCount += 1;
				}
				
				_txtPage.setText(_page+"/"+_pageCount);
				// Re-evaluates previous and next now that the count is known; hiding the loading
				// panel is left to the page reply.
				setNavigationEnable();
			} else{
				Utils.showAlertDialog(mContext, R.string.bizweb_message_title_error, result.errorMessage);	
			}
		}
	}

	private void showPopupPage() {
		// The popup gets the current page and count and reports the user's choice back to
		// onPageSelected.
		PopupPage popup = new PopupPage(mContext, this._page, this._pageCount, this);
		popup.showMenu(_btnPage);
	}

	@Override
	public void onPageSelected(int pageNo) {
		// requestPage uses its argument, so setting _page afterwards still requests the chosen
		// page.
		requestPage(pageNo);
		this._page = pageNo;
		setNavigationEnable();
	}

	private void setNavigationEnable(){
		// Only previous and next are set here; the page button keeps its state. Page 1 of 1 or a
		// count of 0 disables both, while page 2 of 3 enables both.
		if (_page == 1 || this._pageCount <= 1) {
			_btnPrevious.setEnabled(false);
		} else {
			_btnPrevious.setEnabled(true);
		}

		if (_page == this._pageCount || this._pageCount <= 1) {
			_btnNext.setEnabled(false);
		} else {
			_btnNext.setEnabled(true);
		}
	}

}
