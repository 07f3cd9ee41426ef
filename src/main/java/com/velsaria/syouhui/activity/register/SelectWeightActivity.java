/*
 * Collects the user's weight during registration and shows an avatar picked by the stored gender.
 * TuneWheel changes are echoed into a TextView, and that text is what gets saved. Next stores the
 * text in RegisterSharePreference and opens SelectStatureActivity, while Pre goes back. Two
 * animation methods each move the head image over the screen, remove it from its parent when done
 * and then show the full body image.
 */
package com.velsaria.syouhui.activity.register;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.utils.common.RegisterSharePreference;
import com.velsaria.syouhui.widget.TuneWheel;

public class SelectWeightActivity extends BaseActivity {
    private TuneWheel weightRule;
    /**
     * Holds the text that Next saves, so the saved weight is whatever this view shows when Next is
     * tapped.
     */
    private TextView weightValue;
    private Button weightPre;
    private Button weightNext;
    private RegisterSharePreference regSp;
    private ImageView boy;
    private ImageView head;
    private ImageView sex;


    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_select_weight);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        weightRule = (TuneWheel) findViewById(R.id.Weight_rule);
        weightValue = (TextView) findViewById(R.id.weight_value);
        weightPre = (Button) findViewById(R.id.weight_pre);
        weightNext = (Button) findViewById(R.id.weight_next);
        boy = (ImageView) findViewById(R.id.boy);
        head = (ImageView) findViewById(R.id.head);
    }

    @Override
    protected void initialization() {
        weightRule.initViewParam(40.0, 10, 200, 10);
        regSp = new RegisterSharePreference(this);
        // Gender value 2 selects the girl images; any other stored value, including an unset
        // default, falls through to the boy images.
        if(regSp.getGender() == 2){
            boy.setImageResource(R.drawable.girl);
            head.setImageResource(R.drawable.girlhead);
        }else{
            boy.setImageResource(R.drawable.boy);
            head.setImageResource(R.drawable.boyhead);
        }
    }

    //播放动画
    public void playWithAfter(){
        // The head is made visible first so it can be drawn while it slides.
        head.setVisibility(View.VISIBLE);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The end offset is half the screen width minus the head's width minus 70 px, e.g. 1080 px
        // wide with a 200 px head gives 540 - 200 - 70 = 270 px; an unmeasured head reports width
        // 0, giving 470.
        ValueAnimator animator = ValueAnimator.ofFloat(0,dm.widthPixels/2 - head.getWidth() - 70);
        animator.setTarget(head);
        animator.setDuration(1000).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Translation is relative to the head's laid-out position, so it slides right from
                // where the layout placed it.
                head.setTranslationX((Float)animation.getAnimatedValue());
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Once the head is removed its parent is null, so the check stops a second removal
                // from failing; the body image then takes its place.
                ViewGroup parent = (ViewGroup) head.getParent();
                if(parent != null){
                    parent.removeView(head);
                }
                boy.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    public void paowuxian(){
        // Only the fraction drives this curve, because the evaluator ignores the start and end
        // points and setObjectValues gives just one placeholder point.
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setDuration(100);
        valueAnimator.setObjectValues(new PointF(0,0));
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setEvaluator(new TypeEvaluator<PointF>() {
            @Override
            public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
                PointF point = new PointF();
                // Over 100 ms, x grows linearly to 390 and y quadratically to 900, e.g. fraction
                // 0.5 gives (195, 225), tracing a downward arc.
                point.x = 130*fraction*3;
                point.y = 100*(fraction*3)*(fraction*3);
                return point;
            }
        });
        head.setVisibility(View.VISIBLE);
        valueAnimator.start();

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                    PointF point = (PointF)animation.getAnimatedValue();
                     // setX and setY place the head at absolute coordinates inside its parent, so
                     // it starts at the parent's top-left corner, not at its layout position.
                     head.setX(point.x);
                    head.setY(point.y);
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Same cleanup as in playWithAfter: take the head out of the hierarchy and reveal
                // the full body image.
                ViewGroup parent = (ViewGroup) head.getParent();
                if(parent != null){
                    parent.removeView(head);
                }
                boy.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }




    @Override
    protected void bindEvent() {
        weightPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        weightNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw displayed string is stored, not a number.
                String value = weightValue.getText().toString();
                 regSp.setWeightDate(value);
                startActivity(new Intent(SelectWeightActivity.this,SelectStatureActivity.class));
            }
        });
        weightRule.setValueChangeListener(new TuneWheel.OnValueChangeListener() {
            @Override
            public void onValueChange(double value) {
                // Each wheel change rewrites the label, which keeps it in step with what Next will
                // save.
                weightValue.setText(""+value);
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {

    }
}
