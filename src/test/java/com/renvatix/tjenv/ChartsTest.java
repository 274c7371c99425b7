/*
 * Draws each chart view into a 320×260 canvas whose drawText and drawCircle record their arguments
 * instead of painting, then checks the recorded labels and circles. The draw helper measures and
 * lays out the view at the canvas size before drawing, so the view's width and height match the
 * canvas. JUnit makes a new instance for each test, so the recording lists start empty in every
 * test.
 */
package com.renvatix.tjenv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.renvatix.tjenv.chart.ColumnChart;
import com.renvatix.tjenv.customviews.AQIForeCastChart;
import com.renvatix.tjenv.customviews.ValueChartView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chart views, drawn on a canvas that keeps their labels and circles. */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final List<String> texts = new ArrayList<String>();
	private final List<float[]> circles = new ArrayList<float[]>();

	/**
	 * The bitmap size matches the measure and layout in draw, so the chart sizes itself to the
	 * whole canvas.
	 */
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(320, 260, Bitmap.Config.ARGB_8888)) {
		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
		}

		@Override
		public void drawCircle(float cx, float cy, float radius, Paint paint) {
			circles.add(new float[] { cx, cy, radius });
		}
	};

	/**
	 * Without the exact measure and the layout, the view would have zero width and height when it
	 * draws.
	 */
	private void draw(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(260, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 320, 260);
		view.draw(canvas);
	}

	@Test
	public void columnLabelsKeepAZeroAfterThePoint() {
		ColumnChart chart = new ColumnChart(app);
		chart.setPollName("CO");
		chart.setPollValues(Arrays.asList(1.05f, 2.0f));
		chart.setCompareList(Arrays.asList(0f, 5f, 10f, 35f, 60f, 90f));
		draw(chart);
		// The whole list is compared, so the chart must draw exactly these two labels and no other
		// text: 1.05 keeps both decimals, and 2.0 shows as "2".
		assertEquals(Arrays.asList("1.05", "2"), texts);
	}

	@Test
	public void theForecastScaleMadeInCodeDraws() {
		draw(new AQIForeCastChart(app));
		// The forecast chart is built with no data set, so its scale must still print the label
		// 500.
		assertTrue(texts.contains("500"));
	}

	@Test
	public void theValueChartMarksTheChosenPointAndDrawsFlatData() {
		ValueChartView chart = new ValueChartView(app);
		chart.setValuePoint(new float[] { 10, 20, 30 });
		chart.drawBeginPointLine(2);
		draw(chart);
		// the mark is the one circle of radius 9; points stand 135 px apart from x = 25
		float markedX = -1;
		for (float[] circle : circles) {
			// The x of the last circle with radius 9 is kept; if there is none, -1 remains and the
			// assert fails.
			markedX = circle[2] == 9f ? circle[0] : markedX;
		}
		// Point 2 stands at 25 + 2 × 135 = 295.
		assertEquals(295f, markedX, 0.01f);

		circles.clear();
		// Two equal values give a value range of zero, so each circle's y must still come out
		// finite.
		chart.setValuePoint(new float[] { 40, 40 });
		draw(chart);
		for (float[] circle : circles) {
			assertTrue(!Float.isNaN(circle[1]) && !Float.isInfinite(circle[1]));
		}
	}
}
