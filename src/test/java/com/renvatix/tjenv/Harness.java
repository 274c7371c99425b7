package com.renvatix.tjenv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.renvatix.tjenv.activities.MainActivity;
import com.renvatix.tjenv.activities.MainLoadingActivity;
import com.renvatix.tjenv.activities.R;

import java.io.File;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tjhb2015.DataService;

/**
 * Runs the app against the data service stand-in serving src/test/data, and waits for the app's
 * threads.
 */
public class Harness {

	private static DataService service;

	/** Serves src/test/data/dir. */
	public static void serve(String dir) throws Exception {
		serve(new File("src/test/data/" + dir));
	}

	/** Serves the data folder; the app's tjhb.url is set once, before the app reads it. */
	public static void serve(File data) throws Exception {
		if (service == null) {
			service = DataService.start(data);
			System.setProperty("tjhb.url", service.url());
		}
		service.setDataDir(data);
	}

	/** Runs the main looper until the condition holds, for 20 seconds at most. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(100);
		}
		fail("timed out waiting for " + what);
	}

	/**
	 * Launches the loading screen as the launcher does and returns the screen it starts next. The
	 * service is started first, so that the app never asks its built-in address.
	 */
	public static Intent launch() throws Exception {
		if (service == null) {
			serve("service");
		}
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		MainLoadingActivity loading = Robolectric.buildActivity(MainLoadingActivity.class, launcher).setup().get();
		Intent[] next = new Intent[1];
		waitFor("the loading screen to go on", () -> (next[0] = shadowOf(loading).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The app started through the loading screen, with the home tab's data shown. */
	public static ActivityController<MainActivity> start() throws Exception {
		serve("service");
		return open(launch());
	}

	/** Opens the main screen and waits for the home tab's data. */
	public static ActivityController<MainActivity> open(Intent intent) throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
		TextView title = (TextView) main.get().findViewById(R.id.main_txt_title);
		String loaded = main.get().getString(R.string.main_activity_title_hostpage);
		waitFor("the home tab's data", () -> loaded.equals(title.getText().toString()));
		return main;
	}
}
