/*
 * Row view for one site in the settings list: constructors inflate bizweb_setting_site_item into
 * this layout, and initSettingSiteItemView shows the site's domain.
 */
package com.dorvevia.bizweb.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.entities.SettingEntity;

public class SettingSiteListItem extends LinearLayout{

	public SettingSiteListItem(Context context) {
		super(context);
		inflateLayout();
	}
	
	public SettingSiteListItem(Context context,AttributeSet attrs){
		super(context,attrs);
		inflateLayout();
	}
	
	public SettingSiteListItem(Context context,AttributeSet attrs,int defStyle){
		super(context, attrs, defStyle);
		inflateLayout();
	}
	
	/**
	 * Only setting.domain is displayed, in txtSiteAddress. A null setting leaves the row as it
	 * was, so a reused row keeps its earlier domain.
	 */
	public void initSettingSiteItemView(SettingEntity setting,boolean isExpandable,ISiteItemListAction callback){
		if(setting != null){
			TextView textSiteAddress = (TextView) findViewById(R.id.txtSiteAddress);
			if(textSiteAddress != null){
				textSiteAddress.setText(setting.domain);
			}
		}
	}
	
	private void inflateLayout(){
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// With attachToRoot true the inflated views become children of this row, so findViewById
		// on this row can reach txtSiteAddress.
		inflater.inflate(R.layout.bizweb_setting_site_item, this, true);
	}
}
