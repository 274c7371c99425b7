/*
 * Covers the settings button on the main screen and the settings screen, both driven by the
 * newer-version keys in the "data" preferences. A red point on the main screen marks an unseen
 * newer version until settings is opened. The settings screen then shows either the newer version
 * as a notice that opens its download address, or the current version as plain info. The later
 * tests write NewVersionNum by hand so the version compared against is fixed.
 */
package com.renvatix.tjenv;

import static com.renvatix.tjenv.HostPageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvatix.tjenv.activities.MainActivity;
import com.renvatix.tjenv.activities.R;
import com.renvatix.tjenv.activities.SystemSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void theRedPointShowsANewerVersionUntilSettingsIsOpened() throws Exception {
		ActivityController<MainActivity> controller = Harness.start();
		MainActivity main = controller.get();
		// Once the check has stored its result, a pause and resume lets the main screen read it
		// again and show the red point.
		Harness.waitFor("the version check", () -> main.getSharedPreferences("data", 0).contains("NewVersionNum"));
		controller.pause().resume();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_setting_notice_red_point).getVisibility());

		// Opening settings is what clears the notice; the second pause and resume shows the point
		// gone.
		main.findViewById(R.id.main_btn_setting).performClick();
		Intent settings = shadowOf(main).getNextStartedActivity();
		assertEquals(SystemSettingActivity.class.getName(), settings.getComponent().getClassName());
		controller.pause().resume();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.main_setting_notice_red_point).getVisibility());

		// the newer version's notice opens its download address
		Activity screen = Robolectric.buildActivity(SystemSettingActivity.class, settings).setup().get();
		View notice = screen.findViewById(R.id.system_setting_activity_setting_option_2_notice);
		assertEquals(View.VISIBLE, notice.getVisibility());
		assertEquals("新版本1.2", text(screen.getWindow().getDecorView(), R.id.system_setting_activity_setting_option_2_notice));
		// With a newer version stored, this option starts an ACTION_VIEW intent on the stored
		// download address.
		screen.findViewById(R.id.system_setting_activity_setting_option_2).performClick();
		Intent download = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://download.example.com/tjenv-1.2.apk", download.getDataString());

		screen.findViewById(R.id.system_setting_activity_setting_option_1).performClick();
		// ShadowDialog.getLatestDialog gives the last dialog shown; the data info dialog's title
		// is the first child of its view.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(screen.getString(R.string.app_data_info_dialog_title),
				((TextView) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).getText().toString());
	}

	@Test
	public void withoutANewerVersionItShowsTheVersionInfo() throws Exception {
		// Storing the same version as the current one means no newer version exists, so the option
		// shows info and starts nothing.
		RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putString("NewVersionNum", "1.0").commit();
		Activity screen = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();

		View decor = screen.getWindow().getDecorView();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.system_setting_activity_setting_option_2_info).getVisibility());
		assertEquals("当前版本：1.0", text(decor, R.id.system_setting_activity_setting_option_2_info));
		screen.findViewById(R.id.system_setting_activity_setting_option_2).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void versionsCompareByTheirDottedParts() throws Exception {
		// Compared part by part, 1.0 and 1.0.1 tie on 1 and 0, and the extra 1 makes 1.0.1 newer.
		RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putString("NewVersionNum", "1.0.1").commit();
		Activity screen = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();

		assertEquals("新版本1.0.1", text(screen.getWindow().getDecorView(), R.id.system_setting_activity_setting_option_2_notice));
	}
}
