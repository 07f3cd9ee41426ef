/*
 * Lists the current user's examination records from local LitePal storage in pages of 15, ordered
 * by checkDate newest first, in a list that loads more as it is scrolled. The first page is loaded
 * by a runnable posted from doMoreInOnCreate; each load-more callback moves mCurrentPage forward
 * on weakHandler and calls getData. Tapping a row opens FixRecordInfoActivity with that record's
 * lid, and the add button opens SaveRecordActivity.
 */
package com.velsaria.syouhui.activity.home.health;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.RecordAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.SwsExaminationList;
import com.velsaria.syouhui.tool.WeakHandler;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class CheckRcordActivity extends BaseActivity{
    private static final String TAG = "CheckRcordActivity";
    private ImageView mAppBarBack, mAppBarMore;
    private TextView mAppBarTitle;
    private LoadMoreListView mLoadMoreListView;
    /**
     * Starts empty so the adapter can be built in initialization before any query runs.
     */
    List<SwsExaminationList> mlist = new ArrayList<SwsExaminationList>();
    private RecordAdapter adapter;
    private RelativeLayout maddRepord;
    private WeakHandler weakHandler;
    /**
     * Action codes for getData: REFRESH replaces the list and LOAD_MORE appends to it.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;
    /**
     * Zero-based page index; getData reads rows starting at mCurrentPage * 15.
     */
    private int mCurrentPage = 0;
    private boolean isLoading = false;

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
        maddRepord = (RelativeLayout)findViewById(R.id.rl_addRepord);
        mLoadMoreListView = (LoadMoreListView)findViewById(R.id.lv_record);
    }

    @Override
    protected void initialization() {
        initAppBar();
        weakHandler = new WeakHandler();
        // The adapter starts on the empty list and receives rows later through setData.
        adapter = new RecordAdapter(this,mlist);
        mLoadMoreListView.setAdapter(adapter);
    }
    private void initAppBar() {
        mAppBarTitle.setText("记录指标");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {

        maddRepord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CheckRcordActivity.this,SaveRecordActivity.class));
            }
        });
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SwsExaminationList swsExaminationList = (SwsExaminationList) adapterView.getAdapter().getItem(i);
                Intent in = new Intent(CheckRcordActivity.this,FixRecordInfoActivity.class);
                in.putExtra("lid", swsExaminationList.getLid());
                startActivity(in);
            }
        });
        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                weakHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The page is advanced before the query so each call fetches the next 15
                        // rows. An empty page leaves the list as it is, but the counter still
                        // moves forward.
                        mCurrentPage++;
                        getData(LOAD_MORE);
                    }
                });
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // Posting defers the first query to a later turn of the UI thread instead of running it
        // inside doMoreInOnCreate.
        mLoadMoreListView.post(new Runnable() {
            @Override
            public void run() {
                mCurrentPage = 0;
                getData(REFRESH);
            }
        });
    }
    /**
     * Example: with mCurrentPage = 2 the query skips 30 rows and returns up to 15, the 31st to
     * 45th newest. REFRESH makes the query result the new mlist, so later pages are added to that
     * same list object.
     */
    public void getData(int action) {
        List<SwsExaminationList> temp= DataSupport
                .where("uid = ?", String.valueOf(MyApplication.getInstance().getUserId()))
                .limit(15).offset(mCurrentPage * 15)
                .order("checkDate desc").find(SwsExaminationList.class);
        switch (action) {
            case REFRESH:
                mlist = temp;
                break;
            case LOAD_MORE:
                if (temp.size()!= 0) {
                    mlist.addAll(temp);
                }
                break;
        }
        // The whole list, not just the new page, is handed to the adapter after each load.
        if (adapter != null) {
            adapter.setData(mlist);
        }
    }
}
