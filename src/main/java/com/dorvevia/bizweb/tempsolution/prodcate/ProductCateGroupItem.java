/*
 * Group-row view for the expandable sub-category list. It is a LinearLayout that inflates its
 * layout into itself and displays one category's name. Every constructor inflates, so rows built
 * in code and rows built from XML both have their child views.
 */
package com.dorvevia.bizweb.tempsolution.prodcate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.entities.ProductCategory;

public class ProductCateGroupItem extends LinearLayout {

	public ProductCateGroupItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout();
	}

	public ProductCateGroupItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout();
	}

	public ProductCateGroupItem(Context context) {
		super(context);
		inflateLayout();
	}

	/**
	 * A null category, or a layout without txtCateName, leaves the shown text unchanged.
	 */
	public void initPrdCateItemView(ProductCategory cateItem) {
		if (cateItem != null) {

			TextView textCateName = (TextView) findViewById(R.id.txtCateName);
			if (textCateName != null) {
				textCateName.setText(cateItem.name);
			}
		}
	}

	private void inflateLayout() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// attachToRoot true makes the inflated views children of this layout, so findViewById on
		// this view finds them.
		inflater.inflate(R.layout.tmp_bizweb_product_group_item, this, true);
	}
}
