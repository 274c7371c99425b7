/*
 * Checks that the trend tab fetches a day of data for the station saved under "station4trend" and
 * feeds it to the charts. AQI goes to ColumnChart as 24 columns, and a chosen pollutant goes to
 * LineChart as 24 points. The charts stay invisible until their data arrives, so each step waits
 * on visibility. With nothing served the line chart is hidden and stays so after a pollutant is
 * picked.
 */
package com.renvatix.tjenv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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
		// Station 2's served AQI starts at 137 and rises by one per hour over 24 values.
		MainActivity main = trend("2");
		LineChart line = (LineChart) main.findViewById(R.id.linechart);

		assertEquals(series(137, 1, 24), ((ColumnChart) main.findViewById(R.id.columnchart)).getPollValues());
		// The line chart only shows single pollutants, so it stays hidden while AQI is shown.
		assertEquals(View.INVISIBLE, line.getVisibility());

		main.findViewById(R.id.tab_trend_btn_PM10).performClick();
		Harness.waitFor("the PM10 line", () -> line.getVisibility() == View.VISIBLE);
		assertEquals("PM10", line.getPollName());
		assertEquals(series(100, 2, 24), line.getPollValues());
	}

	@Test
	public void theCityIsAskedWithItsOwnQuery() throws Exception {
		// Station 0 is the city, whose day comes from its own query; its values start at 52.
		MainActivity main = trend("0");
		assertEquals(series(52, 1, 24), ((ColumnChart) main.findViewById(R.id.columnchart)).getPollValues());
	}

	@Test
	public void aFailedDownloadHidesTheSampleAndAPollutantWaitsForData() throws Exception {
		MainActivity main = Harness.start().get();
		// Serving nothing once the main screen is up makes the trend download fail.
		Harness.serve("none");
		main.findViewById(R.id.customtab_btn_trend).performClick();
		View line = main.findViewById(R.id.linechart);
		Harness.waitFor("the failed download", () -> line.getVisibility() == View.INVISIBLE);

		main.findViewById(R.id.tab_trend_btn_PM10).performClick();
		// Running the main looper until idle lets posted work finish, so an invisible line chart
		// after this means nothing was drawn, not that drawing is still to come.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, line.getVisibility());
	}

	/** Opens the trend tab for a station and waits for its AQI columns. */
	private static MainActivity trend(String station) throws Exception {
		MainActivity main = Harness.start().get();
		main.getSharedPreferences("data", 0).edit().putString("station4trend", station).commit();
		main.findViewById(R.id.customtab_btn_trend).performClick();
		View columns = main.findViewById(R.id.columnchart);
		Harness.waitFor("the AQI columns", () -> columns.getVisibility() == View.VISIBLE);
		return main;
	}

	/**
	 * Builds first, first+step and so on; series(100, 2, 24) runs 100, 102 up to 146.
	 */
	private static List<Float> series(int first, int step, int count) {
		List<Float> values = new ArrayList<Float>();
		for (int i = 0; i < count; i++) {
			values.add(Float.valueOf(first + i * step));
		}
		return values;
	}
}
