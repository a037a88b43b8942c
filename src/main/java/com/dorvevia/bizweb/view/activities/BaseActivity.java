package com.dorvevia.bizweb.view.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.view.fragments.MenuFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * An activity with the sliding menu: MenuFragment in the menu, the layout of setContentView above
 * it. The menu fragment is added and executed in onCreate, so it is the first fragment of the
 * manager and the subclass's content comes after it. The action bar's home button toggles the
 * menu, and Back closes it while it is open.
 */
public class BaseActivity extends SherlockFragmentActivity {

	private int mTitleRes;
	private SlidingMenu mSlidingMenu;

	public BaseActivity(int titleRes) {
		mTitleRes = titleRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mTitleRes);

		FrameLayout menuFrame = new FrameLayout(this);
		menuFrame.setId(R.id.menu_frame);
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setMenu(menuFrame);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		super.setContentView(mSlidingMenu);

		// After a restore the fragment manager puts the earlier menu fragment back itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.menu_frame, new MenuFragment()).commit();
			getSupportFragmentManager().executePendingTransactions();
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	/**
	 * The layout goes above the menu, inside the sliding menu.
	 */
	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		mSlidingMenu.setContent(view);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			mSlidingMenu.toggle();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
