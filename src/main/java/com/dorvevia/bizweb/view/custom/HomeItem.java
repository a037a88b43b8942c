/*
 * A home-screen tile with an icon, a title and a count view that opens a given fragment class when
 * clicked. The constructors inflate the layout, and inflate(...) must then be called to bind the
 * child views and install the click listener. For the order, contact and comment tiles, a click
 * hides the count, broadcasts a reset for that type and zeroes the stored counter through
 * SettingDbHelper. It then sets a reload flag in preferences and has MainActivity show the new
 * fragment.
 */
package com.dorvevia.bizweb.view.custom;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevia.bizweb.MainActivity;
import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.common.PreferenceUtils;
import com.dorvevia.bizweb.dbhelper.SettingDbHelper;
import com.dorvevia.bizweb.view.fragments.CommentsFragment;
import com.dorvevia.bizweb.view.fragments.CustContactsFragment;
import com.dorvevia.bizweb.view.fragments.ExtensionFragment;
import com.dorvevia.bizweb.view.fragments.OrdersFragment;
import com.dorvevia.bizweb.view.fragments.ProductsFragment;
import com.dorvevia.bizweb.view.fragments.StatisticsFragment;

public class HomeItem extends LinearLayout {

	private ImageView mIcon;
	
	private TextView mTitle;
	
	private TextView mNotifyCount;
	
	/**
	 * -1 means no site is set; a click still hides the count but skips the broadcast and the
	 * database reset.
	 */
	private long mSiteId = -1;
	
	public HomeItem(Context context) {
		super(context);
		inflateView();
	}

	public HomeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		inflateView();
	}

	public HomeItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		inflateView();
	}
	
	public void setSiteId(final long id) {
		mSiteId = id;
	}
	
	/**
	 * Null until inflate(...) has run.
	 */
	public TextView getNotifyCount() {
		return mNotifyCount;
	}
	
	private void inflateView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// With a non-null root and no attach flag, the layout is attached to this view.
		inflater.inflate(R.layout.bizweb_view_home_item, this);
	}
	
	/**
	 * The layout must hold imageIcon, txtType and txtNotifyNumber; calling this again replaces the
	 * click listener.
	 */
	public void inflate(int imageResId, int textResId, Class<?> cls) {
		mIcon = (ImageView) findViewById(R.id.imageIcon);
		mTitle = (TextView) findViewById(R.id.txtType);
		mNotifyCount = (TextView) findViewById(R.id.txtNotifyNumber);
		
		mIcon.setImageResource(imageResId);
		mTitle.setText( textResId );
		
		setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Fragment frag = null;
				
				// Classes are matched by name; a class outside the six listed leaves frag null,
				// and the click does nothing.
				if (cls.getName().equals(OrdersFragment.class.getName())) {
					if (mSiteId != -1) {
						resetContentNotificationCount(Constants.GcmMessageType.TYPE_ORDER, mSiteId);
					}
					
					mNotifyCount.setVisibility(View.GONE);
					frag = new OrdersFragment();
				}
				else if (cls.getName().equals(ProductsFragment.class.getName())) {
					frag = new ProductsFragment();
				}
				else if (cls.getName().equals(CustContactsFragment.class.getName())) {
					if (mSiteId != -1) {
						resetContentNotificationCount(Constants.GcmMessageType.TYPE_CONTACT, mSiteId);
					}
					
					mNotifyCount.setVisibility(View.GONE);
					frag = new CustContactsFragment();
				}
				else if (cls.getName().equals(CommentsFragment.class.getName())) {
					if (mSiteId != -1) {
						resetContentNotificationCount(Constants.GcmMessageType.TYPE_REVIEW, mSiteId);
					}
					
					mNotifyCount.setVisibility(View.GONE);
					frag = new CommentsFragment();
				}
				else if (cls.getName().equals(StatisticsFragment.class.getName())) {
					frag = new StatisticsFragment();
				}
				else if (cls.getName().equals(ExtensionFragment.class.getName())) {
					frag = new ExtensionFragment();
				}
				
				if (frag != null) {
					switchFragment(frag);
				}
			}
		});
	}
	
	/**
	 * The broadcast carries only the content type under GCM_MESSAGE_CONTENT_TYPE, not the site ID.
	 */
	private void sendBroadCastReset(final int type) {
		Intent intent = new Intent("com.dorvevia.bizweb.gcm.broadcast.home.reset");
		intent.putExtra("GCM_MESSAGE_CONTENT_TYPE", type);
		getContext().sendBroadcast(intent);
	}
	
	private void resetContentNotificationCount(final int contentType, final long siteId) {
		sendBroadCastReset(contentType);
		
		// run() is called directly, so the database update happens synchronously on the thread
		// that handled the click, before the fragment switch.
		new Runnable() {
			
			@Override
			public void run() {
				SettingDbHelper dbHelper = new SettingDbHelper(getContext());
				
				// Only the three counter types have a case; any other type just opens and closes
				// the helper.
				switch (contentType) {
				case Constants.GcmMessageType.TYPE_ORDER:
					dbHelper.updateOrderCount(siteId, 0);
					break;
					
				case Constants.GcmMessageType.TYPE_CONTACT:
					dbHelper.updateContactCount(siteId, 0);
					break;

				case Constants.GcmMessageType.TYPE_REVIEW:
					dbHelper.updateReviewCount(siteId, 0);
					break;
					
				default:
					break;
				}
				
				dbHelper.closeDb();
			}
		}.run();
	}
	
	private void switchFragment(final Fragment fragment) {
		final Context context = getContext();
		if (context != null) {
			// The reload flag is set whenever the context is non-null, even if it is not a
			// MainActivity and no switch follows.
			PreferenceUtils.setBoolean(context, 
					"com.dorvevia.bizweb.sharepreference.reload", 
					"IsNeedReload", 
					true);
			
			if (context instanceof MainActivity) {
				final MainActivity mainActivity = (MainActivity)context;
				mainActivity.switchContent(fragment);
			}
		}
	}

}
