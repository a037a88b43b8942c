/*
 * A focusable drop-down popup, shown under an anchor view, that lists page numbers 1 to pageCount.
 * The constructor builds the whole popup from the page-select layout and fixed dimension
 * resources; showMenu only displays it. Choosing an entry dismisses the popup and reports the
 * 1-based page number to the listener.
 */
package com.dorvevia.bizweb.view.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorvevia.bizweb.R;

import java.util.ArrayList;
import java.util.List;

public class PopupPage {
	private PopupWindow popupWindow;
	private ListView _listView;
	private View _contentView;
	
	private Context mContext;
	private int _pageNo;
	private int _pageCount;
	/**
	 * Called on every selection with no null check, so it must be non-null.
	 */
	private OnPageSelectedListener _pageSelectedCallback;
	
	public PopupPage(Context context, int pageNo, int pageCount, OnPageSelectedListener listener) {
		mContext = context;
		_pageNo = pageNo;
		_pageCount = pageCount;
		_pageSelectedCallback = listener;
		
		initPopup();
	}
	
	
	private void initPopup() {
		popupWindow = new PopupWindow(mContext);
		
		// Inflated with a null parent, because the PopupWindow, not a view tree, hosts this
		// content.
		_contentView = LayoutInflater.from(mContext).inflate(R.layout.bizweb_popup_select_page, null);
		popupWindow.setContentView(_contentView);
		
		
		popupWindow.setWidth( mContext.getResources().getDimensionPixelSize(R.dimen.bizweb_pop_page_width) );
		popupWindow.setHeight( mContext.getResources().getDimensionPixelSize(R.dimen.bizweb_pop_page_height));
		
		popupWindow.setFocusable(true);
		
		_listView = (ListView) _contentView.findViewById(R.id.lstPopupPage);
		
		// pageCount is the number of entries, so 3 gives the list 1, 2, 3.
		ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(mContext, R.layout.bizweb_popup_page_list_item, getPageList(_pageCount));
		_listView.setAdapter( adapter );
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// List positions start at 0 and pages start at 1, so tapping the first entry
				// (position 0) reports page 1.
				_pageSelectedCallback.onPageSelected(position + 1);
			}
		});
	}
	
	public void showMenu(final View anchorView) {
		popupWindow.showAsDropDown(anchorView);
	}
	
	/**
	 * A pageCount of 0 or less gives an empty list and an empty popup.
	 */
	private List<Integer> getPageList(int pageCount) {
		List<Integer> lst = new ArrayList<Integer>();
		for (int i = 1; i <= pageCount; i++) {
			lst.add(i);
		}
		
		return lst;
	}
	
	public interface OnPageSelectedListener {
		void onPageSelected(int pageNo);
	}
}
