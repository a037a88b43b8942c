/*
 * Backs a list of saved sites, each a SettingEntity whose active flag of 1 marks the selected one,
 * and builds every row as a SettingSiteListItem with a radio button and a delete icon. Tapping the
 * radio button or the row moves the active flag to that row and reports it through the shared
 * ISiteItemListAction callback. Deleting asks for confirmation and removes the row on the UI
 * thread. A background task then unregisters the site, deletes its stored records and, if needed,
 * hands the active flag to the new first row. Once no site is left, the task returns to
 * LoginActivity.
 */
package com.dorvevia.bizweb.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.biz.LoginBiz;
import com.dorvevia.bizweb.dbhelper.SettingDbHelper;
import com.dorvevia.bizweb.entities.BaseRequestInfo;
import com.dorvevia.bizweb.entities.SettingEntity;
import com.dorvevia.bizweb.imageutils.ImageUtils;
import com.dorvevia.bizweb.view.activities.LoginActivity;
import com.dorvevia.bizweb.view.custom.ISiteItemListAction;
import com.dorvevia.bizweb.view.custom.SettingSiteListItem;

import java.util.ArrayList;
import java.util.List;

public class SitesAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Backing rows, shared by reference: getSites returns this same list, and the delete task
	 * reads it and changes its first entry off the UI thread. addSite and addAllSite lock on it.
	 */
	private List<SettingEntity> mSiteList = new ArrayList<SettingEntity>();
	/**
	 * Read at each click and in the delete task rather than captured per row, so setCheckCallback
	 * also affects rows already built. It must be non-null before any row is tapped or deleted.
	 */
	private ISiteItemListAction mCheckCallback;

	public void setCheckCallback(ISiteItemListAction checkBoxCallback) {
		mCheckCallback = checkBoxCallback;
	}

	/**
	 * Returns the live list, not a copy. Changes made through it show only after
	 * notifyDataSetChanged.
	 */
	public List<SettingEntity> getSites() {
		return mSiteList;
	}

	public SitesAdapter(Context context, ISiteItemListAction callback) {
		this.mContext = context;
		mCheckCallback = callback;
	}

	/**
	 * Does not notify the view, so the caller must call notifyDataSetChanged after adding.
	 */
	public void addSite(SettingEntity site) {
		synchronized (mSiteList) {
			mSiteList.add(site);
		}
	}

	/**
	 * Replaces every row and redraws. The list is cleared first, so passing the list returned by
	 * getSites itself leaves the adapter empty.
	 */
	public void addAllSite(List<SettingEntity> siteList) {
		synchronized (mSiteList) {
			mSiteList.clear();
			mSiteList.addAll(siteList);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mSiteList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSiteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so a row's id changes when a row above it is deleted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int pos = position;
		ViewHolder holder = null;
		// Only a new row looks up its children. A recycled row gets them back from the tag set
		// here.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = new SettingSiteListItem(mContext);
			holder.siteItemView = (SettingSiteListItem) convertView;
			holder.radioCheck = ((RadioButton) convertView
					.findViewById(R.id.rdoCheck));
			holder.imgDelete = ((ImageView) convertView
					.findViewById(R.id.imgDelete));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null entry, or any active value other than 1, shows unchecked.
		if (mSiteList.get(position) != null
				&& mSiteList.get(position).active == 1) {
			holder.radioCheck.setChecked(true);
		} else {
			holder.radioCheck.setChecked(false);
		}

		holder.siteItemView.initSettingSiteItemView(
				mSiteList.get(position), false, mCheckCallback);

		// Listeners are set again on every call, so a recycled view acts on the position it now
		// shows, which is captured in pos.
		holder.radioCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Moves the active flag to this row. Example: row 2 is active and row 0 is tapped,
				// so row 0 becomes 1 and row 2 becomes 0. If no row is active, only this row is
				// set; if this row is already active, nothing changes. onChecked is called with
				// true in all three cases. The adapter is not notified here, so other rows' radio
				// buttons redraw only when the list is next refreshed.
				int index = getActiveSitePos();

				if (index == -1) {
					mSiteList.get(pos).active = 1;
					mCheckCallback.onChecked(mSiteList.get(pos), true);
				} else if (index != pos) {
					mSiteList.get(pos).active = 1;
					mSiteList.get(index).active = 0;

					mCheckCallback.onChecked(mSiteList.get(pos), true);

				} else {

					mCheckCallback.onChecked(mSiteList.get(pos), true);
				}
			}
		});

		holder.siteItemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {

				// Same selection rule as the radio button, so a tap anywhere on the row selects
				// it.
				int index = getActiveSitePos();

				if (index == -1) {
					mSiteList.get(pos).active = 1;
					mCheckCallback.onChecked(mSiteList.get(pos), true);
				} else if (index != pos) {
					mSiteList.get(pos).active = 1;
					mSiteList.get(index).active = 0;

					mCheckCallback.onChecked(mSiteList.get(pos), true);

				} else {

					mCheckCallback.onChecked(mSiteList.get(pos), true);
				}
			}
		});

		holder.imgDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mContext is later cast to Activity, so this adapter needs an Activity context,
				// which also lets the dialog show.
				AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
				alert.setTitle(R.string.bizweb_message_title_delete);
				alert.setMessage(R.string.bizweb_message_delete_account);
				alert.setPositiveButton(R.string.bizweb_lbl_button_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The row leaves the list here, on the UI thread, and the list is
								// told at once, so it never shows or reads a row that is gone.
								final SettingEntity site = mSiteList.remove(pos);
								notifyDataSetChanged();
								new AsyncTask<Void, Void, Void>() {
									@Override
									protected Void doInBackground(
											Void... params) {

										// Fields are read from the removed entry captured above,
										// not from the list, whose positions have already shifted.
										long userId = site.userId;
										boolean isActive = site.active == 1;
										long siteId = site.siteId;

										// The site is unregistered and its push count deleted by
										// site id, while the settings row is deleted by user id.
										mCheckCallback.unRegisterGcmId(siteId);

										SettingDbHelper dbHelper = new SettingDbHelper(
												mContext);
										dbHelper.delete(userId);
										dbHelper.deleteGcmCount(siteId);

										// If the deleted site was the active one, the new first
										// row takes over. Example: with [A active, B, C], deleting
										// A leaves [B, C]; B gets active 1 and its user info
										// becomes current.
										if (isActive) {
											dbHelper.updateFirstStatus();

											if (mSiteList.size() > 0) {

												mSiteList.get(0).active = 1;
												BaseRequestInfo.updateUserInfo(
														mContext,
														mSiteList.get(0));
											}
										}

										// Closed before the possible switch to login below, which
										// is the task's last step.
										dbHelper.closeDb();

										// When no site is left, the stored login is cleared and
										// LoginActivity starts in a new task. On Honeycomb and
										// later, CLEAR_TASK drops the whole back stack; earlier
										// releases lack that flag, so CLEAR_TOP is used instead,
										// and finish closes this activity.
										if (mSiteList.size() < 1) {
											LoginBiz.clearUserInfo(mContext);
											Intent intent = new Intent(
													mContext,
													LoginActivity.class);
											if (ImageUtils.hasHoneycomb()) {
												intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
														| Intent.FLAG_ACTIVITY_CLEAR_TASK);
											} else {
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
														| Intent.FLAG_ACTIVITY_NEW_TASK);
											}
											mContext.startActivity(intent);
											((Activity) mContext).finish();
										}

										return null;
									}

									@Override
									protected void onPostExecute(Void result) {
										super.onPostExecute(result);
										// Runs on the UI thread after the task and redraws the
										// rows, so a promoted active flag shows.
										notifyDataSetChanged();
									}

								}.execute();
							}
						});
				alert.setNegativeButton(R.string.bizweb_lbl_button_cancel,
						new DialogInterface.OnClickListener() {
							// Cancel only dismisses the dialog; the row stays.
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				alert.create().show();
			}
		});
		return convertView;
	}

	/**
	 * Scans from the start and returns the first row whose active is 1, or -1 when there is none.
	 * If more than one row is active, only the first is found.
	 */
	private int getActiveSitePos() {

		for (int i = 0; i < mSiteList.size(); i++) {
			if (mSiteList.get(i).active == 1) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Cached in each row's tag so getView skips findViewById on recycled views.
	 */
	private static class ViewHolder {
		public SettingSiteListItem siteItemView;
		public RadioButton radioCheck;
		public ImageView imgDelete;
	}

}
