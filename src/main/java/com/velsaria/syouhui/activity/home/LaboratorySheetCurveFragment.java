/*
 * Draws seven trend charts of PhysicalExaminationDate values, one per Biomarker group, for the
 * current user over a window of 6 or 12 months. initialization first rewrites each stored record's
 * "date" (epoch millis) and "month" columns from the SwsExaminationList check dates, then loads
 * the seven Biomarker groups into bottom-sheet list dialogs and draws the first charts. Tapping a
 * category label opens its dialog, and picking an item charts that item in the group's container.
 * getInfo rebuilds all seven charts from the names shown in the category labels. It runs at
 * startup, when a range button is pressed and when a "laboratoryTime" broadcast supplies a new end
 * month. months, navigationDate and the category label texts are the state that all these paths
 * read.
 */
package com.velsaria.syouhui.activity.home;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.CurveCommonAdapter;
import com.velsaria.syouhui.bean.Biomarker;
import com.velsaria.syouhui.bean.PhysicalExaminationDate;
import com.velsaria.syouhui.bean.SwsExaminationList;
import com.velsaria.syouhui.widget.ChartView;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class LaboratorySheetCurveFragment extends BaseFragment {
    private Button mhalfYear;
    private Button mYear;
    private LinearLayout ly;
    private LinearLayout ly2;
    private LinearLayout ly3;
    private LinearLayout ly4;
    private LinearLayout ly5;
    private LinearLayout ly6;
    private LinearLayout ly7;
    ChartView mchart;
    ChartView mchart2;
    ChartView mchart3;
    ChartView mchart4;
    ChartView mchart5;
    ChartView mchart6;
    ChartView mchart7;
    /**
     * Length of the chart window in months. It starts at 6, and the range buttons set it to 6 or
     * 12. getInitInfo reads it through both getInfo and getItemInfo.
     */
    private int months = 6;
    private Dialog mrfSelector;
    private Dialog meleSelector;
    private Dialog mLiverSelector;
    private Dialog mUrineSelector;
    private Dialog mBloodSelector;
    private Dialog mBloodSugerSelector;
    private Dialog mMedicineSelector;

    private TextView murineCategory;
    private TextView mbloodCategory;
    private TextView mrfCategory;
    private TextView mbloodSugerCategory;
    private TextView mliverCategory;
    private TextView mmedicinesCategory;
    private TextView meleCategory;
    private ListView lv_rf;
    private ListView lv_urine;
    private ListView lv_blood;
    private ListView lv_bloodSuger;
    private ListView lv_liver;
    private ListView lv_medicine;
    private ListView lv_ele;
    private CurveCommonAdapter adapter;
    /**
     * End and start of the chart window as "yyyy-MM" text. Both are rewritten on every getInitInfo
     * call.
     */
    String date;
    String date2;
    private List<Biomarker> rfList;
    private List<Biomarker> urineList;
    private List<Biomarker> eleList;
    private List<Biomarker> liverList;
    private List<Biomarker> bloodList;
    private List<Biomarker> bloodSugerList;
    private List<Biomarker> medicineList;
    private TextView tvDate;
    /**
     * Last "date" extra received by the broadcast receiver. While it is non-null it is used
     * instead of the tvDate text. If it is an empty string, date keeps whatever value the previous
     * getInitInfo call left.
     */
    private String navigationDate;
    /**
     * Epoch millis of the first day of the month of the record being rewritten. It is shared
     * across loop iterations, so a record whose month fails to parse gets the previous record's
     * value.
     */
    long fixdate;
    /**
     * Upper (finddates) and lower (finddates2) bounds in epoch millis for the range query in
     * getInitInfo.
     */
    long finddates;
    long finddates2;
    @Override
    protected int setLayout() {
        return R.layout.fragment_laboratory_sheet_curve;
    }

    @Override
    protected void findViews(View v) {
         // ly to ly7 are the chart containers for the seven groups, in the same order the item
         // listeners use: rf, urine, ele, blood, bloodSuger, liver, medicine.
         ly = (LinearLayout) v.findViewById(R.id.ly);
         ly2 = (LinearLayout) v.findViewById(R.id.ly2);
         ly3 = (LinearLayout) v.findViewById(R.id.ly3);
         ly4 = (LinearLayout) v.findViewById(R.id.ly4);
         ly5 = (LinearLayout) v.findViewById(R.id.ly5);
         ly6 = (LinearLayout) v.findViewById(R.id.ly6);
         ly7 = (LinearLayout) v.findViewById(R.id.ly7);
         mhalfYear = (Button) v.findViewById(R.id.btn_half_year);
         mYear = (Button) v.findViewById(R.id.btn_year);
         mrfCategory = (TextView) v.findViewById(R.id.tv_rfCategory);
         meleCategory = (TextView) v.findViewById(R.id.tv_eleCategory);
         mliverCategory = (TextView) v.findViewById(R.id.tv_liverCategory);
         murineCategory = (TextView) v.findViewById(R.id.tv_urinecategory);
         mbloodCategory = (TextView) v.findViewById(R.id.tv_bloodCategory);
         mbloodSugerCategory = (TextView) v.findViewById(R.id.tv_bloodSugerCategory);
         mmedicinesCategory = (TextView) v.findViewById(R.id.tv_medicinesCategory);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Each group gets its own inflated copy of common_list and its own bottom dialog. The
        // ListViews therefore never share a view, and each keeps its own adapter.
        View rfView = inflater.inflate(R.layout.common_list, null);
        mrfSelector = DialogCreator.createNormalDialog(getActivity(), rfView, DialogCreator.Position.BOTTOM);
        lv_rf = (ListView) rfView.findViewById(R.id.lv_list);

        View eleView = inflater.inflate(R.layout.common_list, null);
        meleSelector = DialogCreator.createNormalDialog(getActivity(), eleView, DialogCreator.Position.BOTTOM);
        lv_ele = (ListView) eleView.findViewById(R.id.lv_list);

        View liverView = inflater.inflate(R.layout.common_list, null);
        mLiverSelector = DialogCreator.createNormalDialog(getActivity(), liverView, DialogCreator.Position.BOTTOM);
        lv_liver = (ListView) liverView.findViewById(R.id.lv_list);

        View urineView = inflater.inflate(R.layout.common_list, null);
        mUrineSelector = DialogCreator.createNormalDialog(getActivity(), urineView, DialogCreator.Position.BOTTOM);
        lv_urine = (ListView) urineView.findViewById(R.id.lv_list);

        View bloodView = inflater.inflate(R.layout.common_list, null);
        mBloodSelector = DialogCreator.createNormalDialog(getActivity(), bloodView, DialogCreator.Position.BOTTOM);
        lv_blood = (ListView) bloodView.findViewById(R.id.lv_list);

        View bloodSugerView = inflater.inflate(R.layout.common_list, null);
        mBloodSugerSelector = DialogCreator.createNormalDialog(getActivity(), bloodSugerView, DialogCreator.Position.BOTTOM);
        lv_bloodSuger = (ListView) bloodSugerView.findViewById(R.id.lv_list);

        View medicineView = inflater.inflate(R.layout.common_list, null);
        mMedicineSelector = DialogCreator.createNormalDialog(getActivity(), medicineView, DialogCreator.Position.BOTTOM);
        lv_medicine = (ListView) medicineView.findViewById(R.id.lv_list);
        // Looked up in the host activity's view rather than this fragment's. The activity layout
        // must contain navigation_date, or getInitInfo fails on a null tvDate when no broadcast
        // has arrived.
        tvDate = (TextView)getActivity().findViewById(R.id.navigation_date);
    }

    @Override
    protected void initialization() {
        //处理加载历史数据
        List<SwsExaminationList> swsExamList = DataSupport.findAll(SwsExaminationList.class);
        for (int i = 0; i < swsExamList.size(); i++) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
            ContentValues values = new ContentValues();
            // checkDate is split on "-", and only the first two parts (year and month) are kept. A
            // checkDate with no "-" throws ArrayIndexOutOfBoundsException here.
            String[] a = swsExamList.get(i).getCheckDate().split("-");
            String date = a[0]+ "-"+a[1];

            try {
               // Parsing with "yyyy-MM" gives midnight on the first of that month in the default
               // time zone. Every record from the same month therefore gets the same millis value,
               // which is the value getInitInfo compares against.
               Date fixdate0=simpleDateFormat.parse(date);
                fixdate= fixdate0.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // "date" feeds the range query, and "month" becomes the x-axis label in changeCurve.
            // Every PhysicalExaminationDate row with this lid for the current user is updated.
            values.put("date", fixdate);
            values.put("month", date);
            DataSupport.updateAll(PhysicalExaminationDate.class, values, "lid = ? and uid = ?", swsExamList.get(i).getLid(), String.valueOf(MyApplication.getInstance().getUserId()));
        }
        registerBoradcastReceiver();
        // Matches the default months = 6, so the half-year button starts out looking selected.
        mhalfYear.setTextColor(getResources().getColor(R.color.white));
        // Groups are chosen by pid. The urine group drops cids 10201 and 10202. The medicine group
        // takes every pid greater than 107, so pid 107 itself is in no group.
        rfList = DataSupport.where("pid = ?", "101").find(Biomarker.class);
        urineList = DataSupport.where("pid = ? and cid != ? and cid != ?", "102", "10201", "10202").find(Biomarker.class);
        eleList = DataSupport.where("pid = ?", "103").find(Biomarker.class);
        bloodList = DataSupport.where("pid = ?", "104").find(Biomarker.class);
        bloodSugerList = DataSupport.where("pid = ?", "105").find(Biomarker.class);
        liverList = DataSupport.where("pid = ?", "106").find(Biomarker.class);
        medicineList = DataSupport.where("pid > ?", "107").find(Biomarker.class);


        // The adapter field is reassigned each time, so it ends up holding only the medicine
        // adapter. Each ListView keeps the adapter it was given.
        adapter = new CurveCommonAdapter(getActivity(), rfList);
        lv_rf.setAdapter(adapter);
        adapter = new CurveCommonAdapter(getActivity(), urineList);
        lv_urine.setAdapter(adapter);
        adapter = new CurveCommonAdapter(getActivity(), eleList);
        lv_ele.setAdapter(adapter);
        adapter = new CurveCommonAdapter(getActivity(), bloodList);
        lv_blood.setAdapter(adapter);
        adapter = new CurveCommonAdapter(getActivity(), bloodSugerList);
        lv_bloodSuger.setAdapter(adapter);
        adapter = new CurveCommonAdapter(getActivity(), liverList);
        lv_liver.setAdapter(adapter);
        adapter = new CurveCommonAdapter(getActivity(), medicineList);
        lv_medicine.setAdapter(adapter);
        // The first draw uses whatever text the category labels show from the layout. A group is
        // charted only if that text equals some Biomarker name.
        getInfo();
    }

    /**
     * The action string must equal the one the sender uses and the one checked in onReceive.
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("laboratoryTime");
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration done in initialization, so the receiver does not outlive
        // this view and call getInfo on removed containers.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }


    /**
     * Builds parallel arrays of values and month labels in query order, so point i is labelled
     * with its own record's month. An empty list produces empty arrays. The chart receives the
     * default display, and postInvalidate schedules a redraw from any thread.
     */
    private void changeCurve(List<PhysicalExaminationDate> mlist, ChartView chart) {
        String[] strarray = new String[mlist.size()];
        String[] datearray= new String[mlist.size()];
        for (int i = 0; i < mlist.size(); i++) {
            strarray[i] = mlist.get(i).getCvalue();
            datearray[i]="" + mlist.get(i).getMonth();
        }
        chart.SetInfo(strarray, getActivity().getWindowManager().getDefaultDisplay(),datearray);
        chart.postInvalidate();
    }

    @Override
    protected void onCreateView() {

    }

    @Override
    protected void bindEvent() {
        // Each range button swaps the highlight between the two buttons, sets months and redraws
        // every chart with the new window.
        mhalfYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mhalfYear.setBackgroundResource(R.drawable.xuankuang);
                mYear.setBackgroundResource(R.drawable.btn_background);
                mhalfYear.setTextColor(getResources().getColor(R.color.white));
                mYear.setTextColor(getResources().getColor(R.color.black));
                months = 6;
                getInfo();

            }
        });
        mYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mhalfYear.setBackgroundResource(R.drawable.btn_background);
                mYear.setBackgroundResource(R.drawable.xuankuang);

                mhalfYear.setTextColor(getResources().getColor(R.color.black));
                mYear.setTextColor(getResources().getColor(R.color.white));
                months = 12;
                getInfo();
            }
        });
        mrfCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mrfSelector.show();
            }
        });
        meleCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meleSelector.show();
            }
        });

        mliverCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLiverSelector.show();
            }
        });
        murineCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUrineSelector.show();
            }
        });
        mbloodCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBloodSelector.show();
            }
        });
        mbloodSugerCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBloodSugerSelector.show();
            }
        });
        mmedicinesCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMedicineSelector.show();
            }
        });
        // Position i indexes the same field list the adapter was built from, so the item tapped is
        // the Biomarker passed on. Each group passes its own label, container and chart.
        lv_rf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                getItemInfo(mrfCategory, rfList, ly, mchart, i);
                mrfSelector.dismiss();
            }
        });
        lv_urine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                getItemInfo(murineCategory, urineList, ly2, mchart2, i);
                mUrineSelector.dismiss();
            }
        });
        lv_ele.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                getItemInfo(meleCategory, eleList, ly3, mchart3, i);
                meleSelector.dismiss();
            }
        });
        lv_blood.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                getItemInfo(mbloodCategory, bloodList, ly4, mchart4, i);
                mBloodSelector.dismiss();
            }
        });
        lv_bloodSuger.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                getItemInfo(mbloodSugerCategory, bloodSugerList, ly5, mchart5, i);
                mBloodSugerSelector.dismiss();
            }
        });
        lv_liver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                getItemInfo(mliverCategory, liverList, ly6, mchart6, i);
                mLiverSelector.dismiss();
            }
        });
        lv_medicine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                getItemInfo(mmedicinesCategory, medicineList, ly7, mchart7, i);
                mMedicineSelector.dismiss();
            }
        });
    }

    /**
     * The parameters shadow the fields of the same names. The first query checks whether any row
     * exists for the cid, regardless of user or date. If one does, getInitInfo fetches the
     * windowed rows using that row's ccid. Either way the container is emptied and given a new
     * chart. That chart is not stored in a field, so a later getInfo rebuilds it by matching the
     * label text.
     */
    private void getItemInfo(TextView mrfCategory, List<Biomarker> rfList, LinearLayout ly, ChartView mchart, int i) {
        mrfCategory.setText(rfList.get(i).getName());
        List<PhysicalExaminationDate> mlist = DataSupport.where("ccid = ?", rfList.get(i).getCid() + "").find(PhysicalExaminationDate.class);
        if (mlist.size() != 0) {
            List<PhysicalExaminationDate> lists = getInitInfo(months, mlist.get(0).getCcid());
            ly.removeAllViews();
                // The passed chart has just been removed from ly, so this only schedules a redraw
                // of a detached view. The visible chart is c2.
                mchart.postInvalidate();
            ChartView c2 = new ChartView(getActivity());
            ly.addView(c2);
            changeCurve(lists, c2);
        } else {
            ly.removeAllViews();
            ChartView c2 = new ChartView(getActivity());
            ly.addView(c2);
            // With no rows at all, the chart is given empty arrays and draws no points.
            c2.SetInfo(new String[0], getActivity().getWindowManager().getDefaultDisplay(),new String[0]);
            c2.postInvalidate();
        }
    }

    /**
     * The end month comes from navigationDate or the tvDate text. The start month is now minus
     * month months and is taken from the clock, not from the end month. For example, with month =
     * 6 and a current calendar month index of 2, Calendar.add rolls back into the previous year at
     * month index 8.
     */
    public List<PhysicalExaminationDate> getInitInfo(int month, String ccid) {
        if (navigationDate != null) {
            if (navigationDate.length() != 0) {
                date = navigationDate;
            }
        } else {
            date = tvDate.getText().toString();
        }

        // SimpleDateFormat.parse(String) reads from the start and ignores trailing text. A tvDate
        // value with a day part after the month therefore still parses to the first of its month.
        Format f = new SimpleDateFormat("yyyy-MM");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -month);
        date2 = f.format(c.getTime());

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        try {
            // If either text fails to parse, the bounds keep their values from the previous call,
            // which are 0 before any successful parse.
            Date dates = simpleDateFormat.parse(date);
            Date dates2 = simpleDateFormat.parse(date2);
            finddates = dates.getTime();
            finddates2 = dates2.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Both bounds are inclusive and passed as decimal millis strings. Because initialization
        // stored each record at the first of its month, a record in the end month matches while
        // later months do not.
        List<PhysicalExaminationDate> mlist = DataSupport.where("date <= ? and date >= ?  and ccid = ? and uid = ?", "" + finddates, "" + finddates2, ccid, String.valueOf(MyApplication.getInstance().getUserId())).find(PhysicalExaminationDate.class);
        return mlist;
    }

    /**
     * Only the "laboratoryTime" action is handled. Its "date" extra becomes the new end month, and
     * all charts are redrawn.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("laboratoryTime")) {
                navigationDate = intent.getStringExtra("date");
                notifiInfo();
            }
        }
    };

    public void notifiInfo() {
        getInfo();
    }

    /**
     * Clears every container before adding fresh charts, so repeated calls do not stack charts.
     * The old chart fields are replaced.
     */
    public void getInfo(){
        //避免多次加载控件堆积同控件
        ly.removeAllViews();
        ly2.removeAllViews();
        ly3.removeAllViews();
        ly4.removeAllViews();
        ly5.removeAllViews();
        ly6.removeAllViews();
        ly7.removeAllViews();
        mchart = new ChartView(getActivity());
        mchart2 = new ChartView(getActivity());
        mchart3 = new ChartView(getActivity());
        mchart4 = new ChartView(getActivity());
        mchart5 = new ChartView(getActivity());
        mchart6 = new ChartView(getActivity());
        mchart7 = new ChartView(getActivity());
        ly.addView(mchart);
        ly2.addView(mchart2);
        ly3.addView(mchart3);
        ly4.addView(mchart4);
        ly5.addView(mchart5);
        ly6.addView(mchart6);
        ly7.addView(mchart7);
        //页面都重新加载
        List<Biomarker> rfList = DataSupport.where("name = ?", mrfCategory.getText().toString()).find(Biomarker.class);
        List<Biomarker> urineList = DataSupport.where("name = ?", murineCategory.getText().toString()).find(Biomarker.class);
        List<Biomarker> eleList = DataSupport.where("name = ?", meleCategory.getText().toString()).find(Biomarker.class);
        List<Biomarker> bloodList = DataSupport.where("name = ?", mbloodCategory.getText().toString()).find(Biomarker.class);
        List<Biomarker> bloodSugerList = DataSupport.where("name = ?", mbloodSugerCategory.getText().toString()).find(Biomarker.class);
        List<Biomarker> liverList = DataSupport.where("name = ?", mliverCategory.getText().toString()).find(Biomarker.class);
        List<Biomarker> medicineList = DataSupport.where("name = ?", mmedicinesCategory.getText().toString()).find(Biomarker.class);
        // A label whose text matches no Biomarker leaves that group's new chart without data.
        if (rfList.size() != 0) {
            List<PhysicalExaminationDate> mlist1 = getInitInfo(months, rfList.get(0).getCid() + "");
            changeCurve(mlist1, mchart);
        }
        if (urineList.size() != 0) {
            List<PhysicalExaminationDate> mlist2 = getInitInfo(months,urineList.get(0).getCid() + "");
            changeCurve(mlist2, mchart2);
        }
        if (eleList.size() != 0) {
            List<PhysicalExaminationDate> mlist3 = getInitInfo(months,eleList.get(0).getCid() + "");
            changeCurve(mlist3, mchart3);
        }
        if (bloodList.size() != 0) {
            List<PhysicalExaminationDate> mlist4 = getInitInfo(months,bloodList.get(0).getCid() + "");
            changeCurve(mlist4, mchart4);
        }
        if (bloodSugerList.size() != 0) {
            List<PhysicalExaminationDate> mlist5 = getInitInfo(months,bloodSugerList.get(0).getCid() + "");
            changeCurve(mlist5, mchart5);
        }
        if (liverList.size() != 0) {
            List<PhysicalExaminationDate> mlist6 = getInitInfo(months,liverList.get(0).getCid() + "");
            changeCurve(mlist6, mchart6);
        }
        if (medicineList.size() != 0) {
            List<PhysicalExaminationDate> mlist7 = getInitInfo(months, medicineList.get(0).getCid() + "");
            changeCurve(mlist7, mchart7);
        }
    }
}
