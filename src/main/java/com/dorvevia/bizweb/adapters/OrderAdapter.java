/*
 * Backs a list of orders. Each row is an OrderListItem that is created once, then recycled and
 * refilled from the order at that position. The list can be appended to one item at a time or
 * replaced whole, and only the replacement refreshes the view.
 */
package com.dorvevia.bizweb.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvevia.bizweb.entities.OrderItemEntity;
import com.dorvevia.bizweb.view.custom.OrderListItem;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {
    private List<OrderItemEntity> mOrders = new ArrayList<>();

    /**
     * Returns the adapter's own list, so changes made through it show in the view only after
     * notifyDataSetChanged.
     */
    public List<OrderItemEntity> getOrders() {
        return mOrders;
    }

    private Context mContext;
    public OrderAdapter(Context context) {
        mContext = context;
    }

    /**
     * Appends under the list's lock but does not notify, so the new order appears only after a
     * later notify.
     */
    public void addOrder(OrderItemEntity order) {
        synchronized (mOrders) {
            mOrders.add(order);
        }
    }
    /**
     * Clears before adding, so the passed list replaces the current contents; an empty list
     * empties the view.
     */
    public void addAllOrder(List<OrderItemEntity> orderList) {
        synchronized (mOrders) {
            mOrders.clear();
            mOrders.addAll(orderList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mOrders.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = new OrderListItem(mContext);
            holder.orderItemView = (OrderListItem)convertView;
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.orderItemView.initOrderItemView(mOrders.get(position));

        return convertView;
    }

    private static class ViewHolder {
        public OrderListItem orderItemView;
    }
}
