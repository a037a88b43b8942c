/*
 * Stand-in for the TwoWayGridView library's TwoWayAbsListView (com.jess.ui), which no registry
 * serves: here a plain android.widget.GridView. Only the members the app uses.
 */
package com.jess.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * This view scrolls only vertically, unlike the library's TwoWayAbsListView, which can also scroll
 * horizontally on its own.
 */
public class TwoWayAbsListView extends GridView {

	public TwoWayAbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static class LayoutParams extends AbsListView.LayoutParams {

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
