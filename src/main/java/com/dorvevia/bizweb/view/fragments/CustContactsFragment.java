/*
 * Shows a paged list of customer contacts, either unfiltered or limited to a search keyword, with
 * previous, next and page-picker controls. A fresh view sends a count request and a request for
 * the current page. handleGetContactCount turns the total into _pageCount, and handleGetContacts
 * fills the adapter. The fields _page, _pageCount and _searchedText drive both requests and the
 * click handler. They are saved to the bundle along with the adapter's contacts and read back
 * under the same keys.
 */
package com.dorvevia.bizweb.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.adapters.ContactsAdapter;
import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.common.Utils;
import com.dorvevia.bizweb.entities.CommonEntity;
import com.dorvevia.bizweb.entities.ContactItemEntity;
import com.dorvevia.bizweb.entities.response.ContactsResponse;
import com.dorvevia.bizweb.entities.response.CountResponse;
import com.dorvevia.bizweb.entities.serializeparam.OrderParam;
import com.dorvevia.bizweb.view.custom.PopupPage;

import java.io.Serializable;
import java.util.List;

public class CustContactsFragment extends BaseFragment implements
		PopupPage.OnPageSelectedListener {

	private ContactsAdapter mContactAdapter;
	private ListView mContactList;
	private RelativeLayout mLoadingPanel;
	private TextView _txtPage;
	private LinearLayout _btnPrevious, _btnNext, _btnPage;

	/**
	 * One-based page number. A _pageCount of 0 means no count has been received, which keeps
	 * navigation disabled.
	 */
	private int _page = 1;
	private int _pageCount = 0;

	/**
	 * Null selects the plain contact actions; a non-null keyword selects the quick-search actions
	 * for both the count and page requests. It must be set before onCreateView, which sends the
	 * first requests.
	 */
	private String _searchedText;

	public CustContactsFragment() {
		parentIsHome = true;
	}

	public void setSearchedText(String searchedText) {
		this._searchedText = searchedText;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The contacts list is stored as Serializable under a key that onCreateView reads back, so
		// the key strings must match.
		outState.putSerializable("mContactAdapter.getContacts", (Serializable) mContactAdapter.getContacts());
		outState.putInt("page", _page);
		outState.putInt("pageCount", _pageCount);
		outState.putString("searchedText", _searchedText);
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle(R.string.bizweb_fragment_tilte_contacts);
		// If the adapter already has contacts, the loading panel is hidden on resume.
		if (mContactAdapter != null && mContactAdapter.getCount() > 0) {
			mLoadingPanel.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bizweb_fragment_contacts, null);
		mContactList = (ListView) view.findViewById(R.id.listContact);
		View emptyView = view.findViewById(android.R.id.empty);
		mContactList.setEmptyView(emptyView);
		mLoadingPanel = (RelativeLayout) view.findViewById(R.id.loadingPanel);

		_txtPage = (TextView) view.findViewById(R.id.txtPage);
		_btnPrevious = (LinearLayout) view.findViewById(R.id.layoutPrevious);
		_btnPage = (LinearLayout) view.findViewById(R.id.layoutPage);
		_btnNext = (LinearLayout) view.findViewById(R.id.layoutNext);

		_btnPrevious.setOnClickListener(mOnClickHandler);
		_btnPage.setOnClickListener(mOnClickHandler);
		_btnNext.setOnClickListener(mOnClickHandler);

		// A new adapter is made only when isNeedReloaded() is true; otherwise the existing adapter
		// and fields carry over. A bundle then restores the rows and paging fields without
		// contacting the server. Without a bundle, both requests go out.
		if (isNeedReloaded()) {
			mContactAdapter = new ContactsAdapter(mContext);
			if (savedInstanceState != null) {
				_page = savedInstanceState.getInt("page");
				_pageCount = savedInstanceState.getInt("pageCount");
				_searchedText = savedInstanceState.getString("searchedText");

				@SuppressWarnings("unchecked")
				List<ContactItemEntity> contacts = (List<ContactItemEntity>) savedInstanceState.getSerializable("mContactAdapter.getContacts");
				mContactAdapter.addAllContacts(contacts);
			} else {
				requestPageCount();
				requestPage(_page);
			}
		}
		// Uses the field values as they stand after any saved state is applied. On a fresh
		// instance the buttons are corrected once handleGetContactCount runs.
		setNavigationEnable();
		_txtPage.setText(_page + "/" + _pageCount);
		return view;
	}

	/**
	 * Sends either the count action alone, or the quick-search count action with an OrderParam
	 * carrying the keyword.
	 */
	private void requestPageCount() {
		CommonEntity param = new CommonEntity();
		if (_searchedText == null) {
			param.action = Constants.Actions.BIZWEB_GET_CONTACTS_COUNT;
		} else {
			OrderParam serialParam = new OrderParam();
			serialParam.keyword = _searchedText;

			param.action = Constants.Actions.BIZWEB_GET_CONTACT_QUICK_SEARCH_COUNT;
			param.param = serialParam;
		}
		requestServer(param);
	}

	private void requestPage(int page) {
		// Stays visible until handleGetContacts receives a non-null response.
		mLoadingPanel.setVisibility(View.VISIBLE);
		CommonEntity param = new CommonEntity();
		OrderParam serialParam = new OrderParam();
		serialParam.pageNumber = page;
		// handleGetContactCount divides by the same page size, so the page count agrees with the
		// pages served.
		serialParam.pageSize = Constants.PAGE_SIZE;
		if (_searchedText == null) {
			param.action = Constants.Actions.BIZWEB_GET_CONTACTS_FUNCTION;
		} else {
			param.action = Constants.Actions.BIZWEB_GET_CONTACT_QUICK_SEARCH;
			serialParam.keyword = _searchedText;
		}
		param.param = serialParam;
		requestServer(param);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mContactList != null) {
			// Attaches the adapter built in onCreateView, which runs earlier in the fragment
			// lifecycle.
			mContactList.setAdapter(mContactAdapter);
		}
	}

	@Override
	protected void handleGetContacts(Object response) {
		ContactsResponse result = (ContactsResponse) response;
		// A null response changes nothing, so the loading panel stays shown. An error response
		// shows a dialog and leaves the list unchanged.
		if (result != null) {
			mLoadingPanel.setVisibility(View.GONE);
			if (result.errorCode == Constants.ErrorCode.BIZWEB_ERROR_CODE_SUCCESS) {
				mContactAdapter.addAllContacts(result.contacts);
				_txtPage.setText(_page + "/" + _pageCount);
			} else {
				Utils.showAlertDialog(mContext,
						R.string.bizweb_message_title_error, result.errorMessage);
			}
		}

	}

	@Override
	protected void handleGetContactCount(Object obj) {
		CountResponse result = (CountResponse) obj;
		if (result != null) {
			if (result.errorCode == Constants.ErrorCode.BIZWEB_ERROR_CODE_SUCCESS) {
				// Rounds up. With a page size of 20, 41 contacts give 2 by division plus 1 for the
				// remainder, so 3 pages; 40 contacts give exactly 2.
				_pageCount = result.totalCount / Constants.PAGE_SIZE;
				if (result.totalCount % Constants.PAGE_SIZE != 0) {
					_pageCount++;
				}
				_txtPage.setText(_page + "/" + _pageCount);
				// The buttons were set in onCreateView while the count was 0, so they are
				// recomputed here.
				setNavigationEnable();
			} else {
				Utils.showAlertDialog(mContext,
						R.string.bizweb_message_title_error, result.errorMessage);
			}
		}
	}

	private void showPopupPage() {
		// The picker opens at the current page and reports the choice back through onPageSelected.
		PopupPage popup = new PopupPage(mContext, _page, _pageCount, this);
		popup.showMenu(_btnPage);
	}

	@Override
	public void onPageSelected(int pageNo) {
		// The page to fetch comes from pageNo. _page is updated afterwards so the buttons and
		// later labels use the new page.
		requestPage(pageNo);
		_page = pageNo;
		setNavigationEnable();
	}

	private void setNavigationEnable() {
		// Both buttons are off when there is at most one page. Otherwise previous is off only on
		// page 1 and next only on the last page. For example, page 1 of 4 enables next only.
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

	private View.OnClickListener mOnClickHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With no count yet, any click disables all three controls and sends nothing.
			if (_pageCount > 0) {
				_btnNext.setEnabled(true);
				_btnPrevious.setEnabled(true);
				_btnPage.setEnabled(true);
				if (v.getId() == R.id.layoutPrevious) {
					// Page 1 stays at 1 with previous disabled. A higher page is decremented and
					// requested, and reaching 1 disables previous.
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
					// The fallback branch handles next. On the last page it clamps _page to
					// _pageCount and sends nothing. Otherwise it moves forward one page and
					// requests it, and arriving at the last page disables next.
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
}
