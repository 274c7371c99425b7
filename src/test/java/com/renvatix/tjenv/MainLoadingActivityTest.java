/*
 * Drives the loading screen under Robolectric and checks what it leaves behind: stations, readings
 * and the city in the database, the application's SystemStatus cache, and the newer-version keys
 * in the "data" preferences. Each test picks what the data service answers with through
 * Harness.serve before the screen starts. Results are then read back through the DAOs and the
 * application object. The version check can finish after the main screen opens, so its keys are
 * waited for rather than read at once.
 */
package com.renvatix.tjenv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.renvatix.tjenv.activities.MainActivity;
import com.renvatix.tjenv.activities.MainLoadingActivity;
import com.renvatix.tjenv.dao.impl.AqiDao;
import com.renvatix.tjenv.dao.impl.CityDao;
import com.renvatix.tjenv.dao.impl.StationDao;
import com.renvatix.tjenv.status.SystemStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainLoadingActivityTest {

	@Test
	public void firstStartStoresTheDataAndTheNewerVersionThenOpensTheMainScreen() throws Exception {
		Harness.serve("service");
		Context app = RuntimeEnvironment.getApplication();

		// The component of the intent that loading ends with names the next screen, so seeing
		// MainActivity here means loading ran to its end.
		assertEquals(MainActivity.class.getName(), Harness.launch().getComponent().getClassName());

		assertEquals(4, new StationDao(app).findAll().size());
		assertEquals(4, new AqiDao(app).findAll().size());
		assertEquals("测试市", new CityDao(app).findAll().get(0).getAreaName());
		// The application object doubles as SystemStatus, and getSta and getMap give the loaded
		// station and reading held for key 2.
		assertEquals("站乙", ((SystemStatus) app).getSta(2).getStationName());
		assertEquals("160", ((SystemStatus) app).getMap().get(2).getAQI());
		SharedPreferences data = app.getSharedPreferences("data", 0);
		// The version check runs apart from the loading, so its first key is polled before the
		// three values are read.
		Harness.waitFor("the version check", () -> data.contains("NewVersionNum"));
		assertEquals("1.2", data.getString("NewVersionNum", null));
		assertEquals("http://download.example.com/tjenv-1.2.apk", data.getString("NewVersionDownloadUrl", null));
		assertTrue(data.getBoolean("NewVersionExistNotice", false));
	}

	@Test
	public void aFirstLoadThatFailsIsTriedAgain() throws Exception {
		Harness.serve("none");
		Context app = RuntimeEnvironment.getApplication();
		MainLoadingActivity loading = Robolectric.buildActivity(MainLoadingActivity.class).setup().get();
		// the database file is made at the end of the first pass
		Harness.waitFor("the first pass", () -> app.getDatabasePath("tjenv_data_info.db").exists());
		// Real data is served only after the first pass has failed, so whatever gets stored can
		// only come from the screen trying again.
		Harness.serve("service");

		// Waiting on the started intent instead of a fixed delay lets the test pass however long
		// the retry takes, within waitFor's limit.
		Harness.waitFor("the main screen", () -> shadowOf(loading).getNextStartedActivity() != null);
		assertEquals("测试市", ((SystemStatus) app).getCity().getAreaName());
		assertEquals(4, new AqiDao(app).findAll().size());
	}

	@Test
	public void withNoNetworkItStillOpensTheMainScreen() throws Exception {
		Harness.serve("service");
		Context app = RuntimeEnvironment.getApplication();
		// A null active network makes the app see no connection; the main screen must still open,
		// while no readings get stored.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		assertEquals(MainActivity.class.getName(), Harness.launch().getComponent().getClassName());
		assertTrue(new AqiDao(app).findAll().isEmpty());
	}
}
