/*
 * A FrameLayout row that copies its checked state onto a child CheckBox, so a list in choice mode
 * can check the row and the box follows. The flag is kept separately and read back by isChecked.
 */
package com.velsaria.syouhui.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.FrameLayout;

import com.velsaria.syouhui.R;

public class MultiChoiceItem extends FrameLayout implements Checkable {
    private CheckBox mCheckBox;
    private Boolean mIsChecked = false;

    public MultiChoiceItem(Context context) {
        super(context);
    }

    public MultiChoiceItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiChoiceItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // The child exists only after inflation; setChecked dereferences this field, so it relies
        // on this lookup having run.
        mCheckBox=(CheckBox)findViewById(R.id.item_checkbox);
        super.onFinishInflate();
    }

    @Override
    public boolean isChecked() {
        return mIsChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        mIsChecked=checked;
        if(checked){
            mCheckBox.setChecked(true);
        }else{
            mCheckBox.setChecked(false);
        }
    }

    @Override
    public void toggle() {
        // Flips through setChecked so the CheckBox is updated along with the flag.
        setChecked(!mIsChecked);
    }
}
