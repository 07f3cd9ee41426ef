/*
 * Draws a paged chart of temperature readings on a fixed scale from 30 to 43. Each point, each
 * connecting segment and the area under it is colored by the level that Temtool assigns.
 * setSourceData splits the full list into pages through PageInfo, and changePage moves between
 * them. Every page load passes through setCurrentData, which finds the page maximum and requests a
 * redraw. onDraw reads the view size, then draws the axis, the two dashed threshold lines, the
 * point series and, optionally, a callout for the maximum, in that order. The threshold methods
 * store yFever and yWarn for drawPoint and share path and mpaint with it.
 */
package com.velsaria.syouhui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.velsaria.syouhui.bean.PageInfo;
import com.velsaria.syouhui.bean.TemperatureInfo;
import com.velsaria.syouhui.tool.Temtool;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警温度范围图表
 */
public class TemperatureRangeChart extends View {

    /**
     * Y-axis label values, filled with 30 through 43 by initalData; its size of 14 divides the
     * plot height into rows, one per degree.
     */
    private List<Integer> yLines;
    /**
     * with and height are refreshed from getWidth and getHeight at the start of every onDraw, so
     * the position helpers below only give meaningful pixels during a draw.
     */
    private int with;
    private int height;
    private Paint paintNormalLine;//正常温度线
    private Paint paintFeverLine;//发热线
    private Paint paintWarnLine;//危险线
    private Paint paintNormalBack;
    private Paint paintFeverBack;
    private Paint paintWarnBack;
    private Paint paintNoData;//空白页
    private Paint paintLine;
    private Paint mpaint;
    /**
     * yFever and yWarn are pixel rows written by the two dashed-line methods and read by drawPoint
     * to place level-crossing points; they hold 0 until the first draw.
     */
    private int yFever;//发热线Y轴位置
    private int yWarn;//危险线Y轴位置
    /**
     * These values only place the dashed lines; point colors come from Temtool. Their setters
     * don't call invalidate, so a change appears at the next redraw.
     */
    private float feverValue = 36;//发热线值
    private float warnvalue = 42;//危险线值
    /**
     * Reserved twice in the plot height (top and bottom) by getLineHeight and once in the width by
     * getSpaceWith.
     */
    private final int margin = 45; //边距45
    //---------------------------------------------
    private List<TemperatureInfo> currentData = new ArrayList<>();//当前数据

    /**
     * When true, the maximum point skips its ordinary circle and label and gets the callout from
     * drawMaxValue instead.
     */
    private boolean isDrawMax = false; //是否标注最大值
    private boolean isDrawEnd = true;//是否标注最后
    //---------------------------------------------
    private int pageIndex = 1; //当前页面
    private int totalPage = 1; //总页面数
    /**
     * Both constructors replace this with 10 before any data can be paged.
     */
    private int pageSize = 9; //页面大小
    private PageInfo pageinfo = null;//分页数据
    private boolean defaultFirstPage = true;//默认显示的是第一页
    //----------------------------------------------
    private int maxpostion = 0; //最大值的位置
    private float maxvalue = 0;//最大的值
    /**
     * Shared by both threshold-line methods; only drawFeverSplitLine resets it.
     */
    Path path;

    /**
     * Fixes the page size at 10 and prepares paints and Y-axis values; data arrives later through
     * setSourceData or setCurrentData.
     */
    public TemperatureRangeChart(Context context) {
        super(context);
        pageSize = 10;
        initalPaint();
        initalData();
    }

    public TemperatureRangeChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageSize = 10;
        initalPaint();
        initalData();
    }
    public boolean isDrawMax() {
        return isDrawMax;
    }

    public void setDrawMax(boolean isDrawMax) {
        this.isDrawMax = isDrawMax;
        invalidate();
    }

    /**
     * Returns the same list as getCurrentData, which is the current page rather than the full list
     * given to setSourceData.
     */
    public List<TemperatureInfo> getSourceData() {
        return currentData;
    }
    //获取当前数据
    public List<TemperatureInfo> getCurrentData(){
        return currentData;
    }

    public boolean isDrawEnd() {
        return isDrawEnd;
    }

    public void setDrawEnd(boolean isDrawEnd) {
        this.isDrawEnd = isDrawEnd;
    }

    public boolean isDefaultFirstPage() {
        return defaultFirstPage;
    }

    public void setDefaultFirstPage(boolean defaultFirstPage) {
        this.defaultFirstPage = defaultFirstPage;
    }

    /**
     * 设置原始数据
     * @param list
     */
    public void setSourceData(List<TemperatureInfo> list) {
        if(list!=null && list.size()>0) {
            pageinfo = new PageInfo(pageSize, list);
            pageIndex = 1; //页面默认从第一页开始
            if(pageinfo != null) {
                totalPage = pageinfo.getTotalPage();
            }else{
                totalPage = 0;
            }
            if(defaultFirstPage){
                pageIndex = 1;
            }else{
                pageIndex = totalPage;
            }
            // Loading goes through getPageInfo, which updates pageIndex and triggers a redraw via
            // setCurrentData.
            if(totalPage>0) {
                getPageInfo(pageIndex);
            }
        }
    }

    public boolean isLastPage(){
        return pageIndex == totalPage;
    }

    public boolean isFirstPage(){
        return pageIndex ==1;
    }

    /**
     * 改变页面
     * @param isAdd  true,向后翻页
     */
    public void changePage(boolean isAdd){
        if(isAdd) {
            int tmpIndex = pageIndex+1;
            if(tmpIndex<=totalPage){
                getPageInfo(tmpIndex);
            }
        }else {
            int tmpIndex = pageIndex-1;
            if(tmpIndex>0 && tmpIndex<=totalPage){
                getPageInfo(tmpIndex);
            }
        }
    }
    /**
     * pageIndex is set before the page is fetched, so isFirstPage and isLastPage describe the page
     * shown; nothing happens before setSourceData has created pageinfo.
     */
    private void getPageInfo(int index){
        if(pageinfo!=null){
            pageIndex = index;
            List<TemperatureInfo> tmplist = pageinfo.getPageDetail(index);
            setCurrentData(tmplist);
        }
    }

    /**
     * 设置当前数据
     * @param sourceData
     */
    public void setCurrentData(List<TemperatureInfo> sourceData) {
        this.currentData = sourceData;
        maxpostion = 0;
        maxvalue = 0;
        if(sourceData!=null) {
            for (int i = 0; i < sourceData.size(); i++) {
                if (sourceData.get(i).getTemperature() >= maxvalue) {
                    maxvalue = sourceData.get(i).getTemperature();
                    maxpostion = i;
                }
            }
        }
        invalidate();
    }

    public float getFeverValue() {
        return feverValue;
    }

    public void setFeverValue(float feverValue) {
        this.feverValue = feverValue;
    }

    public float getWarnvalue() {
        return warnvalue;
    }

    public void setWarnvalue(float warnvalue) {
        this.warnvalue = warnvalue;
    }

    //有多少个点要绘制
    public int pointCount(){
        return (currentData==null?0:currentData.size());
    }

    //每一行的高度
    private int getLineHeight(){
        // Plot height minus both margins, split into 14 rows with integer division; height 580
        // gives (580 - 90) / 14 = 35 pixels per degree.
        return (height - 2 * margin)/yLines.size();
    }

    //开始的Y值
    private int getStartY(){
        return  height - margin;//底部留出边距
    }

    //开始的X值
    private int getStartX(){
        // Leaves room for the Y labels by measuring a sample label with paintLine, plus a 15-pixel
        // gap.
        int textWidth = (int) paintLine.measureText("41℃");
        return textWidth + 15;
    }

    //每个点的X轴间距
    private int getSpaceWith(){
        // Splits the width minus margin evenly among the page's points; width 1045 with 10 points
        // gives 100 pixels. It is reached only from the non-empty branch of onDraw, so the size is
        // not zero there.
        return (int) ((with - margin)*1.0/currentData.size());
    }

    private int getXPostion(int postion){
        return getStartX() + getSpaceWith() * postion;
    }

    //Y轴
    private int getYPostion(float tem){
        // Linear mapping with 30 on the baseline and one line height per degree, truncated to int.
        // With height 580, a reading of 37.5 gives 535 - (int)(7.5 * 35) = 535 - 262 = 273.
        // Readings below 30 fall below the baseline.
        return getStartY() - (int) ((tem - 30) * getLineHeight());
    }


    /**
     * The three line paints draw point circles and value labels, and the three translucent back
     * paints fill the areas under segments. paintLine draws the axis and its labels, paintNoData
     * draws the placeholder text and the maximum callout, and mpaint draws connecting and
     * threshold lines.
     */
    private void initalPaint(){
        paintNoData = new Paint();
        paintNoData.setTextSize(30);
        paintNoData.setAntiAlias(true);
        paintNoData.setStrokeJoin(Paint.Join.ROUND);
        paintNoData.setStrokeCap(Paint.Cap.ROUND);
        paintNoData.setColor(Color.parseColor("#5cb1ff"));

        paintNormalLine = new Paint();
        paintNormalLine.setAntiAlias(true);
        paintNormalLine.setStrokeJoin(Paint.Join.ROUND);
        paintNormalLine.setStrokeCap(Paint.Cap.ROUND);
        paintNormalLine.setColor(Color.parseColor("#8bC846"));
        paintNormalLine.setTextSize(25);
        paintNormalLine.setStrokeWidth(4);

        paintNormalBack = new Paint();
        paintNormalBack.setAntiAlias(true);
        paintNormalBack.setColor(Color.parseColor("#42C5E3A2"));

        paintFeverLine = new Paint();
        paintFeverLine.setAntiAlias(true);
        paintFeverLine.setStrokeJoin(Paint.Join.ROUND);
        paintFeverLine.setStrokeCap(Paint.Cap.ROUND);
        paintFeverLine.setColor(Color.parseColor("#ff7a32"));
        paintFeverLine.setStrokeWidth(4);
        paintFeverLine.setTextSize(25);

        paintFeverBack = new Paint();
        paintFeverBack.setAntiAlias(true);
        paintFeverBack.setColor(Color.parseColor("#42ffbc98"));

        paintWarnLine = new Paint();
        paintWarnLine.setAntiAlias(true);
        paintWarnLine.setStrokeJoin(Paint.Join.ROUND);
        paintWarnLine.setStrokeCap(Paint.Cap.ROUND);
        paintWarnLine.setColor(Color.parseColor("#FF3A3A"));
        paintWarnLine.setStrokeWidth(4);
        paintWarnLine.setTextSize(25);

        paintWarnBack = new Paint();
        paintWarnBack.setAntiAlias(true);
        paintWarnBack.setColor(Color.parseColor("#42f0cadb"));

        paintLine = new Paint();
        paintLine.setAntiAlias(true);
        paintLine.setColor(Color.parseColor("#333333"));
        paintLine.setTextSize(25);
        paintLine.setStrokeWidth(3);

        mpaint = new Paint();
        mpaint.setAntiAlias(true);
        mpaint.setColor(Color.parseColor("#8bC846"));
        mpaint.setStrokeWidth(5);

        path = new Path();
    }

    private void initalData(){
        yLines = new ArrayList<>();
        for(int i=30; i<=43; i++){
            yLines.add(i);
        }
    }

    //绘制分割线
    private void drawFeverSplitLine(Canvas canvas){
        // Draws the fever threshold as a dashed line from the Y axis to the width minus 4 minus
        // the measured width of a label for the value, and records its row for drawPoint.
        int y = getYPostion(feverValue);

        float textWidth = paintFeverLine.measureText(feverValue+"℃");
        float endx = with - 4 - textWidth ;
        yFever = y;
        // The STROKE style and dash effect stay on mpaint afterwards, and drawPoint draws its
        // connecting lines with this same paint.
        mpaint.setStyle(Paint.Style.STROKE);
        //清除上次绘制留下的线段
        path.reset();
        path.moveTo(getStartX(), y);
        path.lineTo(endx, y);
        PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5}, 1);
        mpaint.setPathEffect(effects);
        canvas.drawPath(path, mpaint);
    }

    //绘制分割线
    private void drawWarnSplineLine(Canvas canvas){
        // Works like the fever line, for warnvalue and yWarn. Because path is not reset here, the
        // path drawn still contains the fever segment added just before.
        int y = getYPostion(warnvalue);
        yWarn = y;
        float textWidth = paintWarnLine.measureText(warnvalue+"℃");
        float endx = with - 4 - textWidth ;
        mpaint.setStyle(Paint.Style.STROKE);
        path.moveTo(getStartX(), y);
        path.lineTo(endx, y);
        PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5}, 1);
        mpaint.setPathEffect(effects);
        canvas.drawPath(path, mpaint);
    }

    private void drawPoint(Canvas canvas){
        // Walks the page in order, remembering the previous point, its level and its back paint.
        // Each segment gets a connecting line and a fill down to the baseline. When the level
        // changes, the segment is split where it crosses a threshold row, so each side is filled
        // with its own level's background.
        if(currentData!=null){
            int endx = with - 22;
            Point point = null;
            Paint paint;
            Paint paintback;
            int x;
            int y;
            // levlbefore and paintbefore are replaced at the end of the first iteration, before
            // any segment reads them, because nothing is drawn while point is null.
            int levlbefore = 1;
            Paint paintbefore = new Paint();
            for(int i=0; i<currentData.size(); i++){
                int level = Temtool.getTemperatureLevel(currentData.get(i).getTemperature());
                // Level 1 selects the normal paints, 2 the fever paints, and any other value the
                // warning paints.
                if(level==1){paint = paintNormalLine;}
                else if(level == 2){paint = paintFeverLine;}
                else {paint = paintWarnLine;}
                //------------------------------------------------------
                if(level==1){paintback = paintNormalBack;}
                else if(level == 2){paintback = paintFeverBack;}
                else {paintback = paintWarnBack;}
                //------------------------------------------------------
                x = getXPostion(i);
                y = getYPostion(currentData.get(i).getTemperature());
                if(point != null) {
                    // Same level: one straight line and a trapezoid from both points down to the
                    // baseline, filled with this level's background.
                    if (levlbefore == level) {
                        canvas.drawLine(point.x, point.y, x, y, mpaint);
                        Path path = new Path();
                        path.moveTo(x,getStartY());
                        path.lineTo(x,y);
                        path.lineTo(point.x,point.y);
                        path.lineTo(point.x,getStartY());
                        path.close();
                        canvas.drawPath(path,paintback);
                    } else if (levlbefore < level) {
                        int mx,my;
                        if (level == 2) {
                            mx = getx(point.x, point.y, x, y, this.yFever);
                        } else {
                            mx = getx(point.x, point.y, x, y, yWarn);
                        }
                        if (level == 2) {
                            my = this.yFever;
                        } else {
                            my = yWarn;
                        }

                        canvas.drawLine(point.x, point.y, mx, my, mpaint);
                        canvas.drawLine(mx, my, x, y, mpaint);

                        //二等变三等，或者一等变二等
                        Path path = new Path();
                        path.moveTo(x,getStartY());
                        path.lineTo(x,y);
                        path.lineTo(mx,my);
                        path.lineTo(mx,getStartY());
                        path.close();
                        canvas.drawPath(path,paintback);

                        int bx = mx, by = my;
                        // A jump from level 1 to above 2 passes both thresholds. The band between
                        // the warn crossing (mx) and the fever crossing (bx) gets the fever
                        // background, and the previous level's fill then ends at bx.
                        if (levlbefore == 1 && level > 2) {
                            bx = getx(point.x, point.y, x, y, this.yFever);
                            by = this.yFever;
                            Path path2 = new Path();
                            path2.moveTo(mx,getStartY());
                            path2.lineTo(mx,my);
                            path2.lineTo(bx,by);
                            path2.lineTo(bx,getStartY());
                            path2.close();
                            canvas.drawPath(path2,paintFeverBack);
                        }

                        Path path1 = new Path();
                        path1.moveTo(bx,getStartY());
                        path1.lineTo(bx,by);
                        path1.lineTo(point.x,point.y);
                        path1.lineTo(point.x,getStartY());
                        path1.close();
                        canvas.drawPath(path1,paintbefore);

                    } else {
                        // Falling level: the crossing lies on yFever when landing at level 1 and
                        // on yWarn otherwise. The current side gets the current background and the
                        // rest gets the previous one.
                        int mx,yFever1;
                        if(level ==1){
                            mx = getx(point.x, point.y, x, y, this.yFever);
                        }else{
                            mx = getx(point.x, point.y, x, y, yWarn);
                        }
                        if(level ==1){
                            yFever1 = this.yFever;
                        }else{
                            yFever1 = yWarn;
                        }

                        canvas.drawLine(point.x, point.y, mx, yFever1, mpaint);
                        canvas.drawLine(mx, yFever1, x, y, mpaint);
                        Path path = new Path();
                        path.moveTo(x,getStartY());
                        path.lineTo(x,y);
                        path.lineTo(mx,yFever1);
                        path.lineTo(mx,getStartY());
                        path.close();
                        canvas.drawPath(path,paintback);

                        Path path1 = new Path();
                        path1.moveTo(mx,getStartY());
                        path1.lineTo(mx,yFever1);
                        path1.lineTo(point.x,point.y);
                        path1.lineTo(point.x,getStartY());
                        path1.close();
                        canvas.drawPath(path1,paintbefore);

                    }
                }
                // Saved as the start of the next segment.
                point = new Point();
                point.set(x,y);
                levlbefore = level;
                paintbefore = paintback;
                int starty = getStartY();
                // With isDrawMax on, the maximum's circle and label are skipped here because
                // drawMaxValue marks that point itself.
                if(!isDrawMax) {
                    drawCircle(canvas, x, y, paint);
                    canvas.drawText(""+currentData.get(i).getTemperature(),x,y-5,paint);
                }else{
                    if(i != maxpostion) {
                        drawCircle(canvas, x, y, paint);
                        canvas.drawText(""+currentData.get(i).getTemperature(),x,y-5,paint);
                    }
                }
                //靠近右端的点不绘制日期
                if(x<endx-50) {
                    // endx is the width minus 22, so dates stop once x reaches the width minus 72;
                    // each date starts 10 pixels left of its point and 20 pixels below the
                    // baseline.
                    canvas.drawText(currentData.get(i).getDate(), x - 10, starty + 20, paintLine);
                }
            }

        }
    }

    //求两点连线与水平线y的交点的X值
    private int getx(int x1,int y1,int x2,int y2,int y){
        // Linear interpolation that weights each end's x by the other end's vertical distance from
        // y. For (100,300) to (200,200) with y 260: my2 is 60 and my1 is 40, giving (40*200 +
        // 60*100) / 100 = 140. Integer math truncates.
        int my2 = Math.abs(y2-y);
        int my1 = Math.abs(y-y1);
        return  (my1*x2+my2*x1)/(my2+my1);
    }


    private void drawCircle(Canvas canvas,int cx ,int cy,Paint paint){

        // Radius 10, against 15 for drawBigCircle.
        canvas.drawCircle(cx,cy,10,paint);
    }

    private void drawBigCircle(Canvas canvas,int cx ,int cy,Paint paint){

        canvas.drawCircle(cx,cy,15,paint);
    }

    private void drawXY(Canvas canvas){
        // Only the X axis is drawn as a line, at the baseline from startX to 22 pixels short of
        // the right edge; the Y axis is just labels 30 to 43 at x = 5, each label's baseline on
        // its own row.
        int startx = getStartX();
        int starty = getStartY();
        int endx = with - 22;
        canvas.drawLine(startx,starty,endx,starty,paintLine);
        int value,y;
        for(Integer integer:yLines){
            value = integer;
            y = getYPostion(value);
            canvas.drawText(""+value,5,y,paintLine);
        }
    }

    //绘制最大值
    private void drawMaxValue(Canvas canvas){
        //获取位置
        int x = getXPostion(maxpostion);
        // Drawn after the series so it sits on top. It places a dot on the point, a box above it
        // from x-30 to x+100 and y-80 to y-20 with a pointer down to the point, and guide lines to
        // both axes ending in large circles.
        int y = getYPostion(maxvalue);
        drawCircle(canvas,x,y,paintNoData);
        drawBigCircle(canvas,getStartX(),y,paintNoData);
        Path path = new Path();
        path.moveTo(x,y);
        path.lineTo(x-10,y-20);
        path.lineTo(x-30,y-20);
        path.lineTo(x-30,y-80);
        path.lineTo(x+100,y-80);
        path.lineTo(x+100,y-20);
        path.lineTo(x+30,y-20);
        path.close();
        // The outline is stroked; the style then returns to FILL so the value text here, and the
        // placeholder text in onDraw, draw filled.
        paintNoData.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path,paintNoData);
        paintNoData.setStyle(Paint.Style.FILL);
        canvas.drawText(maxvalue+"℃",x-20,y-40,paintNoData);
        canvas.drawLine(x,y,x,getStartY(),paintNoData);
        // This line runs from the top of the box up to y = 5, continuing the vertical guide that
        // the previous line draws down to the baseline.
        canvas.drawLine(x,y-80,x,5,paintNoData);
        canvas.drawLine(x,y,getStartX(),y,paintNoData);
        drawBigCircle(canvas,x,getStartY(),paintNoData);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read on every draw; every position helper depends on these two fields.
        with = getWidth();
        height = getHeight();
        // A null or empty page shows centered placeholder text instead of the chart.
        if(currentData==null||currentData.size() < 1) {
            float textWidth = paintNoData.measureText("暂无数据");
            int x = (int) (with - textWidth) / 2;
            int y = (int) (height * 1.0) / 2;
            canvas.drawText("暂无数据",x,y,paintNoData);
        }else {
            // The order matters: the threshold lines must run before drawPoint so that yFever and
            // yWarn hold this draw's rows, and the maximum callout comes last so it stays above
            // the series.
            drawXY(canvas);
            drawFeverSplitLine(canvas);
            drawWarnSplineLine(canvas);
            drawPoint(canvas);
            if(isDrawMax){
                drawMaxValue(canvas);
            }
        }
    }


}
