/*
 * Draws a horizontal air-quality scale: a white background, a colored bar covering index values 0
 * to 500, a label under each break value, and a marker for a low–high range with its two values
 * printed above the bar. onMeasure stores the view size in backgroundWidth and backgroundHeight,
 * and onDraw takes all of its geometry from them, so drawing relies on a measure pass having run
 * first. Every value maps to x linearly as left padding + sectionSideWidth + value × usable width
 * / 500. setAqi_around replaces the range and requests a redraw. Gaps and text sizes are scaled by
 * screen density relative to a 3.0 baseline.
 */
package com.renvatix.tjenv.customviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

public class AQIForeCastChart extends View { 
	
	/**
	 * Holds [low, high] of the range marker; onDraw reads both entries. When both are zero the end
	 * labels are skipped, but the marker lines are still drawn, at the left edge.
	 */
	private float[] aqi_around = {0,0};
	/**
	 * The last entry, 500, is the full-scale value that divides every x mapping. Seven breaks give
	 * six intervals, one per entry of sectionBackgroundcolors.
	 */
	private float[] aqi_background_Section = {0,50,100,150,200,300,500};	//表格分割线刻度

	private Paint backgroundColor;	//背景颜色
	private float backgroundWidth;	//背景宽
	private float backgroundHeight; //背景高
	
	private Paint aqi_SectionValueTextPaint;    //空气质量表格刻度文字颜色定义
	private Paint aqi_RangeValueTextPaint;	//空气质量范围数值文字颜色定义
	private Paint aqi_SectionPaint;	//空气质量表格分区颜色定义
	
	private Paint aqi_RangePaint;    //范围框边线画笔
	private Paint aqi_RangePaint_fill;    //范围框填充画笔
	private Paint aqi_RangePaint_GrayLine;
	
	/**
	 * Six colors, one per interval; the gradient pairs them with six stops.
	 */
	private int[] sectionBackgroundcolors = { Color.argb(255, 0, 228, 0), 
			Color.argb(255, 255, 255, 0),  
			Color.argb(255, 255, 126, 0),
			Color.argb(255, 255, 0, 0),
			Color.argb(255, 153, 0, 76),
			Color.argb(255, 126, 0, 35)};
	private boolean isRoundSide = false; //是否为圆角,保留未使用
	private boolean isLinearGradientBackground = true; //是否使用渐变的颜色
	
	/**
	 * These three sizes are pixel values for density 3.0; the two-argument constructor multiplies
	 * them by screen_rate.
	 */
	private float textToChartDistance = 3f; //表格与文字之间的距离
	private float rangeSideHeight = 15f;  //范围显示框之间的大小
	private float sectionSideWidth = 55f; //表格向左向右边距的宽度
	/**
	 * Value 0 selects integer labels, so a break prints as "50" rather than "50.0".
	 */
	public static final int textType = 0x000; //标签文字类型
	/**
	 * Value 3 means the range is marked by two gray vertical lines.
	 */
	public static final int rangeSideType = 0x003; //区间线类型
	/**
	 * Baseline density for scaling. For example, a device density of 2.0 gives screen_rate 2.0 /
	 * 3.0 ≈ 0.667.
	 */
	float screen_density=3.0f;
	float screen_width=1080.0f;
	float screen_rate=1.0f;
	
	private boolean hasmoved=false;
	private float moveToX = -1.0f;
	private float moveToy = -1.0f;
	
	public AQIForeCastChart(Context context) {
		super(context, null);
		initValueChartView();
	}
	
	/**
	 * The context must be an Activity, or the cast below throws. The one-argument constructor
	 * skips the scaling, so screen_rate stays 1.0 there.
	 */
	public AQIForeCastChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		float density = dm.density;
		// 以3.0的屏幕密度为基准进行缩放
		screen_rate=density/screen_density;
		
		// Must run after screen_rate is set, because the text sizes are multiplied by it; 23 ×
		// 0.667 gives about 15.3.
		initValueChartView(); 
		
		// With screen_rate 0.667, rangeSideHeight 15 becomes 10 and sectionSideWidth 55 becomes
		// about 36.7.
		textToChartDistance = textToChartDistance * screen_rate;
		rangeSideHeight = rangeSideHeight * screen_rate;
		sectionSideWidth = sectionSideWidth * screen_rate;
	}
	private void initValueChartView() {
		backgroundColor = new Paint();
		backgroundColor.setColor(Color.rgb(255, 255, 255));
		aqi_SectionValueTextPaint=new Paint();
		aqi_SectionValueTextPaint.setAntiAlias(true);
		aqi_SectionValueTextPaint.setColor(Color.rgb(0, 0, 0));
		aqi_SectionValueTextPaint.setTextSize(23f * screen_rate);
		aqi_RangeValueTextPaint=new Paint();
		aqi_RangeValueTextPaint.setAntiAlias(true);
		aqi_RangeValueTextPaint.setColor(Color.rgb(108,108,108));
		aqi_RangeValueTextPaint.setTextSize(70f * screen_rate);
		aqi_SectionPaint = new Paint();
		aqi_SectionPaint.setColor(Color.rgb(0,240,0));
		aqi_RangePaint = new Paint();
		aqi_RangePaint.setColor(Color.argb(120, 15, 45, 240));
		aqi_RangePaint_fill = new Paint();
		aqi_RangePaint_fill.setColor(Color.argb(120, 15, 45, 240));
		aqi_RangePaint_GrayLine=new Paint();
		aqi_RangePaint_GrayLine.setStrokeWidth(2f);
		aqi_RangePaint_GrayLine.setColor(Color.argb(255, 175, 175, 175));
	}
	/**
	 * Fallback sizes in raw pixels, used when the parent gives no exact size; density does not
	 * scale them.
	 */
	public static final int DEFAULT_H_BOARD_SIZE = 140;
	public static final int DEFAULT_W_BOARD_SIZE = 320;
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		

		int width = widthSpecSize;
		int height = heightSpecSize;

		// EXACTLY takes the spec size. AT_MOST takes the default, capped by the limit, so a
		// 200-pixel AT_MOST width gives min(320, 200) = 200. UNSPECIFIED keeps the default.
		if (widthSpecMode == MeasureSpec.EXACTLY) {
			width = widthSpecSize;
		} else {
			width = DEFAULT_W_BOARD_SIZE;
			if (widthSpecMode == MeasureSpec.AT_MOST) {
				if (width > widthSpecSize) {
					width = widthSpecSize;
				}
			}
		}
		if (heightSpecMode == MeasureSpec.EXACTLY) {
			height = heightSpecSize;
		} else {
			height = DEFAULT_H_BOARD_SIZE;
			if (heightSpecMode == MeasureSpec.AT_MOST) {
				if (height > heightSpecSize) {
					height = heightSpecSize;
				}
			}
		}
		// Kept for onDraw, which has no other source for the view size.
		backgroundWidth = width;
		backgroundHeight = height;
		setMeasuredDimension(width, height);
	}
	private float getFontHeight(Paint p)
	{
		Paint.FontMetrics fm=p.getFontMetrics();
		// ascent is negative, so this is the full line height. For example, ascent −18.2 and
		// descent 4.8 give ceil(23.0) = 23.
		return (float)Math.ceil(fm.descent - fm.ascent);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(getPaddingLeft(), getPaddingTop(),
				backgroundWidth - getPaddingRight(), backgroundHeight - getPaddingBottom(),
				backgroundColor);
		// Leaves room for the range-label row above, the break-label row below, and one gap beside
		// each.
		float trueBoardHeight =  backgroundHeight-getPaddingTop()-getPaddingBottom()-getFontHeight(aqi_SectionValueTextPaint)-getFontHeight(aqi_RangeValueTextPaint)-2*textToChartDistance;//除去上下标签的显示高度
		float trueBoardWidth =  backgroundWidth-getPaddingRight()-getPaddingLeft()-2*sectionSideWidth;//除去左右边距的有效宽度
		// Takes a rangeSideHeight band above and below the colored bar.
		float boardHeight = trueBoardHeight-2*rangeSideHeight;//表格的高度
		// Pixel width of each interval. With trueBoardWidth 1000, the 0–50 interval is 50 × 1000 /
		// 500 = 100, and the 300–500 interval is 400.
		float[] section = new float[aqi_background_Section.length-1];
		for(int i=0;i<section.length;i++){
			section[i] = (aqi_background_Section[i+1]-aqi_background_Section[i])*trueBoardWidth/aqi_background_Section[aqi_background_Section.length-1]; //根据说明定义的数据表格分区
		}
		// The field defaults to true, so the gradient path runs unless the field is changed.
		if(isLinearGradientBackground == true){
			// The stops place each color from 20% to 100% of the gradient span, which is the
			// board's own. CLAMP keeps the end colors beyond the span.
			Shader mLinearGradient = new LinearGradient(getPaddingLeft()+sectionSideWidth, 0, getPaddingLeft()+sectionSideWidth+trueBoardWidth, 0, sectionBackgroundcolors, new float[]{0.2f,0.3f,0.4f,0.5f,0.8f,1f}, Shader.TileMode.CLAMP);
			aqi_SectionPaint.setShader(mLinearGradient); //为我们的画笔对象设置Shader 
			// Bar top is top padding + range-label height + gap + one rangeSideHeight band.
			canvas.drawRect( getPaddingLeft()+sectionSideWidth,
					getPaddingTop()+getFontHeight(aqi_RangeValueTextPaint)+textToChartDistance+rangeSideHeight,
					getPaddingLeft()+sectionSideWidth+trueBoardWidth,
					getPaddingTop()+getFontHeight(aqi_RangeValueTextPaint)+textToChartDistance+rangeSideHeight+boardHeight,
					aqi_SectionPaint);
		}
		else{
			// Running x offset, so each solid interval starts where the previous one ended.
			float sectionStartPosition = 0f;
			for(int i=0;i<section.length;i++){
				if(sectionBackgroundcolors.length >= i)
					aqi_SectionPaint.setColor(sectionBackgroundcolors[i]);
				else
					aqi_SectionPaint.setColor(sectionBackgroundcolors[sectionBackgroundcolors.length]);
				canvas.drawRect(getPaddingLeft()+sectionSideWidth+sectionStartPosition,
						getPaddingTop()+getFontHeight(aqi_RangeValueTextPaint)+textToChartDistance+rangeSideHeight,
						getPaddingLeft()+sectionSideWidth+sectionStartPosition+section[i],
						getPaddingTop()+getFontHeight(aqi_RangeValueTextPaint)+textToChartDistance+rangeSideHeight+boardHeight,
						aqi_SectionPaint);
				sectionStartPosition = sectionStartPosition +section[i];
			}
		}
		// Range ends in pixels from the bar's left edge. With {75, 120} and a width of 1000, these
		// are 150 and 240.
		float rangeleft = aqi_around[0]*trueBoardWidth/aqi_background_Section[aqi_background_Section.length-1];
		float rangeright = aqi_around[1]*trueBoardWidth/aqi_background_Section[aqi_background_Section.length-1];
		
		switch (rangeSideType){
		case 0:
			canvas.drawRect(getPaddingLeft()+sectionSideWidth+rangeleft,getPaddingTop()+getFontHeight(aqi_RangeValueTextPaint)+textToChartDistance+rangeSideHeight,
					getPaddingLeft()+sectionSideWidth+rangeright,getPaddingTop()+getFontHeight(aqi_RangeValueTextPaint)+textToChartDistance+boardHeight, aqi_RangePaint_fill);
			aqi_RangePaint.setStyle(Paint.Style.STROKE);
			aqi_RangePaint.setAlpha(255);
			canvas.drawRect(getPaddingLeft()+sectionSideWidth+rangeleft,getPaddingTop()+getFontHeight(aqi_RangeValueTextPaint)+textToChartDistance+rangeSideHeight,
					getPaddingLeft()+sectionSideWidth+rangeright,getPaddingTop()+getFontHeight(aqi_RangeValueTextPaint)+textToChartDistance+boardHeight, aqi_RangePaint);
			break;
		case 1:
			canvas.drawRect(getPaddingLeft()+sectionSideWidth+rangeleft,getPaddingTop()+getFontHeight(aqi_RangeValueTextPaint)+textToChartDistance,
					getPaddingLeft()+sectionSideWidth+rangeright,getPaddingTop()+getFontHeight(aqi_RangeValueTextPaint)+textToChartDistance+boardHeight+rangeSideHeight, aqi_RangePaint_fill);
			aqi_RangePaint.setStyle(Paint.Style.STROKE);
			aqi_RangePaint.setAlpha(255);
			canvas.drawRect(getPaddingLeft()+sectionSideWidth+rangeleft,getPaddingTop()+getFontHeight(aqi_RangeValueTextPaint)+textToChartDistance,
					getPaddingLeft()+sectionSideWidth+rangeright,getPaddingTop()+getFontHeight(aqi_RangeValueTextPaint)+textToChartDistance+boardHeight+rangeSideHeight, aqi_RangePaint);
			break;
		case 2:
			canvas.drawRect(getPaddingLeft()+sectionSideWidth+rangeleft,getPaddingTop()+getFontHeight(aqi_RangeValueTextPaint)+textToChartDistance,
					getPaddingLeft()+sectionSideWidth+rangeright,getPaddingTop()+getFontHeight(aqi_RangeValueTextPaint)+textToChartDistance+boardHeight+2*rangeSideHeight, aqi_RangePaint_fill);
			aqi_RangePaint.setStyle(Paint.Style.STROKE);
			aqi_RangePaint.setAlpha(255);
			canvas.drawRect(getPaddingLeft()+sectionSideWidth+rangeleft,getPaddingTop()+getFontHeight(aqi_RangeValueTextPaint)+textToChartDistance,
					getPaddingLeft()+sectionSideWidth+rangeright,getPaddingTop()+getFontHeight(aqi_RangeValueTextPaint)+textToChartDistance+boardHeight+2*rangeSideHeight, aqi_RangePaint);
			break;
		case 3:
			// Each line starts at the top of the band above the bar and ends at the bar's bottom
			// edge, covering the band and the bar.
			canvas.drawLine(getPaddingLeft()+sectionSideWidth+rangeleft,getPaddingTop()+getFontHeight(aqi_RangeValueTextPaint)+textToChartDistance,
					getPaddingLeft()+sectionSideWidth+rangeleft,getPaddingTop()+getFontHeight(aqi_RangeValueTextPaint)+textToChartDistance+boardHeight+rangeSideHeight, aqi_RangePaint_GrayLine);
			canvas.drawLine(getPaddingLeft()+sectionSideWidth+rangeright,getPaddingTop()+getFontHeight(aqi_RangeValueTextPaint)+textToChartDistance,
					getPaddingLeft()+sectionSideWidth+rangeright,getPaddingTop()+getFontHeight(aqi_RangeValueTextPaint)+textToChartDistance+boardHeight+rangeSideHeight, aqi_RangePaint_GrayLine);
			break;
		default:
			break;
		}
		
		String rangetextleft = null;
		String rangetextright = null;
		// Case 0 casts to int, which truncates, so 75.9 prints as "75".
		switch (textType){
		case 0:
			rangetextleft = String.valueOf((int)aqi_around[0]);
			rangetextright = String.valueOf((int)aqi_around[1]);
			break;
		case 1:
			rangetextleft = String.valueOf(aqi_around[0]);
			rangetextright = String.valueOf(aqi_around[1]);
			break;
		default:
			rangetextleft = String.valueOf((int)aqi_around[0]);
			rangetextright = String.valueOf((int)aqi_around[1]);
			break;
		}
		
		if(aqi_around[0] != 0 || aqi_around[1] != 0){
			// The left label is shifted left by its own width so that it ends at the left line.
			// The right label starts at the right line. Both sit on a baseline one gap above the
			// bottom of the label row.
			canvas.drawText( rangetextleft, 
					getPaddingLeft()+sectionSideWidth+rangeleft-aqi_RangeValueTextPaint.measureText(rangetextleft), 
					getPaddingTop()+getFontHeight(aqi_RangeValueTextPaint)-textToChartDistance, 
					aqi_RangeValueTextPaint);
			canvas.drawText( rangetextright, 
					getPaddingLeft()+sectionSideWidth+rangeright, 
					getPaddingTop()+getFontHeight(aqi_RangeValueTextPaint)-textToChartDistance, 
					aqi_RangeValueTextPaint);
		}
		
		String sectiontext = null;
		// Each break label is centered under its x position by subtracting half its measured
		// width.
		for(int i = 0; i < aqi_background_Section.length;i++){
			switch (textType){
			case 0:
				sectiontext = String.valueOf((int)aqi_background_Section[i]);
				break;
			case 1:
				sectiontext = String.valueOf(aqi_background_Section[i]);
				break;
			default:
				sectiontext = String.valueOf((int)aqi_background_Section[i]);
				break;
			}	
			float startpostion = aqi_background_Section[i]*trueBoardWidth/aqi_background_Section[aqi_background_Section.length-1];
			// The baseline is measured up from the view's bottom padding, using half the label
			// font height plus one gap.
			canvas.drawText( sectiontext, 
					getPaddingLeft()+sectionSideWidth+startpostion - aqi_SectionValueTextPaint.measureText(sectiontext)/2, 
					backgroundHeight+textToChartDistance-getPaddingBottom()-getFontHeight(aqi_SectionValueTextPaint)/2, 
					aqi_SectionValueTextPaint);
		}
	}
	/**
	 * Returns the stored array itself. Changing its entries does not trigger a redraw;
	 * setAqi_around does.
	 */
	public float[] getAqi_around() {
		return aqi_around;
	}
	/**
	 * Stores the caller's array, which must have at least two entries. postInvalidate lets this be
	 * called off the UI thread.
	 */
	public void setAqi_around(float[] aqi_around) {
		this.aqi_around = aqi_around;
		this.postInvalidate();
	}
}
