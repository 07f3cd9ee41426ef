/*
 * Loads a merchant's images and turns them into three image fragments for the view. initView reads
 * service_id and service_type from the bundle and getImageList requests the images. On success,
 * the JSON fields professor, environment and all are each passed as a raw string under the key
 * images to their own NineImageFragment. Fragments and titles go to the port in the same order, so
 * list index i matches title i.
 */
package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import android.content.Context;
import android.os.Bundle;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.HttpAsk;
import com.velsaria.syouhui.a_mvp.ui.find.NineImageFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MerchantImagePresenter {

    public Context context;
    public MerchantImagePort port;

    public MerchantImagePresenter(Context context,MerchantImagePort port){
        this.context = context;
        this.port = port;
    }

    public void initView(Bundle bundle){
        int merchantId = bundle.getInt("service_id");
        int merchantType = bundle.getInt("service_type");
        getImageList(merchantId, merchantType);
    }

    /**
     * The first parameter receives the service_id value read in initView.
     */
    private void getImageList(int doctorId,int serviceType){
        HttpAsk.getMerchantImage(context, doctorId, serviceType, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject info) {

                List<NineImageFragment> list = new ArrayList<>();

                NineImageFragment f1 = new NineImageFragment();
                Bundle bundle1 = new Bundle();
                // optString yields an empty string for a missing key, so a fragment then gets ""
                // rather than null.
                bundle1.putString("images", info.optString("professor"));
                f1.setArguments(bundle1);
                NineImageFragment f2 = new NineImageFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putString("images", info.optString("environment"));
                f2.setArguments(bundle2);
                NineImageFragment f3 = new NineImageFragment();
                Bundle bundle3 = new Bundle();
                bundle3.putString("images", info.optString("all"));
                f3.setArguments(bundle3);

                list.add(f1);
                list.add(f2);
                list.add(f3);

                // Order must stay aligned with the three fragments added above.
                String[]  imageName = new String[]{"医生专家","环境","全部"};
                port.initView(list, imageName);
            }

            @Override
            public void onJsonError(String error) {
                // The error text from the callback is dropped; the view always gets the fixed
                // network error resource.
                port.httpFail(context.getString(R.string.error_network));
            }
        });
    }
}
