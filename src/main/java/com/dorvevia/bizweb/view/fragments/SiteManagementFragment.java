/*
 * Reads site settings through SettingDbHelper on a worker thread with SiteListAsyncTask, then on
 * the main thread passes them to SitesAdapter and hides the loading panel. A null read shows an
 * error dialog instead. The task runs once in onCreate and again on each updateAccountList call.
 * The adapter is built in onCreateView with the check callback, and after recreation it is
 * refilled from the list saved by onSaveInstanceState.
 */
package com.dorvevia.bizweb.view.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.adapters.SitesAdapter;
import com.dorvevia.bizweb.common.Utils;
import com.dorvevia.bizweb.dbhelper.SettingDbHelper;
import com.dorvevia.bizweb.entities.SettingEntity;
import com.dorvevia.bizweb.view.custom.ISiteItemListAction;

import java.io.Serializable;
import java.util.List;

/**
 * Lists saved site settings read from SettingDbHelper. The list is filled by a background read.
 */
public class SiteManagementFragment extends BaseFragment {
	private ListView mSiteList;
	private SitesAdapter mSiteAdapter;
	private ISiteItemListAction mCheckCallback;
	private RelativeLayout mLoadingPanel;
	
	/**
	 * Must be set before onCreateView, where the adapter is built with it; a later call does not
	 * reach an adapter that already exists.
	 */
	public void setCheckCallback(ISiteItemListAction checkCallback) {
		this.mCheckCallback = checkCallback;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The read starts here, before any view exists; updateSiteList applies its result on the
		// main thread.
		SiteListAsyncTask asyncTask = new SiteListAsyncTask();
		asyncTask.execute();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Hides the panel when sites are already loaded, as when the fragment returns with its
		// adapter kept.
		if(mSiteAdapter != null && mSiteAdapter.getCount() > 0){
			mLoadingPanel.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mSiteAdapter.getSites", (Serializable) mSiteAdapter.getSites());
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bizweb_fragment_sites, null);
		mSiteList = (ListView) view.findViewById(R.id.listSites);
		mLoadingPanel = (RelativeLayout) view.findViewById(R.id.loadingPanel);
		View emptyView = view.findViewById(android.R.id.empty);
		mSiteList.setEmptyView(emptyView);
		// Only the first view creates the adapter; later view rebuilds reuse it.
		if(mSiteAdapter == null){
			mSiteAdapter = new SitesAdapter(mContext, mCheckCallback);
		}
		if(savedInstanceState != null){
			List<SettingEntity> siteList = (List<SettingEntity>)savedInstanceState.getSerializable("mSiteAdapter.getSites");
			mSiteAdapter.addAllSite(siteList);
		} else {
			getSiteList();
		}		
		return view;
	}

	public void updateAccountList() {
		SiteListAsyncTask asyncTask = new SiteListAsyncTask();
		asyncTask.execute();
	}

	private List<SettingEntity> getSiteList() {
		// Each call makes its own helper and closes it after reading.
		SettingDbHelper dbHelper = new SettingDbHelper(this.mContext);
		final List<SettingEntity> sites = dbHelper.getSettings();
		dbHelper.closeDb();
		return sites;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mSiteList != null) {
			mSiteList.setAdapter(mSiteAdapter);
		}
	}

	private class SiteListAsyncTask extends
			AsyncTask<Object, Object, List<SettingEntity>> {

		@Override
		protected List<SettingEntity> doInBackground(Object... params) {
			// Runs off the main thread, so the database read does not block the UI.
			return getSiteList();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(List<SettingEntity> result) {
			// onPostExecute runs on the main thread, where the adapter and panel can be changed.
			updateSiteList(result);
			super.onPostExecute(result);
		}
	}

	private void updateSiteList(List<SettingEntity> settingList) {
		// A null list is treated as a failed read: the error is shown and the loading panel stays
		// visible.
		if (settingList == null) {
			Utils.showAlertDialog(mContext, R.string.bizweb_message_title_error, this.getString(R.string.bizweb_message_error_setting));
			
		} else {
			mSiteAdapter.addAllSite(settingList);
			
			mLoadingPanel.setVisibility(View.GONE);
		}
	}
}
