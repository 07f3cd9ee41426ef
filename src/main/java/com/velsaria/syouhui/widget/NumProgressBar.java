/*
 * A progress bar with a number label that slides along with the fill. setProgress places the label
 * in proportion to progress over maxValue, shows a separate text value, and hides the label once
 * progress reaches the maximum.
 */
package com.velsaria.syouhui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsaria.syouhui.R;

public class NumProgressBar extends RelativeLayout {
	private TextView mProgressTxt;
	private ProgressBar mProgressBar;
	private int maxValue = 100;

	public NumProgressBar(Context context) {
		super(context);
		initArrowProgressBar(context);
	}

	public NumProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initArrowProgressBar(context);
	}

	public NumProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initArrowProgressBar(context);
	}

	private void initArrowProgressBar(Context context) {
		// Inflated with no parent and then added with default params, so the root's layout
		// attributes from view_progress are not applied.
		View view = LayoutInflater.from(context).inflate(R.layout.view_progress, null);
		mProgressBar = (ProgressBar) view.findViewById(R.id.download_progress);
		mProgressTxt = (TextView) view.findViewById(R.id.text_num);
		mProgressTxt.setVisibility(VISIBLE);
		addView(view);
	}

	public void setProgress(int progress, int textProgress) {

		if (progress < maxValue) {
			LayoutParams layoutParams = (LayoutParams) mProgressTxt.getLayoutParams();
			// The label sits 3 progress units behind the end of the fill. With a 300 px bar at
			// left 0 and max 100, progress 50 gives 3 px per unit × 47 = 141, so leftMargin is
			// 141. Before layout the width is 0, so the label stays at the bar's left edge.
			float offset = (float) (progress-3);
			float mProgressWidth = mProgressBar.getWidth() / ((float) maxValue);
			float newPosition = (mProgressBar.getLeft() + (mProgressWidth * offset));
			layoutParams.leftMargin = (int) Math.ceil(newPosition);
			mProgressTxt.setLayoutParams(layoutParams);
			mProgressTxt.setVisibility(VISIBLE);
		} else {
			mProgressTxt.setVisibility(INVISIBLE);
		}
		mProgressTxt.setText(String.valueOf(textProgress));
		mProgressBar.setProgress(progress);
	}

	/**
	 * 设置进度条最大进度
	 * @param maxValue
	 */
	public void setMaxValue(int maxValue) {
		mProgressBar.setMax(maxValue);
		this.maxValue = maxValue;
	}
}
