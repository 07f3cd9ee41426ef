/*
 * Builds achartengine renderers for line charts that share one look: translucent background, grey
 * labels, horizontal-only panning, no zoom or clicks, and diamond points with their values
 * printed. getSigleRefender and getRefender configure one series, the latter with a caller-chosen
 * Y top, and getTwoRefender configures two series in different colours. The Context passed to the
 * constructor is kept only to read colour resources. Each call builds a fresh renderer, which
 * callers pair with a dataset holding the same number of series.
 */
package com.velsaria.syouhui.tool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.velsaria.syouhui.R;

import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class CurveConfigUtils {
    /**
     * Read by every build call for colour resources, so it must be non-null before any getter
     * runs.
     */
    private Context mContext;

    public CurveConfigUtils(Context context) {
        this.mContext = context;
    }

    /**
     * Later calls overwrite earlier ones on the same renderer, so the values that hold are the
     * last ones set: labels at size 20, Y labels right-aligned, and X from 0 to 5 with Y from 0 to
     * 350 via setRange.
     */
    public XYMultipleSeriesRenderer getSigleRefender() {
        XYMultipleSeriesRenderer mXYMultipleSeriesRenderer = new XYMultipleSeriesRenderer();
        mXYMultipleSeriesRenderer.setApplyBackgroundColor(true);
        // Alpha 100 of 255 makes the pale background partly transparent.
        mXYMultipleSeriesRenderer.setBackgroundColor(Color.argb(100, 255, 231, 224));
        mXYMultipleSeriesRenderer.setAxisTitleTextSize(20);
        mXYMultipleSeriesRenderer.setLabelsTextSize(25);
        mXYMultipleSeriesRenderer.setLegendTextSize(25);//设置字体大小
        mXYMultipleSeriesRenderer.setMargins(new int[]{40, 60, 70, 20});//设置图表的外边框(上/左/下/右)
        mXYMultipleSeriesRenderer.setYAxisMin(0);//设置y轴最小值是0
        mXYMultipleSeriesRenderer.setYAxisMax(350);
        //设置x轴的最大最小值
        mXYMultipleSeriesRenderer.setXAxisMin(0.5);
        // setRange below replaces both X limits, so 0.5 and 7.5 do not survive this method.
        mXYMultipleSeriesRenderer.setXAxisMax(7.5);
        mXYMultipleSeriesRenderer.setXLabelsColor(mContext.getResources().getColor(R.color.gery_99));
        mXYMultipleSeriesRenderer.setLabelsColor(mContext.getResources().getColor(R.color.gery_99));
        mXYMultipleSeriesRenderer.setInScroll(true);
        mXYMultipleSeriesRenderer.setZoomButtonsVisible(false);
        mXYMultipleSeriesRenderer.setZoomEnabled(false);
        mXYMultipleSeriesRenderer.setZoomInLimitX(7);
        // Panning works along X only, letting the user drag the window sideways to see X values
        // outside 0 to 5 while the Y scale stays fixed.
        mXYMultipleSeriesRenderer.setPanEnabled(true, false);
        mXYMultipleSeriesRenderer.setPointSize(5);//设置点的大小(图上显示的点的大小和图例中点的大小)
        mXYMultipleSeriesRenderer.setMarginsColor(Color.WHITE);
        mXYMultipleSeriesRenderer.setClickEnabled(false);//禁止点击图表
        mXYMultipleSeriesRenderer.setXLabelsAlign(Paint.Align.CENTER);
        mXYMultipleSeriesRenderer.setYLabelsAlign(Paint.Align.LEFT);
        mXYMultipleSeriesRenderer.setLabelsTextSize(20);
        // Zero requests no automatic numeric X labels, so any X labels shown must come from text
        // labels added to this renderer.
        mXYMultipleSeriesRenderer.setXLabels(0);
        mXYMultipleSeriesRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        // The array is {xMin, xMax, yMin, yMax}; it resets the X limits set above and keeps Y at 0
        // to 350.
        mXYMultipleSeriesRenderer.setRange(new double[]{0, 5, 0, 350});
        mXYMultipleSeriesRenderer.setFitLegend(true);
        mXYMultipleSeriesRenderer.setYLabels(10);//设置显示纵坐标数据个数
        mXYMultipleSeriesRenderer.setZoomEnabled(false, false);// 设定缩放
        // Adding a single series renderer means the matching dataset should hold one series;
        // achartengine's chart factory rejects a dataset and renderer whose series counts differ.
        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setPointStyle(PointStyle.DIAMOND);
        r.setPointStrokeWidth(5);
        //  设置线宽
        r.setLineWidth(2);
        //设置线的颜色
        r.setColor(mContext.getResources().getColor(R.color.normal_color));
        //显示当前点的数值
        r.setDisplayChartValues(true);
        r.setChartValuesTextSize(20);
        r.setDisplayChartValuesDistance(30);
        mXYMultipleSeriesRenderer.addSeriesRenderer(r);
        return mXYMultipleSeriesRenderer;
    }


    /**
     * Same settings as getSigleRefender except that setRange takes Ymax as the Y top; for example,
     * Ymax 42 gives X 0 to 5 and Y 0 to 42, overriding the earlier setYAxisMax(350).
     */
    public XYMultipleSeriesRenderer getRefender(double Ymax) {

        double[] d = new double[]{0, 5, 0, Ymax};
        XYMultipleSeriesRenderer mXYMultipleSeriesRenderer = new XYMultipleSeriesRenderer();

        mXYMultipleSeriesRenderer.setApplyBackgroundColor(true);
        mXYMultipleSeriesRenderer.setBackgroundColor(Color.argb(100, 255, 231, 224));
        mXYMultipleSeriesRenderer.setAxisTitleTextSize(20);
        mXYMultipleSeriesRenderer.setLabelsTextSize(25);
        mXYMultipleSeriesRenderer.setLegendTextSize(25);//设置字体大小
        mXYMultipleSeriesRenderer.setMargins(new int[]{40, 60, 70, 20});//设置图表的外边框(上/左/下/右)
        mXYMultipleSeriesRenderer.setYAxisMin(0);//设置y轴最小值是0
        mXYMultipleSeriesRenderer.setYAxisMax(350);
        //设置x轴的最大最小值
        mXYMultipleSeriesRenderer.setXAxisMin(0.5);
        mXYMultipleSeriesRenderer.setXAxisMax(7.5);
        mXYMultipleSeriesRenderer.setXLabelsColor(mContext.getResources().getColor(R.color.gery_99));
        mXYMultipleSeriesRenderer.setLabelsColor(mContext.getResources().getColor(R.color.gery_99));
        mXYMultipleSeriesRenderer.setInScroll(true);
        mXYMultipleSeriesRenderer.setZoomButtonsVisible(false);
        mXYMultipleSeriesRenderer.setZoomEnabled(false);
        mXYMultipleSeriesRenderer.setZoomInLimitX(7);
        mXYMultipleSeriesRenderer.setPanEnabled(true, false);
        mXYMultipleSeriesRenderer.setPointSize(5);//设置点的大小(图上显示的点的大小和图例中点的大小)
        mXYMultipleSeriesRenderer.setMarginsColor(Color.WHITE);
        mXYMultipleSeriesRenderer.setClickEnabled(false);//禁止点击图表
        mXYMultipleSeriesRenderer.setXLabelsAlign(Paint.Align.CENTER);
        mXYMultipleSeriesRenderer.setYLabelsAlign(Paint.Align.LEFT);
        mXYMultipleSeriesRenderer.setLabelsTextSize(20);
        mXYMultipleSeriesRenderer.setXLabels(0);
        mXYMultipleSeriesRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        // Applied after setYAxisMax(350), so the caller's Ymax is the top that holds.
        mXYMultipleSeriesRenderer.setRange(d);
        mXYMultipleSeriesRenderer.setFitLegend(true);
        mXYMultipleSeriesRenderer.setYLabels(10);//设置显示纵坐标数据个数
        mXYMultipleSeriesRenderer.setZoomEnabled(false, false);// 设定缩放
        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setPointStyle(PointStyle.DIAMOND);
        r.setPointStrokeWidth(5);
        //  设置线宽
        r.setLineWidth(2);
        //设置线的颜色
        r.setColor(mContext.getResources().getColor(R.color.normal_color));
        //显示当前点的数值
        r.setDisplayChartValues(true);
        r.setChartValuesTextSize(20);
        r.setDisplayChartValuesDistance(30);
        mXYMultipleSeriesRenderer.addSeriesRenderer(r);
        return mXYMultipleSeriesRenderer;

    }

    /**
     * 配置两条折线图的Renderer
     */
    public XYMultipleSeriesRenderer getTwoRefender() {

        // Shares the base settings of the single-series builders, but the range calls come after
        // both series renderers are created; the result still fixes X at 0 to 5 and Y at 0 to 350.
        XYMultipleSeriesRenderer mXYMultipleSeriesRenderer = new XYMultipleSeriesRenderer();
        mXYMultipleSeriesRenderer.setApplyBackgroundColor(true);
        mXYMultipleSeriesRenderer.setBackgroundColor(Color.argb(100, 255, 231, 224));
        mXYMultipleSeriesRenderer.setAxisTitleTextSize(20);
        mXYMultipleSeriesRenderer.setLabelsTextSize(25);
        mXYMultipleSeriesRenderer.setLegendTextSize(25);//设置字体大小
        mXYMultipleSeriesRenderer.setMargins(new int[]{40, 60, 70, 20});//设置图表的外边框(上/左/下/右)
        mXYMultipleSeriesRenderer.setYAxisMin(0);//设置y轴最小值是0
        mXYMultipleSeriesRenderer.setYAxisMax(350);
        //设置x轴的最大最小值
        mXYMultipleSeriesRenderer.setXAxisMin(0.5);
        mXYMultipleSeriesRenderer.setXAxisMax(7.5);
        mXYMultipleSeriesRenderer.setXLabelsColor(mContext.getResources().getColor(R.color.gery_99));
        mXYMultipleSeriesRenderer.setLabelsColor(mContext.getResources().getColor(R.color.gery_99));
        mXYMultipleSeriesRenderer.setInScroll(true);
        mXYMultipleSeriesRenderer.setZoomButtonsVisible(false);
        mXYMultipleSeriesRenderer.setZoomEnabled(false);
        mXYMultipleSeriesRenderer.setZoomInLimitX(7);
        mXYMultipleSeriesRenderer.setPanEnabled(true, false);
        mXYMultipleSeriesRenderer.setPointSize(5);//设置点的大小(图上显示的点的大小和图例中点的大小)
        mXYMultipleSeriesRenderer.setMarginsColor(Color.WHITE);
        mXYMultipleSeriesRenderer.setClickEnabled(false);//禁止点击图表
        mXYMultipleSeriesRenderer.setXLabelsAlign(Paint.Align.CENTER);
        mXYMultipleSeriesRenderer.setYLabelsAlign(Paint.Align.LEFT);
        mXYMultipleSeriesRenderer.setLabelsTextSize(20);
        mXYMultipleSeriesRenderer.setXLabels(0);


        XYSeriesRenderer r1 = new XYSeriesRenderer();
        r1.setPointStyle(PointStyle.DIAMOND);
        r1.setPointStrokeWidth(5);
        //  设置线宽
        r1.setLineWidth(2);
        //设置线的颜色
        r1.setColor(mContext.getResources().getColor(R.color.normal_color));
        //显示当前点的数值
        r1.setDisplayChartValues(true);
        r1.setChartValuesTextSize(20);
        r1.setDisplayChartValuesDistance(30);


        // Identical to r1 except for the low_color line colour, which is what separates the two
        // lines on screen.
        XYSeriesRenderer r2 = new XYSeriesRenderer();
        r2.setPointStyle(PointStyle.DIAMOND);
        r2.setPointStrokeWidth(5);
        //  设置线宽
        r2.setLineWidth(2);
        //设置线的颜色
        r2.setColor(mContext.getResources().getColor(R.color.low_color));
        //显示当前点的数值
        r2.setDisplayChartValues(true);
        r2.setChartValuesTextSize(20);
        r2.setDisplayChartValuesDistance(30);

        mXYMultipleSeriesRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        mXYMultipleSeriesRenderer.setRange(new double[]{0, 5, 0, 350});
        mXYMultipleSeriesRenderer.setFitLegend(true);
        mXYMultipleSeriesRenderer.setYLabels(10);//设置显示纵坐标数据个数
        mXYMultipleSeriesRenderer.setZoomEnabled(false, false);// 设定缩放


        // Order matters: achartengine draws dataset series i with renderer i, so the first series
        // gets normal_color and the second low_color.
        mXYMultipleSeriesRenderer.addSeriesRenderer(r1);
        mXYMultipleSeriesRenderer.addSeriesRenderer(r2);
        return mXYMultipleSeriesRenderer;
    }
}
