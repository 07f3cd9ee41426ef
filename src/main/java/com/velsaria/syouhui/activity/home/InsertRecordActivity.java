/*
 * Edits one lab-sheet record for the current user, identified by the "lid" intent extra.
 * initialization() fills the date, remarks and hospital fields from the first matching
 * SwsExaminationList row. The next button writes the hospital and remarks back with status "1",
 * then opens FixRecordInfoActivity with the same lid. The record date is only displayed and never
 * written back.
 */
package com.velsaria.syouhui.activity.home;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.activity.home.health.FixRecordInfoActivity;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.SwsExaminationList;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.litepal.crud.DataSupport;

public class InsertRecordActivity extends BaseActivity {

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private TextView mRecordDate;
    private EditText mhospital;
    private EditText mremarks;
    private ImageView mAppBarMore;
    private LinearLayout llRecordDate;
    private Button mPre;
    private Button mNext;
    private Button mAppBarBtn;
    /**
     * Read from the intent in initialization(), then reused by the save query and as the extra
     * passed on; it is null if the extra is missing.
     */
    String lid;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_insert_record);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        llRecordDate = (LinearLayout) this.findViewById(R.id.ll_record_date);
        mRecordDate = (TextView) this.findViewById(R.id.tv_record_date);
        mremarks = (EditText) this.findViewById(R.id.edit_remarks);
        mhospital = (EditText) this.findViewById(R.id.edit_hospital);
        mAppBarBack = (ImageView) this.findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) this.findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) this.findViewById(R.id.navigation_more);
        mAppBarBtn = (Button) this.findViewById(R.id.navigation_btn);
        mPre = (Button) this.findViewById(R.id.btn_pre);
        mNext = (Button) this.findViewById(R.id.btn_next);
    }



    @Override
    protected void initialization() {
        initAppBar();
        lid = getIntent().getStringExtra("lid");
        // Matches on both lid and the logged-in user's uid; when several rows match, only the
        // first is shown.
        List<SwsExaminationList> mlist = DataSupport.where("lid = ? and uid = ? ",lid,String.valueOf(MyApplication.getInstance().getUserId())).find(SwsExaminationList.class);
        if(mlist.size() != 0){
            // Each field is filled only when its stored value is non-empty, so a blank value
            // leaves the view's existing content in place.
            if(mlist.get(0).getCheckDate().length()!=0){
                mRecordDate.setText(mlist.get(0).getCheckDate());
            }
            if(mlist.get(0).getRemark().length()!=0){
                mremarks.setText(mlist.get(0).getRemark());
            }
            if(mlist.get(0).getName().length()!=0){
                mhospital.setText(mlist.get(0).getName());
            }
        }
    }

    private void initAppBar() {
        mAppBarTitle.setText("化验单记录");
        mAppBarBtn.setText("保存");
        // The toolbar save button is hidden; saving happens through the next button instead.
        mAppBarBtn.setVisibility(View.GONE);
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    protected void bindEvent() {

        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hospital field's text is stored in the name column.
                String name = mhospital.getText().toString();
                String remarks = mremarks.getText().toString();
                ContentValues values = new ContentValues();
                values.put("name", name);
                values.put("remark", remarks);
                values.put("status","1");
                // updateAll changes every row matching lid and uid, not just the first one shown,
                // and also sets status to "1".
                DataSupport.updateAll(SwsExaminationList.class, values,"lid = ? and uid = ?",lid,String.valueOf(MyApplication.getInstance().getUserId()));
                MobclickAgent.onEvent(InsertRecordActivity.this,"3");
                // This activity is not finished, so pressing back from FixRecordInfoActivity
                // returns to the edited fields.
                Intent intent = new Intent(InsertRecordActivity.this,FixRecordInfoActivity.class);
                intent.putExtra("lid",lid);
                startActivity(intent);
            }
        });

    }

}
