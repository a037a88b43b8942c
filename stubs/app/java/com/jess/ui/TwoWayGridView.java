/*
 * Stand-in for the TwoWayGridView library's grid (com.jess.ui.TwoWayGridView), which no registry
 * serves: the items of a ListAdapter in one row of columns of android:columnWidth, as the library's
 * grid in horizontal mode; a HorizontalScrollView around it scrolls the row sideways.
 */
package com.jess.ui;

import android.content.Context;
import android.util.AttributeSet;

public class TwoWayGridView extends TwoWayAbsListView {

	public TwoWayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = Math.max(getAdapter() == null ? 0 : getAdapter().getCount(), 1);
		setNumColumns(count);
		super.onMeasure(MeasureSpec.makeMeasureSpec(count * getRequestedColumnWidth(), MeasureSpec.EXACTLY), heightMeasureSpec);
	}
}
