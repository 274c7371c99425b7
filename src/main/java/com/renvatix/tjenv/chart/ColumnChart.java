package com.renvatix.tjenv.chart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;

import java.util.List;

/**
 * Bar chart of pollValues with one bar per value. Each bar and its label take the color of the
 * compareList band the value falls in.
 */
public class ColumnChart extends GridChart {

	public ColumnChart(Context context) {
		super(context);
	}

	/**
	 * Only this constructor sets screen_rate; the other two keep 1.0. The context must be an
	 * Activity for the cast. Density 2.0 gives 2.0/3.0 ≈ 0.67, so 32px text shrinks to about 21px.
	 */
	public ColumnChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		Display displays = ((Activity) context).getWindowManager() .getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();  
        displays.getMetrics(metrics);   
        screen_rate = metrics.density/screen_density;
	}

	public ColumnChart(Context context, AttributeSet attrs, int defStyle) {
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
	
	private List<Float> pollValues;
	
	private List<Float> compareList;
	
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
	 * Mode 0 scales the axis to the data and mode 1 fixes it at 520. Any other mode yields a max
	 * of 0.
	 */
	private int columnMode = 0;
	float screen_density = 3.0f;//标准分辨率屏幕
    float screen_width = 1080.0f;//标准屏幕宽度
    float screen_rate = 1.0f;//实际屏幕与标准屏幕的分辨率比例
    /**
     * @return the columnMode
     */
    public int getColumnMode() {
    	return columnMode;
    }
    /**
     * @param the columnMode column mode to set
     */
    public void setColumnMode(int columnMode) {
    	this.columnMode = columnMode;
    }
    
	@Override
	protected void onDraw(Canvas canvas) {
		// The base class draws first, so the bars paint over it.
		super.onDraw(canvas);
		drawLines(canvas);
	}
	
	/**
	 * 获取坐标轴区间的最大值
	 * 
	 */
	private float getMax(List<Float> list) {
		float max = 0.0f;
		switch (this.columnMode) {
			case 0:
				for (int i = 0; i < list.size(); i++) {
					if (max < list.get(i)) {
						max = list.get(i);
					}
				}
				// CO values get only 0.5 of headroom above the largest value.
				if ("CO".equals(pollName)) {
					if((max+0.5f > compareList.get(5))) {
						max = Math.max(compareList.get(5), max);
					} else {
						max = (max+0.5f);
					}
				} else {
					// This is float division: max 47 gives (4.7+3)*10 = 77, unless entry 5 of
					// compareList is lower; the axis never ends below the largest value.
					if ((max/10+3)*10 > compareList.get(5)) {
						max = Math.max(compareList.get(5), max);
					} else {
						max = (max/10+3)*10;
					}
				}
				break;
			case 1:
				max = 520.0f;
				break;
			default: break;
		}
		return max;
	}

	/**
	 * 开始画我们的直线的方法
	 * 
	 */
	private void drawLines(Canvas canvas) {
		Paint paint=new Paint();
		paint.setColor(lineColor);//设置线的颜色       
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(6.0f);
		paint.setStrokeJoin(Paint.Join.ROUND);
		Paint textPaint=new Paint();
		textPaint.setColor(Color.BLACK);//设置线的颜色
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(32*screen_rate);
		
		float max=getMax(pollValues);//获取最大值
		float mY=super.getHeight()-axisMarginBottom-axisMarginTop;//Y坐标的最大距离
		float highoffset=axisMarginTop;//计算最大的数据点，Y坐标所在的位置
		float offset = axisMarginLeft + axisMarginRight + inBlank;
		// Spacing between bar centers. With width 1080 and the default margins, 7 values give
		// (1080-0-10-100)/6 ≈ 161.7; a single value stands at the first slot.
		float postOffset = (super.getWidth() - axisMarginLeft - (axisMarginRight * 2) - (inBlank * 2))
				/ Math.max(pollValues.size() - 1, 1);
		float length=super.getWidth();
		
		Paint latPaint=new Paint();
		
		for(int i=0;i<compareList.size();i++) {
			// One horizontal line for each compareList threshold, on the same scale as the bars.
			float startY=((max-compareList.get(i))/max)*mY+highoffset;
			canvas.drawLine(0,startY-axisMarginTop, length, startY-axisMarginTop, latPaint);
		}
		
		for(int i=0; i<pollValues.size(); i++) {
			float val = pollValues.get(i);
			float startY=((max-val)/max)*mY+highoffset;
			// A value of 0 counts as no data, so neither bar nor label is drawn.
			if(val !=0) {
				paint.setColor(getColorByPoll(pollValues.get(i), compareList));
				// The bar is 0.6 of the spacing wide, centered on its slot, and runs down to mY.
				canvas.drawRect(i*postOffset + offset - 3*postOffset/10, startY-axisMarginTop,  
						i*postOffset + offset+ 3*postOffset/10, mY, 
						paint);
				textPaint.setColor(getColorByPoll(pollValues.get(i), compareList));
				// Shifting left by length/2 × 16 × screen_rate roughly centers the label at half
				// the text size per character. "75" moves 16px at rate 1.
				canvas.drawText(new StringBuilder().append(val).toString().replaceAll("\\.0$", ""), 
						i*postOffset + offset - (new StringBuilder().append(val).toString().replaceAll("\\.0$", "")).length()/2.0f*32*screen_rate/2, 
						startY-32, 
						textPaint);
			}
		}
	}
	
	/**
	 * Finds the first band (list[k], list[k+1]] that holds val, with j = k+1. A value in no band
	 * ends with j equal to list.size(). With thresholds 0,50,100,150,200,300,500, the value 75
	 * gives j = 2. Any j outside 1–6 returns 0.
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
		switch (j) {
			case 1 : 
				color = Color.argb(0xff, 0x00, 0xe4, 0x00);
				break;
			case 2 : 
				color = Color.argb(0xff, 0xff, 0xdc, 0x00);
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
