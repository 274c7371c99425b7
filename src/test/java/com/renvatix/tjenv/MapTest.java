/*
 * Checks the map tab's markers and info window against the four served stations, through a
 * BaiduMap that adds each marker as an ImageView child of the MapView and the shown info window as
 * the next child. Marker icons are compared by the drawable resource they were built from, one per
 * station in order. Each pollutant button changes which value picks the icons and which figures
 * the info window shows.
 */
package com.renvatix.tjenv;

import static com.renvatix.tjenv.HostPageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.MapView;
import com.renvatix.tjenv.activities.MainActivity;
import com.renvatix.tjenv.activities.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	@Test
	public void markersShowTheChosenPollutantsLevelsAndValues() throws Exception {
		MainActivity main = Harness.start().get();
		main.findViewById(R.id.customtab_btn_map).performClick();
		MapView map = (MapView) main.findViewById(R.id.bmapsView);

		// stations 1 to 4: AQI 60, 160, 9 and "-"
		assertEquals(4, map.getChildCount());
		assertMarkers(map, R.drawable.yellow, R.drawable.red, R.drawable.green, R.drawable.gray);

		// PM2.5 30, 120, 5 and "-"
		main.findViewById(R.id.tab_map_btn_PM25).performClick();
		assertMarkers(map, R.drawable.green, R.drawable.red, R.drawable.green, R.drawable.gray);

		// Clicking the second marker adds the info window after the four markers, so it is child
		// 4.
		map.getChildAt(1).performClick();
		View info = map.getChildAt(4);
		assertEquals("站乙:PM25", text(info, R.id.pollTitle));
		assertEquals("最近1小时浓度:120", text(info, R.id.pollContent1));
		assertEquals("最近24小时浓度:120", text(info, R.id.pollContent2));

		// A map click closes the info window, leaving only the four markers.
		map.performClick();
		assertEquals(4, map.getChildCount());
		assertNull(map.findViewById(R.id.pollTitle));

		main.findViewById(R.id.tab_map_btn_SO2).performClick();
		map.getChildAt(1).performClick();
		assertEquals("最近24小时浓度:20", text(map.getChildAt(4), R.id.pollContent2));

		// Closing the window before switching pollutant keeps child 4 free for the next window.
		map.performClick();
		main.findViewById(R.id.tab_map_btn_PM10).performClick();
		map.getChildAt(1).performClick();
		assertEquals("最近24小时浓度:123", text(map.getChildAt(4), R.id.pollContent2));
	}

	/**
	 * Checks only the first icons.length children in order, so an info window after the markers is
	 * ignored.
	 */
	private static void assertMarkers(MapView map, int... icons) {
		for (int i = 0; i < icons.length; i++) {
			ImageView marker = (ImageView) map.getChildAt(i);
			assertEquals("marker " + i, icons[i], shadowOf(marker.getDrawable()).getCreatedFromResId());
		}
	}
}
