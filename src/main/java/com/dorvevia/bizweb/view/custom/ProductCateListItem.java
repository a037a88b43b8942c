/*
 * Row view for one product category. Constructors inflate bizweb_product_category_item into this
 * layout, and initPrdCateItemView sets the name, the txtDummy visibility and the arrow, then
 * installs a click handler. That handler sends categories with children to a sub-category screen
 * and the rest to a product list. It switches screens through MainActivity, so the context must be
 * one.
 */
package com.dorvevia.bizweb.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevia.bizweb.MainActivity;
import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.entities.ProductCategory;
import com.dorvevia.bizweb.view.fragments.ProductListFragment;
import com.dorvevia.bizweb.view.fragments.ProductSubCategoryFragment;

public class ProductCateListItem extends LinearLayout{
	private ProductCategory _prodCateItem;

	public ProductCateListItem(Context context) {
		super(context);
		inflateLayout();
	}
	
	public ProductCateListItem(Context context,AttributeSet attrs){
		super(context,attrs);
		inflateLayout();
	}
	
	public ProductCateListItem(Context context,AttributeSet attrs,int defStyle){
		super(context, attrs, defStyle);
		inflateLayout();
	}
	
	/**
	 * isExpandable shows txtDummy; false hides it, so a reused row does not keep it.
	 */
	public void initPrdCateItemView(ProductCategory cateItem,boolean isExpandable){
		if(cateItem != null){
			this._prodCateItem = cateItem;
			TextView textCateName = (TextView) findViewById(R.id.txtCateName);
			if(textCateName != null){
				if(isExpandable){
					TextView txtDummy = (TextView) findViewById(R.id.txtDummy);
					txtDummy.setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.txtDummy).setVisibility(View.GONE);
				}
				textCateName.setText(cateItem.name);
			}
			
			ImageView rightArrow =(ImageView) findViewById(R.id.imgArrRight);
			
			// The arrow is shown only for a category with children; otherwise it is set to GONE so
			// a reused row does not keep it.
			if(rightArrow != null && cateItem.hasChild){
				rightArrow.setVisibility(View.VISIBLE);
				rightArrow.setImageResource(R.drawable.bizweb_ic_product_cate_group_normal);
			}else if(rightArrow != null){
				rightArrow.setVisibility(View.GONE);
			}
			this.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Decided at tap time from the stored category: with hasChild true the row
					// opens ProductSubCategoryFragment, with false it opens ProductListFragment
					// directly.
					if(_prodCateItem.hasChild){
						ProductSubCategoryFragment fragment = new ProductSubCategoryFragment(_prodCateItem);
						((MainActivity)getContext()).switchContent(fragment);
					}else{
						ProductListFragment fragment = new ProductListFragment(_prodCateItem);
						((MainActivity)getContext()).switchContent(fragment);
					}
				}
			});
		}
	}
	
	private void inflateLayout(){
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// With attachToRoot true the inflated views become children of this LinearLayout, which is
		// why findViewById on this row finds them.
		inflater.inflate(R.layout.bizweb_product_category_item, this, true);
	}
}
