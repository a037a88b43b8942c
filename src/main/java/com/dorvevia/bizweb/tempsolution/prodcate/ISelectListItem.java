/*
 * Callback that receives the id and name of a category whose checkbox changed.
 */
package com.dorvevia.bizweb.tempsolution.prodcate;

public interface ISelectListItem {
	public void onChecked(long selectedId, String categoryName);
}
