/*
 * A list row for one order: it inflates its layout at construction, and initOrderItemView then
 * fills it. It shows the order ID, a colored status icon and status label from OrderStatus, the
 * formatted date, the billing name and a computed total. It then makes the row open OrderDetails
 * for that order in MainActivity. The bound entity is kept and read again at click time.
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
import com.dorvevia.bizweb.common.OrderStatus;
import com.dorvevia.bizweb.common.Utils;
import com.dorvevia.bizweb.entities.OrderItemEntity;
import com.dorvevia.bizweb.view.fragments.OrderDetails;

public class OrderListItem extends LinearLayout {

	private OrderItemEntity mOrderItem;
	
	public OrderListItem(Context context) {
		super(context);
		
		inflateLayout();
	}

	public OrderListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		inflateLayout();
	}

	public OrderListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		inflateLayout();
	}

	
	/**
	 * A null entity leaves the row unchanged.
	 */
	public void initOrderItemView(OrderItemEntity orderItem) {
		mOrderItem = orderItem;
		if (mOrderItem != null) {
			TextView textOrderNo = (TextView) findViewById(R.id.txtOrderCode);
			ImageView imgOrderStatus = (ImageView) findViewById(R.id.imgOrderStatus);
			// imgOrderStatus is used without a null check, so the layout must contain it whenever
			// it contains txtOrderCode.
			if (textOrderNo != null) {
				textOrderNo.setText(mOrderItem.orderId + "");
				
				// The six statuses in the first group get green, the two in the second get blue,
				// and the three in the third get gray; any other status keeps this blue default.
				int orderIcon = R.drawable.bizweb_ic_product_status_blue;
				OrderStatus orderStatus = OrderStatus.getEnumFromInt(mOrderItem.orderStatus);
				switch (orderStatus) {
				case CHO_XU_LY:
				case CHO_THANH_TOAN:
				case CHO_HOAN_THANH:
				case CHO_XUAT_HANG:
				case CHO_NHAN_HANG:
				case CHUYEN_MOT_PHAN:
					orderIcon = R.drawable.bizweb_ic_product_status_green;
					break;
					
				case HOAN_THANH:
				case DA_CHUYEN_HET:
					orderIcon = R.drawable.bizweb_ic_product_status_blue;
					break;
					
				case HUY_DON_HANG:
				case TU_CHOI_DON_HANG:
				case HOAN_TRA_DON_HANG:
					orderIcon = R.drawable.bizweb_ic_product_status_gray;
					break;
				}
				
				imgOrderStatus.setImageResource(orderIcon);
			}
			
			TextView textOrderDate = (TextView) findViewById(R.id.txtOrderDate);
			if (textOrderDate != null) {
				String date = Utils.getSimpleDateTime(mOrderItem.orderDate);
				textOrderDate.setText(date);
			}
			
			TextView textCustomer = (TextView) findViewById(R.id.txtCustomer);
			
			// Name parts are joined with a space, then trimmed, so an empty first name and "B"
			// shows "B".
			StringBuffer sb = new StringBuffer();
			sb.append(mOrderItem.billFirstName);
			sb.append(" ");
			sb.append(mOrderItem.billLastName);
			if (textCustomer != null) {
				textCustomer.setText(sb.toString().trim());
			}
			
			TextView textOrderTotal = (TextView) findViewById(R.id.txtOrderTotal);
			if (textOrderTotal != null) {
				// Total is subtotal plus shipping minus promotion: 200000 + 30000 - 50000 gives
				// 180000.
				double totalOrder = (mOrderItem.subTotalOrder + mOrderItem.shippingCost - mOrderItem.promotionPrice);
				textOrderTotal.setText(Utils.formatCurrency(totalOrder));
			}
			
			TextView textOrderStatus = (TextView) findViewById(R.id.txtOrderStatus);
			if (textOrderStatus != null) {
				// The label is the status's Vietnamese display text from OrderStatus.toString().
				textOrderStatus.setText(OrderStatus.getEnumFromInt(mOrderItem.orderStatus).toString());
			}
			
			// The listener reads mOrderItem at click time and casts the context to MainActivity.
			setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					OrderDetails orderFragment = new OrderDetails(mOrderItem.orderId);
					((MainActivity) getContext()).switchContent(orderFragment);
				}
			});
		}
	}
	
	private void inflateLayout() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.bizweb_order_list_item, this, true);
	}

}
