/*
 * Wraps a two-button confirmation dialog and hands button taps to a subclass. init inflates the
 * layout, builds the dialog, and wires cancel to leftClickBack and confirm to rightClickBack.
 * showDialog and dissDialog then show and close it. init must run before showDialog or dissDialog,
 * since the dialog field is only set there.
 */
package com.velsaria.syouhui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.studio.jframework.widget.dialog.DialogCreator;

public abstract class PromptDialog {
    private Dialog dialog;
    private Activity activity;
    public static final String TAG = "AreaSelectDialog";
    public PromptDialog(Activity activity){
        this.activity=activity;
    }
    /**
     * 设置标题名
     */
    public void init(String titleName){
        // Empty button names keep the layout's own button texts, because the setText calls below
        // are skipped for empty strings.
        init(titleName,"","");
    }
    /**
     * Each call inflates a fresh view and replaces the stored dialog. Taps do not close it, so the
     * subclass callbacks must call dissDialog when they need to.
     */
    public void init(String titleName,String btnCancelName,String btnConfirmName){
        View view= LayoutInflater.from(activity).inflate(R.layout.dialog_log_out_confirm,null);
        TextView title = (TextView) view.findViewById(R.id.title_text);
        Button btn_cancel = (Button) view.findViewById(R.id.address_cancel);
        Button btn_confirm = (Button) view.findViewById(R.id.address_confirm);
        dialog= DialogCreator.createNormalDialog(activity,view, DialogCreator.Position.BOTTOM);
        title.setText(titleName);
        if(!TextUtils.isEmpty(btnCancelName)){
            btn_cancel.setText(btnCancelName);
        }
        if(!TextUtils.isEmpty(btnConfirmName)){
            btn_confirm.setText(btnConfirmName);
        }
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftClickBack();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightClickBack();
            }
        });
    }
    /**
     * 展示对话框
     */
    public void showDialog(){
        dialog.show();
    }
    /**
     * 关闭对话框
     */
    public void dissDialog(){
        dialog.dismiss();
    }

    public abstract void leftClickBack();
    public abstract void rightClickBack();
}
