/*
 * Lists the current user's examination records (SwsExaminationList rows matching uid) and leads to
 * the screens that add or edit them. Setup also walks the user's PhysicalExaminationDate rows and
 * copies a Biomarker value into each one's interval column. Tapping a row passes its lid to
 * FixRecordInfoActivity, and the add row opens SaveRecordActivity.
 */
package com.velsaria.syouhui.activity.home;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.RecordAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Biomarker;
import com.velsaria.syouhui.bean.PhysicalExaminationDate;
import com.velsaria.syouhui.bean.SwsExaminationList;
import com.velsaria.syouhui.bean.TempPhysicalExaminationDate;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 描述：体检记录
 */

public class CheckRcordActivity extends BaseActivity {

    private ImageView mAppBarBack, mAppBarMore;
    private TextView mAppBarTitle;
    private RelativeLayout maddRepord;
    private ListView mReord;
    private RecordAdapter adapter;
    /**
     * The user's exam-date rows, replaced by the query in initialization; findViews only gives it
     * an empty starting list.
     */
    private List<PhysicalExaminationDate> PhysicalList;
    /**
     * Biomarker rows sharing the current date's ccid, reloaded for each date in the loop.
     */
    private List<Biomarker> tempList;
    String lid;

    /**
     * Records shown in the list, all belonging to the current user id.
     */
    List<SwsExaminationList> mlist;
    List<TempPhysicalExaminationDate> slist;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_check_record);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        maddRepord = (RelativeLayout) findViewById(R.id.rl_addRepord);
        mReord = (ListView) findViewById(R.id.lv_record);
        PhysicalList = new ArrayList<>();
    }

    @Override
    protected void initialization() {
        initAppBar();
        // 查询数据库存在的体检记录
        mlist = DataSupport.where("uid = ?", "" + MyApplication.getInstance().getUserId()).find(SwsExaminationList.class);
        if (mlist.size() != 0 || mlist != null) {
            // The adapter is built over mlist, so list positions map directly to these rows, which
            // onItemClick reads back through getItem.
            adapter = new RecordAdapter(CheckRcordActivity.this, mlist);
            mReord.setAdapter(adapter);
        }
        // For each exam date, the value of the first Biomarker whose cid equals the date's ccid (if any) is
        // written into the date's interval column.
        PhysicalList = DataSupport.where("uid = ?", "" + MyApplication.getInstance().getUserId()).find(PhysicalExaminationDate.class);
        for (int i = 0; i < PhysicalList.size(); i++) {
            tempList = DataSupport.where("cid = ?", "" + PhysicalList.get(i).getCcid()).find(Biomarker.class);
            // Dates with no matching Biomarker are skipped, and their interval keeps its stored
            // value.
            if (tempList.isEmpty()) {
                continue;
            }
            ContentValues Value = new ContentValues();
            Value.put("interval", tempList.get(0).getValue());
            // The update matches on ccid and uid, so every date row of this user that shares the
            // ccid gets the same value, not only the row at index i.
            DataSupport.updateAll(PhysicalExaminationDate.class, Value, "ccid = ? and uid = ? ", PhysicalList.get(i).getCcid(), "" + MyApplication.getInstance().getUserId());
        }


    }

    private void initAppBar() {
        mAppBarTitle.setText("记录指标");
        // INVISIBLE hides the icon but keeps its space in the app-bar layout.
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {
        maddRepord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opened with startActivity rather than for a result, so no onActivityResult
                // handling follows a save.
                startActivity(new Intent(CheckRcordActivity.this, SaveRecordActivity.class));
            }
        });

        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mReord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //修改页面
                SwsExaminationList swsExaminationList = (SwsExaminationList) adapterView.getAdapter().getItem(i);
                Intent in = new Intent(CheckRcordActivity.this, FixRecordInfoActivity.class);
                // Only the record's lid is passed, under the key "lid"; the edit screen gets
                // nothing else from this list.
                in.putExtra("lid", swsExaminationList.getLid());
                startActivity(in);
            }
        });


    }

    @Override
    protected void doMoreInOnCreate() {

    }
}
