/*
 * Collects the user's birth date during registration: the picker cannot go past the current time
 * and starts on today, and a label mirrors the selection as year年month月day日. The Next button
 * stores that label text through RegisterSharePreference and opens SelectAreaActivity. The pair of
 * gender images is chosen from the stored gender. playWithAfter slides the temporary copy across
 * the screen, then reveals the fixed image and the layout mrl. initialization and bindEvent read
 * the view fields that findViews fills, so findViews has to run before them.
 */
package com.velsaria.syouhui.activity.register;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.find.doctor.SelectAreaActivity;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.utils.common.RegisterSharePreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 生日
 * 
 */

public class BirthActivity extends BaseActivity {
	private Button birthPre;
	private Button birthNext;
	private DatePicker mdate;
	private TextView dateValue;

	private RegisterSharePreference regSp;
	/**
	 * tempImgSex is the copy that playWithAfter moves and then removes from its parent; imgSex is
	 * the image left showing afterwards.
	 */
	private ImageView imgSex,tempImgSex;

	/**
	 * mbirth and mdate are both looked up from R.id.birth_date, so they refer to the same picker.
	 */
	private DatePicker mbirth;

	private RelativeLayout mrl;

	@Override
	protected boolean onRestoreState(Bundle paramSavedState) {
		return false;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_birth);
		setSystemTintColor(R.color.theme_color);
	}

	@Override
	protected void findViews() {
		mbirth = (DatePicker) findViewById(R.id.birth_date);
		mrl = (RelativeLayout) findViewById(R.id.rl);
		
		birthPre = (Button) findViewById(R.id.birth_pre);
		birthNext = (Button) findViewById(R.id.birth_next);
		mdate = (DatePicker) findViewById(R.id.birth_date);
		dateValue = (TextView) findViewById(R.id.dateValue);
		imgSex = (ImageView) findViewById(R.id.sex_img);
		tempImgSex = (ImageView) findViewById(R.id.tempsex_img);
		
	}

	@Override
	protected void initialization() {
		regSp=new RegisterSharePreference(BirthActivity.this);
		resizePikcer(mbirth);
		// 限制选择当前之前时间
		mdate.setMaxDate(System.currentTimeMillis());

		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int monthOfYear = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

		// The label is filled from the picker's current date before init moves the picker to
		// today. Months are zero-based, hence the +1: year 1990, month index 0 and day 5 give
		// 1990年1月5日.
		String dateString = mdate.getYear() + "年" + (mdate.getMonth() + 1) + "月"
				+ mdate.getDayOfMonth() + "日";
		dateValue.setText(dateString);
		// init sets the picker to today and installs the listener, which rewrites the label in the
		// same format on each later change.
		mdate.init(year, monthOfYear, dayOfMonth,
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view,
							int year, int monthOfYear,
							int dayOfMonth) {
						dateValue.setText(year + "年" + (monthOfYear + 1) + "月"
								+ dayOfMonth + "日");
					}
				});
		// A gender value of 2 picks the girl image; any other value, including one never set,
		// falls back to the boy image.
		if (regSp.getGender()==2) {
			imgSex.setImageResource(R.drawable.girl);	
			tempImgSex.setImageResource(R.drawable.girl);
		}else {
			imgSex.setImageResource(R.drawable.boy);	
			tempImgSex.setImageResource(R.drawable.boy);
		}
	}

	@Override
	protected void bindEvent() {

		birthPre.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		birthNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The stored birthday is the label text rather than the picker fields, so it keeps
				// the 年/月/日 format.
				String date=dateValue.getText().toString();
				regSp.setBirthday(date);
				
				Intent in=new Intent(BirthActivity.this,SelectAreaActivity.class);
				startActivity(in);
				
			}
		});
		
	}

	public void playWithAfter() {
		tempImgSex.setVisibility(View.VISIBLE);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// The translation runs from 0 to the screen width minus 300 pixels over 1000 ms, so a 1080
		// px wide screen gives 0 to 780 px.
		ValueAnimator movingAnimator = ValueAnimator.ofFloat(0, dm.widthPixels-300);

		
		movingAnimator.setTarget(tempImgSex);
		movingAnimator.setDuration(1000).start();
		movingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				tempImgSex.setTranslationX((Float) animation.getAnimatedValue());
			}
		});
		movingAnimator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				// The null check covers a copy that is already detached, such as on a second run.
				ViewGroup parent = (ViewGroup) tempImgSex.getParent();
			    if(parent != null){   
			    	parent.removeView(tempImgSex);
			    }
			    imgSex.setVisibility(View.VISIBLE);
			    mrl.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
				
			}
		});
	}
	@Override
	protected void doMoreInOnCreate() {
		
	}
	
	/**
	 * DatePicker is a FrameLayout, so the search can walk into it to find the internal
	 * NumberPickers and give each one new layout params.
	 */
	private void resizePikcer(FrameLayout tp) {
		List<NumberPicker> npList = findNumberPicker(tp);
		for (NumberPicker np : npList) {
			resizeNumberPicker(np);
		}
	}
	
	/**
	 * 得到viewGroup里面的numberpicker组件
	 * 
	 * @param viewGroup
	 * @return
	 */
	private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
		// The search covers only direct NumberPicker children and LinearLayout subtrees. The first
		// LinearLayout whose subtree yields any picker returns at once, so later siblings are
		// never searched. A null group gives an empty list.
		List<NumberPicker> npList = new ArrayList<NumberPicker>();
		View child = null;
		if (null != viewGroup) {
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				child = viewGroup.getChildAt(i);
				if (child instanceof NumberPicker) {
					npList.add((NumberPicker) child);
				}
				else if (child instanceof LinearLayout) {
					List<NumberPicker> result = findNumberPicker((ViewGroup)child);
					if (result.size() > 0) {
						return result;
					}
				}
			}
		}
		return npList;
	}
	/**
	 * 调整numberpicker大小
	 * 
	 * @param np
	 */
	private void resizeNumberPicker(NumberPicker np) {
		// The new params replace the picker's old ones, so any weight or size set by the layout is
		// dropped. Margins are 5 px on the left and right.
		LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 0, 5, 0);
			np.setLayoutParams(params);
	}
}
