/*
 * Row view for one product review. Constructors inflate bizweb_product_review_list_item, and
 * initReviewItemView shows the review text, product name and a star image for the rating. A tap
 * opens CommentDetails for the review's id through MainActivity, which the context must be.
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
import com.dorvevia.bizweb.entities.ReviewItemEntity;
import com.dorvevia.bizweb.view.fragments.CommentDetails;

public class ReviewListItem extends LinearLayout{

	private ReviewItemEntity mReviewItem;

	public ReviewListItem(Context context) {
		super(context);
		inflateLayout();
	}
	
	public ReviewListItem(Context context,AttributeSet attrs){
		super(context,attrs);
		inflateLayout();
	}
	
	public ReviewListItem(Context context,AttributeSet attrs,int defStyle){
		super(context, attrs, defStyle);
		inflateLayout();
	}
	
	public void initReviewItemView(ReviewItemEntity reviewItem){
		// The field is assigned before the null check, so a null review replaces the stored item
		// but leaves the views and the earlier listener in place.
		this.mReviewItem = reviewItem;
		if(mReviewItem != null){
			TextView txtHeader = (TextView) findViewById(R.id.txtProdHeader);
			if(txtHeader != null){
				txtHeader.setText(mReviewItem.userReview);
			}
			
			TextView txtRating = (TextView) findViewById(R.id.txtRating);
			if(txtRating != null){
				setRatingImage(txtRating, mReviewItem.rating);
			}
			
			TextView txtProdName = (TextView) findViewById(R.id.txtProdName);
			if(txtProdName != null){
				txtProdName.setText(mReviewItem.productName);
			}	
			
			this.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The review id is read from the field when tapped, not when the listener is
					// built.
					CommentDetails fragment = new CommentDetails(mReviewItem.reviewId);
					((MainActivity)getContext()).switchContent(fragment);
				}
			});
		}
	}
	
	private void setRatingImage(TextView txView,int rating){
		int imgId = 0;
		// Ratings 0 to 5 each map to their own star drawable; any other value, such as -1 or 7,
		// falls back to the zero-star image.
		switch (rating) {
		case 0:
			imgId = R.drawable.bizweb_ic_0_star;
			break;
		case 1:
			imgId = R.drawable.bizweb_ic_1_star;
			break;
		case 2:
			imgId = R.drawable.bizweb_ic_2_star;
			break;
		case 3:
			imgId = R.drawable.bizweb_ic_3_star;
			break;
		case 4:
			imgId = R.drawable.bizweb_ic_4_star;
			break;
		case 5:
			imgId = R.drawable.bizweb_ic_5_star;
			break;
		default:
			imgId = R.drawable.bizweb_ic_0_star;
			break;
		}
		// The arguments are left, top, right and bottom, so the stars are drawn at the right end
		// of the rating text, replacing any drawables set earlier.
		txView.setCompoundDrawablesWithIntrinsicBounds(0, 0, imgId, 0);
	}
	
	private void inflateLayout(){
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.bizweb_product_review_list_item, this, true);
	}
}
