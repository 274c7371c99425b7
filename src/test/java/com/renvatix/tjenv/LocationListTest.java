/*
 * Covers the ranking tab and its database query. The first test checks the AQI order, re-sorting
 * by NO2, and that clicking a row opens the trend tab for that station. The second test launches
 * only the loading screen to fill the database, then queries it directly: values must sort as
 * numbers, and a pollutant name that isn't a column must raise an SQLiteException.
 */
package com.renvatix.tjenv;

import static com.renvatix.tjenv.HostPageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.database.sqlite.SQLiteException;
import android.view.View;
import android.widget.ListView;

import com.renvatix.tjenv.activities.MainActivity;
import com.renvatix.tjenv.activities.R;
import com.renvatix.tjenv.activities.TAB_TrendActivity;
import com.renvatix.tjenv.db.AirQualityInfoDB;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationListTest {

	@Test
	public void rankingSortsByAqiOrAPollutantAndARowOpensItsTrend() throws Exception {
		MainActivity main = Harness.start().get();
		main.findViewById(R.id.customtab_btn_locationlist).performClick();
		ListView list = (ListView) main.findViewById(R.id.tab_locationlist_listview);

		// The default order is by AQI, highest first, so the station with 160 leads.
		assertEquals("站乙 站甲 站丙 站丁", names(list));
		View first = row(list, 0);
		assertEquals("160", text(first, R.id.tab_locationlist_fragment_item_value));
		assertEquals("首要污染物：PM2.5", text(first, R.id.tab_locationlist_fragment_item_poll));
		assertEquals("首要污染物：PM10,O3", text(row(list, 1), R.id.tab_locationlist_fragment_item_poll));

		// The NO2 button re-sorts the same list, and 站甲 with 40 comes first.
		main.findViewById(R.id.tab_locationlist_btn_NO2).performClick();
		assertEquals("站甲 站乙 站丙 站丁", names(list));
		assertEquals("40", text(row(list, 0), R.id.tab_locationlist_fragment_item_value));

		// After the NO2 sort, row 1 is 站乙, so the trend tab opens for it and its clientId "2" is
		// saved under station4trend.
		row(list, 1).performClick();
		assertTrue(main.getTabAdapter().getCurrentFragment() instanceof TAB_TrendActivity);
		assertEquals("站乙趋势数据", text(main.getWindow().getDecorView(), R.id.main_txt_title));
		assertEquals("2", main.getSharedPreferences("data", 0).getString("station4trend", null));
		// the trend tab's button can't be clicked, the list's can
		assertEquals(false, main.findViewById(R.id.customtab_btn_trend).isClickable());
		assertEquals(true, main.findViewById(R.id.customtab_btn_locationlist).isClickable());
	}

	@Test
	public void rankingQuerySortsNumericallyAndRefusesAnUnknownColumn() throws Exception {
		// Only the loading screen runs, which fills the database without opening the main screen.
		Harness.launch();
		AirQualityInfoDB db = new AirQualityInfoDB((Application) RuntimeEnvironment.getApplication());

		ArrayList<String[]> rows = db.getLocationListByPollutantType("AQI");
		assertEquals(4, rows.size());
		assertEquals("160", rows.get(0)[0]);
		assertEquals("60", rows.get(1)[0]);
		// 9 comes after 60 because the sort is numeric; a text sort would put "9" first.
		assertEquals("9", rows.get(2)[0]);
		assertEquals("站乙", rows.get(0)[1]);
		// Each row holds the value, the station name, the primary pollutant and the clientId, in
		// that order.
		assertEquals("PM25", rows.get(0)[2]);
		assertEquals("2", rows.get(0)[3]);
		try {
			// The argument is not a column name, so the query must fail instead of running the
			// text as SQL.
			db.getLocationListByPollutantType("AQI) from Aqi; --");
			fail("an unknown column was queried");
		} catch (SQLiteException expected) {
		}
	}

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row on each call, not the one on
		// screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.append(i > 0 ? " " : "").append(text(row(list, i), R.id.tab_locationlist_fragment_item_locname));
		}
		return names.toString();
	}
}
