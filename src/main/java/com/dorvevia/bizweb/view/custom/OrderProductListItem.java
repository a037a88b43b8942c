/*
 * A row for one product line inside an order; it inflates its layout at construction, and
 * initOrderItemView then fills it. It shows the name and quantity, and shows the base price either
 * alone or struck through beside a promotion price. Each semicolon-separated promotion text
 * becomes its own starred text view in layoutPromotion. Price and promotion views are reset before
 * being set, so a reused row does not keep the previous item's state.
 */
package com.dorvevia.bizweb.view.custom;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.common.Utils;
import com.dorvevia.bizweb.entities.OrderProductEntity;

public class OrderProductListItem extends LinearLayout {

	public OrderProductListItem(Context context) {
		super(context);
		
		inflateLayout();
	}

	public OrderProductListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		inflateLayout();
	}

	public OrderProductListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		inflateLayout();
	}
	
	
	public void initOrderItemView(OrderProductEntity productItem) {
		if (productItem != null) {
			TextView txtProductName = (TextView) findViewById(R.id.txtName);
			TextView txtQuantity = (TextView) findViewById(R.id.txtQuantity);
			TextView txtPrice = (TextView) findViewById(R.id.txtPrice);
			TextView txtSalePrice = (TextView) findViewById(R.id.txtSalePrice);
			LinearLayout layoutPromotion = (LinearLayout) findViewById(R.id.layoutPromotion);
			if (txtProductName != null) {
				txtProductName.setText(productItem.productName);
			}
			
			if (txtQuantity != null) {
				txtQuantity.setText(productItem.quantity + "");
			}
			
			if (txtPrice != null) {
				// The sale price is hidden, and strike-through is cleared by masking out its flag
				// bit, so a row that showed a promotion returns to the plain price.
				txtSalePrice.setVisibility(View.GONE);
				txtPrice.setPaintFlags(txtPrice.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
				txtPrice.setText(Utils.formatCurrency(productItem.basePrice));
			}
			
			// Only a promotion price above 0 strikes through the base price and shows the sale
			// price; 0 or less keeps the reset state.
			if ( txtSalePrice != null && productItem.promotionPrice > 0) {
				txtPrice.setPaintFlags(txtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				txtSalePrice.setVisibility(View.VISIBLE);
				txtSalePrice.setText(Utils.formatCurrency(productItem.promotionPrice));
			}
			
			if (!TextUtils.isEmpty(productItem.promotionText)) {
				// The rows of the item bound before are removed first, so a reused row shows only
				// this item's promotions, once.
				layoutPromotion.removeAllViews();
				// split drops trailing empty strings, so "A;B;" gives two rows, while "A;;B" gives
				// three entries, one of them empty.
				String[] promotionTexts = productItem.promotionText.split(";");
				if ( (promotionTexts != null) && (promotionTexts.length > 0) ) {
					layoutPromotion.setVisibility(View.VISIBLE);
					for (String text : promotionTexts) {
						TextView tv = createPromotionTextView(text);
						layoutPromotion.addView(tv);
					}
				}
			
			} else {
				// The old rows are hidden, not removed; they stay as children until a later item
				// with promotions clears them.
				layoutPromotion.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Builds a row from Utils.createPromotionText's result, styled like a review title, with a
	 * star drawable on the left 10 px from the text.
	 */
	private TextView createPromotionTextView(String txt) {
		String strPromotion = Utils.createPromotionText(txt);
		
		TextView tv = new TextView(getContext());
		tv.setText(strPromotion);
		tv.setTextAppearance(getContext(), R.style.Bizweb_review_item_title_text);
		tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bizweb_ic_saffron_star, 0, 0, 0);
		tv.setCompoundDrawablePadding(10);
		return tv;
	}
	
	private void inflateLayout() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.bizweb_order_product_item, this, true);
	}

}
