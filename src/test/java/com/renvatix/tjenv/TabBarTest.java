/*
 * Checks that the bottom bar switches fragments and marks the chosen tab: the current tab's button
 * stops taking clicks and its icon turns to the green drawable given. BUTTONS and ICONS list the
 * five tabs in the same order, so one index names the same tab in both. Leaving a tab hides its
 * fragment rather than dropping it, as fragments.get(4) shows after going back home.
 */
package com.renvatix.tjenv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.renvatix.tjenv.activities.MainActivity;
import com.renvatix.tjenv.activities.R;
import com.renvatix.tjenv.activities.TAB_ForeCastActivity;
import com.renvatix.tjenv.activities.TAB_HostPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabBarTest {

	/**
	 * Index 0 is home and index 4 is forecast, matching the order of main.fragments.
	 */
	private static final int[] BUTTONS = { R.id.customtab_btn_homepage, R.id.customtab_btn_locationlist,
			R.id.customtab_btn_map, R.id.customtab_btn_trend, R.id.customtab_btn_forecast };
	private static final int[] ICONS = { R.id.customtab_img_homepage, R.id.customtab_img_locationlist,
			R.id.customtab_img_map, R.id.customtab_img_trend, R.id.customtab_img_forecast };

	@Test
	public void aTabButtonShowsItsFragmentAndMarksItsButton() throws Exception {
		MainActivity main = Harness.start().get();
		assertTabs(main, 0, R.drawable.tabs_icon_homepage_green);

		main.findViewById(R.id.customtab_btn_forecast).performClick();

		assertTrue(main.getTabAdapter().getCurrentFragment() instanceof TAB_ForeCastActivity);
		assertTrue(main.getTabAdapter().getCurrentFragment().isVisible());
		assertTabs(main, 4, R.drawable.tabs_icon_forecast_green);
		assertEquals(R.drawable.tabs_icon_homepage_gray, icon(main, 0));

		main.findViewById(R.id.customtab_btn_homepage).performClick();
		assertTrue(main.getTabAdapter().getCurrentFragment() instanceof TAB_HostPageActivity);
		assertTrue(main.fragments.get(4).isHidden());
		assertTabs(main, 0, R.drawable.tabs_icon_homepage_green);
	}

	/**
	 * Only the current button refuses clicks; the others must take them and must not show the
	 * current tab's green icon.
	 */
	private static void assertTabs(MainActivity main, int current, int greenIcon) {
		for (int i = 0; i < BUTTONS.length; i++) {
			View button = main.findViewById(BUTTONS[i]);
			assertEquals("button " + i, i != current, button.isClickable());
			if (i != current) {
				assertFalse(icon(main, i) == greenIcon);
			}
		}
		assertEquals(greenIcon, icon(main, current));
	}

	private static int icon(MainActivity main, int index) {
		// Icons are compared by the resource their background drawable was created from.
		return shadowOf(main.findViewById(ICONS[index]).getBackground()).getCreatedFromResId();
	}
}
