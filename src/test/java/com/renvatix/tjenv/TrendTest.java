package com.renvatix.tjenv;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.renvatix.tjenv.activities.MainActivity;
import com.renvatix.tjenv.activities.R;
import com.renvatix.tjenv.chart.ColumnChart;
import com.renvatix.tjenv.chart.LineChart;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrendTest {

	@Test
	public void aStationsDayReachesTheColumnChartForAqiAndTheLineChartForAPollutant() throws Exception {
		MainActivity main = Harness.start().get();
		main.getSharedPreferences("data", 0).edit().putString("station4trend", "2").commit();
		main.findViewById(R.id.customtab_btn_trend).performClick();
		ColumnChart columns = (ColumnChart) main.findViewById(R.id.columnchart);
		LineChart line = (LineChart) main.findViewById(R.id.linechart);

		Harness.waitFor("the AQI columns", () -> columns.getVisibility() == View.VISIBLE);
		assertEquals(series(137, 1, 24), columns.getPollValues());
		assertEquals(View.INVISIBLE, line.getVisibility());

		main.findViewById(R.id.tab_trend_btn_PM10).performClick();
		Harness.waitFor("the PM10 line", () -> line.getVisibility() == View.VISIBLE);
		assertEquals("PM10", line.getPollName());
		assertEquals(series(100, 2, 24), line.getPollValues());
	}

	@Test
	public void theCityIsAskedWithItsOwnQuery() throws Exception {
		MainActivity main = Harness.start().get();
		main.getSharedPreferences("data", 0).edit().putString("station4trend", "0").commit();
		main.findViewById(R.id.customtab_btn_trend).performClick();
		ColumnChart columns = (ColumnChart) main.findViewById(R.id.columnchart);

		Harness.waitFor("the AQI columns", () -> columns.getVisibility() == View.VISIBLE);
		assertEquals(series(52, 1, 24), columns.getPollValues());
	}

	private static List<Float> series(int first, int step, int count) {
		List<Float> values = new ArrayList<Float>();
		for (int i = 0; i < count; i++) {
			values.add(Float.valueOf(first + i * step));
		}
		return values;
	}
}
