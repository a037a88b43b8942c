/*
 * Collects product filter criteria and returns them as a ProdFilterParam under
 * "PRODUCT_FILTER_OBJECT" on confirm. The category is chosen by starting ProductCateActivity for a
 * result; onActivityResult stores the id in _categoryId and shows the name. Prices are parsed by
 * Utils.getValidNumber and stock bounds by the local getValidNumber. The checkboxes become 1 or 0
 * flags, and the spinner position maps to a status string.
 */
package com.dorvevia.bizweb.view.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.common.Utils;
import com.dorvevia.bizweb.entities.serializeparam.ProdFilterParam;

public class ProductFilterActivity extends BaseActivityWithService {

	private EditText _editProdName;
	private TextView _spnProdCate;
	/**
	 * Stays 0 until a category is picked and is sent as-is in the filter.
	 */
	private long _categoryId = 0;

	private EditText _editProdPriceFrom;
	private EditText _editProdPriceTo;
	private Spinner _spnProdStatus;
	private EditText _editInstockFrom;
	private EditText _editInstockTo;
	private CheckBox _chkPrdSpecial;
	private CheckBox _chkPrdNew;
	private CheckBox _chkPrdPromotion;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bizweb_fragment_product_filter);
		setTitle(R.string.bizweb_fragment_tilte_product_filter);
		initControls();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bizweb_background_actionbar));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// The request code must match the one in mProdCateOnClickHandler. The extra keys must
			// match ProductCateActivity.onChecked.
			case Constants.PICK_PRODUCT_CATEGORY_ID:
				// Falls back to 0 when the "ID" extra is absent.
				_categoryId = data.getLongExtra("ID", 0);
				String cateName = data.getStringExtra("CategoryName");
				_spnProdCate.setText(cateName);
				break;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_confirm:
			setFilterCondition();
			break;
		default:
			returnVal = super.onOptionsItemSelected(item);
			break;
		}

		return returnVal;
	}

	private void setFilterCondition() {
		ProdFilterParam data = new ProdFilterParam();
		data.productName = Utils.getEditTextString(_editProdName);
		data.categoryId = _categoryId;

		data.priceFrom = Utils.getValidNumber(_editProdPriceFrom);
		data.priceTo = Utils.getValidNumber(_editProdPriceTo);

		// Stock bounds use this class's own parser; its rules are described at getValidNumber.
		data.stockFrom = getValidNumber(_editInstockFrom);
		data.stockTo = getValidNumber(_editInstockTo);

		data.isSpecial = (_chkPrdSpecial.isChecked()) ? 1 : 0;
		data.isNew = (_chkPrdNew.isChecked()) ? 1 : 0;
		data.isPromotion = (_chkPrdPromotion.isChecked()) ? 1 : 0;
		// Positions 0, 1 and 2 of R.array.productStatus, as the product screens map them.
		data.status = new String[] { "allow", "disallow", "disallowandtext" }[_spnProdStatus.getSelectedItemPosition()];

		Intent filter = new Intent();
		filter.putExtra("PRODUCT_FILTER_OBJECT", data);
		setResult(Activity.RESULT_OK, filter);
		finish();
	}
	
	/**
	 * Strips commas and dots before parsing, so "1,250" gives 1250 and "12.5" gives 125. Empty
	 * text, non-digits or a value beyond int range throw NumberFormatException, which is swallowed
	 * and leaves 0. A NullPointerException gives Integer.MAX_VALUE.
	 */
	private int getValidNumber(EditText editValue) {
		String tmp;
		int i = 0;
		try {
			tmp = editValue.getText().toString();
			tmp = tmp.replace(",", "");
			tmp = tmp.replace(".", "");
			i = Integer.parseInt(tmp);
		} catch (NumberFormatException nfe) {
		} catch (NullPointerException e) {
			i = Integer.MAX_VALUE;
		}

		return i;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.confirm, menu);
		return true;
	}

	private void initControls() {
		_editProdName = (EditText) findViewById(R.id.editProdName);
		_spnProdCate = (TextView) findViewById(R.id.txtProdCateName);
		// Tapping the category label opens the category picker instead of a spinner.
		_spnProdCate.setOnClickListener(mProdCateOnClickHandler);

		_editProdPriceFrom = (EditText) findViewById(R.id.editProdPrice);
		_editProdPriceTo = (EditText) findViewById(R.id.editProdPriceTo);

		_spnProdStatus = (Spinner) findViewById(R.id.spnProdStatus);
		ArrayAdapter<CharSequence> spnAdapter = ArrayAdapter.createFromResource(this, R.array.productStatus,
				R.layout.bizweb_spinner_item);
		spnAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_spnProdStatus.setAdapter(spnAdapter);

		_chkPrdSpecial = (CheckBox) findViewById(R.id.chkPrdSpecial);
		_chkPrdNew = (CheckBox) findViewById(R.id.chkPrdNew);
		_chkPrdPromotion = (CheckBox) findViewById(R.id.chkPrdPromotion);

		_editInstockFrom = (EditText) findViewById(R.id.editProdQuantityFrom);
		_editInstockTo = (EditText) findViewById(R.id.editProdQuantityTo);
	}

	private View.OnClickListener mProdCateOnClickHandler = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ProductFilterActivity.this, ProductCateActivity.class);
			// Constants.PICK_PRODUCT_CATEGORY_ID is the request code matched in onActivityResult.
			startActivityForResult(intent, Constants.PICK_PRODUCT_CATEGORY_ID);			
		}
	};
}
