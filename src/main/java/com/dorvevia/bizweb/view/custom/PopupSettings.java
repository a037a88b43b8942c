/*
 * Builds a fixed-size, focusable drop-down popup from the bizweb_popup_setting layout and reports
 * a tap anywhere inside it to the IPopupItemClick passed in. The constructor creates and sizes the
 * window once, and showMenu can then be called any number of times to anchor it below a given
 * view.
 */
package com.dorvevia.bizweb.view.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dorvevia.bizweb.R;

public class PopupSettings {
	private PopupWindow popupWindow;
	private View _contentView;
	private Context mContext;
	private IPopupItemClick _ItemClickedCallback;
	public PopupSettings(Context context,IPopupItemClick callback){
		this.mContext = context;
		this._ItemClickedCallback = callback;
		initPopup();
	}
	
	private void initPopup(){
		popupWindow = new PopupWindow(mContext);
		_contentView = LayoutInflater.from(mContext).inflate(R.layout.bizweb_popup_setting,null);
		popupWindow.setContentView(_contentView);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(300, 130);
		_contentView.setLayoutParams(params);
		
		_contentView.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The window size is read back from the layout params set just above, so the popup is 300
		// by 130 pixels; measure does not alter those params.
		popupWindow.setHeight(_contentView.getLayoutParams().height);
		popupWindow.setWidth(_contentView.getLayoutParams().width);
		popupWindow.setFocusable(true);
		// The listener covers the whole content view, so any tap first dismisses the popup and
		// then calls the callback, which must be non-null because it is called unconditionally.
		_contentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				_ItemClickedCallback.onItemClicked();
			}
		});
	}
	
	public void showMenu(View parent){
		popupWindow.showAsDropDown(parent);
	}
	
	public static interface IPopupItemClick{
		public void onItemClicked();
	}
}
