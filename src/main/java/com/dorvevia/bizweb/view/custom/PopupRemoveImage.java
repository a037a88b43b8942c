/*
 * A centered popup with one remove action that reports which view it was opened for. showMenu
 * records the anchor view's ID and shows the popup over the window center. Tapping the remove text
 * dismisses the popup and passes that ID to the callback, so one popup can serve several image
 * views.
 */
package com.dorvevia.bizweb.view.custom;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvevia.bizweb.R;

public class PopupRemoveImage {
	private PopupWindow mPopupWindow;
	private TextView mTextRemove;
	private View mContentView;
	
	private Context mContext;
	private int mViewId;
	private IPopupItemClick mItemClickedCallback;
	
	public PopupRemoveImage(Context context, IPopupItemClick callback) {
		mContext = context;
		mItemClickedCallback = callback;
		
		initPopup();
	}
	
	private void initPopup() {
		mPopupWindow = new PopupWindow(mContext);
		
		mContentView = LayoutInflater.from(mContext).inflate(R.layout.bizweb_popup_remove_image, null);
		mPopupWindow.setContentView(mContentView);
		
		// The size is 600 by 150 pixels, and the popup copies these values as its own height and
		// width.
		mContentView.setLayoutParams( new LinearLayout.LayoutParams(
				600,
				150
		));
		
		mPopupWindow.setHeight(mContentView.getLayoutParams().height);
		mPopupWindow.setWidth(mContentView.getLayoutParams().width);
		
		mPopupWindow.setFocusable(true);
		
		
		mTextRemove = (TextView)mContentView.findViewById(R.id.txtRemoveImage);
		mTextRemove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				mItemClickedCallback.onItemClicked(mViewId);
			}
		});
	}
	
	public void showMenu(final View anchorView) {
		// The ID is stored before showing, so a click reports the view that opened the latest
		// showing; a view without an ID reports View.NO_ID.
		mViewId = anchorView.getId();
		
		mPopupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
	}
	
	public interface IPopupItemClick {
		void onItemClicked(int viewId);
	}
}
