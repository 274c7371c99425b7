/*
 * Draws a polyline of pollValues over translucent horizontal bands cut at the compareList
 * thresholds. onDraw lets GridChart paint first, then drawLines takes the vertical range from
 * getMax and getMin, fills the bands through getRect, and joins neighbouring nonzero values with
 * segments, ring markers and value labels. getColorByPoll picks each band's color from the
 * threshold interval it falls in. Both lists must be set before the first draw, and compareList
 * needs at least six entries because getMax reads entry 5.
 */
package com.renvatix.tjenv.chart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;

import java.util.ArrayList;
import java.util.List;

public class LineChart extends GridChart {

	public LineChart(Context context) {
		super(context);
	}

	/**
	 * Only this constructor sets screen_rate, and it casts the context to Activity, so the view
	 * must be inflated with an Activity context. Field initializers have already run here, so
	 * screen_density is 3.0: a device density of 2.0 gives a rate of about 0.667.
	 */
	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		Display displays = ((Activity) context).getWindowManager() .getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();  
        displays.getMetrics(metrics);   
        screen_rate = metrics.density/screen_density;
	}

	public LineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	/**
	 * 预设边距,左
	 * 
	 */
	private float axisMarginLeft = 0;
	/**
	 * 下
	 * 
	 */
	private float axisMarginBottom = 50;
	/**
	 * 上
	 * 
	 */
	private float axisMarginTop = 5;
	/**
	 * 右
	 * 
	 */
	private float axisMarginRight = 5;
	/**
	 * 数据点边距
	 * 
	 */
	private float inBlank = 50;
	/**
	 * 线颜色
	 * 
	 */
	private int lineColor = Color.RED;
	
	/**
	 * Values are plotted left to right at equal spacing, and a value of exactly 0 counts as
	 * missing: it gets no marker, no label and no segment to its neighbours.
	 */
	private List<Float> pollValues;
	
	/**
	 * Threshold values read as ascending bounds. getRect turns them into bands, getColorByPoll
	 * maps a value to its interval, and getMax reads entry 5 as a cap.
	 */
	private List<Float> compareList;
	
	/**
	 * "CO" pads the axis range by 0.5 and keeps decimals in labels. Any other name rounds the
	 * range to multiples of 10.
	 */
	private String pollName = "AQI";
	
	/**
	 * @return the axisMarginLeft
	 */
	@Override
	public float getAxisMarginLeft() {
		return axisMarginLeft;
	}
	/**
	 * @param axisMarginLeft the axisMarginLeft to set
	 */
	@Override
	public void setAxisMarginLeft(float axisMarginLeft) {
		this.axisMarginLeft = axisMarginLeft;
	}
	/**
	 * @return the axisMarginBottom
	 */
	@Override
	public float getAxisMarginBottom() {
		return axisMarginBottom;
	}
	/**
	 * @param axisMarginBottom the axisMarginBottom to set
	 */
	@Override
	public void setAxisMarginBottom(float axisMarginBottom) {
		this.axisMarginBottom = axisMarginBottom;
	}
	/**
	 * @return the axisMarginTop
	 */
	@Override
	public float getAxisMarginTop() {
		return axisMarginTop;
	}
	/**
	 * @param axisMarginTop the axisMarginTop to set
	 */
	@Override
	public void setAxisMarginTop(float axisMarginTop) {
		this.axisMarginTop = axisMarginTop;
	}
	/**
	 * @return the axisMarginRight
	 */
	@Override
	public float getAxisMarginRight() {
		return axisMarginRight;
	}
	/**
	 * @param axisMarginRight the axisMarginRight to set
	 */
	@Override
	public void setAxisMarginRight(float axisMarginRight) {
		this.axisMarginRight = axisMarginRight;
	}
	/**
	 * @return the inBlank
	 */
	@Override
	public float getInBlank() {
		return inBlank;
	}
	/**
	 * @param inBlank the inBlank to set
	 */
	@Override
	public void setInBlank(float inBlank) {
		this.inBlank = inBlank;
	}
	
	/**
	 * @return the pollValues
	 */
	public List<Float> getPollValues() {
		return pollValues;
	}
	/**
	 * @param the pollValues to set
	 */
	public void setPollValues(List<Float> pollValues) {
		// The list is kept by reference, so later changes to it appear on the next redraw.
		this.pollValues = pollValues;
	}
	/**
	 * @return the compareList
	 */
	public List<Float> getCompareList() {
		return compareList;
	}
	/**
	 * @param the compareList to set
	 */
	public void setCompareList(List<Float> compareList) {
		this.compareList = compareList;
	}
	
	/**
	 * @return the lineColor
	 */
	public int getLineColor() {
		return lineColor;
	}
	/**
	 * @param the lineColor to set
	 */
	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}
	/**
	 * @return the pollName
	 */
	public String getPollName() {
		return pollName;
	}
	/**
	 * @param the pollName to set
	 */
	public void setPollName(String pollName) {
		this.pollName = pollName;
	}
	
	/**
	 * Reference density. screen_rate is the device density divided by this value.
	 */
	float screen_density = 3.0f;//标准分辨率屏幕
    float screen_width = 1080.0f;//标准屏幕宽度
    /**
     * Scales stroke width, marker radii and text size. It stays 1.0 unless the two-argument
     * constructor ran.
     */
    float screen_rate = 1.0f;//实际屏幕与标准屏幕的分辨率比例
    
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawLines(canvas);
	}
	
	/**
	 * 获取坐标轴区间的最大值
	 * 
	 */
	private float getMax(List<Float> list) {
		// Starting at 0 means a list with only negative values still yields a base maximum of 0.
		float max = 0.0f;
				for (int i = 0; i < list.size(); i++) {
					if (max < list.get(i)) {
						max = list.get(i);
					}
				}
				if ("CO".equals(pollName)) {
					// CO example: with a largest value of 2.3 and entry 5 at 4.0, the axis top
					// becomes 2.8. With 3.8 it becomes 4.0.
					if((max+0.5f > compareList.get(5))) {
						max = Math.max(compareList.get(5), max);
					} else {
						max = (max+0.5f);
					}
				} else {
					// The int cast truncates first, so max 47 gives (4+2)*10 = 60. CO values above
					// only add 0.5. The axis never ends below the largest value.
					if (((int)max/10+2)*10 > compareList.get(5)) {
						max = Math.max(compareList.get(5), max);
					} else {
						max = ((int)max/10+2)*10;
					}
				}
		return max;
	}
	
	/**
	 * 获取坐标轴区间的最小值
	 * 
	 */
	private float getMin(List<Float> list) {
		// Starting at 5000 means an empty list gives 5000 here, which becomes 4990, or 4999.5 for
		// CO.
		float min = 5000.0f;
		for (int i = 0; i < list.size(); i++) {
			if (min > list.get(i)) {
				min = list.get(i);
			}
		}
		if ("CO".equals(pollName)) {
			if ((min - 0.5f) < 0) {
				min = 0;
			} else {
				min = min-0.5f;
			}
		} else {
			// The int cast happens before the division. A minimum of 47 gives (4-1)*10 = 30, while
			// a minimum of 8 gives -10 and is clamped to 0.
			if (((int)min/10-1)*10 < 0) {
				min = 0;
			} else {
				min = ((int)min/10-1)*10;
			}
		}
		return min;
	}
	
	private void getRect(Canvas canvas, Float max, Float min, List<Float> al) {
		
		// The band scale starts at y = 0 and spans the height minus axisMarginBottom, with no top
		// margin.
		float mY = super.getHeight() - axisMarginBottom;
		float w = super.getWidth();
		float total = max - min;
		List<Float> rl = new ArrayList();
		
		// The bounds list runs min, then the thresholds strictly inside (min, max), then max. A
		// threshold equal to either end is skipped, so no band has zero height.
		rl.add(min);
		
		
		for (int i = 0; i < al.size(); i++) {
			float compare = al.get(i);
			if (compare > min && compare < max) {
				rl.add(compare);
			}
		}
		rl.add(max);
		
		// Each neighbouring pair of bounds becomes one band. The bands stack in order only if
		// compareList is ascending.
		for (int i = 0; i < rl.size() - 1; i++) {
			// Bands reach 5px past the left margin and past the right edge, so they cover the full
			// width.
			float left = axisMarginLeft-5;
			float right = w+5;
			float top = ((max - rl.get(i+1))/total)*mY;
			float bottom = ((max - rl.get(i))/total)*mY;
			Paint rpaint=new Paint();
			// The color comes from the band's upper bound. For thresholds 0, 50, 100, …, the band
			// from 50 to 100 passes 100, which matches the interval (50, 100] and gives the second
			// color.
			rpaint.setColor(getColorByPoll(rl.get(i+1), al));//设置线的颜色   
			rpaint.setAntiAlias(true);
			rpaint.setStyle(Paint.Style.FILL);
			rpaint.setStrokeWidth(6.0f);
			rpaint.setStrokeJoin(Paint.Join.ROUND);
			// An alpha of 100 out of 255 tints what lies underneath instead of hiding it.
			rpaint.setAlpha(100);
			canvas.drawRect(left, top, right, bottom, rpaint);
		}
	}

	/**
	 * 开始画我们的直线的方法
	 * 
	 */
	private void drawLines(Canvas canvas) {
		Paint paint=new Paint();
		paint.setColor(lineColor);//设置线的颜色       
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6.0f * screen_rate);
		paint.setStrokeJoin(Paint.Join.ROUND);
		Paint cinpaint=new Paint();
		cinpaint.setColor(Color.WHITE);//设置线的颜色       
		cinpaint.setAntiAlias(true);
		cinpaint.setStyle(Paint.Style.FILL);
		cinpaint.setStrokeWidth(1.0f);
		cinpaint.setStrokeJoin(Paint.Join.ROUND);
		Paint textPaint=new Paint();
		textPaint.setColor(Color.BLACK);//设置线的颜色
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(32*screen_rate);
		
		float max=getMax(pollValues);//获取最大值
		float min=getMin(pollValues);
		float mY=super.getHeight()-axisMarginBottom-axisMarginTop;//Y坐标的最大距离
		float highoffset=axisMarginTop;//计算最大的数据点，Y坐标所在的位置
		
		getRect(canvas, max, min, compareList);
		
		float offset = axisMarginLeft + axisMarginRight + inBlank;
		// With width 1080 and default margins, 7 values are spaced (1080-0-10-100)/6 ≈ 161.7
		// apart, starting at x = 55. With a single value the float division gives infinity, but
		// the loop body never runs.
		float postOffset = (super.getWidth() - axisMarginLeft - (axisMarginRight * 2) - (inBlank * 2))
				/ (pollValues.size() - 1);
		for(int i=0; i<pollValues.size()-1; i++) {
			float s = pollValues.get(i);
			float e = pollValues.get(i+1);
			// The top of the range maps to axisMarginTop and the bottom of the range maps to
			// axisMarginTop + mY.
			float start = ((max - s)/(max - min))*mY + highoffset;
			float end = ((max - e)/(max - min))*mY + highoffset;
			if (!(s == 0 || e == 0)) {
				canvas.drawLine(offset + i*postOffset, start, offset + (i+1)*postOffset, end, paint);
			}
			// The white fill of radius 10 inside the stroked ring of radius 12 hides the segment
			// ends. Each marker is drawn after both of its adjoining segments, so it sits on top
			// of them.
			if (s != 0) {
				canvas.drawCircle(offset + i*postOffset, start, 12*screen_rate, paint);
				canvas.drawCircle(offset + i*postOffset, start, 10*screen_rate, cinpaint);
				// CO labels keep their decimals, while others drop a trailing ".0", so 75.0 prints as 75.
				if ("CO".equals(pollName)) {
					// The x offset is the string length × 8 × screen_rate, which roughly centres
					// the label. For example, "75" at rate 1 shifts 16px left, and the label sits
					// 20px above the point.
					canvas.drawText(new StringBuilder().append(s).toString(), offset + i*postOffset - (new StringBuilder().append(s).toString()).length()/2.0f*32*screen_rate/2, start - 20, textPaint);
				} else {
					canvas.drawText(new StringBuilder().append(s).toString().replaceAll("\\.0$", ""), offset + i*postOffset - (new StringBuilder().append(s).toString().replaceAll("\\.0$", "")).length()/2.0f*32*screen_rate/2, start - 20, textPaint);
				}
			} 
			// The loop stops one short of the last value, so the last point's marker and label are
			// drawn here, in the final pass.
			if (i == pollValues.size()-2) {
				if (e != 0) {
					canvas.drawCircle(offset + (i+1)*postOffset, end, 12*screen_rate, paint);
					canvas.drawCircle(offset + (i+1)*postOffset, end, 10*screen_rate, cinpaint);
					if ("CO".equals(pollName)) {
						canvas.drawText(new StringBuilder().append(e).toString(), offset + (i+1)*postOffset - (new StringBuilder().append(e).toString()).length()/2.0f*32*screen_rate/2, end - 20, textPaint);
					} else {
						canvas.drawText(new StringBuilder().append(e).toString().replaceAll("\\.0$", ""), offset + (i+1)*postOffset - (new StringBuilder().append(e).toString().replaceAll("\\.0$", "")).length()/2.0f*32*screen_rate/2, end - 20, textPaint);
					}
				}
			}
		}
	}
	
	/**
	 * j becomes the 1-based index of the first interval (list[i], list[i+1]] that holds val. If no
	 * interval holds it, including values at or below list[0], j ends equal to list.size(). With
	 * six thresholds that is 6.
	 */
	public int getColorByPoll(Float val, List<Float> list) {
		int color = 0;
		int j = 0;
		for (int i = 0; i < list.size(); i++) {
			if(i == list.size() - 1) {
				j++;
				break;
			} else {
				Float down = list.get(i);
				Float up = list.get(i+1);
				j++;
				if ( val > down && val <= up) {
					break;
				}
			}
		}
		// A j with no case, such as 0 from an empty list or a value above 6, leaves color at 0,
		// which is fully transparent.
		switch (j) {
			case 1 : 
				color = Color.argb(0xff, 0x00, 0xe4, 0x00);
				break;
			case 2 : 
				color = Color.argb(0xff, 0xff, 0xff, 0x00);
				break;
			case 3 : 
				color = Color.argb(0xff, 0xff, 0x7e, 0x00);
				break;
			case 4 : 
				color = Color.argb(0xff, 0xff, 0x00, 0x00);
				break;
			case 5 : 
				color = Color.argb(0xff, 0x99, 0x00, 0x4c);
				break;
			case 6 : 
				color = Color.argb(0xff, 0x7e, 0x00, 0x23);
				break;
		}
		return color;
	}
	
}
