/*
 * Supplies RecyclerView dividers in a repeating pattern of three items. Positions whose remainder
 * by 3 is 0 or 1 get a right line and a bottom line. Remainder 2 gets only a bottom line, so the
 * third item of each group has no right edge. Every line uses the white_f5 color, width 5 and zero
 * offsets.
 */
package com.velsaria.syouhui.a_mvp.ui.find.record.widgt;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.widget.ItemDecoration.Y_Divider;
import com.velsaria.syouhui.a_mvp.widget.ItemDecoration.Y_DividerBuilder;
import com.velsaria.syouhui.a_mvp.widget.ItemDecoration.Y_DividerItemDecoration;

public class CustomItemDecotation extends Y_DividerItemDecoration {

    private Context context;

    public CustomItemDecotation(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Y_Divider getDivider(int itemPosition) {
        Y_Divider divider = null;
        //通过position对分割线进行设置
        switch (itemPosition % 3) {
            case 0:
            case 1:
                divider = new Y_DividerBuilder()
                        .setRightSideLine(true, ContextCompat.getColor(context, R.color.white_f5), 5, 0, 0)
                        .setBottomSideLine(true, ContextCompat.getColor(context, R.color.white_f5), 5, 0, 0)
                        .create();
                break;
            case 2:
                divider = new Y_DividerBuilder()
                        .setBottomSideLine(true, ContextCompat.getColor(context, R.color.white_f5), 5, 0, 0)
                        .create();
                break;

        }
        return divider;
    }
}
