/*
 * Backs a list of the products in an order, one OrderProductListItem view per row. A row view is
 * created when no recycled view is available and is otherwise refilled in place. Callers fill the
 * private list either one item at a time or all at once.
 */
package com.dorvevia.bizweb.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvevia.bizweb.entities.OrderProductEntity;
import com.dorvevia.bizweb.view.custom.OrderProductListItem;

import java.util.ArrayList;
import java.util.List;

public class OrderProductAdapter extends BaseAdapter {
    private List<OrderProductEntity> _orderProduct = new ArrayList<OrderProductEntity>();
    private Context _context;

    public OrderProductAdapter(Context context) {
        this._context = context;
    }

    /**
     * Appends without calling notifyDataSetChanged, so the new row appears only after a later
     * notify, such as the one in addAllOrderProduct.
     */
    public void addOrderProduct(OrderProductEntity productEntity) {
        synchronized (_orderProduct) {
            _orderProduct.add(productEntity);
        }
    }


    /**
     * Replaces the contents: the list is cleared first, so an empty argument leaves no rows, and
     * then the view is told to redraw.
     */
    public void addAllOrderProduct(List<OrderProductEntity> orderProductList) {
        synchronized (_orderProduct) {
            _orderProduct.clear();
            _orderProduct.addAll(orderProductList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return _orderProduct.size();
    }

    @Override
    public Object getItem(int position) {
        return _orderProduct.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = new OrderProductListItem(_context);
            holder.orderProductItemView = (OrderProductListItem) convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each bind refills the recycled view from the product at this position, overwriting what
        // it showed for its previous row.
        holder.orderProductItemView.initOrderItemView(_orderProduct.get(position));
        return convertView;
    }

    private static class ViewHolder {
        public OrderProductListItem orderProductItemView;
    }
}
