/*
 * Backs a list of reviews, giving each row a ReviewListItem that is created once, then recycled
 * and refilled from the review at its position. Reviews can be appended one at a time or replaced
 * as a whole, and getReviews exposes the list itself.
 */
package com.dorvevia.bizweb.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvevia.bizweb.entities.ReviewItemEntity;
import com.dorvevia.bizweb.view.custom.ReviewListItem;

import java.util.ArrayList;
import java.util.List;

public class RatingAdapter extends BaseAdapter {
    private List<ReviewItemEntity> mReviewList = new ArrayList<>();

    public List<ReviewItemEntity> getReviews() {
        return mReviewList;
    }

    private Context mContext;
    public RatingAdapter(Context context) {
        mContext = context;
    }

    /**
     * Appends under the list's lock without notifying, so the review shows only after a later
     * notifyDataSetChanged.
     */
    public void addReview(ReviewItemEntity review) {
        synchronized (mReviewList) {
            mReviewList.add(review);
        }
    }
    /**
     * Clears first, so this replaces the reviews rather than extending them; an empty list leaves
     * the view with no rows.
     */
    public void addAllReviews(List<ReviewItemEntity> reviewList) {
        synchronized (mReviewList) {
            mReviewList.clear();
            mReviewList.addAll(reviewList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mReviewList.size();
    }

    @Override
    public Object getItem(int position) {
        return mReviewList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new ReviewListItem is built
        // and its holder stored as the tag for later reuse.
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = new ReviewListItem(mContext);
            holder.reviewItemView = (ReviewListItem)convertView;
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.reviewItemView.initReviewItemView(mReviewList.get(position));

        return convertView;
    }

    private static class ViewHolder {
        public ReviewListItem reviewItemView;
    }
}
