/*
 * Pins the band edges used to colour values in three places: the home cards' colour bars, the
 * map's marker icons, and the ranking list's levels with their badge backgrounds. Each case puts a
 * value at a band's upper bound or just past it, so moving any tested edge breaks a test. The tab
 * classes are made with new and never started, so only their band methods run, given the
 * application as context or as SystemStatus.
 */
package com.renvatix.tjenv;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import com.renvatix.tjenv.activities.R;
import com.renvatix.tjenv.activities.TAB_HostPageActivity;
import com.renvatix.tjenv.activities.TAB_LocationListActivity;
import com.renvatix.tjenv.activities.TAB_MapActivity;
import com.renvatix.tjenv.status.SystemStatus;
import com.renvatix.tjenv.util.DrawableUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A band holds values above its lower bound up to and including its upper one; "-" and "/" are
 * no reading.
 */
@RunWith(RobolectricTestRunner.class)
public class PollutantBandsTest {

	/**
	 * The application is also the SystemStatus the home card colouring reads.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void colourBarsOfTheHomeCards() {
		TAB_HostPageActivity home = new TAB_HostPageActivity();
		SystemStatus status = (SystemStatus) app;
		// 35 is the top of the lowest PM2.5 band, so 35.5 already falls in the yellow one.
		assertEquals(Color.argb(255, 0, 228, 0), home.getColorByPoll("PM2.5", "35", status));
		assertEquals(Color.argb(255, 255, 255, 0), home.getColorByPoll("PM2.5", "35.5", status));
		assertEquals(Color.argb(255, 153, 0, 76), home.getColorByPoll("PM2.5", "250", status));
		assertEquals(Color.argb(255, 200, 200, 200), home.getColorByPoll("CO", "-", status));
		assertEquals(Color.argb(255, 200, 200, 200), home.getColorByPoll("CO", "/", status));
	}

	@Test
	public void mapMarkersByAqiAndByPollutant() {
		TAB_MapActivity map = new TAB_MapActivity();
		// AQI 50 closes the green band and 50.5 opens yellow; 300 and 301 sit either side of the
		// last edge, violet to maroon.
		assertEquals(R.drawable.green, map.getColorResource("50"));
		assertEquals(R.drawable.yellow, map.getColorResource("50.5"));
		assertEquals(R.drawable.violet, map.getColorResource("300"));
		assertEquals(R.drawable.maroon, map.getColorResource("301"));
		assertEquals(R.drawable.gray, map.getColorResource("-"));
		// For CO the edge between yellow and orange markers is 10, with 10.1 already orange.
		assertEquals(R.drawable.yellow, map.getColorByPoll("CO", "10", app));
		assertEquals(R.drawable.orange, map.getColorByPoll("CO", "10.1", app));
		assertEquals(R.drawable.gray, map.getColorByPoll("SO2", "/", app));
	}

	@Test
	public void rankingLevelsAndTheirBackgrounds() {
		TAB_LocationListActivity list = new TAB_LocationListActivity();
		// Levels count from 1 and keep 0 for no reading: AQI 100 is level 2, 101 is level 3, and
		// PM2.5 35 is level 1.
		assertEquals(Integer.valueOf(2), list.pollutionLevel("100", R.id.tab_locationlist_btn_AQI));
		assertEquals(Integer.valueOf(3), list.pollutionLevel("101", R.id.tab_locationlist_btn_AQI));
		assertEquals(Integer.valueOf(1), list.pollutionLevel("35", R.id.tab_locationlist_btn_PM25));
		assertEquals(Integer.valueOf(0), list.pollutionLevel("/", R.id.tab_locationlist_btn_NO2));
		assertEquals(Integer.valueOf(0), list.pollutionLevel("-", R.id.tab_locationlist_btn_CO));
		// Levels map to badge drawables, level 3 to orange and level 0 to gray.
		assertEquals(Integer.valueOf(R.drawable.halfroundofsider_loclist_orange),
				DrawableUtil.change_PollutantValueBackground_Resource(app, 3));
		assertEquals(Integer.valueOf(R.drawable.halfroundofsider_loclist_gray),
				DrawableUtil.change_PollutantValueBackground_Resource(app, 0));
		Drawable badge = app.getResources().getDrawable(R.drawable.halfroundofsider_loclist);
		// The colour variant tints the one badge drawable with a SRC_ATOP filter instead of
		// swapping resources; level 1 gets the same green as the home card's lowest band.
		assertEquals(new PorterDuffColorFilter(Color.argb(255, 0, 228, 0), PorterDuff.Mode.SRC_ATOP),
				DrawableUtil.change_PollutantValueBackground_Color(badge, 1).getColorFilter());
	}
}
