/*
 * Checks the home tab's pager: the city card comes first, then one card for each station id saved
 * under "ids" in the "data" preferences, with AQI, level, time, primary pollutant, pollutant
 * values, colour bars and advice texts. The ids are written before Harness.start, so the home tab
 * sees them when it builds its pages. The last test delivers a handler message after the activity
 * is destroyed and passes as long as nothing throws.
 */
package com.renvatix.tjenv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvatix.tjenv.activities.MainActivity;
import com.renvatix.tjenv.activities.R;
import com.renvatix.tjenv.activities.TAB_HostPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HostPageTest {

	@Test
	public void homeShowsTheCityCardThenACardPerSavedStation() throws Exception {
		// One saved id gives one station page, so the pager holds 2 pages.
		RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putString("ids", "2").commit();
		MainActivity main = Harness.start().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager1);
		assertEquals(2, pager.getAdapter().getCount());
		// The limit view holds one child for each pager page.
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.limit)).getChildCount());

		// The city card is tagged 0, and each station card is tagged with its clientId.
		View city = page(pager, 0, 0);
		assertEquals("测试市", text(city, R.id.stationName));
		assertEquals("75", text(city, R.id.AQI));
		assertEquals("良", text(city, R.id.level));
		// The reading's time is shown as year-month-day and hour.
		assertEquals("更新时间：2026-12-18 13时", text(city, R.id.datetime));
		assertEquals("首要污染物：颗粒物(PM2.5)", text(city, R.id.poll));
		View pm25 = city.findViewById(R.id.fpm25);
		assertEquals("55", text(pm25, R.id.pollkey));
		// A PM2.5 value of 55 gives a solid yellow bar.
		assertEquals(Color.argb(255, 255, 255, 0), ((ColorDrawable) pm25.findViewById(R.id.col).getBackground()).getColor());
		assertEquals("0.6", text(city.findViewById(R.id.fco), R.id.pollkey));
		assertEquals("极少数异常敏感人群应减少户外活动", text(city, R.id.sport_content));
		assertEquals("适宜开窗通风", text(city, R.id.openwindow_content));

		View station = page(pager, 1, 2);
		assertEquals("站乙", text(station, R.id.stationName));
		assertEquals("区B", text(station, R.id.area));
		assertEquals("160", text(station, R.id.AQI));
		assertEquals("中度污染", text(station, R.id.level));
		assertEquals("更新时间：2026-12-18 12时", text(station, R.id.datetime));
		assertEquals("12", text(station.findViewById(R.id.fso2), R.id.pollkey));
		assertEquals("一般人群适量减少户外运动", text(station, R.id.sport_content));
	}

	@Test
	public void primaryPollutantAndCalibrationTexts() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putString("ids", "1,3,4").commit();
		ViewPager pager = (ViewPager) Harness.start().get().findViewById(R.id.viewpager1);

		// Several primary pollutants are joined by a comma; station 3 has none and shows "--".
		assertEquals("首要污染物：颗粒物(PM10),臭氧(O3)", text(page(pager, 1, 1), R.id.poll));
		assertEquals("首要污染物：--", text(page(pager, 2, 3), R.id.poll));
		View calibrating = page(pager, 3, 4);
		// Station 4's calibrating reading shows "/" for both the pollutant and the level, with the
		// calibration note in the kid box.
		assertEquals("首要污染物：/", text(calibrating, R.id.poll));
		assertEquals("/", text(calibrating, R.id.level));
		assertEquals("仪器校准", text(calibrating, R.id.kid_content));
	}

	@Test
	public void anAnswerThatComesAfterTheScreenClosedIsTakenQuietly() throws Exception {
		ActivityController<MainActivity> controller = Harness.start();
		// Reads the fragments list and the handler fields directly, so the test depends on their
		// visibility.
		TAB_HostPageActivity home = (TAB_HostPageActivity) controller.get().fragments.get(0);
		controller.pause().stop().destroy();

		// as the refresh threads do when their download ends
		home.handler.sendEmptyMessage(1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Switching pages without smooth scrolling and then idling the looper makes the pager build
	 * the page, so findViewWithTag can find it.
	 */
	private static View page(ViewPager pager, int position, int tag) {
		pager.setCurrentItem(position, false);
		shadowOf(Looper.getMainLooper()).idle();
		return pager.findViewWithTag(tag);
	}

	/**
	 * Shared with the other tests through a static import; it fails with a ClassCastException if
	 * the id isn't a TextView.
	 */
	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
