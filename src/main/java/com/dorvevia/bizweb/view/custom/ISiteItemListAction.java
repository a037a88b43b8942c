/*
 * Callbacks for a site list item: a setting's checked change and unregistering a site.
 */
package com.dorvevia.bizweb.view.custom;

import com.dorvevia.bizweb.entities.SettingEntity;

public interface ISiteItemListAction {

	void onChecked(SettingEntity setting, boolean checked);
	
	void unRegisterGcmId(long siteId);
	
}
