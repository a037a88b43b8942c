/*
 * An EditText that reformats its own text with comma group separators after each edit. The watcher
 * registered in every constructor checks the text against a grouped-digit pattern; on a mismatch
 * it strips commas, parses the rest as a double and writes back Utils.formatCurrency's result.
 */
package com.dorvevia.bizweb.view.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dorvevia.bizweb.common.Utils;

public class CurrencyEditText extends EditText {
	
	
	public CurrencyEditText(Context context) {
		super(context);
		
		addTextChangedListener(mTextChangeListener);
	}

	public CurrencyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		addTextChangedListener(mTextChangeListener);
	}

	public CurrencyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		addTextChangedListener(mTextChangeListener);
	}
	
	/**
	 * Field initializers run after the superclass constructor but before the rest of each
	 * constructor body, so this watcher exists when it is registered.
	 */
	private TextWatcher mTextChangeListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String value = s.toString();
			// setText fires this watcher again, and the cycle ends only when the new text passes
			// isFormatCurrency.
			if (!isFormatCurrency(value)) {
				// drop existing group separators before re-formatting
				CurrencyEditText.this.setText( Utils.formatCurrency(Double.parseDouble(s.toString().replace(",", ""))) );
				// setText puts the cursor at the start; typing goes on at the end.
				CurrencyEditText.this.setSelection(CurrencyEditText.this.length());
			}
		}
	};
	
	/**
	 * Empty text or text of 3 characters or fewer counts as formatted. Longer text must be 0, or 1
	 * to 3 digits with no leading zero followed by comma groups of 3: 1,234,567 passes and 1234
	 * does not.
	 */
	private boolean isFormatCurrency(String value) {
		if ( ( !TextUtils.isEmpty(value) ) && ( value.length() > 3 ) ) {
			return !TextUtils.isEmpty(value) && value.length() > 3 ? value.matches("0|^([1-9][0-9]{0,2}(\\,[0-9]{3})*)$") : false;
		}
		
		return true;
	}

}
