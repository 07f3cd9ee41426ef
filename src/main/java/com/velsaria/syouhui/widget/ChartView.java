/*
 * Draws a line chart of numbers given as strings against x labels, and highlights the column the
 * user taps. SetInfo must be called first. It stores the data and scales the geometry by the
 * screen width over 320, and onDraw and onMeasure read those fields. Each onDraw rebuilds allpoint
 * with one tap rectangle per column. onTouchEvent hit-tests a down event against those rectangles,
 * stores the chosen value, x position and rectangle, and requests a redraw that paints the
 * highlight.
 */
package com.velsaria.syouhui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.PointBean;

import java.util.ArrayList;
import java.util.List;

public class ChartView extends View{

	
	public ChartView(Context context) {
		super(context);

	}

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	

	public float xPoint =50;
	public float YPoint =220;
	
	public float YLength=200; 
	private float xyExtra=20;
	private float displacement =5;
	public float xLength;

	public float YScale;
	public float xScale;
	private float textSize=12;
	private float circleSize=6;
	public float eachYLabel;
	public float halfXLabel;

	public String[] XLabel;
	public String[] Data;
	
	private int screenWidth;
	private int screenHeight;
	private Paint dataPaint;
	
	private String selectData="";
	private float selectX;
	private Paint selectTextPaint;
	private Paint selectBkgPaint;
	private Paint selectCirclePaint;
	private RectF rectF;
	private float radio;
	private List<PointBean> allpoint=new ArrayList<PointBean>();;
	public void SetInfo(String[] AllData,Display display,String[] xDate){
		XLabel=xDate;

		Data=AllData;
		screenWidth=display.getWidth();
		screenHeight=display.getHeight();
		// Integer division makes the factor whole: a 720-pixel-wide screen gives 2, a 480-pixel
		// one gives 1.
		radio=screenWidth/320;
		
		xPoint=xPoint*radio;
		xLength =screenWidth-xPoint+400;

		xyExtra=xyExtra*radio;
		// Width of one column: the x axis less the end margin, split evenly across the labels.
		xScale = (xLength-xyExtra) / XLabel.length;
		// Each point and label sits two thirds of a column back from that column's right edge.
		halfXLabel = xScale*2/3;
		
		YPoint=YPoint*radio;
		YLength=YLength*radio;
		displacement=displacement*radio;
		
		// The five y ticks share the y axis less the top margin; with factor 2 this is (400-40)/5
		// = 72 pixels.
		YScale = (YLength-xyExtra) / 5;
		
		
		// max rounds the data maximum up to a multiple of 20, so a maximum of 47 gives 60, which
		// is 12 per tick.
		eachYLabel = max(Data) / 5.0f;
		
		textSize=textSize*radio;
		circleSize=circleSize*radio;
		
	}
	
	private Paint XlinePaint;
	private Paint textPaint;
	private Paint linePaint;
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		//y轴
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(textSize);
		
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.parseColor("#808b98"));
		PathEffect effects = new DashPathEffect(new float[]{5,5,5,5},1);  
		linePaint.setPathEffect(effects); 
		
		
		//x轴
		XlinePaint = new Paint();
		XlinePaint.setStyle(Paint.Style.STROKE);
		XlinePaint.setAntiAlias(true);
		XlinePaint.setStyle(Paint.Style.STROKE);
		XlinePaint.setAntiAlias(true);
		XlinePaint.setColor(Color.parseColor("#808b98"));
		
	
		//数据
		dataPaint = new Paint();
		dataPaint.setStyle(Paint.Style.FILL);
		dataPaint.setAntiAlias(true);
		dataPaint.setColor(Color.parseColor("#37b99c"));
		dataPaint.setTextSize(textSize);
		dataPaint.setStrokeWidth(4);

		//选中状态
		selectTextPaint = new Paint();
		selectTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		selectTextPaint.setAntiAlias(true);
		selectTextPaint.setColor(Color.WHITE);
		selectTextPaint.setTextSize(textSize);
		
		//选中画布
		selectBkgPaint = new Paint();
		selectBkgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		selectBkgPaint.setAntiAlias(true);
		selectBkgPaint.setColor(Color.parseColor("#F6F6F6"));
		selectBkgPaint.setTextSize(textSize);
		//选中的小圆点
		selectCirclePaint = new Paint();
		selectCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		selectCirclePaint.setAntiAlias(true);
		selectCirclePaint.setColor(Color.RED);
		selectCirclePaint.setTextSize(textSize);
		
        // The band is drawn before the axes and the line so they stay on top of it. It spans the
        // tapped column from the top tick, at YPoint-YScale*5, down to the x axis.
        if(!selectData.equals("")){
        	//画选择的画布
			canvas.drawRect(rectF.left, YPoint-YLength+xyExtra,rectF.right,rectF.bottom,selectBkgPaint);
	    }
	
		//x轴
		canvas.drawLine(xPoint, YPoint,xPoint+xLength,YPoint, XlinePaint);
		// Tick i is labelled eachYLabel*(i+1) at YScale*(i+1) above the axis, so the fifth tick
		// reads the rounded maximum.
		for(int i = 0;i<5;i++){
			try {
			//y轴的5个刻度
			canvas.drawText(String.valueOf(eachYLabel*(i+1)),5,
					YPoint-YScale*(i+1)+5, textPaint);
			} catch (Exception e) {
			}
		}
		
		//X轴和数据
		allpoint.clear();
		// For each column this draws the label, records a tap rectangle covering the column from
		// the view top to the axis, and joins point i-1 to point i. An exception in one column is
		// caught, so later columns still draw.
		for (int i = 0; i < XLabel.length; i++) {
			try {	
				//x轴标签
				canvas.drawText(XLabel[i],
						xPoint+xScale*(i+1)-halfXLabel,
						YPoint+3*displacement,
						textPaint);

				PointBean bean=new PointBean();
				bean.rectF=new RectF(xPoint+i*xScale, 0, xPoint+(i+1)*xScale, YPoint);
				bean.dushu=Data[i];
				bean.x=xPoint+(i+1)*xScale-halfXLabel;
				allpoint.add(bean);
			
				if(i==0){
					canvas.drawCircle(xPoint+(i+1)*xScale-halfXLabel,YCoord(Data[i]),circleSize, dataPaint);
				
			    } else {
					dataPaint.setColor(getResources().getColor(R.color.light_green));
					canvas.drawLine(xPoint+i*xScale - halfXLabel,
							YCoord(Data[i-1]),
							xPoint+(i+1)*xScale-halfXLabel,
							YCoord(Data[i]),
							dataPaint);
					dataPaint.setColor(getResources().getColor(R.color.light_green));
					canvas.drawCircle(xPoint+(i+1)*xScale-halfXLabel,YCoord(Data[i]),circleSize, dataPaint);
				}
			} catch (Exception e) { 
			}
		}
		
	
	        // The selected point is drawn last, so its red dot and value sit above the line.
	        if(!selectData.equals("")){
		        canvas.drawCircle(selectX, YCoord(selectData), circleSize, selectCirclePaint);
		        canvas.drawText(selectData,selectX+displacement, YCoord(selectData)-displacement, selectCirclePaint);
		    }
		
	}
	
	/**
	 * Maps a value to a screen y at one eachYLabel per YScale pixels above YPoint. With YPoint
	 * 440, YScale 72 and 12 per tick, the value 30 gives 440-72*30/12 = 260. Text that fails to
	 * parse returns -999, which is above the view.
	 */
	private float YCoord(String y0) {
		float y=-999;
		try { 
			
				y = Float.parseFloat(y0);
				// 当前点的y坐标 = 原点y坐标 - yscale*y/eachYLabel
				y = YPoint - YScale*y/eachYLabel;
			
		} catch (Exception e) { 
		}
		return y;
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			// The loop does not stop at a match, and a tap outside every column leaves the earlier
			// selection in place.
			for(int  i=0;i<allpoint.size();i++){
				if(allpoint.get(i).rectF.contains(event.getX(), event.getY())){
					PointBean bean=allpoint.get(i);
					selectX=bean.x;
					selectData=bean.dushu;
					rectF=bean.rectF;
					postInvalidate();
				}
			}
			break;
		}
		// Returning true claims the gesture, so its later events are delivered here as well.
		return true;
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored. When the axis is wider than the screen, the view requests
		// the width the columns need plus 50 pixels; otherwise it takes the full screen size.
		if(xLength>screenWidth){
			int with= (int) (XLabel.length*xScale+xPoint+50);
			setMeasuredDimension(with,screenHeight);
		}else{
			setMeasuredDimension(screenWidth, screenHeight);
		}
		
	}
	
	/**
	 * Returns a multiple of 20 strictly above the largest value: 47 gives 60, 40 gives 60, and
	 * empty or all non-positive input gives 20. An entry that fails to parse throws
	 * NumberFormatException.
	 */
	public static float max(String[] p) {
		float max=0;
		for(int i=0;i<p.length;i++){
			if(Float.parseFloat(p[i])-max>0){
				max=Float.parseFloat(p[i]);
			}
			
		}
		int i=(int) max/20+1;

		return 20*i;
	}
}
