/*
 * Shows one contact's details, loaded from the server by id, and offers deletion from the options
 * menu. On a fresh view it requests the details, and handleGeneralResponse stores the returned
 * contact and fills the text fields. If the contact's status is 0, it also sends an update setting
 * the status to 1 and sets the reload flag. Deletion asks for confirmation, sends a delete
 * request, and on success sets the reload flag and sends a back key event to leave the screen. The
 * contact and its id survive recreation through the instance state bundle.
 */
package com.dorvevia.bizweb.view.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.common.Utils;
import com.dorvevia.bizweb.entities.CommonEntity;
import com.dorvevia.bizweb.entities.ContactItemEntity;
import com.dorvevia.bizweb.entities.response.ContactDetailResponse;
import com.dorvevia.bizweb.entities.response.ServerResponse;
import com.dorvevia.bizweb.entities.serializeparam.ContactDetailParam;
import com.dorvevia.bizweb.entities.serializeparam.ContactUpdateParam;

public class ContactDetails extends BaseFragment {

	private TextView _txtContactHeader, _txtEmail, _txtPhone, _txtAddress,
			_txtContentHeader, _txtContent;
	private RelativeLayout _loadingPanel;
	/**
	 * Set by the id constructor or restored from the bundle; every request in this class sends
	 * this id.
	 */
	private long _contactId;
	private ContactItemEntity _contact;

	public ContactDetails() {

	}

	/**
	 * A fresh instance needs the id given here, because onCreateView requests the details with it
	 * and the no-argument constructor leaves it at 0.
	 */
	public ContactDetails(long id) {
		this._contactId = id;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Enables the delete item added in onCreateOptionsMenu.
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		setTitle(R.string.bizweb_fragment_tilte_contact_detail);
		super.onResume();
		// Clears the reload flag each time this screen resumes. handleDeleteContact and
		// handleGeneralResponse set it again when the data changes.
		setNeedReloaded(false);
	}

	private void updateStatus() {
		ContactUpdateParam serialParam = new ContactUpdateParam();
		serialParam.id = this._contactId;
		// Sent only when a loaded contact has status 0, so the stored status goes from 0 to 1.
		serialParam.status = 1;

		CommonEntity param = new CommonEntity();
		param.action = Constants.Actions.BIZWEB_CONTACT_DEATAIL_UPDATE_STATUS;
		param.param = serialParam;
		requestServer(param);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bizweb_fragment_contact_details,
				null);
		// With saved state, the contact comes from the bundle and no request is sent. Otherwise
		// the details are requested, and the fields stay as laid out until the response arrives.
		if (savedInstanceState != null) {
			_contact = (ContactItemEntity) savedInstanceState.getSerializable("_contact");
			_contactId = savedInstanceState.getLong("_contactId");
		} else {
			requestContactDetail();
		}
		initView(view);
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Removes items already in the menu, so only the inflated delete menu shows.
		menu.clear();
		inflater.inflate(R.menu.delete, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_delete:
			doDeleteContact();
			break;
		}
		// Returns false in every case, including after handling delete.
		return false;
	}

	private void requestContactDetail() {
		ContactDetailParam serialParam = new ContactDetailParam();
		serialParam.id = _contactId;

		CommonEntity param = new CommonEntity();
		param.action = Constants.Actions.BIZWEB_GET_CONTACT_DETAILS;
		param.param = serialParam;
		requestServer(param);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("_contact", _contact);
		outState.putLong("_contactId", _contactId);
	}

	private void initView(View view) {
		_txtContactHeader = (TextView) view.findViewById(R.id.txtContactHeader);
		_txtEmail = (TextView) view.findViewById(R.id.txtEmail);
		_txtPhone = (TextView) view.findViewById(R.id.txtPhone);
		_txtAddress = (TextView) view.findViewById(R.id.txtAddress);
		_txtContentHeader = (TextView) view.findViewById(R.id.txtContentHeader);
		_txtContent = (TextView) view.findViewById(R.id.txtContent);
		_loadingPanel = (RelativeLayout) view.findViewById(R.id.loadingPanel);
		// Must run after the view lookups, because setViewValue writes to those TextViews.
		setViewValue();
	}

	private void doDeleteContact() {
		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

		alert.setTitle(R.string.bizweb_message_title_delete);
		alert.setMessage(R.string.bizweb_message_delete_contact);

		alert.setPositiveButton(R.string.bizweb_lbl_button_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The loading panel stays shown until handleDeleteContact hides it on a
						// non-null response.
						_loadingPanel.setVisibility(View.VISIBLE);
						ContactDetailParam serialParam = new ContactDetailParam();
						serialParam.id = _contactId;

						CommonEntity param = new CommonEntity();
						param.action = Constants.Actions.BIZWEB_CONTACT_DELETE;
						param.param = serialParam;
						requestServer(param);
					}
				});

		alert.setNegativeButton(R.string.bizweb_lbl_button_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alert.create().show();
	}

	@Override
	protected void handleDeleteContact(Object obj) {
		ServerResponse result = (ServerResponse) obj;
		if (result != null) {
			_loadingPanel.setVisibility(View.GONE);
			if (result.errorCode == Constants.ErrorCode.BIZWEB_ERROR_CODE_SUCCESS) {
				// Sets the reload flag, then sends a back key press to the activity so it leaves
				// this screen as if the user had pressed back.
				setNeedReloaded(true);
				((Activity) mContext).dispatchKeyEvent(new KeyEvent(
						KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			} else {
				showAlertDialog(R.string.bizweb_message_title_error,
						result.errorMessage);
			}
		}
	}

	@Override
	protected void handleGeneralResponse(Object obj) {
		ContactDetailResponse result = (ContactDetailResponse) obj;
		if (result != null) {
			_loadingPanel.setVisibility(View.GONE);
			if (result.errorCode == Constants.ErrorCode.BIZWEB_ERROR_CODE_SUCCESS) {
				_contact = result.contact;
				// Status 0 triggers updateStatus once per load, and the reload flag is set because
				// the stored status changes.
				if (_contact.status == 0) {
					setNeedReloaded(true);
					updateStatus();
				}
				setViewValue();
			} else {
				showAlertDialog(R.string.bizweb_message_title_error,
						result.errorMessage);
			}
		}
	}

	private void setViewValue() {
		// Skips filling while no contact has been loaded or restored.
		if (_contact != null) {
			_txtContactHeader.setText(_contact.userContact);
			_txtEmail.setText(_contact.emailContact);
			_txtPhone.setText(_contact.phoneContact);
			_txtAddress.setText(_contact.address);
			_txtContentHeader.setText(_contact.subject);
			_txtContent.setText(_contact.content);
		}
	}

	private void showAlertDialog(int titleId, String msg) {
		Utils.showAlertDialog(mContext, titleId, msg);
	}
}
