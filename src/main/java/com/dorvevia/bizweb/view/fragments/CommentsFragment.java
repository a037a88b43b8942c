/*
 * Shows a paged list of reviews, either all of them or only those matching a search keyword, and
 * lets the user step through pages with previous, next and a page picker. On a fresh view it sends
 * two server requests: one for the total count and one for the current page. The count response
 * sets _pageCount, and the page response fills the adapter. The fields _page, _pageCount and
 * _searchedText are shared by the request builders, the response handlers and the click handler.
 * They are saved to the instance state bundle and read back under matching keys.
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
import com.dorvevia.bizweb.adapters.RatingAdapter;
import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.common.Utils;
import com.dorvevia.bizweb.entities.CommonEntity;
import com.dorvevia.bizweb.entities.ReviewItemEntity;
import com.dorvevia.bizweb.entities.response.CountResponse;
import com.dorvevia.bizweb.entities.response.ReviewsResponse;
import com.dorvevia.bizweb.entities.serializeparam.OrderParam;
import com.dorvevia.bizweb.view.custom.PopupPage;

import java.io.Serializable;
import java.util.List;

/**
 * Receives page choices from PopupPage through onPageSelected.
 */
public class CommentsFragment extends BaseFragment implements
		PopupPage.OnPageSelectedListener {

	private RatingAdapter mRatingAdapter;
	private ListView mRatingList;
	private RelativeLayout mLoadingPanel;
	private TextView _txtPage;
	private LinearLayout _btnPrevious, _btnNext, _btnPage;

	/**
	 * _page is one-based. _pageCount stays 0 until a count response succeeds, and the click
	 * handler treats 0 as meaning no navigation is possible yet.
	 */
	private int _page = 1;
	private int _pageCount = 0;
	/**
	 * When null, requests use the unfiltered review actions. Any other value switches both the
	 * count request and the page request to the quick-search actions with this keyword. Set it
	 * before the view is created, since onCreateView sends the first requests.
	 */
	private String _searchedText;

	public CommentsFragment() {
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
		// The adapter's list is cast to Serializable so it can go in the bundle. onCreateView
		// reads it back under the same key, so the two strings must stay equal.
		outState.putSerializable("mRatingAdapter.getReviews", (Serializable) mRatingAdapter.getReviews());
		outState.putInt("page", _page);
		outState.putInt("pageCount", _pageCount);
		outState.putString("searchedText", _searchedText);
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle(R.string.bizweb_fragment_tilte_ratings);
		// Hides the loading panel when the adapter already holds rows, for example when the list
		// was kept rather than reloaded.
		if (mRatingAdapter != null && mRatingAdapter.getCount() > 0) {
			mLoadingPanel.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.bizweb_fragment_comments, null);
		mRatingList = (ListView) view.findViewById(R.id.listReview);
		View emptyView = view.findViewById(android.R.id.empty);
		mRatingList.setEmptyView(emptyView);
		mLoadingPanel = (RelativeLayout) view.findViewById(R.id.loadingPanel);

		_txtPage = (TextView) view.findViewById(R.id.txtPage);
		_btnPrevious = (LinearLayout) view.findViewById(R.id.layoutPrevious);
		_btnPage = (LinearLayout) view.findViewById(R.id.layoutPage);
		_btnNext = (LinearLayout) view.findViewById(R.id.layoutNext);

		_btnPrevious.setOnClickListener(mOnClickHandler);
		_btnPage.setOnClickListener(mOnClickHandler);
		_btnNext.setOnClickListener(mOnClickHandler);

		// A new adapter is built only when isNeedReloaded() is true; otherwise the existing
		// adapter and paging fields stay as they are. Inside that branch, saved state replaces the
		// server requests: the restored rows go straight into the adapter and nothing is
		// requested.
		if (isNeedReloaded()) {
			mRatingAdapter = new RatingAdapter(mContext);
			if (savedInstanceState != null) {
				_page = savedInstanceState.getInt("page");
				_pageCount = savedInstanceState.getInt("pageCount");
				_searchedText = savedInstanceState.getString("searchedText");

				@SuppressWarnings("unchecked")
				List<ReviewItemEntity> reviews = (List<ReviewItemEntity>) savedInstanceState.getSerializable("mRatingAdapter.getReviews");
				mRatingAdapter.addAllReviews(reviews);
			}
			else {
				// The count and page requests are sent separately, so the page label first shows
				// 1/0 and is then updated by whichever handler runs.
				requestPageCount();
				requestPage(_page);
			}
		}
		// This runs after any restore, so the buttons reflect the restored values (1/0 on a fresh
		// instance until the count arrives).
		setNavigationEnable();
		_txtPage.setText(_page + "/" + _pageCount);
		return view;
	}

	/**
	 * With no keyword the request carries only the action. With a keyword, an OrderParam holds it.
	 */
	private void requestPageCount() {
		CommonEntity param = new CommonEntity();
		if (_searchedText == null) {
			param.action = Constants.Actions.BIZWEB_GET_REVIEW_COUNT;
		} else {
			OrderParam serialParam = new OrderParam();
			serialParam.keyword = _searchedText;

			param.action = Constants.Actions.BIZWEB_GET_REVIEW_QUICK_SEARCH_COUNT;
			param.param = serialParam;
		}
		requestServer(param);
	}

	private void requestPage(int page) {
		// Shown here and hidden in handleGetReviews once a non-null response arrives.
		mLoadingPanel.setVisibility(View.VISIBLE);
		CommonEntity param = new CommonEntity();
		OrderParam serialParam = new OrderParam();
		serialParam.pageNumber = page;
		// handleGetReviewsCount divides by the same page size, so the page label matches the
		// pages the server returns.
		serialParam.pageSize = Constants.PAGE_SIZE;
		if (_searchedText == null) {
			param.action = Constants.Actions.BIZWEB_GET_REVIEWS_FUNCTION;
		} else {
			param.action = Constants.Actions.BIZWEB_GET_REVIEW_QUICK_SEARCH;
			serialParam.keyword = _searchedText;
		}
		param.param = serialParam;
		requestServer(param);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mRatingList != null) {
			// The adapter is created in onCreateView, which runs before this callback, so the list
			// gets the adapter of the current load.
			mRatingList.setAdapter(mRatingAdapter);
		}
	}

	@Override
	protected void handleGetReviews(Object response) {
		ReviewsResponse result = (ReviewsResponse) response;
		// A null response is ignored entirely, so the loading panel stays visible. On an error the
		// rows are left as they were and only a dialog is shown.
		if (result != null) {
			mLoadingPanel.setVisibility(View.GONE);
			if (result.errorCode == Constants.ErrorCode.BIZWEB_ERROR_CODE_SUCCESS) {
				mRatingAdapter.addAllReviews(result.reviews);
				_txtPage.setText(_page + "/" + _pageCount);
			} else {
				Utils.showAlertDialog(mContext,
						R.string.bizweb_message_title_error, result.errorMessage);
			}
		}
	}

	@Override
	protected void handleGetReviewsCount(Object obj) {
		CountResponse result = (CountResponse) obj;
		if (result != null) {
			if (result.errorCode == Constants.ErrorCode.BIZWEB_ERROR_CODE_SUCCESS) {
				// This is ceiling division. With a page size of 10, a total of 45 gives 4 full
				// pages plus a remainder of 5, so _pageCount becomes 5. A total of 40 gives
				// exactly 4, and 0 gives 0.
				_pageCount = result.totalCount / Constants.PAGE_SIZE;
				if (result.totalCount % Constants.PAGE_SIZE != 0) {
					_pageCount++;
				}
				_txtPage.setText(_page + "/" + _pageCount);
				// Recomputes the buttons now that the count is known, because onCreateView set
				// them while _pageCount was still 0.
				setNavigationEnable();
			} else {
				Utils.showAlertDialog(mContext,
						R.string.bizweb_message_title_error, result.errorMessage);
			}
		}
	}

	private void showPopupPage() {
		// The popup gets the current page and the page count, and reports the user's choice back
		// through onPageSelected.
		PopupPage popup = new PopupPage(mContext, _page, _pageCount, this);
		popup.showMenu(_btnPage);
	}

	@Override
	public void onPageSelected(int pageNo) {
		// The request is built from pageNo, so it does not depend on _page being updated first.
		requestPage(pageNo);
		_page = pageNo;
		setNavigationEnable();
	}

	private void setNavigationEnable() {
		// Previous is off on the first page and next is off on the last; both are off when there
		// are 0 or 1 pages. For example, page 3 of 5 enables both, and page 5 of 5 enables only
		// previous.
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
			// Until a count has arrived, _pageCount is 0, so every click just disables all three
			// buttons and sends no request.
			if (_pageCount > 0) {
				// All buttons are first enabled, then the branch below turns off whichever one now
				// sits at an edge.
				_btnNext.setEnabled(true);
				_btnPrevious.setEnabled(true);
				_btnPage.setEnabled(true);
				if (v.getId() == R.id.layoutPrevious) {
					// On page 1, previous only clamps the page and disables itself. Otherwise the
					// page drops by one and that page is requested; going from 2 to 1 also
					// disables previous.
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
					// Any view other than previous or the page picker is treated as next. At or
					// past the last page, _page is clamped to _pageCount and no request is sent.
					// Otherwise the page rises by one, and reaching the last page disables next.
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
