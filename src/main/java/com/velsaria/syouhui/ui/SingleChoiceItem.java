/*
 * A RelativeLayout row that shows its checked state by restyling a title TextView instead of a
 * check box. When checked, the text takes the theme colour and the selected drawable becomes its
 * background. When unchecked, the text turns grey on a transparent background. The state is held
 * in a flag that isChecked returns.
 */
package com.velsaria.syouhui.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsaria.syouhui.R;

public class SingleChoiceItem extends RelativeLayout implements Checkable {
    private TextView mTextView;
    private Boolean mIsChecked = false;

    public SingleChoiceItem(Context context) {
        super(context);
    }

    public SingleChoiceItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleChoiceItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // setChecked styles this view, so this lookup has to happen before the first setChecked
        // call.
        mTextView=(TextView)findViewById(R.id.item_category_title);
        super.onFinishInflate();
    }

    @Override
    public boolean isChecked() {
        return mIsChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Both branches set the text colour and the background, so switching either way fully
        // replaces the previous look.
        mIsChecked=checked;
        if(checked){
            mTextView.setTextColor(getResources().getColor(R.color.theme_color));
            mTextView.setBackgroundResource(R.drawable.selected);
        }else{
            mTextView.setTextColor(getResources().getColor(R.color.dark_gery));
            // Setting a colour replaces the drawable that the checked branch installed.
            mTextView.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    @Override
    public void toggle() {
        setChecked(!mIsChecked);
    }
}
