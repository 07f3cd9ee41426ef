/*
 * Lists the current user's medication plans from the local LitePal store and lets the user add a
 * plan or open one for editing. initialization reloads the list from the database and also runs
 * from onResume, so changes made on the add or edit screens appear when the user returns. The
 * "flag" extra from the launching intent controls back navigation. When it is
 * "AlarmAlertActivity", pressing back starts MainActivity as the root of a fresh task before this
 * screen finishes.
 */
package com.velsaria.syouhui.activity.home;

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
import com.velsaria.syouhui.ui.MainActivity;
import com.velsaria.syouhui.activity.home.health.FixMedicinePlanActivity;
import com.velsaria.syouhui.activity.home.health.RemindedUseMedicineActivity;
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

    public static final int LOAD_MORE = 1;
    private LoadMoreListView mListView;
    private MedicineListAdapter mAdapter;
    private ProgressBar mProgressbar;
    private TextView mFooterNotice;
    private View mFooterView;
    private boolean isLoading = false;
    private int mCurrentPage = 1;
    private RelativeLayout rlAddPlan;
    /**
     * Value of the launching intent's "flag" extra; it is read again on each initialization.
     */
    String flag;
    private View listEmptyView;
    private Button mRetryButton;
    /**
     * Plans whose uid matches the current user, as loaded by the last initialization.
     */
    private List<DrugsPlan> mDrugsPlanList ;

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
		// Reloads on every resume, so plans added or edited elsewhere show without a manual
		// refresh.
		initialization();
    }


    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        rlAddPlan = (RelativeLayout) findViewById(R.id.rl_addMedcinePlan);
        mListView = (LoadMoreListView) findViewById(R.id.medcine_plan_list);
        // The footer is inflated only once, even if findViews runs again.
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
        // The user id is turned into a string because LitePal where arguments are strings.
        mDrugsPlanList =  DataSupport.where("uid = ?" ,""+ MyApplication.getInstance().getUserId()).find(DrugsPlan.class);
        // A fresh adapter is set each time, replacing the previous list contents.
        mAdapter = new MedicineListAdapter(MedicinePlanActivity.this, mDrugsPlanList);
        mListView.setAdapter(mAdapter);
    }

	private void initAppBar() {
		mAppBarTitle.setText("用药计划");
		// INVISIBLE keeps the space of the more icon in the app bar while hiding it.
		mAppBarMore.setVisibility(View.INVISIBLE);
	}

    @Override
    protected void bindEvent() {
        rlAddPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(MedicinePlanActivity.this, RemindedUseMedicineActivity.class);
                startActivity(in);
            }
        });

        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the list's own adapter, so the position maps to the
                // clicked plan.
                DrugsPlan medicineInfo = (DrugsPlan) (parent.getAdapter().getItem(position));
                Intent intent = new Intent(MedicinePlanActivity.this, FixMedicinePlanActivity.class);
                // The plan's unique_id is the key the edit screen receives.
                intent.putExtra("unique_id", medicineInfo.getUnique_id());
                startActivity(intent);
            }
        });


    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    public void onBackPressed() {
        // The null and empty checks come first, so equals runs only on a real value.
        if (flag != null && flag.length() != 0 ){
            if(flag.equals("AlarmAlertActivity")) {
                Intent intent = new Intent(MedicinePlanActivity.this, MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TASK works only together with FLAG_ACTIVITY_NEW_TASK;
                // together they clear the existing task so MainActivity becomes its root.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
        // super runs in every case, so this activity always finishes on back.
        super.onBackPressed();
    }
}
