package com.dorvevia.bizweb.view.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevia.bizweb.MainActivity;
import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.common.PreferenceUtils;
import com.dorvevia.bizweb.dbhelper.SettingDbHelper;
import com.dorvevia.bizweb.entities.BaseRequestInfo;
import com.dorvevia.bizweb.entities.GcmCountEntity;
import com.dorvevia.bizweb.entities.SettingEntity;
import com.dorvevia.bizweb.view.activities.SettingActivity;
import com.dorvevia.bizweb.view.activities.SiteManagementActivity;

public class MenuFragment extends BaseFragment {

	private LinearLayout mCurrentSite;
	private LinearLayout mMenuOrder;
	private LinearLayout mMenuProduct;
	private LinearLayout mMenuCustContact;
	private LinearLayout mMenuComment;
    private LinearLayout mMenuStatistic;
    private LinearLayout mMenuExtend;
	private LinearLayout mMenuSetting;
	private TextView _searchOrder,_searchProduct,_searchContact,_searchComment,mSites;
	private EditText mSearchBox;
	private TextView mOrderCount, mContactCount, mCommentCount;
	
	private long mCurrentSiteId;
	private LinearLayout mSearchLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mCurrentSiteId = savedInstanceState.getLong("mCurrentSiteId");
		}
		
		IntentFilter intentFilter = new IntentFilter("com.dorvevia.bizweb.gcm.broadcast.notification.count");
		intentFilter.addAction("com.dorvevia.bizweb.gcm.broadcast.home.reset");
		mContext.registerReceiver(mNotifyReceiver, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bizweb_fragment_left_menu, container, false);

		initMenuItem(view);
		if (savedInstanceState == null && mSearchLayout.getVisibility() == View.VISIBLE)
			mSearchLayout.setVisibility(View.GONE);
		return view;
	}

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("mCurrentSiteId", mCurrentSiteId);
	}

	@Override
	public void onResume() {
		super.onResume();
		setDisplayNotificationsCount();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case Constants.PICK_SETTING_SITE:
				((MainActivity)mContext).backToHome();
				
				if (data == null) {
					mSites.setText(PreferenceUtils.getString(mContext, "com.dorvevia.bizweb.sharepreference", "siteAddress", ""));
				}else {
					SettingEntity activeSite = (SettingEntity) data.getSerializableExtra("activeSite");
					if(activeSite.siteId != mCurrentSiteId){
						mSites.setText(activeSite.domain);
						mCurrentSiteId = activeSite.siteId;
						updateCurrentSitePref(activeSite);
					}
				}
				
				break;
			}
		}
		else {
			mSites.setText(PreferenceUtils.getString(mContext, "com.dorvevia.bizweb.sharepreference", "siteAddress", ""));
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mContext.unregisterReceiver(mNotifyReceiver);
	}
	
	private void updateCurrentSitePref(SettingEntity activeSite) {
		BaseRequestInfo.updateUserInfo(mContext, activeSite);
	}
	
	private void initMenuItem(View view) {
		mCurrentSite = (LinearLayout) view.findViewById(R.id.left_menu_item_current_site);
		mSites = (TextView) view.findViewById(R.id.txtSites);
		mSites.setText(PreferenceUtils.getString(mContext, "com.dorvevia.bizweb.sharepreference", "siteAddress", ""));
        
		mSearchBox = (EditText) view.findViewById(R.id.editSearchBox);

		mSearchLayout = (LinearLayout) view.findViewById(R.id.layoutSearch);
        
    	mSearchBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mSearchLayout.getVisibility() == View.VISIBLE)
					mSearchLayout.setVisibility(View.GONE);
				else
					mSearchLayout.setVisibility(View.VISIBLE);
			}
		});
        
    	_searchOrder = (TextView)view.findViewById(R.id.txtSearchOrder);
    	_searchProduct = (TextView)view.findViewById(R.id.txtSearchProduct);
    	_searchContact = (TextView)view.findViewById(R.id.txtSearchContact);
    	_searchComment = (TextView)view.findViewById(R.id.txtSearchComment);
    	
    	_searchOrder.setOnClickListener(mOnClickedHandler);
    	_searchProduct.setOnClickListener(mOnClickedHandler);
    	_searchContact.setOnClickListener(mOnClickedHandler);
    	_searchComment.setOnClickListener(mOnClickedHandler);
    	
		mMenuOrder = (LinearLayout) view.findViewById(R.id.left_menu_item_order);
		mMenuProduct = (LinearLayout) view.findViewById(R.id.left_menu_item_product);
		mMenuCustContact = (LinearLayout) view.findViewById(R.id.left_menu_item_customer_contact);
		mMenuComment = (LinearLayout) view.findViewById(R.id.left_menu_item_comment);
        mMenuStatistic = (LinearLayout) view.findViewById(R.id.left_menu_item_statistic);
        mMenuExtend = (LinearLayout) view.findViewById(R.id.left_menu_item_extend);
        mMenuSetting = (LinearLayout) view.findViewById(R.id.left_menu_item_setting);
        
        mOrderCount = (TextView) view.findViewById(R.id.txtOrderNumber);
        mContactCount = (TextView) view.findViewById(R.id.txtCustContactNumber);
        mCommentCount = (TextView) view.findViewById(R.id.txtCommentNumber);
        
        mCurrentSite.setOnClickListener(mOnClickedHandler);
        mMenuOrder.setOnClickListener(mOnClickedHandler);
        mMenuProduct.setOnClickListener(mOnClickedHandler);
        mMenuCustContact.setOnClickListener(mOnClickedHandler);
        mMenuComment.setOnClickListener(mOnClickedHandler);
        mMenuStatistic.setOnClickListener(mOnClickedHandler);
        mMenuExtend.setOnClickListener(mOnClickedHandler);
        mMenuSetting.setOnClickListener(mOnClickedHandler);
	}
	
	private void switchFragment(Fragment fragment) {
		if (mContext != null) {
			setNeedReloaded(true);
			if (mContext instanceof MainActivity) {
				MainActivity mainActivity = (MainActivity) mContext;
				mainActivity.switchContent(fragment);
			}
		}
	}
	private void doSearch(String searchText,int searchType)
	{
		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && (((Activity) mContext).getCurrentFocus() != null)) { // hide soft keyboard
			imm.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), 0);
		}
		
		
		Fragment frg = null;

		// 1 = orders, 2 = products, 3 = contacts, 4 = comments
		switch (searchType) {
			case Constants.SEARCH_TYPE_ORDER:
				OrdersFragment fragment = new OrdersFragment();
				fragment.setSearchedText(mSearchBox.getText().toString());
				fragment.setAllowSwitchCurrent(true);
				frg = fragment;
			break;
			case Constants.SEARCH_TYPE_PRODUCT:
				ProductListFragment prodFrag = new ProductListFragment(Constants.Actions.BIZWEB_GET_PRODUCT_QUICK_SEARCH);
				prodFrag.setSearchedText(mSearchBox.getText().toString());
				prodFrag.setAllowSwitchCurrent(true);
				prodFrag.setParentIsHome(true);
				frg = prodFrag;
			break;
			case Constants.SEARCH_TYPE_CONTACT:
				CustContactsFragment contactFrag = new CustContactsFragment();
				contactFrag.setSearchedText(mSearchBox.getText().toString());
				contactFrag.setAllowSwitchCurrent(true);
				frg = contactFrag;
			break;
			case Constants.SEARCH_TYPE_COMMENT:
				CommentsFragment commentFrag = new CommentsFragment();
				commentFrag.setSearchedText(mSearchBox.getText().toString());
				commentFrag.setAllowSwitchCurrent(true);
				frg = commentFrag;
			break;
			
		}

		if (frg != null) {
			mSearchBox.setText("");
			switchFragment(frg);
		}
	}
	
	private View.OnClickListener mOnClickedHandler = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			long siteId = BaseRequestInfo.getBaseRequestInfo(mContext)
					.getSiteId();

			switch (v.getId()) {
			case R.id.left_menu_item_current_site:
				Intent intent = new Intent(mContext, SiteManagementActivity.class);
				startActivityForResult(intent, Constants.PICK_SETTING_SITE);
				break;
				
			case R.id.txtSearchOrder:
				doSearch(mSearchBox.getText().toString(),Constants.SEARCH_TYPE_ORDER);
				break;
				
			case R.id.txtSearchProduct:
				doSearch(mSearchBox.getText().toString(),Constants.SEARCH_TYPE_PRODUCT);
				break;
				
			case R.id.txtSearchContact:
				doSearch(mSearchBox.getText().toString(),Constants.SEARCH_TYPE_CONTACT);
				break;
				
			case R.id.txtSearchComment:
				doSearch(mSearchBox.getText().toString(),Constants.SEARCH_TYPE_COMMENT);
				break;
			case R.id.left_menu_item_order:
				OrdersFragment newFragment = new OrdersFragment();

				switchFragment(newFragment);
				resetContentNotificationCount(
					Constants.GcmMessageType.TYPE_ORDER,
					siteId);
				mOrderCount.setText("");
				mOrderCount.setVisibility(View.INVISIBLE);
				break;

			case R.id.left_menu_item_product:
				ProductsFragment productFrag = new ProductsFragment();
				switchFragment(productFrag);
				break;

			case R.id.left_menu_item_customer_contact:
				CustContactsFragment custContactsFrag = new CustContactsFragment();
				
				switchFragment(custContactsFrag);
				resetContentNotificationCount(
					Constants.GcmMessageType.TYPE_CONTACT,
					siteId);
				mContactCount.setText("");
				mContactCount.setVisibility(View.INVISIBLE);
				break;

			case R.id.left_menu_item_comment:
				CommentsFragment commentsFragment = new CommentsFragment();
				switchFragment(commentsFragment);
				resetContentNotificationCount(
					Constants.GcmMessageType.TYPE_REVIEW,
					siteId);
				mCommentCount.setText("");
				mCommentCount.setVisibility(View.INVISIBLE);
				break;

			case R.id.left_menu_item_statistic:
				StatisticsFragment statisticsFragment = new StatisticsFragment();
				switchFragment(statisticsFragment);

				break;

			case R.id.left_menu_item_extend:
				ExtensionFragment extensionFragment = new ExtensionFragment();
				switchFragment(extensionFragment);
				break;

			case R.id.left_menu_item_setting:
				Intent intentSetting = new Intent(mContext, SettingActivity.class);
				startActivity(intentSetting);
				break;
				
			default:
				break;
			}
			mSearchLayout.setVisibility(View.GONE);
		}
	};


	private BroadcastReceiver mNotifyReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.dorvevia.bizweb.gcm.broadcast.notification.count")) {
				int type = intent.getIntExtra(
					"GCM_MESSAGE_CONTENT_TYPE",
					-1);
				int count = intent.getIntExtra(
					"GCM_MESSAGE_NOTIFICATION_COUNT",
					-1);
				long siteIdNotify = intent.getLongExtra("GCM_MESSAGE_SITE_ID", -1);
				
				long siteId = BaseRequestInfo.getBaseRequestInfo(mContext)
						.getSiteId();
				
				if (count != -1 && type != -1 && siteId == siteIdNotify) {
					switch (type) {
					case Constants.GcmMessageType.TYPE_ORDER:
						mOrderCount.setVisibility(View.VISIBLE);
						mOrderCount.setText("" + count);
						break;

					case Constants.GcmMessageType.TYPE_CONTACT:
						mContactCount.setVisibility(View.VISIBLE);
						mContactCount.setText("" + count);
						break;

					case Constants.GcmMessageType.TYPE_REVIEW:
						mCommentCount.setVisibility(View.VISIBLE);
						mCommentCount.setText("" + count);
						break;

					default:
						break;
					}
				}
			} 
			else if ( intent.getAction().equals("com.dorvevia.bizweb.gcm.broadcast.home.reset")) {
				int type = intent.getIntExtra(
					"GCM_MESSAGE_CONTENT_TYPE",
					-1);
					
				if (type != -1) {
					switch (type) {
					case Constants.GcmMessageType.TYPE_ORDER:
						mOrderCount.setVisibility(View.INVISIBLE);
						mOrderCount.setText("");
						break;
					case Constants.GcmMessageType.TYPE_CONTACT:
						mContactCount.setVisibility(View.INVISIBLE);
						mContactCount.setText("");
						break;
					case Constants.GcmMessageType.TYPE_REVIEW:
						mCommentCount.setVisibility(View.INVISIBLE);
						mCommentCount.setText("");
						break;
					default:
						break;
					}
				}
			}
		}
	};

	private void sendBroadCastReset(int contentType) {
		Intent intent = new Intent("com.dorvevia.bizweb.gcm.broadcast.menu.reset");
		intent.putExtra("GCM_MESSAGE_CONTENT_TYPE", contentType);
		mContext.sendBroadcast(intent);
	}

	/*
	 * Reset notification count in DB record, on a thread of its own
	 */
	private void resetContentNotificationCount(final int contentType, final long siteId) {
		sendBroadCastReset(contentType);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SettingDbHelper dbHelper = new SettingDbHelper(mContext);
				
				switch (contentType) {
				case Constants.GcmMessageType.TYPE_ORDER:
					dbHelper.updateOrderCount(siteId, 0L);
					break;
	
				case Constants.GcmMessageType.TYPE_CONTACT:
					dbHelper.updateContactCount(siteId, 0L);
					break;
	
				case Constants.GcmMessageType.TYPE_REVIEW:
					dbHelper.updateReviewCount(siteId, 0L);
					break;
	
				default:
					break;
				}
				
				dbHelper.closeDb();
			}
		}).start();
		
	}
	
	private void setDisplayNotificationsCount() {
		final long siteId = BaseRequestInfo.getBaseRequestInfo(mContext)
				.getSiteId();
		new AsyncTask<Void, Void, GcmCountEntity>() {

			@Override
			protected GcmCountEntity doInBackground(Void... params) {
				SettingDbHelper dbHelper = new SettingDbHelper(mContext);
				GcmCountEntity gcmCountEntity = dbHelper.getGcmCountEntity(siteId);
				dbHelper.closeDb();
				return gcmCountEntity;
			}

			@Override
			protected void onPostExecute(GcmCountEntity result) {
				super.onPostExecute(result);				
				
				if (result.orderCount > 0) {
					mOrderCount.setVisibility(View.VISIBLE);
					mOrderCount.setText("" + result.orderCount);
				}
				else {
					mOrderCount.setVisibility(View.INVISIBLE);
				}
				
				if (result.contactCount > 0) {
					mContactCount.setVisibility(View.VISIBLE);
					mContactCount.setText("" + result.contactCount);
				}
				else {
					mContactCount.setVisibility(View.INVISIBLE);
				}
				
				if (result.reviewCount > 0) {
					mCommentCount.setVisibility(View.VISIBLE);
					mCommentCount.setText("" + result.reviewCount);
				}
				else {
					mCommentCount.setVisibility(View.INVISIBLE);
				}				
			}
			
		}.execute();
	}
}
