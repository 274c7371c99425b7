/*
 * Draws a one-series value chart as a custom Android view: a light grid, a shaded band under a
 * polyline of points, ring markers, and dashed lines for the maximum, average and minimum.
 * setValuePoint works out the bounds from the nonzero values. onDraw scales each value between
 * those bounds into a fixed vertical band and puts zero values below that band. onMeasure stores
 * the size that all of onDraw's geometry uses. A touch stores the finger position and asks for a
 * redraw, and onDraw then highlights the point under that x and writes its index into
 * selectPointPosition. The listener is called before that redraw, so it reads the index from the
 * previous draw.
 */
package com.renvatix.tjenv.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

/* 用于显示折线图 */
public class ValueChartView extends View {

    /**
     * Default sample data, shown until setValuePoint replaces it; initValueChartView takes the
     * first bounds from it.
     */
    private float[] valuePoint = { 123, 1231, 123, 123 };
    /**
     * Starting values: the first value above 0 raises the maximum, and the first value below
     * 100000 lowers the minimum.
     */
    private float valuePointMax = 0;
    private float valuePointMin = 100000;
    /**
     * Average of the nonzero values only; onDraw uses it for the middle dashed line and its label.
     */
    private float valuePointAvg = 0;
    /**
     * Recomputed on every onDraw as max minus min, and set to 1 when that is zero.
     */
    private float valuePointGap;

    private Paint backgroundColor;
    /**
     * Set in onMeasure to the full measured size (padding is not subtracted) and used as the
     * drawing area.
     */
    private float backgroundWidth;
    private float backgroundHeight;

    // 背景格子线
    private Paint backGroundLinePaint;
    private Paint scrapPaint;
    private Paint sideLinePaint;
    private Paint whitePointPaint;
    private Paint bluePointPaint;
    private Paint orangePointLinePaint;
    private Paint dashLine;
    private Paint textPaint;

    /**
     * -1 means no selection; onDraw sets it from a touch, and drawBeginPointLine sets it directly.
     */
    public int selectPointPosition = -1;// 选中的value指数 外部类读取
    /**
     * Set by drawBeginPointLine and cleared by onDraw once the chosen point has been highlighted.
     */
    public boolean needDrawBeginPointLine = false;
    /**
     * When true, onDraw skips the dashed reference lines and their labels.
     */
    private boolean noDataOfValue = false;

    // 手指是否移动过
    private boolean hasmoved;
    // 根据移动坐标画指示线条
    private float moveToX = -1;
    /**
     * Both stay -1 until the first touch, and onDraw only highlights by touch when neither is -1.
     */
    private float moveToy = -1;

    /**
     * Fallback size in pixels when the parent does not fix a dimension.
     */
    public static final int DEFAULT_W_BOARD_SIZE = 320;
    public static final int DEFAULT_H_BOARD_SIZE = 260;

    public ValueChartView(Context context)
    {
        super(context, null);
        initValueChartView();
    }

    public ValueChartView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initValueChartView();
    }

    /**
     * 设置用于表示数据值的点
     */
    public void setValuePoint(float[] x)
    {
        // The array reference is stored as given, so later changes to the caller's array show on
        // the next draw.
        this.valuePoint = x;
        valuePointMax = 0;
        valuePointMin = 100000;
        float avg = 0;
        int valuePointNum = 0;
        for (int i = 0; i < valuePoint.length; i++)
        {
            // Zero counts as "no value": it is left out of max, min and average. For {0, 10, 20}
            // this gives max 20, min 10, avg 15.
            if (valuePoint[i] != 0)
            {
                if (valuePointMax < valuePoint[i])
                {
                    valuePointMax = valuePoint[i];
                }
                if (valuePointMin > valuePoint[i])
                {
                    valuePointMin = valuePoint[i];
                }
                avg += valuePoint[i];
                valuePointNum++;
            }
        }
        // Divides by the count of nonzero entries, not by the array length.
        valuePointAvg = avg / valuePointNum;
    }

    private void initValueChartView()
    {
        // Bounds for the default data; unlike setValuePoint, this counts zeros and computes no
        // average, so valuePointAvg stays 0 until setValuePoint runs.
        for (int i = 0; i < valuePoint.length; i++)
        {
            if (valuePointMax < valuePoint[i])
            {
                valuePointMax = valuePoint[i];
            }
            if (valuePointMin > valuePoint[i])
            {
                valuePointMin = valuePoint[i];
            }
        }

        backgroundColor = new Paint();
        backgroundColor.setColor(Color.rgb(255, 255, 255));

        backGroundLinePaint = new Paint();
        backGroundLinePaint.setColor(Color.rgb(240, 240, 240));

        scrapPaint = new Paint();
        scrapPaint.setColor(Color.rgb(179, 226, 240));
        scrapPaint.setAlpha(153);

        sideLinePaint = new Paint();
        sideLinePaint.setColor(Color.rgb(58, 128, 182));
        sideLinePaint.setStrokeWidth(3);
        sideLinePaint.setAntiAlias(true);

        whitePointPaint = new Paint();
        whitePointPaint.setColor(Color.rgb(255, 255, 255));
        whitePointPaint.setAntiAlias(true);

        bluePointPaint = new Paint();
        bluePointPaint.setColor(Color.rgb(58, 128, 182));
        bluePointPaint.setAntiAlias(true);

        orangePointLinePaint = new Paint();
        orangePointLinePaint.setColor(Color.rgb(255, 144, 0));
        orangePointLinePaint.setStrokeWidth(3);
        orangePointLinePaint.setAntiAlias(true);

        dashLine = new Paint();// 生成虚线
        dashLine.setStyle(Paint.Style.STROKE);
        dashLine.setColor(Color.rgb(200, 200, 200));
        dashLine.setStrokeWidth(2);
        // Dashes of 15 px drawn and 10 px skipped, with a phase of 1.
        PathEffect effects = new DashPathEffect(new float[] {
                15, 10, 15, 10
        }, 1);
        dashLine.setPathEffect(effects);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.rgb(200, 200, 200));
        textPaint.setTextSize(23);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;
        // EXACTLY uses the given size; otherwise the default is used, capped by the limit under
        // AT_MOST. For example, AT_MOST 200 gives width 200, and AT_MOST 500 gives 320.
        if (widthMode == View.MeasureSpec.EXACTLY)
        {
            width = widthSize;
        }
        else
        {
            width = DEFAULT_W_BOARD_SIZE;
            if (widthMode == View.MeasureSpec.AT_MOST)
            {
                if (width > widthSize)
                {
                    width = widthSize;
                }
            }
        }
        if (heightMode == View.MeasureSpec.EXACTLY)
        {
            height = heightSize;
        }
        else
        {
            height = DEFAULT_H_BOARD_SIZE;
            if (heightMode == View.MeasureSpec.AT_MOST)
            {
                if (height > heightSize)
                {
                    height = heightSize;
                }
            }
        }

        // Kept for onDraw, which lays everything out from these two values.
        backgroundWidth = width;
        backgroundHeight = height;

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // 绘制背景
        canvas.drawRect(getPaddingLeft(), getPaddingTop(), backgroundWidth + getPaddingLeft(),
                backgroundHeight + getPaddingTop(), backgroundColor);
        // 绘制格子线
        float xStep = valuePoint.length * 2.7f;// 横向的格子数
        // Square cells: with 4 values, xStep is 10.8, and a width of 320 gives cells about 29.6 px
        // wide.
        float yStep = backgroundWidth / xStep;// 格子边长,纵向与横向保持一致
        // e runs while it is at most the fractional xStep, so 10.8 gives 11 vertical lines (e =
        // 0..10).
        for (int e = 0; e <= xStep; e++)
        {
            float startX = backgroundWidth / xStep * e + getPaddingLeft();
            float startY = getPaddingTop();
            float stopX = startX;
            float stopY = backgroundHeight + getPaddingTop();
            canvas.drawLine(startX, startY, stopX, stopY, backGroundLinePaint);
        }
        float lineY = 0;
        int h = 0;
        // The test uses the previous line's y, so horizontal lines go on every yStep until one
        // passes the height.
        while (lineY <= backgroundHeight)
        {
            lineY = h * yStep + getPaddingTop();
            canvas.drawLine(getPaddingLeft(), lineY, backgroundWidth + getPaddingLeft(), lineY, backGroundLinePaint);
            h++;
        }

        // 绘制曲线
        float bottomBlankHight = (float) (backgroundHeight / 6.3);
        float topBlankHight = (float) (bottomBlankHight * 0.8);
        // Bottom blank b, top 0.8b and band 4.5b add up to 6.3b, which is the full height. For a
        // height of 260: b ≈ 41.3, top ≈ 33.0, band ≈ 185.7.
        float valueDisplayHight = (float) (bottomBlankHight * 4.5);
        // If max equals min the gap is taken as 1, so flat data sits on the minimum line instead of
        // dividing by zero.
        valuePointGap = valuePointMax - valuePointMin;
        if (valuePointGap == 0)
        {
            valuePointGap = 1;
        }

        float f_PointHight, s_PointHight;
        // A 25 px margin on each side; points span width − 50. A width of 320 with 4 points gives
        // a step of 90, so x = 25, 115, 205, 295.
        float dataStap = (backgroundWidth - 50) / (valuePoint.length - 1);
        // 画填充图和曲线
        for (int m = 0; m < valuePoint.length - 1; m++)
        {
            // A zero sits half the bottom blank below the band. Otherwise min maps to the band
            // bottom and max to its top; with min 10, max 20 and band 185.7, the value 15 gives
            // 92.9, drawn at 33 + 92.9.
            if (valuePoint[m] == 0)
            {
                f_PointHight = valueDisplayHight + bottomBlankHight / 2;
            }
            else
            {
                f_PointHight = valueDisplayHight - (valuePoint[m] - valuePointMin) * valueDisplayHight / valuePointGap;
            }

            if (valuePoint[m + 1] == 0)
            {
                s_PointHight = valueDisplayHight + bottomBlankHight / 2;
            }
            else
            {
                s_PointHight = valueDisplayHight
                        - (valuePoint[m + 1] - valuePointMin) * valueDisplayHight / valuePointGap;
            }

            // Each segment is a trapezoid filled down to the bottom edge, with the line drawn over
            // it. Neighbouring trapezoids share only a vertical edge.
            Path mPath = new Path();
            mPath.moveTo((m) * dataStap + 25, topBlankHight + f_PointHight);
            mPath.lineTo((m) * dataStap + 25, backgroundHeight);
            mPath.lineTo((m + 1) * dataStap + 25, backgroundHeight);
            mPath.lineTo((m + 1) * dataStap + 25, topBlankHight + s_PointHight);
            mPath.close();
            canvas.drawPath(mPath, scrapPaint);
            canvas.drawLine((m) * dataStap + 25, topBlankHight + f_PointHight, (m + 1) * dataStap + 25,
                    topBlankHight + s_PointHight, sideLinePaint);
        }

        // 画填充图和曲线 起始点
        Path lPath = new Path();
        // Left cap: the first value is carried flat from x = 0 to the first point at x = 25, using
        // the same zero rule as the segments.
        if (valuePoint[0] == 0)
        {
            lPath.moveTo(0, topBlankHight + valueDisplayHight + bottomBlankHight / 2);
            lPath.lineTo(0, backgroundHeight);
            lPath.lineTo(25, backgroundHeight);
            lPath.lineTo(25, topBlankHight + valueDisplayHight + bottomBlankHight / 2);
            lPath.close();
            canvas.drawPath(lPath, scrapPaint);
            canvas.drawLine(0, topBlankHight + valueDisplayHight + bottomBlankHight / 2, 25, topBlankHight
                    + valueDisplayHight + bottomBlankHight / 2, sideLinePaint);
        }
        else
        {
            lPath.moveTo(0, topBlankHight + valueDisplayHight - (valuePoint[0] - valuePointMin)
                    * valueDisplayHight / valuePointGap);
            lPath.lineTo(0, backgroundHeight);
            lPath.lineTo(25, backgroundHeight);
            lPath.lineTo(25, topBlankHight + valueDisplayHight - (valuePoint[0] - valuePointMin)
                    * valueDisplayHight / valuePointGap);
            lPath.close();
            canvas.drawPath(lPath, scrapPaint);
            canvas.drawLine(0, topBlankHight + valueDisplayHight - (valuePoint[0] - valuePointMin)
                    * valueDisplayHight / valuePointGap, 25, topBlankHight + valueDisplayHight
                    - (valuePoint[0] - valuePointMin) * valueDisplayHight / valuePointGap, sideLinePaint);
        }
        // 画填充图结束点
        int radix = valuePoint.length - 1;
        Path rPath = new Path();
        if (valuePoint[radix] == 0)
        {
            rPath.moveTo(radix * dataStap + 25, topBlankHight + valueDisplayHight + bottomBlankHight / 2);
            rPath.lineTo(radix * dataStap + 25, backgroundHeight);
            rPath.lineTo(radix * dataStap + 160, backgroundHeight);
            rPath.lineTo(radix * dataStap + 160, topBlankHight + valueDisplayHight + bottomBlankHight / 2);
            rPath.close();
            canvas.drawPath(rPath, scrapPaint);
            canvas.drawLine(radix * dataStap + 25, topBlankHight + valueDisplayHight + bottomBlankHight / 2, radix
                    * dataStap + 160, topBlankHight + valueDisplayHight + bottomBlankHight / 2, sideLinePaint);
        }
        else
        {
            rPath.moveTo(radix * dataStap + 25, topBlankHight + valueDisplayHight - (valuePoint[radix] - valuePointMin)
                    * valueDisplayHight / valuePointGap);
            rPath.lineTo(radix * dataStap + 25, backgroundHeight);
            rPath.lineTo(radix * dataStap + 160, backgroundHeight);
            rPath.lineTo(radix * dataStap + 160, topBlankHight + valueDisplayHight - (valuePoint[radix] - valuePointMin)
                    * valueDisplayHight / valuePointGap);
            rPath.close();
            canvas.drawPath(rPath, scrapPaint);
            canvas.drawLine(radix * dataStap + 25, topBlankHight + valueDisplayHight - (valuePoint[radix] - valuePointMin)
                    * valueDisplayHight / valuePointGap, radix * dataStap + 160, topBlankHight + valueDisplayHight
                    - (valuePoint[radix] - valuePointMin) * valueDisplayHight / valuePointGap, sideLinePaint);
        }

        // 画圆点
        for (int o = 0; o < valuePoint.length; o++)
        {
            if (valuePoint[o] == 0)
            {
                f_PointHight = valueDisplayHight + bottomBlankHight / 2;
            }
            else
            {
                f_PointHight = valueDisplayHight - (valuePoint[o] - valuePointMin) * valueDisplayHight / valuePointGap;
            }
            // A blue radius-7 circle under a white radius-4 circle draws each point as a ring.
            canvas.drawCircle(o * dataStap + 25, topBlankHight + f_PointHight, 7, bluePointPaint);
            canvas.drawCircle(o * dataStap + 25, topBlankHight + f_PointHight, 4, whitePointPaint);
            // 显示选中的点和按下的线条
            if (moveToX != -1 && moveToy != -1
                    && o * dataStap - dataStap / 2 + 25 < moveToX && moveToX < o * dataStap + dataStap / 2 + 25)
            {
                selectPointPosition = o;
                canvas.drawLine(o * dataStap + 25, topBlankHight + f_PointHight, o * dataStap + 25, 0,
                        orangePointLinePaint);
                canvas.drawCircle(o * dataStap + 25, topBlankHight + f_PointHight, 9, orangePointLinePaint);

            }
            // Highlight requested through drawBeginPointLine; it uses the same drawing as a touch
            // highlight.
            if (needDrawBeginPointLine && o == selectPointPosition)
            {
                canvas.drawLine(o * dataStap + 25, topBlankHight + f_PointHight, o * dataStap + 25, 0,
                        orangePointLinePaint);
                canvas.drawCircle(o * dataStap + 25, topBlankHight + f_PointHight, 9, orangePointLinePaint);
                // The flag is consumed by the chosen point, in the next onDraw after it is set.
                needDrawBeginPointLine = false;
            }
        }

        // 如果有数据绘制虚线并显示数值
        if (!noDataOfValue)
        {
            // Three dashed lines: the band top (max), the average, and the band bottom (min). Each
            // ends 5 px before the right edge.
            Path path = new Path();
            path.moveTo(0, topBlankHight);
            path.lineTo(backgroundWidth - 5, topBlankHight);
            path.moveTo(0, topBlankHight + valueDisplayHight - (valuePointAvg - valuePointMin) * valueDisplayHight
                    / valuePointGap);
            path.lineTo(backgroundWidth - 5, topBlankHight + valueDisplayHight - (valuePointAvg - valuePointMin)
                    * valueDisplayHight / valuePointGap);
            path.moveTo(0, topBlankHight + valueDisplayHight);
            path.lineTo(backgroundWidth - 5, topBlankHight + valueDisplayHight);
            canvas.drawPath(path, dashLine);

            // Up to two decimals, with trailing zeros dropped: 12.5 shows as "12.5" and 20.0 as
            // "20".
            DecimalFormat df = new DecimalFormat("#.##");

            // Labels sit 100 px from the right edge and 6 px above their dashed line, each after
            // the same fixed two-character prefix.
            canvas.drawText("\ufffd\ufffd" + df.format(valuePointMax), backgroundWidth - 100, topBlankHight - 6, textPaint);
            canvas.drawText("\ufffd\ufffd" + df.format(valuePointAvg), backgroundWidth - 100, topBlankHight + valueDisplayHight
                    - (valuePointAvg - valuePointMin) * valueDisplayHight / valuePointGap - 6, textPaint);
            canvas.drawText("\ufffd\ufffd" + df.format(valuePointMin), backgroundWidth - 100, topBlankHight + valueDisplayHight
                    - 6, textPaint);

        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Both coordinates are cut to whole pixels; every action, including DOWN, updates them.
        moveToX = (int) event.getX();
        moveToy = (int) event.getY();
        // DOWN only resets hasmoved; MOVE and UP notify the listener, before the redraw.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                hasmoved = false;
                break;
            case MotionEvent.ACTION_UP:
                if (onSelectValuePositionListener != null)
                {
                    onSelectValuePositionListener.onSelectValuePosition();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                hasmoved = true;
                if (onSelectValuePositionListener != null)
                {
                    onSelectValuePositionListener.onSelectValuePosition();
                }
                break;
        }
        // Every event asks for a redraw, so onDraw works out the selected point again from the new
        // position.
        this.postInvalidate();
        // Returning true keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }

    /**
     * The callback has no arguments; the receiver reads selectPointPosition from the view.
     */
    public interface OnSelectValuePositionListener
    {
        public void onSelectValuePosition();
    }

    OnSelectValuePositionListener onSelectValuePositionListener = null;

    public void setOnSelectValuePositionListener(OnSelectValuePositionListener listener)
    {
        onSelectValuePositionListener = listener;
    }

    public final OnSelectValuePositionListener getOnSelectValuePositionListener()
    {
        return onSelectValuePositionListener;
    }

    /**
     * The highlight shows on the next draw. An index outside 0..length−1 matches no point, so
     * nothing is drawn and the flag stays set.
     */
    public void drawBeginPointLine(int pointPosition)
    {
        selectPointPosition = pointPosition;
        needDrawBeginPointLine = true;
    }

    /**
     * True hides the dashed lines and labels; the grid, fill and points are still drawn.
     */
    public void drawNoValueForChart(boolean _noDataOfValue)
    {
        noDataOfValue = _noDataOfValue;
    }

}
