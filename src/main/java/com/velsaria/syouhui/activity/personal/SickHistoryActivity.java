/*
 * Lets the user tick past illnesses from a fixed list and add free text, then returns them as one
 * dash-joined string. The checkbox state lives in `CommonCheckBoxAdapter`'s static map, keyed by
 * list position. Item clicks update that map, and the save button reads it back, mapping each
 * checked position to its label in `mDate`. The footer's edit text is appended last. The result
 * goes back to the caller as the `value` extra with `RESULT_OK`, and the screen closes.
 */
package com.velsaria.syouhui.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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

public class SickHistoryActivity extends BaseActivity{

    private static final String TAG = "ClinicalDiagnosisActivity";

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private Button mAppBtn;

    private InnerListView mSickHistoryList;
    private CommonCheckBoxAdapter mAdapter;
    /**
     * Fixed labels from `initDate`; each list position is also an index into this list and a key
     * in the adapter's selection map.
     */
    List<String> mDate;

    private View mFooterView;
    /**
     * Running count of checked items, raised or lowered on each item click.
     */
    private int checkNum;
    private EditText mHistory;

    List<String> SickHistoryDates;
    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_sick_history);
        setSystemTintColor(R.color.theme_color);

    }

    @Override
    protected void findViews() {
        mAppBarBack  = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore  = (ImageView) findViewById(R.id.navigation_more);
        mAppBtn = (Button) findViewById(R.id.navigation_btn);

        mSickHistoryList = (InnerListView) findViewById(R.id.sick_history_list);


        // The footer is inflated only once, so `mHistory` keeps pointing at the edit text that the
        // list actually shows.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(this).inflate(R.layout.view_edit_footer, null);
            mHistory    = (EditText) mFooterView.findViewById(R.id.edit_sick_history);

        }
    }

    @Override
    protected void initialization() {
        initAppBar();

        SickHistoryDates = new ArrayList<>();

        // The footer is added only when the list has none, so it never appears twice.
        if (mSickHistoryList.getFooterViewsCount() == 0) {
            mSickHistoryList.addFooterView(mFooterView);
        }
        mDate = new ArrayList<>();
        // The list from `initDate` replaces the empty one made on the line above.
        mDate = initDate();
        mAdapter = new CommonCheckBoxAdapter(this, mDate);
        mSickHistoryList.setAdapter(mAdapter);
    }

    private void initAppBar() {
        mAppBarTitle.setText("既往病史");
        mAppBarMore.setVisibility(View.GONE);
        mAppBtn.setVisibility(View.VISIBLE);
        mAppBtn.setText("保存");
    }

    @Override
    protected void bindEvent() {

        mSickHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer sits right after the labels, so its position equals `mDate.size()`:
                // with 13 labels, positions 0–12 are checkboxes and a click at 13 is ignored.
                if(position != mDate.size()) {
                    CommonCheckBoxAdapter.ViewHolder holder =
                            (CommonCheckBoxAdapter.ViewHolder) view.getTag();
                    holder.cb.toggle();
                    // The toggled state is written into the static map under the click position,
                    // which the save button later uses as an index into `mDate`.
                    CommonCheckBoxAdapter.getIsSelected().put(position, holder.cb.isChecked());
                    if (holder.cb.isChecked()) {
                        //checkNum加1
                        checkNum++;
                    } else {
                        //checkNum-1
                        checkNum--;
                    }
                }
            }
        });

        mAppBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sickHistory = mHistory.getText().toString();
                HashMap<Integer,Boolean> map = CommonCheckBoxAdapter.getIsSelected();
                // Only entries whose value is true add a label; each key is used directly as an
                // index into `mDate`.
                Iterator iter = map.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    Object val = entry.getValue();
                    boolean checked = (boolean) val;
                    if (checked) {
                        Object key = entry.getKey();
                        int Groudkey = (int) key;
                        String DiagnosisResult = mDate.get(Groudkey);
                        SickHistoryDates.add(DiagnosisResult);
                    }
                }

                //判断是否为空
                if(!TextUtils.isEmpty(sickHistory)){
                    SickHistoryDates.add(sickHistory);
                }

                //转换为字符串
                String DiagnosisResults = StringUtils.join(SickHistoryDates.toArray(new String[SickHistoryDates.size()]), "-");
                // The list is emptied once the string is built, so leftovers from this save cannot
                // end up in another result.
                SickHistoryDates.clear();
                Intent data = new Intent();
                data.putExtra("value",DiagnosisResults);
                setResult(RESULT_OK,data);

                SickHistoryActivity.this.finish();
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    /**
     * Builds the 13 labels in display order; position 0 is "无", and position 12 is the last label,
     * right before the footer.
     */
    private List<String> initDate() {
        List<String> mDate = new ArrayList<>();
        mDate.add("无");
        mDate.add("肾移植术后");
        mDate.add("高血压");
        mDate.add("糖尿病");
        mDate.add("高尿酸血症");
        mDate.add("红斑狼疮");
        mDate.add("过敏性紫癜");
        mDate.add("干燥综合征");
        mDate.add("系统性硬化");
        mDate.add("多发性骨髓瘤");
        mDate.add("乙型肝炎");
        mDate.add("丙型肝炎");
        mDate.add("肿瘤病史");
        return mDate;
    }
}
