/*
 * Shows the current user's stored lab examination records up to a chosen month, with an
 * empty-state prompt to go and record one. Each call to initialization first rewrites the tempdate
 * column of every stored SwsExaminationList row to the start of that row's check-date month in
 * epoch milliseconds. It then queries the user's rows whose tempDate is at or before the selected
 * month. The selected month is the last "laboratoryTime" broadcast date, or the activity's
 * navigation_date text until one arrives. The broadcast receiver re-runs initialization, so each
 * broadcast repeats the rewrite and the query and installs a new adapter.
 */
package com.velsaria.syouhui.activity.home;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.LaboratorySheetTableAdapter;
import com.velsaria.syouhui.bean.LaboratorySheetCategory;
import com.velsaria.syouhui.bean.PhysicalExaminationDate;
import com.velsaria.syouhui.bean.SwsExaminationList;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.widget.LoadMoreListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class LaboratorySheetTableFragment extends BaseFragment{

    private LoadMoreListView mtable;
    private LinearLayout mll;
    private LaboratorySheetTableAdapter adapter;
    List<LaboratorySheetCategory> lists;
    List<PhysicalExaminationDate> list;
    private Button mRetryButton;

    /** 空行ImageView */
    private ImageView mEmptyImage;

    /** 空行View */
    private View listEmptyView;

    /** 空行TextView */
    private TextView mEmptyText;
	private TextView tvDate;
	/**
	 * Month text from the latest "laboratoryTime" broadcast; it stays null until the first
	 * broadcast arrives.
	 */
	private String navigationDate;
	/**
	 * Epoch millis of the first instant of the selected month in the default time zone; it is the
	 * upper bound of the record query.
	 */
	long findDate;
	private String date1;
	/**
	 * Holds the parsed month of the row being rewritten; as a field, it carries its value across
	 * loop iterations.
	 */
	long fixdate;
	/**
	 * Guards registration, since initialization runs again on every broadcast.
	 */
	private boolean receiverRegistered;

    @Override
    protected int setLayout() {
        return R.layout.fragment_laboratory_sheet_table;
    }

    @Override
    protected void findViews(View view) {
		// Looked up in the host activity, not the fragment's own view, so it reads the date shown
		// in the host's title bar.
		tvDate = (TextView) getActivity().findViewById(R.id.navigation_date);
        mll = (LinearLayout) view.findViewById(R.id.ll1);
        listEmptyView = view.findViewById(R.id.empty_view);
        mEmptyImage = (ImageView) view.findViewById(R.id.empty_image);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
        mEmptyText = (TextView) listEmptyView.findViewById(R.id.empty_text);
        mtable = (LoadMoreListView) view.findViewById(R.id.renal_friend_list);
    }

    @Override
    protected void initialization() {
        mEmptyText.setText("暂无记录指标,快去记录把");
        mRetryButton.setText("记录指标");
        mEmptyImage.setVisibility(View.GONE);

		List<SwsExaminationList>  mlist =  DataSupport.findAll(SwsExaminationList.class);
		for (int i = 0; i < mlist.size() ; i++) {
			// Keeps only the first two dash-separated parts, so a year-month-day check date
			// becomes year-month; a check date with fewer than two parts fails here.
			String[] dateParts = mlist.get(i).getCheckDate().split("-");

			ContentValues values = new ContentValues();
			SimpleDateFormat simpleDateFormat =new SimpleDateFormat("yyyy-MM");
			String date = dateParts[0] + "-" + dateParts[1];
			try {
				fixdate = simpleDateFormat.parse(date) .getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			values.put("tempdate",fixdate);
			// Every row that matches the record's lid and uid pair gets the same tempdate.
			DataSupport.updateAll(SwsExaminationList.class,values,"lid = ? and uid = ?",mlist.get(i).getLid(),mlist.get(i).getUid());
		}


		registerBoradcastReceiver();
		// A broadcast date wins over the title text; a non-null but empty broadcast date leaves
		// date1 as it was.
		if (navigationDate != null) {
			if (navigationDate.length() != 0) {
				date1 = navigationDate;
			}
		}else{
			date1 = tvDate.getText().toString() ;
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
		try {
			// On a ParseException, findDate keeps its previous value.
			findDate = simpleDateFormat.parse(date1).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Because tempDate holds month starts, the "<=" test returns the selected month and every
		// earlier month for this user.
		List<SwsExaminationList> list = DataSupport.where("uid = ? and tempDate  <=  ?","" + MyApplication.getInstance().getUserId(),""+findDate).find(SwsExaminationList.class);

		lists = new ArrayList<LaboratorySheetCategory>();
		// A new adapter replaces the previous one on every reload.
		adapter = new LaboratorySheetTableAdapter(getActivity(), list);
		mtable.setAdapter(adapter);
		// The empty view shows only when the query returns no rows.
		if (list.size() != 0) {
			listEmptyView.setVisibility(View.GONE);
		}

		if (list.size() == 0) {
			listEmptyView.setVisibility(View.VISIBLE);
		}

    }

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "laboratoryTime" action is handled; it stores the date and then reloads.
			if (intent.getAction().equals("laboratoryTime")) {
				navigationDate = intent.getStringExtra("date");
				notifiInfo();
			}
		}
	};

	private void registerBoradcastReceiver() {
		if (receiverRegistered) {
			return;
		}
		receiverRegistered = true;
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("laboratoryTime");
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}


    @Override
    protected void bindEvent() {
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the record screen and finishes the host activity.
                startActivity(new Intent(getActivity(), CheckRcordActivity.class));
                getActivity().finish();
            }
        });
    }

    @Override
    protected void onCreateView() {

    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the same activity that registerBoradcastReceiver registered with.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}
	/**
	 * Re-runs the whole initialization, so both the tempdate rewrite and the query repeat.
	 */
	public void notifiInfo() {
		initialization();
	}
}
