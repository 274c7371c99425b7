/*
 * Checks the forecast tab's two warning boxes against different data folders served by the
 * harness. The forecast helper starts the app on the "service" data, then switches the folder
 * before the tab is clicked, so the forecast request reads the new data while the home tab's data
 * is already loaded. The cases are a two-day forecast, a heavy-pollution warning, no warning and a
 * one-day forecast.
 */
package com.renvatix.tjenv;

import static com.renvatix.tjenv.HostPageTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.renvatix.tjenv.activities.MainActivity;
import com.renvatix.tjenv.activities.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForeCastTest {

	@Test
	public void aTwoDayForecastFillsBothDays() throws Exception {
		View page = forecast("service");
		assertEquals("12月18日", text(page, R.id.warning_title));
		// The drawable's shadow records the resource it came from: yellow for the level-2 day,
		// orange for the level-3 day.
		assertEquals(R.drawable.halfroundofsider_loclist_yellow, background(page, R.id.warning_title));
		assertEquals("白天，空气质量为二级。", text(page, R.id.warning_content));
		assertEquals("温馨提示：极少数异常敏感人群应减少户外活动", text(page, R.id.airMeasureTxt));
		assertEquals("12月19日", text(page, R.id.warning_title2));
		assertEquals(R.drawable.halfroundofsider_loclist_orange, background(page, R.id.warning_title2));
		assertEquals("白天，空气质量为三级", text(page, R.id.warning_content2));
		assertEquals("温馨提示：儿童、老年人及心脏病、呼吸系统疾病患者应减少长时间、高强度的户外锻炼",
				text(page, R.id.airMeasureTxt2));
	}

	@Test
	public void aHeavyPollutionWarningShowsItsTitle() throws Exception {
		View page = forecast("warning");
		assertEquals("重污染天气橙色预警", text(page, R.id.warning_title));
		assertEquals(R.drawable.halfroundofsider_loclist_orange, background(page, R.id.warning_title));
		assertEquals("本市发布重污染天气橙色预警，请减少户外活动。", text(page, R.id.warning_content));
		// A warning fills only the first box and leaves the second title empty.
		assertEquals("", text(page, R.id.warning_title2));
	}

	@Test
	public void noWarningShowsThePlaceholder() throws Exception {
		View page = forecast("nowarning");
		assertEquals("暂无预警或者预报信息。", text(page, R.id.warning_content2));
	}

	@Test
	public void aForecastOfOneDayLeavesTheSecondEmpty() throws Exception {
		View page = forecast("oneday");
		assertEquals("白天，空气质量为二级。", text(page, R.id.warning_content));
		// With one day of data, the second box falls back to the placeholder text.
		assertEquals("暂无预警或者预报信息。", text(page, R.id.warning_content2));
	}

	private static View forecast(String data) throws Exception {
		MainActivity main = Harness.start().get();
		// The folder is switched after Harness.start returns, so the loading screen and home tab
		// still use the "service" data.
		Harness.serve(data);
		main.findViewById(R.id.customtab_btn_forecast).performClick();
		View page = main.findViewById(R.id.warningBox);
		// The forecast loads in the background, so the test waits until the first box has text and
		// then returns the whole tab content, which holds both boxes.
		Harness.waitFor("the forecast", () -> text(page, R.id.warning_content).length() > 0);
		return main.findViewById(R.id.tab_content);
	}

	private static int background(View page, int id) {
		// Reads the resource id the background drawable was created from.
		return shadowOf(page.findViewById(id).getBackground()).getCreatedFromResId();
	}
}
