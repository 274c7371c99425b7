/*
 * Paints the chart frame in a fixed order on each draw: background colour, vertical grid lines
 * with X titles, horizontal grid lines with Y titles, then the two axes on top. Subclasses supply
 * every margin and the inner blank through the abstract getters, which onDraw reads afresh each
 * time, so a change to a margin shows on the next draw. The setters only store values; nothing is
 * redrawn until invalidate runs, as notifyEvent does.
 */
package com.renvatix.tjenv.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * Background, axes and titles shared by the trend charts. The X titles stand where the subclasses
 * put their points: left + right + inBlank, then one step of (width - left - 2 right - 2 inBlank)
 * / (n - 1) per title. Each chart keeps its own margins.
 */
public abstract class GridChart extends View implements ITouchEventResponse {

	private int backgroudColor = Color.WHITE;
	private int axisXColor = Color.GRAY;
	private int axisYColor = Color.GRAY;
	private int longitudeColor = Color.LTGRAY;
	private int longtitudeFontColor = Color.BLACK;
	private int longtitudeFontSize = 20;
	private int latitudeColor = Color.LTGRAY;
	private int latitudeFontColor = Color.BLACK;
	private int latitudeFontSize = 20;
	private boolean displayLongitude = true;
	private boolean displayLatitude = true;
	private List<String> axisXTitles;
	private List<String> axisYTitles;

	public GridChart(Context context) {
		super(context);
	}

	public GridChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(backgroudColor);
		float width = getWidth();
		// The X axis sits one bottom margin above the view's bottom edge, and the X titles are
		// drawn in that margin, one font size below the axis.
		float axisX = getHeight() - getAxisMarginBottom();
		float left = getAxisMarginLeft();
		// A new Paint is made on each draw, so no colour or text size carries over from one draw
		// to the next.
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		if (axisXTitles != null && axisXTitles.size() > 0) {
			int n = axisXTitles.size();
			// With one title the step is 0, which avoids a division by zero and puts the title at
			// the first position. For example, width 320, left 40, right 10, inBlank 5 and 6
			// titles give (320 - 40 - 20 - 10) / 5 = 50, so the lines fall at x = 55, 105, … 305.
			float step = n > 1 ? (width - left - 2 * getAxisMarginRight() - 2 * getInBlank()) / (n - 1) : 0;
			paint.setTextSize(longtitudeFontSize);
			for (int i = 0; i < n; i++) {
				float x = left + getAxisMarginRight() + getInBlank() + i * step;
				if (displayLongitude) {
					paint.setColor(longitudeColor);
					canvas.drawLine(x, getAxisMarginTop(), x, axisX, paint);
				}
				paint.setColor(longtitudeFontColor);
				String title = axisXTitles.get(i);
				// Half the measured width is subtracted so that each title is centred under its
				// grid line.
				canvas.drawText(title, x - paint.measureText(title) / 2, axisX + longtitudeFontSize, paint);
			}
		}

		if (axisYTitles != null && axisYTitles.size() > 0) {
			int n = axisYTitles.size();
			// Y titles run from the top margin down to the axis, with index 0 at the top. For
			// example, top 10, axis 210 and 5 titles give a step of 50 and lines at 10, 60, … 210.
			float step = n > 1 ? (axisX - getAxisMarginTop()) / (n - 1) : 0;
			paint.setTextSize(latitudeFontSize);
			for (int i = 0; i < n; i++) {
				float y = getAxisMarginTop() + i * step;
				if (displayLatitude) {
					paint.setColor(latitudeColor);
					canvas.drawLine(left, y, width - getAxisMarginRight(), y, paint);
				}
				paint.setColor(latitudeFontColor);
				// Each Y title starts 2 px right of the Y axis, with its baseline one font size
				// below its grid line.
				canvas.drawText(axisYTitles.get(i), left + 2, y + latitudeFontSize, paint);
			}
		}

		// The axes come last so that no grid line covers them.
		paint.setColor(axisXColor);
		canvas.drawLine(left, axisX, width - getAxisMarginRight(), axisX, paint);
		paint.setColor(axisYColor);
		canvas.drawLine(left, getAxisMarginTop(), left, axisX, paint);
	}

	/**
	 * Redraws this chart with the values it now holds.
	 */
	@Override
	public void notifyEvent(GridChart chart) {
		// The chart passed in is ignored; only this view is redrawn.
		invalidate();
	}

	/**
	 * Each subclass keeps its own margin values behind these accessors.
	 */
	public abstract float getAxisMarginLeft();

	public abstract void setAxisMarginLeft(float axisMarginLeft);

	public abstract float getAxisMarginBottom();

	public abstract void setAxisMarginBottom(float axisMarginBottom);

	public abstract float getAxisMarginTop();

	public abstract void setAxisMarginTop(float axisMarginTop);

	public abstract float getAxisMarginRight();

	public abstract void setAxisMarginRight(float axisMarginRight);

	public abstract float getInBlank();

	public abstract void setInBlank(float inBlank);

	public void setBackgroudColor(int backgroudColor) {
		this.backgroudColor = backgroudColor;
	}

	public void setAxisXColor(int axisXColor) {
		this.axisXColor = axisXColor;
	}

	public void setAxisYColor(int axisYColor) {
		this.axisYColor = axisYColor;
	}

	public void setAxisXTitles(List<String> axisXTitles) {
		this.axisXTitles = axisXTitles;
	}

	public void setAxisYTitles(List<String> axisYTitles) {
		this.axisYTitles = axisYTitles;
	}

	public void setLongtitudeFontSize(int longtitudeFontSize) {
		this.longtitudeFontSize = longtitudeFontSize;
	}

	public void setLongitudeColor(int longitudeColor) {
		this.longitudeColor = longitudeColor;
	}

	public void setLongtitudeFontColor(int longtitudeFontColor) {
		this.longtitudeFontColor = longtitudeFontColor;
	}

	public void setLatitudeColor(int latitudeColor) {
		this.latitudeColor = latitudeColor;
	}

	public void setLatitudeFontSize(int latitudeFontSize) {
		this.latitudeFontSize = latitudeFontSize;
	}

	public void setLatitudeFontColor(int latitudeFontColor) {
		this.latitudeFontColor = latitudeFontColor;
	}

	public void setDisplayLatitude(boolean displayLatitude) {
		this.displayLatitude = displayLatitude;
	}

	public void setDisplayLongitude(boolean displayLongitude) {
		this.displayLongitude = displayLongitude;
	}
}
