/*
 * Shows a fixed list of kidney diagnoses as checkable rows and returns the chosen ones to the
 * caller. Tapping a row toggles its checkbox and records the new state, by position, in
 * CommonCheckBoxAdapter's static selection map. Save walks that map, turns each checked position
 * back into its diagnosis text, joins the texts with "-" and returns the result as the "value"
 * extra with RESULT_OK before finishing.
 */
package com.velsaria.syouhui.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.CommonCheckBoxAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.qiniu.android.utils.StringUtils;
import com.studio.jframework.widget.InnerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 病理诊断
 */
public class ClinicalDiagnosisActivity extends BaseActivity {
    private static final String TAG = ClinicalDiagnosisActivity.class.getSimpleName();
    private ImageView mAppBarBack, mAppBarMore;
    private TextView mAppBarTitle;
    private InnerListView mClinicalDiagnosisList;
    /**
     * Diagnosis labels in display order; an index here is the same position used as a key in the
     * adapter's selection map.
     */
    List<String> mDate;
    private CommonCheckBoxAdapter mAdapter;
    private Button mAppBtn;
    /**
     * Running count of checked rows, raised or lowered on each tap in the list click handler.
     */
    private int checkNum;

    /**
     * Scratch list filled on save and emptied again right after joining.
     */
    List<String> ClinicalDiagnosisDates;

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_clinical_diagnosis);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mAppBtn = (Button) findViewById(R.id.navigation_btn);
        mClinicalDiagnosisList = (InnerListView) findViewById(R.id.clinical_diagnosis_list);
    }

    /**
     * Builds the 16 labels in display order, with the catch-all entry last at position 15.
     */
    private List<String> initDate() {
        List<String> mDate = new ArrayList<String>();
        mDate.add("肾病综合症");
        mDate.add("急性肾小球肾炎");
        mDate.add("慢性肾小球肾炎");
        mDate.add("IgA肾病");
        mDate.add("肾功能不全(未透析)");
        mDate.add("肾功能衰竭(腹透)");
        mDate.add("肾功能衰竭(血透)");
        mDate.add("肾盂肾炎");
        mDate.add("狼疮性肾病");
        mDate.add("高血压肾病");
        mDate.add("糖尿病肾病");
        mDate.add("高尿酸血症性肾病");
        mDate.add("紫癜肾炎");
        mDate.add("乙肝相关性肾炎");
        mDate.add("多囊肾");


        mDate.add("其他肾病");
        return mDate;
    }


    @Override
    protected void initialization() {
        mDate = new ArrayList<String>();
        ClinicalDiagnosisDates = new ArrayList<>();
        initAppBar();
        mDate = initDate();
        mAdapter = new CommonCheckBoxAdapter(this, mDate);
        mClinicalDiagnosisList.setAdapter(mAdapter);

    }

    private void initAppBar() {
        mAppBarTitle.setText("病理诊断");
        mAppBarMore.setVisibility(View.GONE);
        mAppBtn.setVisibility(View.VISIBLE);
        mAppBtn.setText("保存");
    }

    @Override
    protected void bindEvent() {
        mClinicalDiagnosisList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's ViewHolder is read from the clicked view's tag, so the toggle acts
                // directly on that row's visible checkbox.
                CommonCheckBoxAdapter.ViewHolder holder = (CommonCheckBoxAdapter.ViewHolder) view.getTag();
                holder.cb.toggle();
                // 将CheckBox的选中状况记录下来
                CommonCheckBoxAdapter.getIsSelected().put(position, holder.cb.isChecked());
                // 调整选定条目 --checkNum就是记住多选button选中的个数
                if (holder.cb.isChecked() == true)
                    ++checkNum;
                else
                    --checkNum;
            }
        });
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mAppBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The map is static on the adapter and keyed by row position, so each entry whose
                // value is true maps straight back to a label through mDate.get(key).
                HashMap<Integer, Boolean> map = CommonCheckBoxAdapter.getIsSelected();
                Iterator iter = map.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    Object val = entry.getValue();
                    Boolean checked = (Boolean) val;
                    if (checked) {
                        Object key = entry.getKey();
                        int Groudkey = (int) key;
                        String DiagnosisResult = mDate.get(Groudkey);
                        ClinicalDiagnosisDates.add(DiagnosisResult);
                    }
                }
                // Labels are joined in the map's iteration order; e.g. with rows 0 and 3 checked
                // and key 0 coming first, the result is "肾病综合症-IgA肾病".
                String DiagnosisResults = StringUtils.join(ClinicalDiagnosisDates.toArray(new String[ClinicalDiagnosisDates.size()]), "-");
                // Cleared so entries from this save are not carried into a later one.
                ClinicalDiagnosisDates.clear();
                Intent data = new Intent();
                data.putExtra("value", DiagnosisResults);
                setResult(RESULT_OK, data);
                finish();
            }
        });

    }


}
