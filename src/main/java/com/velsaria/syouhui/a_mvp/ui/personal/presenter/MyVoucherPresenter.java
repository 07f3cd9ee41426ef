/*
 * Loads a paged voucher list for one validity filter and reports it to a view port. initView
 * resets the model to page one and fetches it, guarded by isLoading. The first response also
 * yields tab entries and an instruction URL. getMyVoucherMore moves to the next page with the same
 * filter and delivers only vouchers.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.presenter;

import android.content.Context;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.network.GsonConvert;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.HttpAsk;
import com.velsaria.syouhui.a_mvp.ui.personal.bean.MyVoucherTab;
import com.velsaria.syouhui.a_mvp.ui.personal.model.MyVoucherModel;
import com.velsaria.syouhui.bean.Voucher;

import org.json.JSONObject;

/**
 * @描述 我的 数据传输/持有
 */

public class MyVoucherPresenter {

    private MyVoucherPersenterPort myVoucherPersenterPort;
    private MyVoucherModel myVoucherModel;
    private Context mContext;

    public MyVoucherPresenter(Context mContext, MyVoucherPersenterPort myVoucherPersenterPort) {
        myVoucherModel = new MyVoucherModel();
        this.mContext = mContext;
        this.myVoucherPersenterPort = myVoucherPersenterPort;
    }

    public void initView(String is_valid) {
        myVoucherModel.initData();
        myVoucherModel.currentPage = 1;
        // The page is read from the model right after it is reset, so this first request always
        // asks for page 1.
        httpGetMyVoucherData(myVoucherModel.currentPage, is_valid);
    }

    /*获取数据*/
    private void httpGetMyVoucherData(int currentPage, String is_valid) {
        if (!myVoucherModel.isLoading) {
            myVoucherModel.isLoading = true;
            HttpAsk.getVoucher(mContext, currentPage, is_valid, new JsonCallBack() {
                @Override
                public void onJsonSuccess(JSONObject data) {
                    myVoucherModel.isLoading = false;
                    String instruction_url = data.optString("instruction_url");
                    myVoucherModel.mMyVoucherData = GsonConvert.fromJsonList(data.optString("list"), Voucher.class);
                    myVoucherModel.mTabData = GsonConvert.fromJsonList(data.optString("tab"), MyVoucherTab.class);
                    // Tab data and the URL are passed only from this first-page path; the
                    // load-more path leaves mTabData as it was.
                    myVoucherPersenterPort.setView(myVoucherModel.mMyVoucherData,myVoucherModel.mTabData,instruction_url);
                }

                @Override
                public void onJsonError(String errorMsg) {
                    myVoucherModel.isLoading = false;
                    // Shows the app's generic network error string rather than the server's
                    // errorMsg.
                    myVoucherPersenterPort.httpFail(mContext.getString(R.string.network_error));
                }
            });
        }
    }

    /*加载更多*/
    public void getMyVoucherMore(String is_vaild) {
        myVoucherModel.addCurrentPage();
        HttpAsk.getVoucher(mContext, myVoucherModel.currentPage, is_vaild, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                myVoucherModel.mMyVoucherData = GsonConvert.fromJsonList(data.optString("list"), Voucher.class);
                // Fewer than 10 vouchers ends paging: a 10-item page keeps loading open, while a
                // 3-item page sends the end message before loadComplete.
                if (myVoucherModel.mMyVoucherData.size() < 10) {
                    myVoucherPersenterPort.isFallLoadComplete("-- 没有更多数据了 --");
                }
                myVoucherPersenterPort.loadComplete(myVoucherModel.mMyVoucherData);
            }

            @Override
            public void onJsonError(String errorMsg) {
                // Rolls back the increment from addCurrentPage so a retry requests the failed page
                // again.
                myVoucherModel.currentPage--;
                myVoucherPersenterPort.loadFail();
            }
        });

    }
}
