/*
 * Collects order filter criteria (customer, email, status, amount range and date range) and
 * returns them as an OrderFilterParam under "ORDER_FILTER_OBJECT" when the confirm menu item is
 * tapped. Tapping either date field records which field it was in fromTo and shows
 * DatePickerFragment. That fragment's onDateSet formats the chosen day and calls setDateOnView,
 * which writes into the field fromTo selects. The up button finishes without setting a result.
 */
package com.dorvevia.bizweb.view.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.common.Utils;
import com.dorvevia.bizweb.entities.serializeparam.OrderFilterParam;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class OrderFilterActivity extends BaseActivityWithService {

	private EditText _editCustName;
	private EditText _editEmail;
	private Spinner _spnOrderStatus;

	private EditText _editPriceFrom;
	private EditText _editPriceTo;
	private EditText _editDateFrom;
	private EditText _editDateTo;
	
	/**
	 * 0 means the From date field is being picked; any other value means the To field.
	 */
	private int fromTo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bizweb_fragment_order_filter);
		setTitle(R.string.bizweb_fragment_tilte_order_filter);
		if (savedInstanceState != null)
			fromTo = savedInstanceState.getInt("fromTo");
		initControls();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bizweb_background_actionbar));
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept for a date picker that is open when the activity is recreated.
		outState.putInt("fromTo", fromTo);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		// Confirm builds the filter and finishes with RESULT_OK; it is the only path in this
		// screen that returns data.
		case R.id.action_confirm:
			setFilterCondition();
			break;
		default:
			returnVal = super.onOptionsItemSelected(item);
			break;
		}

		return returnVal;
	}
	
	private void setFilterCondition(){
		OrderFilterParam data = new OrderFilterParam();
		data.customer = Utils.getEditTextString(_editCustName);
		data.email = Utils.getEditTextString(_editEmail);
		int selectedPos = _spnOrderStatus.getSelectedItemPosition();
		
		// Positions from 7 on skip one status value
		if(selectedPos < 7){
			// For example, position 0 gives status 1 and position 6 gives status 7, while position
			// 7 gives status 9, so status 8 is never sent.
			data.status = selectedPos + 1;
		}else{
			data.status = selectedPos + 2;
		}

		data.AmountFrom = Utils.getValidNumber(_editPriceFrom);
		data.AmountTo = Utils.getValidNumber(_editPriceTo);
		
		// Dates are passed as the field text. When a date is set by the picker, that text is
		// dd/MM/yyyy.
		data.orderDateFrom = Utils.getEditTextString(_editDateFrom);
		data.orderDateTo = Utils.getEditTextString(_editDateTo);
		
		// The result must be set before finish() so the caller receives it in onActivityResult.
		Intent filter = new Intent();
		filter.putExtra("ORDER_FILTER_OBJECT", data);
		setResult(Activity.RESULT_OK, filter);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.confirm, menu);
		return true;
	}

	private void initControls() {
		// The customer field reuses the layout id editProdName, and the amount fields use
		// editProdPrice and editProdPriceTo.
		_editCustName = (EditText) findViewById(R.id.editProdName);
		_editEmail = (EditText) findViewById(R.id.textEmail);
		_editPriceFrom = (EditText) findViewById(R.id.editProdPrice);
		_editPriceTo = (EditText) findViewById(R.id.editProdPriceTo);
		_spnOrderStatus = (Spinner) findViewById(R.id.spnOrderStatus);
		// The order of entries in R.array.orderStatus decides the status numbers produced in
		// setFilterCondition.
		ArrayAdapter<CharSequence> orderStatusAdapter = ArrayAdapter.createFromResource(this, R.array.orderStatus,
				R.layout.bizweb_spinner_item);

		orderStatusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_spnOrderStatus.setAdapter(orderStatusAdapter);

		_editDateFrom = (EditText) findViewById(R.id.textDateFrom);
		_editDateTo = (EditText) findViewById(R.id.textDateTo);
		
		// Both date fields share one handler, which tells them apart by view id.
		_editDateFrom.setOnClickListener(mDatePickerOnClickHandler);
		_editDateTo.setOnClickListener(mDatePickerOnClickHandler);
	}
	
	/**
	 * Public and static so the fragment manager can re-create it; onDateSet writes into the date
	 * fields of the activity it is attached to.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener{
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Locale.US keeps the digits ASCII whatever the device locale is.
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
			try {
				// monthOfYear is zero-based
				Date date = sdf.parse(String.format("%s/%s/%s", dayOfMonth, monthOfYear + 1, year));
				String dateStr = sdf.format(date);
				((OrderFilterActivity) getActivity()).setDateOnView(dateStr);
			} catch (ParseException e) {
				// If parsing fails, the target field is cleared instead of being left with its old
				// value.
				e.printStackTrace();
				((OrderFilterActivity) getActivity()).setDateOnView("");
			} 
		}
	}
	
	private void setDateOnView(String dateStr){
		// The field written depends on the fromTo value set by the last date-field tap, or on the
		// value restored from saved state.
		if(fromTo == 0){
			_editDateFrom.setText(dateStr);
		}else{
			_editDateTo.setText(dateStr);
		}
	}
	
	private View.OnClickListener mDatePickerOnClickHandler = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.textDateFrom){
				fromTo = 0;
			}else{
				fromTo = 1;
			}
			
			DatePickerFragment datePicker = new DatePickerFragment();
			// The fragment manager owns the dialog under the tag "datePicker", so the dialog
			// survives recreation.
			datePicker.show(getSupportFragmentManager(), "datePicker");
		}
	};
}
