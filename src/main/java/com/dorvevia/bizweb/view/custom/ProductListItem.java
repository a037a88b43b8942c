/*
 * Row view for one product in a list. Constructors inflate bizweb_product_list_item, and
 * initPrdItemView fills in the name, code, thumbnail and price, switching to a struck-through
 * price with a separate sale price when a sale applies. A tap opens ProductDetailFragment for the
 * product's id. The context must be a MainActivity, since the click handler casts it to get the
 * image fetcher and to switch content.
 */
package com.dorvevia.bizweb.view.custom;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevia.bizweb.MainActivity;
import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.common.Utils;
import com.dorvevia.bizweb.entities.ProductEntity;
import com.dorvevia.bizweb.imageutils.ImageFetcher;
import com.dorvevia.bizweb.view.fragments.ProductDetailFragment;

public class ProductListItem extends LinearLayout{

	private ProductEntity _productInfo;
	public ProductListItem(Context context) {
		super(context);
		inflateLayout();
	}
	
	public ProductListItem(Context context,AttributeSet attrs){
		super(context,attrs);
		inflateLayout();
	}
	
	public ProductListItem(Context context,AttributeSet attrs,int defStyle){
		super(context, attrs, defStyle);
		inflateLayout();
	}
	
	public void initPrdItemView(ProductEntity productEntity,ImageFetcher imageFetcher){
		if(productEntity != null){
			this._productInfo = productEntity;
			TextView textProductName = (TextView) findViewById(R.id.txtPrdName);
			TextView textProductCode = (TextView) findViewById(R.id.txtPrdCode);
			ImageView productImage =  (ImageView) findViewById(R.id.productImage);
			TextView textPrice = (TextView) findViewById(R.id.txtPrice);
			TextView textSalePrice = (TextView) findViewById(R.id.txtSalePrice);
			
			if(textProductName != null){
				textProductName.setText(productEntity.productName);
			}
			
			if(textProductCode != null){
				textProductCode.setText(productEntity.productCode);
			}
			
			// With no ImageFetcher passed, the thumbnail is not loaded and the ImageView keeps
			// whatever it showed before.
			if(productImage != null && imageFetcher != null){
				imageFetcher.loadImage(productEntity.imageThumbUrl, productImage);
			}
			
			// Resets to the plain state first, with the sale price hidden and the strike-through
			// cleared, so a reused row that showed a sale does not carry it over to a product
			// without one.
			if(textPrice != null){
				textSalePrice.setVisibility(View.GONE);
				textPrice.setPaintFlags(textPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
				textPrice.setText(Utils.formatCurrency(productEntity.price));
			}
			
			// Example: price 100 and salePrice 80 show 100 struck through next to 80, while
			// salePrice 0 or below leaves only the plain price from the block above.
			if(textSalePrice != null && productEntity.salePrice > 0){
				textPrice.setPaintFlags(textPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				textSalePrice.setText(Utils.formatCurrency(productEntity.salePrice));
				textSalePrice.setVisibility(View.VISIBLE);
			}
			
			this.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The id is read from the stored entity when tapped, and the detail screen
					// gets the activity's image fetcher rather than the one passed to
					// initPrdItemView.
					ProductDetailFragment detailFrag = new ProductDetailFragment(_productInfo.id,((MainActivity)getContext()).getImageFetcher());
					((MainActivity)getContext()).switchContent(detailFrag);
				}
			});
		}
	}
	
	private void inflateLayout(){
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.bizweb_product_list_item, this, true);
	}
}
