/*
 * Stand-in for the TwoWayGridView library's grid (com.jess.ui.TwoWayGridView), which no registry
 * serves: a grid of the items of a ListAdapter, laid out as android.widget.GridView does.
 */
package com.jess.ui;

import android.content.Context;
import android.util.AttributeSet;

public class TwoWayGridView extends TwoWayAbsListView {

	public TwoWayGridView(Context context) {
		super(context);
	}

	public TwoWayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TwoWayGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
