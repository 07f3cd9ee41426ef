/*
 * Lists the lab results for the date in the host activity's date text, with one table row per
 * examination and item group. Examinations whose checkDate starts with that date and whose isValid
 * is "1" are loaded. getPhysicalList then fetches the current user's rows for each, and getSwsItem
 * groups them into SwsItem entries in mSwsItemList, which the adapter shows. onNotify repeats this
 * for a newly chosen date.
 */
package com.velsaria.syouhui.activity.home.health;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.SwsItemAdapter;
import com.velsaria.syouhui.bean.Biomarker;
import com.velsaria.syouhui.bean.PhysicalExaminationDate;
import com.velsaria.syouhui.bean.SwsExaminationList;
import com.velsaria.syouhui.bean.SwsItem;
import com.velsaria.syouhui.bean.SwsValue;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 化验单数据  表格页
 */
public class LaboratorySheetTableFragment extends BaseFragment {

    private TextView tvDate;
    private LoadMoreListView mtable;
    private SwsItemAdapter mAdapter;
    private List<SwsExaminationList> mSwsList;
    private List<SwsItem> mSwsItemList;
    private String currentDate;
    private View listEmptyView;
    private ImageView mEmptyImage;
    private Button mRetryButton;
    private TextView mEmptyText;

    @Override
    protected void findViews(View view) {
        tvDate = (TextView) getActivity().findViewById(R.id.navigation_date);
        listEmptyView = view.findViewById(R.id.empty_view);
        mEmptyImage = (ImageView) view.findViewById(R.id.empty_image);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
        mEmptyText = (TextView) listEmptyView.findViewById(R.id.empty_text);
        mtable = (LoadMoreListView) view.findViewById(R.id.renal_friend_list);
    }

    @Override
    protected void initialization() {
        // The empty view's retry button is relabelled to lead to the record screen.
        mEmptyText.setText("暂无记录指标,快去记录把");
        mRetryButton.setText("记录指标");
        mEmptyImage.setVisibility(View.GONE);
        currentDate = tvDate.getText().toString();
        mSwsList = new ArrayList<>();
        mSwsItemList = new ArrayList<>();
        mAdapter = new SwsItemAdapter(mContext, mSwsItemList);
        mtable.setAdapter(mAdapter);

        // Matches every checkDate that begins with the date text.
        mSwsList = DataSupport.where("checkDate LIKE ? and isValid = ? ", currentDate + "%", "1").find(SwsExaminationList.class);
        getPhysicalList();
        // The empty view depends on examinations, not items: matching examinations without rows
        // for this user give an empty table with no empty view.
        if (mSwsList == null || mSwsList.size() == 0) {
            listEmptyView.setVisibility(View.VISIBLE);
        } else {
            mAdapter.setData(mSwsItemList);
        }
    }

    @Override
    protected void bindEvent() {
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the record screen and closes the host activity.
                startActivity(new Intent(getActivity(), CheckRcordActivity.class));
                getActivity().finish();
            }
        });
        mtable.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {

            }
        });
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_laboratory_sheet_table;
    }

    @Override
    protected void onCreateView() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Examinations with no rows for this user add no table row.
     */
    private void getPhysicalList() {
        for (int i = 0; i < mSwsList.size(); i++) {
            List<PhysicalExaminationDate> mPhysicalList = DataSupport.where("lid = ? and uid = ?", mSwsList.get(i).getLid(), String.valueOf(MyApplication.getInstance().getUserId())).find(PhysicalExaminationDate.class);
            if (mPhysicalList != null && mPhysicalList.size() != 0) {
                getSwsItem(mSwsList.get(i).getCheckDate(), mSwsList.get(i).getLid(), mPhysicalList);
            }
        }
    }

    /**
     * Takes the cid of the first remaining row and moves every row with that cid into one SwsItem.
     * The index advances only when nothing is removed. It then recurses on what is left. Example:
     * cids A, B, A give item A with two values, leaving [B], then item B. The caller's list is
     * emptied.
     */
    private void getSwsItem(String time, String id, List<PhysicalExaminationDate> list) {
        SwsItem s = new SwsItem();
        s.setTime(time);
        s.setId(id);
        String cId = list.get(0).getCid();
        s.setProjectId(cId);
        List<SwsValue> valueList = new ArrayList<>();
        for (int i = 0; i < list.size(); ) {
            if (cId.equals(list.get(i).getCid())) {
                SwsValue value = new SwsValue();
                List<Biomarker> mList = new ArrayList<>();
                // The biomarker is looked up by ccid; if none is found, the value carries no
                // biomarker.
                mList = DataSupport.where("cid = ?", list.get(i).getCcid()).find(Biomarker.class);
                value.setProjectValue(list.get(i).getCvalue());
                if (mList != null && mList.size() != 0) {
                    value.setBiomarker(mList.get(0));
                }
                valueList.add(value);
                list.remove(i);
            } else {
                i++;
            }
        }
        s.setSwsValueList(valueList);
        mSwsItemList.add(s);
        if (list.size() != 0) {
            getSwsItem(time, id, list);
        }

    }

    /**
     * 根据日期刷新页面
     *
     * @param data 所选日期
     */
    public void onNotify(String data) {
        currentDate = data;
        //获得所选日期下所有的SwsExaminationList
        mSwsItemList.clear();
        mSwsList = DataSupport.where("checkDate LIKE ? and isValid = ? ", currentDate + "%", "1").find(SwsExaminationList.class);
        getPhysicalList();
        if (mSwsList == null || mSwsList.size() == 0) {
            mAdapter.setData(mSwsItemList);
            listEmptyView.setVisibility(View.VISIBLE);
        } else {
            mAdapter.setData(mSwsItemList);
            listEmptyView.setVisibility(View.GONE);
        }
    }
}
