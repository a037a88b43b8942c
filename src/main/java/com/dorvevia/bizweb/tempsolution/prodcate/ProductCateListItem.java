/*
 * Category row shared by the flat category list and the expandable sub-category list. Each
 * constructor inflates the row layout into this LinearLayout. initPrdCateItemView then fills in
 * the name, shows the right arrow only for categories with children, and sets a click listener.
 * Clicking a row that has children builds a ProductSubCategoryFragment for that category and hands
 * it to the host ProductCateActivity, so going deeper swaps fragments instead of expanding in
 * place.
 */
package com.dorvevia.bizweb.tempsolution.prodcate;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.entities.ProductCategory;
import com.dorvevia.bizweb.view.activities.ProductCateActivity;

public class ProductCateListItem extends LinearLayout {
	/**
	 * The last category bound. The click listener reads it at click time, so a recycled row opens
	 * the category it now shows.
	 */
	private ProductCategory _prodCateItem;


	public ProductCateListItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout();
	}

	public ProductCateListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout();
	}

	public ProductCateListItem(Context context) {
		super(context);
		inflateLayout();
	}

	/**
	 * A null cateItem leaves the row, including its click listener, as it was. isExpandable shows
	 * the txtDummy view and false hides it.
	 */
	public void initPrdCateItemView(ProductCategory cateItem, boolean isExpandable,
			final ISelectListItem callback) {
		if (cateItem != null) {
			_prodCateItem = cateItem;
			TextView textCateName = (TextView) findViewById(R.id.txtCateName);
			if (textCateName != null) {
				if (isExpandable) {
					TextView txtDummy = (TextView) findViewById(R.id.txtDummy);
					txtDummy.setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.txtDummy).setVisibility(View.GONE);
				}
				textCateName.setText(cateItem.name);
			}

			final ImageView rightArrow = (ImageView) findViewById(R.id.imgArrRight);
			// The arrow appears only if the layout has it and the category has children. Otherwise
			// it is hidden, so a recycled row does not keep an earlier row's arrow.
			if (rightArrow != null && cateItem.hasChild) {
				rightArrow.setVisibility(View.VISIBLE);
				rightArrow.setImageResource(R.drawable.bizweb_arrow_right);
			} else if(rightArrow != null) {
				rightArrow.setVisibility(View.GONE);
			}
			
			this.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Fragment fragment = null;
					// A row without children builds no fragment, and its click does nothing.
					if (_prodCateItem.hasChild) {
						fragment = new ProductSubCategoryFragment(_prodCateItem, callback);
					}
					
					if (fragment != null) {
						ProductCateListItem.this.switchContent(fragment);
					}
				}
			});
		}
	}

	private void switchContent(Fragment fragment) {
		Context context = this.getContext();
		// Only a ProductCateActivity host can switch content. Under any other context the click is
		// ignored.
		if (context != null && context instanceof ProductCateActivity) {
			((ProductCateActivity) context).switchContent(fragment);
		}
	}

	private void inflateLayout() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.tmp_bizweb_product_category_item, this, true);
	}
}
