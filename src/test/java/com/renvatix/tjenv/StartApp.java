/*
 * Launches the app under Robolectric against the data directory named by the tjhb.data property.
 * It prints what was stored, the title and the texts of the first home page, then writes the drawn
 * main screen to target/screen.png. Native graphics mode is what gives the drawing real pixels,
 * and the fixed 360 by 640 dp screen gives it a stable size. The JUnit method only gets
 * Robolectric to run it.
 */
package com.renvatix.tjenv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvatix.tjenv.activities.MainActivity;
import com.renvatix.tjenv.activities.R;
import com.renvatix.tjenv.dao.impl.AqiDao;
import com.renvatix.tjenv.dao.impl.StationDao;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone would, under Robolectric, against the data service stand-in serving
 * stubs/data (or -Dtjhb.data). Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		// stubs/data is used when the property is unset.
		Harness.serve(new File(System.getProperty("tjhb.data", "stubs/data")));
		Context context = RuntimeEnvironment.getApplication();
		// launch gives the intent loading ends with, and open builds the main screen from it.
		MainActivity main = Harness.open(Harness.launch()).get();
		System.out.println("stored: " + new StationDao(context).findAll().size() + " stations, "
				+ new AqiDao(context).findAll().size() + " readings; newer version: "
				+ context.getSharedPreferences("data", 0).getString("NewVersionNum", "none"));
		System.out.println("title: " + ((TextView) main.findViewById(R.id.main_txt_title)).getText());
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager1);
		// Pages are found by tag, and tag 0 is the first page.
		printTexts(pager.findViewWithTag(0));

		View root = main.getWindow().getDecorView();
		// The decor view already has its size from the configured screen, so the bitmap matches it
		// pixel for pixel.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		File png = new File("target/screen.png");
		FileOutputStream out = new FileOutputStream(png);
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + png.getAbsolutePath());
	}

	/**
	 * Walks the view tree depth first and prints each visible TextView that has text. Visibility
	 * is checked only on the TextView itself, so texts inside a hidden group are still printed.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE
				&& ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
