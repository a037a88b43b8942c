/*
 * Row view for a product category group. Each constructor inflates bizweb_product_group_item into
 * this layout, and initPrdCateItemView then shows the category name and makes a tap open a
 * ProductListFragment for that category. The hosting context must be a MainActivity, because the
 * click handler casts it to call switchContent.
 */
package com.dorvevia.bizweb.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevia.bizweb.MainActivity;
import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.entities.ProductCategory;
import com.dorvevia.bizweb.view.fragments.ProductListFragment;

public class ProductCateGroupItem extends LinearLayout{
	private ProductCategory _cateItem;
	public ProductCateGroupItem(Context context) {
		super(context);
		inflateLayout();
	}
	
	public ProductCateGroupItem(Context context,AttributeSet attrs){
		super(context,attrs);
		inflateLayout();
	}
	
	public ProductCateGroupItem(Context context,AttributeSet attrs,int defStyle){
		super(context, attrs, defStyle);
		inflateLayout();
	}
	
	public void initPrdCateItemView(ProductCategory cateItem){
		// A null category leaves the text and the click listener as they were, so a reused row
		// keeps its earlier binding.
		if(cateItem != null){
			this._cateItem = cateItem;
			TextView textCateName = (TextView) findViewById(R.id.txtCateName);
			if(textCateName != null){
				textCateName.setText(cateItem.name);
			}
			this.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the field rather than the parameter, so a tap opens whichever category
					// was bound most recently.
					ProductListFragment fragment = new ProductListFragment(_cateItem);
					((MainActivity)getContext()).switchContent(fragment);
				}
			});
		}
	}
	
	private void inflateLayout(){
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.bizweb_product_group_item, this, true);
	}
}
