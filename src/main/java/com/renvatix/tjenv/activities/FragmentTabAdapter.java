package com.renvatix.tjenv.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * Joins the tab buttons to the fragments: button i shows fragment i in the container, turns its
 * icon green and is the one button that can't be clicked.
 */
public class FragmentTabAdapter implements View.OnClickListener {

	private static final int[] GREEN_ICONS = { R.drawable.tabs_icon_homepage_green,
			R.drawable.tabs_icon_locationlist_green, R.drawable.tabs_icon_map_green,
			R.drawable.tabs_icon_trend_green, R.drawable.tabs_icon_forecast_green };
	private static final int[] GRAY_ICONS = { R.drawable.tabs_icon_homepage_gray,
			R.drawable.tabs_icon_locationlist_gray, R.drawable.tabs_icon_map_gray,
			R.drawable.tabs_icon_trend_gray, R.drawable.tabs_icon_forecast_gray };

	private FragmentActivity fragmentActivity;
	private List<Fragment> fragments;
	private int fragmentContentId;
	private List<RelativeLayout> buttons;
	private List<ImageView> icons;
	private int currentTab;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments,
			int fragmentContentId, List<RelativeLayout> buttons, List<ImageView> icons) {
		this.fragmentActivity = fragmentActivity;
		this.fragments = fragments;
		this.fragmentContentId = fragmentContentId;
		this.buttons = buttons;
		this.icons = icons;
		for (int i = 0; i < buttons.size(); i++) {
			buttons.get(i).setOnClickListener(this);
		}
		select(0);
	}

	@Override
	public void onClick(View v) {
		int index = buttons.indexOf(v);
		Fragment fragment = fragments.get(index);
		getCurrentFragment().onPause();
		// A fragment that is only hidden gets no lifecycle call, so it is resumed here to reload.
		if (fragment.isAdded()) {
			fragment.onResume();
		}
		select(index);
		if (onRgsExtraCheckedChangedListener != null) {
			onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(null, v.getId(), index);
		}
	}

	/** Shows tab index, turns its icon green and leaves only its button unclickable. */
	private void select(int index) {
		showTab(index);
		changeBackground(index);
		for (int i = 0; i < buttons.size(); i++) {
			buttons.get(i).setClickable(i != index);
		}
	}

	/**
	 * Shows fragment index, adding it when needed, hides the others, and runs the transaction
	 * before it returns.
	 */
	public void showTab(int index) {
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			if (i == index) {
				if (!fragment.isAdded()) {
					ft.add(fragmentContentId, fragment);
				}
				ft.show(fragment);
			} else if (fragment.isAdded()) {
				ft.hide(fragment);
			}
		}
		ft.commit();
		fragmentActivity.getSupportFragmentManager().executePendingTransactions();
		currentTab = index;
	}

	public void changeBackground(int index) {
		for (int i = 0; i < icons.size(); i++) {
			icons.get(i).setBackgroundResource(i == index ? GREEN_ICONS[i] : GRAY_ICONS[i]);
		}
	}

	public Fragment getCurrentFragment() {
		return fragments.get(currentTab);
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener) {
		this.onRgsExtraCheckedChangedListener = listener;
	}

	/**
	 * Told of each tab change after the fragment is shown.
	 */
	public interface OnRgsExtraCheckedChangedListener {
		public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}
}
