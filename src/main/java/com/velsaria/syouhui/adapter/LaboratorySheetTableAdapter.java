/*
 * Shows one row per SwsExaminationList check date, each holding a nested InnerListView of that
 * check's result records. On every bind, the records are queried from LitePal by lid and the
 * current user id. changeList fills in display fields from the matching Biomarker, and a new
 * SubLabratorySheetTableAdapter is set on the inner list.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.util.Log;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Biomarker;
import com.velsaria.syouhui.bean.PhysicalExaminationDate;
import com.velsaria.syouhui.bean.SwsExaminationList;
import com.velsaria.syouhui.utils.common.UserSharePreference;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.widget.InnerListView;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class LaboratorySheetTableAdapter extends CommonAdapter<SwsExaminationList> {
    /**
     * Replaced on each bind, so it only holds the list for the most recently bound row.
     */
    private List<PhysicalExaminationDate> pelist = new ArrayList<>();

    public LaboratorySheetTableAdapter(Context context, List<SwsExaminationList> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, SwsExaminationList swsExaminationList) {
        holder.setTextByString(R.id.date,swsExaminationList.getCheckDate());

        InnerListView subLvTable = (InnerListView) holder.getView(R.id.sub_lv_table);
        // This database query runs every time the row is bound, including when scrolling rebinds
        // it.
        List<PhysicalExaminationDate> mlist= DataSupport.where("lid = ? and uid = ?",swsExaminationList.getLid(),MyApplication.getInstance().getUserId()+"").find(PhysicalExaminationDate.class);
        Log.d("cccc",mlist.size()+"-----");
        // changeList modifies the queried records in place and returns the same list.
        pelist = changeList(mlist);
        SubLabratorySheetTableAdapter adapter = new SubLabratorySheetTableAdapter(mContext,pelist);
        subLvTable.setAdapter(adapter);
    }
    public List<PhysicalExaminationDate> changeList(List<PhysicalExaminationDate> tempRflist){
        for(int i = 0;i <tempRflist.size();i++){
            UserSharePreference userSp = new UserSharePreference(mContext);
            // Looks up the Biomarker whose cid equals the record's ccid. get(0) below throws
            // IndexOutOfBoundsException if none matches, so every record needs a matching
            // Biomarker.
            List<Biomarker> mlist= DataSupport.where("cid = ?",tempRflist.get(i).getCcid()).find(Biomarker.class);
            tempRflist.get(i).setName(mlist.get(0).getName());
            tempRflist.get(i).setHighValue(mlist.get(0).getHighValue());
            // A '#' in the template value separates two reference intervals; the stored gender "男"
            // picks the first and any other value the second.
            if(mlist.get(0).getTempValue().contains("#")){
                String[] parts = mlist.get(0).getTempValue().split("#");
                if(userSp.getUserGender().equals("男")){
                    tempRflist.get(i).setInterval(parts[0]);
                }else{
                    tempRflist.get(i).setInterval(parts[1]);

                }
            }else{
                tempRflist.get(i).setInterval(mlist.get(0).getTempValue());
            }
            tempRflist.get(i).setLowValue(mlist.get(0).getLowValue());
            // The rule bounds are copied from the Biomarker so the inner adapter can read them
            // from the record.
            tempRflist.get(i).setMaxValue(mlist.get(0).getRuleMacValue());
            tempRflist.get(i).setMinValue(mlist.get(0).getRuleMinValue());
            tempRflist.get(i).setModel(mlist.get(0).getModel());
            tempRflist.get(i).setUnit(mlist.get(0).getUnit());
            tempRflist.get(i).setDefaultValue(mlist.get(0).getDefaultValue());
        }
        return tempRflist;
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.laboratory_sheet_table_item;
    }
}
