package com.velsaria.syouhui.activity.home.health;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.MedicineListAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.DrugsPlan;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.List;

import org.litepal.crud.DataSupport;

public class MedicinePlanActivity extends BaseActivity {

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private RelativeLayout rlAddPlan;

    private LoadMoreListView mListView;
    /**
     * Replaced on every initialization call rather than updated in place, so it always holds the
     * latest query result.
     */
    private List<DrugsPlan> mDrugsPlanList;

    private MedicineListAdapter mAdapter;
    String flag;
    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_medicine_plan);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initialization();
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        rlAddPlan= (RelativeLayout) findViewById(R.id.rl_addMedcinePlan);
        mListView = (LoadMoreListView) findViewById(R.id.medcine_plan_list);

        // The null check means the footer is inflated only once, even if findViews runs again.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
            mProgressbar = (ProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
    }

    @Override
    protected void initialization() {
        initAppBar();
        flag = getIntent().getStringExtra("flag");
        // The user id is joined onto an empty string because the where arguments are strings, so
        // an id of 42 is bound to the ? placeholder as "42".
        mDrugsPlanList = DataSupport.where("uid = ?", "" + MyApplication.getInstance().getUserId())
                .find(DrugsPlan.class);
        // A new adapter is built on each call instead of notifying the old one, so the list view
        // shows exactly the rows of this query.
        mAdapter = new MedicineListAdapter(this, mDrugsPlanList);
        mListView.setAdapter(mAdapter);

    }

    private View listEmptyView;
    private TextView mFooterNotice;
    private Button mRetryButton;
    private View mFooterView;
    private ProgressBar mProgressbar;
    private boolean isLoading = false;
    public static final int LOAD_MORE = 0x01;
    private int mCurrentPage = 1;

    private void initAppBar() {
        mAppBarTitle.setText("用药计划");
        // INVISIBLE rather than GONE, so the icon still takes its layout space in the app bar.
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {
        rlAddPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(MedicinePlanActivity.this,RemindedUseMedicineActivity.class);
                    startActivity(in);
            }
        });
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the parent's adapter, so the position maps to the
                // DrugsPlan that the adapter holds at that index.
                DrugsPlan plan = (DrugsPlan) parent.getAdapter().getItem(position);
                Intent intent = new Intent(MedicinePlanActivity.this, FixMedicinePlanActivity.class);
                // The edit screen gets the plan's unique_id as an extra, not the object itself.
                intent.putExtra("unique_id", plan.getUnique_id());
                startActivity(intent);
            }
        });

    }

    @Override
    protected void doMoreInOnCreate() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
