/*
 * Draws play-count curves as lines with a gradient fill under each one, plus y-axis values, dashed
 * gridlines, x-axis time labels and a plot frame. showChartData turns each input's cumulative
 * counts into per-interval increments and adds them as series. postDataUpdate then takes the
 * largest series peak as the axis top, picks the x labels and sorts the series. onDraw reads only
 * the fields those steps leave behind (labels, maxValue, seriesList), so postDataUpdate must run
 * after data changes and before the next draw. maxValue only grows in postDataUpdate, so it has to
 * be reset before new data; showChartData sets it to 0.
 */
package com.lorrono.bignewsevents.module.data.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lorrono.bignewsevents.entity.VideoSingleNums;
import com.lorrono.bignewsevents.entity.bean.VideoPlayNumsBean;
import com.lorrono.bignewsevents.module.data.ChartDataView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class ChartView extends View implements ChartDataView {

    /**
     * 一个数据点：相邻两次统计之间新增的播放量及其统计时间
     */
    public class Point{
        /**
         * The rise in play count since the previous sample. It is negative if the cumulative count
         * went down.
         */
        public long playcount;
        public String timeString;
        public int color = Color.RED;
    }

    /**
     * 一条线的数据
     */
    public class Series2{
        /**
         * The largest and smallest increment in the list, both starting at 0, so max is never
         * below 0 and min never above 0. max sets where the fill gradient begins.
         */
        public long max;
        public long min;
        /**
         * Total of all increments; the comparator uses it to set drawing order.
         */
        public long sum;
        public int color = Color.RED;
        public ArrayList<Point> list = new ArrayList<Point>();
    }

    private float density;
    /**
     * Number of bands the y-axis is split into; maxValue is rounded to a multiple of it so each
     * band is a whole number.
     */
    private int gridCount = 4;
    private int viewWidth;
    private int viewHeight;
    /**
     * The value set in init is replaced in onDraw by the width of the widest y label.
     */
    private float leftOffset;
    private float rightPadding;
    private float bottomOffset;
    private float topPadding;
    /**
     * Value at the top of the plot, after rounding up in postDataUpdate.
     */
    private long maxValue;
    private float stepY;
    private float stepX;
    /**
     * X-axis label texts, at most labelInterval + 1 of them, placed left to right at equal
     * spacing.
     */
    private ArrayList<String> labels = new ArrayList<String>();
    private Paint textPaint;
    private Paint fillPaint;
    private Paint gridPaint;
    /**
     * Reused across draws and reset for each series.
     */
    private Path linePath = new Path();
    private Path fillPath = new Path();
    private ArrayList<Series2> seriesList = new ArrayList<Series2>();

    /**
     * 按总量从大到小排序线条，总量小的线条后绘制，叠加在上面
     */
    private Comparator<Series2> seriesComparator = new Comparator<Series2>() {
        @Override
        public int compare(Series2 series, Series2 series2) {
            // Larger sum sorts first and is drawn first, so smaller series are painted over it.
            return series.sum > series2.sum ? -1 : 1;
        }
    };
    /**
     * Number of gaps between x labels; labels sit at 0, 1/3, 2/3 and 3/3 of the plot width.
     */
    private int labelInterval = 3;
    /**
     * Passed in by showChartData; picks which slice of the time text becomes a label.
     */
    private int mode;


    public ChartView(Context context) {
        super(context);
        init(context);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        // Pixels per dp; every size below is given in dp and scaled by it.
        density = context.getResources().getDisplayMetrics().density;
        topPadding = 20 * density;
        leftOffset = 40 * density;
        rightPadding = 20 * density;
        bottomOffset = 20 * density;

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(0xffd8d8d8);//line color
        gridPaint.setStrokeWidth(1 * density);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setStrokeWidth(1 * density);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(1);
        textPaint.setColor(0xff999999);//label text color
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setTextSize(12 * density);//label text size
    }

    /**
     * 添加一条线的数据
     */
    public void addData(Series2 series) {
        seriesList.add(series);
    }
    public void clearData() {
        seriesList.clear();
    }

    /**
     *
     * 加载完数据调用，对线条重新排序，计算x,y轴长度等
     */
    public void postDataUpdate() {
        //最大值
        for (Series2 s : seriesList) {
            // Largest peak across all series; rounded further down.
            if (s.max > maxValue) {
                maxValue = s.max;
            }
        }

        //计算x轴label
        for (Series2 s : seriesList) {
            // A series needs more than labelInterval points so that step is at least 1. For
            // example, 13 points give step 12/3 = 4 and labels from indices 0, 4, 8 and 12; the
            // last index never passes size - 1.
            if (s.list.size() <= labelInterval)
                continue;

            StringBuilder sb = new StringBuilder();
            int step = (s.list.size() - 1) / labelInterval;

            // Cleared only once a qualifying series is found, so if none qualifies the labels from
            // the previous call stay.
            labels.clear();
            for (int i = 0; i <= labelInterval; i++) {

                Point point = s.list.get(i * step);
                // Points whose time text is shorter than 10 characters (16 in mode 2) get no label.
                // A skipped point shifts every later label one slot to the left.
                if (TextUtils.isEmpty(point.timeString) || point.timeString.length() < (mode == 2 ? 16 : 10))
                    continue;

                sb.setLength(0);

                if (mode == 2) {

                    // Mode 2 takes characters 11 to 16 of the time text, and any other mode takes
                    // characters 5 to 10. Mode 2 needs at least 16 characters, which the guard
                    // above checks.
                    sb.append(point.timeString.substring(11, 16));
                } else {
                    sb.append(point.timeString.substring(5, 10));
                }


                labels.add(sb.toString());
            }

            // Only the first qualifying series, in the order added, supplies labels.
            break;
        }

        // Sorting happens after the labels are chosen, so it does not change which series they
        // come from.
        Collections.sort(seriesList, seriesComparator);

        //计算最大值, 将y轴分为gridCount 个方格
        if (maxValue > 1000 * (gridCount - 1)) {
            int units = (int) (maxValue * 1.1f / 1000f) + 1;
            for (; units % gridCount != 0; units++) ;
            maxValue = units * 1000;
        } else {
            maxValue *= 1.1f;
            for (; maxValue % gridCount != 0; maxValue++) ;
        }

        // Schedules onDraw, and can be called off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long s = System.currentTimeMillis();

        String valueString;
        int valueInt;
        float height;
        viewWidth = getWidth();
        viewHeight = getHeight();
        canvas.drawColor(0xffffffff);

        // The text measured is the value on the highest labelled gridline (3/4 of max), plus 10dp
        // of margin.
        leftOffset = textPaint.measureText("" + maxValue * (gridCount - 1) / gridCount) + 10 * density;
        // 12dp for label text plus 20dp of space below the plot.
        bottomOffset = 12 * density + 20 * density;

        stepY = (viewHeight - topPadding - bottomOffset) / gridCount;


        //画左侧文字
        textPaint.setTextAlign(Paint.Align.RIGHT);
        // Row i shows (gridCount - i)/gridCount of max at its baseline. With max 8000 this gives
        // 6k, 4k, 2k and 0 from top to bottom; the top edge gets no label.
        for (int i = 1; i <= gridCount; i++) {
            valueInt = (int) ((gridCount - i) * maxValue / gridCount);

            // Only whole thousands are shortened. With max 112 the labels are 84, 56, 28 and 0.
            if (valueInt >= 1000 && valueInt % 1000 == 0) {
                valueString = valueInt / 1000 + "k";
            } else
                valueString = "" + valueInt;

            canvas.drawText(valueString, leftOffset - 5 * density , topPadding + i * stepY, textPaint);
        }

        //画底部文字
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < labels.size(); i++) {
            // Labels sit 17dp below the plot bottom, at i/labelInterval of the plot width.
            canvas.drawText(labels.get(i), leftOffset + i * (viewWidth - leftOffset - rightPadding) / labelInterval, (viewHeight - bottomOffset) + 12 * density + 5 * density, textPaint);
        }
        //画虚线
        DashPathEffect dashLine;
        // 5px dashes with 5px gaps.
        dashLine = new DashPathEffect(new float[]{5, 5}, 1);
        gridPaint.setPathEffect(dashLine);
        Path dashPath = new Path();
        // Only the interior lines are drawn; the top and bottom edges come from the frame drawn
        // last.
        for (int i = 1; i < gridCount; i++) {
            dashPath.moveTo(leftOffset, topPadding + i * stepY);
            dashPath.lineTo(viewWidth - rightPadding, topPadding + i * stepY);
        }
        canvas.drawPath(dashPath, gridPaint);

        Series2 series;

        for (int k = 0; k < seriesList.size(); k++) {

            series = seriesList.get(k);
            if (series == null || series.list.size() <= 0) {
                continue;
            }


            linePath.reset();
            fillPath.reset();
            float startY;
            height = viewHeight - topPadding - bottomOffset;
            // Divides by the point count minus one, so the first point is at the left edge and the
            // last at the right edge.
            stepX = (viewWidth - leftOffset - rightPadding) / (series.list.size() - 1);

            Point x = series.list.get(0);
            float mx=leftOffset;
            // Value 0 maps to the plot bottom and maxValue to the top. For example, with a height
            // of 200px and a max of 8000, a value of 2000 sits 50px above the bottom.
            startY = ((viewHeight - bottomOffset) - (x.playcount * height) / maxValue);
            linePath.moveTo(mx,startY);
            for (int i = 0; i < series.list.size(); i++) {
                x = series.list.get(i);
                float my = (viewHeight - bottomOffset) - (x.playcount * height) / maxValue;
                linePath.lineTo(mx, my);
                mx+=stepX;
            }
            Log.i("ChartView", "ChartView createPath cost " + (System.currentTimeMillis() - s) + "ms");

            // Copies the line, then runs down to the bottom-right and bottom-left corners to close
            // the area under it.
            fillPath.addPath(linePath);
            fillPath.lineTo(viewWidth - rightPadding, viewHeight - bottomOffset);
            fillPath.lineTo(leftOffset, viewHeight - bottomOffset);
            fillPath.close();

            // The gradient runs from half-alpha series color at the series peak to transparent at
            // the baseline; CLAMP holds the end colors beyond that range.
            LinearGradient lg = new LinearGradient(0, viewHeight - bottomOffset - (height * series.max) / maxValue, 0, viewHeight - bottomOffset, ColorUtils.setAlpha(series.color, 128), 0x00ffffff, Shader.TileMode.CLAMP);

            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(ColorUtils.setAlpha(series.color, 128));
            fillPaint.setShader(lg);
            canvas.drawPath(fillPath, fillPaint);

            // The line is drawn after its fill so it sits on top of its own area.
            fillPaint.setStyle(Paint.Style.STROKE);
            fillPaint.setColor(series.color);

            canvas.drawPath(linePath, fillPaint);

        }

        float radius = 10*density;
        // Corner radii in x,y pairs for top-left, top-right, bottom-right and bottom-left; only
        // the bottom-left corner is square.
        float []outer = new float[]{radius, radius, radius, radius, radius, radius, 0, 0};
        RoundRectShape shape= new RoundRectShape(outer,null,null);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(0xffd8d8d8);
        drawable.getPaint().setStyle(Paint.Style.STROKE);
        drawable.getPaint().setStrokeWidth(1*density);
        drawable.setBounds((int)leftOffset,(int)topPadding,(int)(viewWidth-rightPadding),(int)(viewHeight-bottomOffset));
        drawable.draw(canvas);

        Log.i("ChartView", "ChartView onDraw cost " + (System.currentTimeMillis() - s) + "ms");

    }

    @Override
    public void showChartData(List<VideoSingleNums> nums, int mode) {
        this.clearData();
        maxValue =0;
        this.mode = mode;

        Random random = new Random();
        for(VideoSingleNums num:nums){

            Series2 s =new Series2();
            // An opaque random color with each channel in 0–254, chosen again on every call.
            s.color = random.nextInt(255)*0x00010000 + 0xFF000000+random.nextInt(255)*0x00000100+random.nextInt(255);
            List<VideoPlayNumsBean> points = num.getPlaycounts();
            // At least two cumulative samples are needed for one increment; shorter inputs add no
            // series.
            if (points == null || points.size() < 2)
                continue;
            for (int i = 1; i < points.size(); i++) {
                Point point = new Point();
                VideoPlayNumsBean old = points.get(i - 1);
                VideoPlayNumsBean cur = points.get(i);

                // Cumulative counts 100, 150, 180 become increments 50 and 30, each stamped with
                // the later sample's time.
                point.playcount = cur.getPlaycount() - old.getPlaycount();

                point.timeString = cur.getCreated_at();

                s.list.add(point);
                s.sum += point.playcount;

                // min is updated only when the value is not a new max.
                if (point.playcount > s.max) {
                    s.max = point.playcount;
                } else if (point.playcount < s.min) {
                    s.min = point.playcount;
                }
            }

            this.addData(s);
        }
        this.postDataUpdate();
    }
}
