/*
 * Stand-in for the SlidingMenu library's view (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu),
 * which no registry serves. A FrameLayout with the menu behind and the content above: showing the
 * menu makes it visible and shifts the content to the right, off the menu; a tap on the shifted
 * content closes it. A swipe to the right opens it, from the left edge (TOUCHMODE_MARGIN) or from
 * anywhere (TOUCHMODE_FULLSCREEN). While closed, the menu is GONE, so it takes no clicks. Only the
 * members the app uses; no animation.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	/** Width of the left edge that starts a swipe in TOUCHMODE_MARGIN, in dp. */
	private static final int MARGIN_THRESHOLD_DP = 48;

	private final FrameLayout mMenu;
	private final FrameLayout mContent;
	private final int mMarginThreshold;
	private final int mTouchSlop;

	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private boolean mMenuShowing;
	private boolean mTracking;
	private boolean mClosing;
	private float mDownX;
	private float mDownY;

	public SlidingMenu(Context context) {
		super(context);
		mMarginThreshold = (int) (MARGIN_THRESHOLD_DP * context.getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMenu = new FrameLayout(context);
		mMenu.setVisibility(View.GONE);
		mContent = new FrameLayout(context);
		addView(mMenu, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(mContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		mMenu.removeAllViews();
		mMenu.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		mContent.removeAllViews();
		mContent.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		mMenuShowing = true;
		mMenu.setVisibility(View.VISIBLE);
		mContent.setTranslationX(getMenuWidth(getWidth()));
		requestLayout();
	}

	public void showContent() {
		mMenuShowing = false;
		mMenu.setVisibility(View.GONE);
		mContent.setTranslationX(0);
		requestLayout();
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	/** The menu takes four fifths of the width; the rest shows the edge of the content. */
	private static int getMenuWidth(int width) {
		// The width is fixed here, where the library takes the menu's width from setBehindOffset
		// or setBehindWidth.
		return width * 4 / 5;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mMenu.getVisibility() != View.GONE) {
			mMenu.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(getMeasuredWidth()), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		mContent.setTranslationX(mMenuShowing ? getMenuWidth(right - left) : 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		return mTracking || mClosing || mMenuShowing;
	}

	/**
	 * Follows one gesture; true once it belongs to the menu (a swipe that opened it, or a touch on
	 * the shifted content that closes it on release).
	 */
	private boolean track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mClosing = mMenuShowing && mDownX >= getMenuWidth(getWidth());
			mTracking = !mMenuShowing
					&& (mTouchModeAbove == TOUCHMODE_FULLSCREEN || mDownX <= mMarginThreshold);
			return mClosing;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			if (mTracking && !mMenuShowing && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				showMenu();
				return true;
			}
			// Dragging the content left doesn't close the menu here, as it does in the library.
			// Only a tap on the shifted content, or a call to showContent, closes it.
			return mClosing || (mTracking && mMenuShowing);
		case MotionEvent.ACTION_UP:
			if (mClosing) {
				showContent();
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			boolean handled = mClosing || (mTracking && mMenuShowing);
			mClosing = false;
			mTracking = false;
			return handled;
		default:
			return mClosing || (mTracking && mMenuShowing);
		}
	}
}
