/*
 * Fetches MerchantDoctor entries page by page for the id the model reads from a Bundle, and
 * reports each outcome to a MerchantDoctorPort. Call initData before paging, since it fills the
 * model and starts the first refresh. Both request paths share model.currentPage: refresh sets it
 * to 1, and load-more raises it first and lowers it again when the request fails.
 */
package com.velsaria.syouhui.a_mvp.ui.find.port;

import android.content.Context;
import android.os.Bundle;

import com.velsaria.syouhui.a_mvp.bean.MerchantDoctor;
import com.velsaria.syouhui.a_mvp.network.GsonConvert;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.HttpAsk;
import com.velsaria.syouhui.a_mvp.ui.find.model.MerchantDoctorModel;

import java.util.List;

import org.json.JSONObject;

public class MerchantDoctorPresenter {

    private MerchantDoctorModel model;
    private Context context;
    private MerchantDoctorPort port;

    public MerchantDoctorPresenter(Context context, MerchantDoctorPort port) {
        this.context = context;
        this.port = port;
        model = new MerchantDoctorModel();
    }

    public void initData(Bundle bundle) {
        model.initData(bundle);
        refreshDoctorList();
    }

    public void refreshDoctorList(){
        model.currentPage = 1;
        HttpAsk.getMerchantDoctorList(context, model.doctorId, model.currentPage, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject info) {
                List<MerchantDoctor> data = GsonConvert.fromJsonList(info.optString("list"), MerchantDoctor.class);
                port.initView(data);
                // Fewer than 10 rows on page 1 ends paging, but only when there was at least one
                // row; for example, 7 rows signal the end while 0 rows do not.
                if (data.size() < 10 && data.size() != 0) {
                    port.isFallLoadComplete("");
                }
            }

            @Override
            public void onJsonError(String errorInfo) {
                port.httpFail("");
            }
        });
    }

    public void loadMoreDoctorList() {
        model.currentPage++;
        HttpAsk.getMerchantDoctorList(context, model.doctorId, model.currentPage, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject info) {
                List<MerchantDoctor> data = GsonConvert.fromJsonList(info.optString("list"), MerchantDoctor.class);
                port.loadComplete(data);
                // Here an empty page also ends paging, since 0 is below 10.
                if (data.size() < 10) {
                    port.isFallLoadComplete("");
                }
            }

            @Override
            public void onJsonError(String errorInfo) {
                model.currentPage--;
                port.loadFail();
            }
        });
    }
}
