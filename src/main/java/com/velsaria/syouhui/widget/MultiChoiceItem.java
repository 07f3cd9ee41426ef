/*
 * A Checkable row whose checked state lives in mIsChecked and is mirrored onto the child CheckBox.
 * isChecked reads the field, so a tap that changes the CheckBox directly does not show up there.
 */
package com.velsaria.syouhui.widget;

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
        // The CheckBox is found only after XML inflation ends, so setChecked and toggle need this
        // view built from a layout that contains item_checkbox.
        mCheckBox = (CheckBox) findViewById(R.id.item_checkbox);
        super.onFinishInflate();
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean checked) {
        mIsChecked = checked;
        if (checked) {
            mCheckBox.setChecked(true);
        } else {
            mCheckBox.setChecked(false);

        }

    }

    public void toggle() {
        setChecked(!mIsChecked);
    }
}
