/*
 * Follows station management through its screens: adding a station from the grid of chosen
 * stations through a list of stations, deleting one by long press, and refusing to add without a
 * network. The chosen stations are kept in the "data" preferences as comma-separated ids under
 * "ids", and the current one under "clientIdNow". Each screen reads and writes these keys, which
 * is how one screen's change reaches the next. Screens are built by hand from the intents the
 * previous one started.
 */
package com.renvatix.tjenv;

import static com.renvatix.tjenv.HostPageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renvatix.tjenv.activities.AddStaActivity;
import com.renvatix.tjenv.activities.AddStaListActivity;
import com.renvatix.tjenv.activities.MainActivity;
import com.renvatix.tjenv.activities.R;
import com.renvatix.tjenv.activities.TAB_HostPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StationsTest {

	@Test
	public void addAStationThenMakeItCurrentOnTheHomeTab() throws Exception {
		ActivityController<MainActivity> controller = Harness.start();
		MainActivity main = controller.get();
		SharedPreferences data = main.getSharedPreferences("data", 0);
		// Two chosen stations, 1 and 3, give the grid three cells: one per station and the add
		// cell after them.
		data.edit().putString("ids", "1,3").commit();
		main.findViewById(R.id.customtab_btn_map).performClick();

		main.findViewById(R.id.main_btn_add).performClick();
		// Stopping the main screen matches it going behind the grid; the request code is kept to
		// hand a result back later.
		controller.pause().stop();
		int request = shadowOf(main).peekNextStartedActivityForResult().requestCode;
		Activity grid = next(main, AddStaActivity.class);
		assertEquals(3, cells(grid).getCount());
		// Cell 2 is the add cell, which opens a list of the two stations not in ids.
		cell(grid, 2).performClick();

		Activity stations = next(grid, AddStaListActivity.class);
		ListView list = (ListView) stations.findViewById(R.id.add_sta_list_activity_listview_stations);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("站乙", text(row, R.id.add_sta_list_item_station_name));
		assertEquals("区B", text(row, R.id.add_sta_list_item_station_district));
		// Picking a row appends its id to the end of ids, so the grid keeps the order stations
		// were added in.
		row.performClick();
		assertEquals("1,3,2", data.getString("ids", null));

		// The list then opens a fresh grid, which now has three stations before the add cell.
		grid = next(stations, AddStaActivity.class);
		assertEquals(4, cells(grid).getCount());
		View added = cell(grid, 2);
		assertEquals("站乙", text(added, R.id.sta));
		// Clicking a station cell makes it current and closes the grid.
		added.performClick();
		assertTrue(grid.isFinishing());
		assertEquals("2", data.getString("clientIdNow", null));

		// the first grid closed when the list opened; its result brings the home tab back
		controller.restart();
		// A cancelled result is enough to take the main screen back to the home tab.
		shadowOf(main).callOnActivityResult(request, Activity.RESULT_CANCELED, null);
		controller.resume();
		assertTrue(main.getTabAdapter().getCurrentFragment() instanceof TAB_HostPageActivity);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager1);
		assertEquals(4, pager.getAdapter().getCount());
		// Four pages for three chosen stations; the current one, index 3, is the last-added
		// station 2.
		assertEquals(3, pager.getCurrentItem());
	}

	@Test
	public void longPressThenDeleteRemovesTheStation() throws Exception {
		Harness.launch();
		ActivityController<AddStaActivity> controller = Robolectric.buildActivity(AddStaActivity.class);
		SharedPreferences data = controller.get().getSharedPreferences("data", 0);
		// The preferences are written before setup so the grid reads them when it is created.
		data.edit().putString("ids", "1,2,3").putString("clientIdNow", "2").commit();
		AddStaActivity grid = controller.setup().get();

		assertEquals(View.INVISIBLE, cell(grid, 1).findViewById(R.id.add_sta_del).getVisibility());
		cell(grid, 1).performLongClick();
		View delete = cell(grid, 1).findViewById(R.id.add_sta_del);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		// Deleting the current station 2 removes it from ids and moves clientIdNow to 1.
		assertEquals("1,3", data.getString("ids", null));
		assertEquals("1", data.getString("clientIdNow", null));
		assertEquals(3, cells(grid).getCount());
		assertEquals("站丙", text(cell(grid, 1), R.id.sta));

		// the last one gone, the key goes
		data.edit().putString("ids", "3").commit();
		// A fresh grid reads the one-station list; deleting that station leaves only the add cell.
		grid = Robolectric.buildActivity(AddStaActivity.class).setup().get();
		cell(grid, 0).findViewById(R.id.add_sta_del).performClick();
		assertNull(data.getString("ids", null));
		assertEquals(1, cells(grid).getCount());
	}

	@Test
	public void theAddButtonWithNoNetworkSaysSo() throws Exception {
		MainActivity main = Harness.start().get();
		// Cutting the network after the main screen is up makes the add button show a toast and
		// start nothing.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		main.findViewById(R.id.main_btn_add).performClick();

		assertEquals(main.getString(R.string.NoNetConnect), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/**
	 * Checks that the next started intent targets the expected screen, then builds that screen
	 * from the intent so its extras reach it.
	 */
	private static Activity next(Activity from, Class<? extends Activity> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	private static ListAdapter cells(Activity grid) {
		return ((GridView) grid.findViewById(R.id.gridsta)).getAdapter();
	}

	/**
	 * Builds a new cell view from the adapter on each call, so callers fetch the cell again after
	 * a click to see what changed.
	 */
	private static View cell(Activity grid, int position) {
		return cells(grid).getView(position, null, (GridView) grid.findViewById(R.id.gridsta));
	}
}
