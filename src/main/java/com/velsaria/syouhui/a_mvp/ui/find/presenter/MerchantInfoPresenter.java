package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.MerchantInfo;
import com.velsaria.syouhui.a_mvp.network.GsonConvert;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.HttpAsk;
import com.velsaria.syouhui.a_mvp.ui.find.MerchantCommentFragment;
import com.velsaria.syouhui.a_mvp.ui.find.MerchantImageActivity;
import com.velsaria.syouhui.a_mvp.ui.find.MerchantWebActivity;
import com.velsaria.syouhui.a_mvp.ui.find.model.MerchantInfoModel;
import com.velsaria.syouhui.a_mvp.ui.personal.OrderCommentActivity;
import com.velsaria.syouhui.activity.find.doctor.MapViewActivity;
import com.velsaria.syouhui.activity.home.community.FunctionActivity;
import com.velsaria.syouhui.eventbus.BaseAction;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.UmengEventStatistics;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Runs the merchant detail screen. initView checks the bundle, lets the model read it, then
 * getMerchantInfo fetches the detail. The parsed MerchantInfo in model.info is read by every later
 * action (web page, map, follow, comment, apply), so those must wait for a successful load. Follow
 * state is held in model.follow as 1 or 0; httpFollowMerchant asks for confirmation before
 * unfollowing, and httpConcernDoctor sets the new value only on success. onFinish posts the
 * position and final follow value as a RE_FOLLOW event before the view closes.
 */
public class MerchantInfoPresenter {

    public MerchantInfoPort port;
    public Context context;
    public MerchantInfoModel model;

    /**
     * Operation codes passed through httpConcernDoctor to its callback and on to port.isFollow,
     * telling which change succeeded.
     */
    public static final int FOLLOW_CONFIRM = 10;
    public static final int FOLLOW_CANCEL = 20;

    public MerchantInfoPresenter(MerchantInfoPort port,Context context){
        this.port = port;
        this.context = context;
        model = new MerchantInfoModel();
    }

    public void initView(Bundle bundle){

        // With no bundle the view is told to leave and no request is made.
        if(bundle == null){
            port.isBundleNull("数据有误,即将退出界面！");
            return;
        }

        model.initData(bundle);
        getMerchantInfo();
    }

    /*获取商家的具体信息*/
    public void getMerchantInfo(){

        HttpAsk.getMerchantInfo(context, model.merchantId, model.merchantType,new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject info) {

                // Only detail is parsed here; the package, more_package and comment fields are
                // kept as raw strings for the fragment to parse.
                model.info = GsonConvert.fromJson(info.optString("detail"),MerchantInfo.class);
                model.comboListStr = info.optString("package");
                model.comboMoreStr = info.optString("more_package");
                model.comboComment = info.optString("comment");

                List<MerchantCommentFragment> viewPagerList = new ArrayList<>();
                MerchantCommentFragment fragment1 = new MerchantCommentFragment();
                // This is the model's own Bundle object, not a copy, so the keys added below stay
                // in model.bundle and are also sent by openMerchantImage.
                Bundle bundle = model.bundle;
                bundle.putParcelable("detail",model.info);
                bundle.putString("combo_list",model.comboListStr);
                bundle.putString("combo_more",model.comboMoreStr);
                bundle.putString("user_comment",model.comboComment);
                fragment1.setArguments(bundle);
                viewPagerList.add(fragment1);

                // Follow state is copied out of info so later toggles only change model.follow.
                model.follow = model.info.follows;
                port.setView(model.info, viewPagerList);
                // The phone list is built after setView; the dialog is only prepared when there is
                // at least one number, and showDialog checks the same size.
                model.initPhone();
                if(model.phoneList.size() != 0){
                    port.setPhoneDialog(model.phoneList);
                }
            }

            @Override
            public void onJsonError(String error) {

                // The error string is read as a numeric code: 150019 gets its own message with
                // action 1, and every other code gets the network error with action -1.
                int code = Integer.valueOf(error);
                if(code == 150019){
                    port.httpFail("商家已下线",1);
                }else {
                    port.httpFail(context.getString(R.string.network_error),-1);
                }

            }
        });
    }

    /*显示电话弹框*/
    public void showDialog(){
        // With no numbers a toast is shown instead of the dialog.
        if(model.phoneList.size() == 0){
            port.showToast("该医院暂无电话可咨询");
        } else{
            port.showPhoneDialog();
        }
    }


    public void onCallPhone(int position){
        port.dismissPhoneDialog();
        // ACTION_CALL dials at once instead of opening the dialer, which Android only allows with
        // the CALL_PHONE permission; position indexes phoneList as shown in the dialog.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + model.phoneList.get(position)));
        context.startActivity(intent);
    }

    public void openMerchantWeb(){
        Bundle bundle = new Bundle();
        bundle.putString("url", model.info.detailUrl);
        bundle.putInt("doctor_id", model.info.doctorId);
        Intent intent = new Intent(context, MerchantWebActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public void openMerchantImage(){
        Intent intent = new Intent(context, MerchantImageActivity.class);
        intent.putExtras(model.bundle);
        context.startActivity(intent);
    }

    public void openMapActivity(){
        Intent intent = new Intent(context, MapViewActivity.class);
        Bundle bundle = new Bundle();
        // Coordinates are stored as strings in info and parsed here; the receiving screen reads
        // the keys Lat and Lng with capital letters.
        bundle.putDouble("Lat",Double.valueOf(model.info.lat));
        bundle.putDouble("Lng",Double.valueOf(model.info.lng));
        bundle.putString("address",model.info.address);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


//------------------------------------关注和取消关注_begin-------------------------------------

    public void httpFollowMerchant(){
        // Nothing happens when not logged in; follow 1 asks for confirmation before unfollowing, 0
        // follows at once, and any other value is ignored.
        if (AuthLogin.getInstance().isLogin(context)){
            if(model.follow == 1){//取消
                new AlertDialog.Builder(context).setTitle("是否取消关注?").setCancelable(true)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                httpConcernDoctor("unfollow",FOLLOW_CANCEL);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
            }else if(model.follow == 0){//关注
                httpConcernDoctor("follow",FOLLOW_CONFIRM);
            }
        }
    }

    private void httpConcernDoctor(String action, final int opt){
        // Uses the doctorId and serviceType from the loaded info; errors are ignored, so
        // model.follow and the view keep their old state.
        HttpAsk.httpFollowMerchant(context, action, model.info.doctorId, model.info.serviceType, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject info) {
                // opt selects the new state: FOLLOW_CONFIRM sets 1, FOLLOW_CANCEL sets 0, and the
                // same code is reported to the view.
                switch (opt) {
                    case FOLLOW_CONFIRM:
                        model.follow = 1;
                        port.isFollow(FOLLOW_CONFIRM);
                        break;
                    case FOLLOW_CANCEL:
                        model.follow = 0;
                        port.isFollow(FOLLOW_CANCEL);
                        break;
                }
            }

            @Override
            public void onJsonError(String error) {
            }
        });
    }

//------------------------------------点击评论_begin--------------------------------------

    public void checkMerchantComment(){
        // The server decides whether commenting is allowed; its status and msg go to the view
        // unchanged.
        HttpAsk.httpCheckMerchantCommen(context, model.info.doctorId, model.info.serviceType, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject info) {
                String msg = info.optString("msg");
                int status = info.optInt("status");
                port.openComment(status,msg);
            }

            @Override
            public void onJsonError(String error) {
                port.showToast(context.getString(R.string.network_error));
            }
        });
    }

    public void openCommentActivity(){
        Bundle bundle = new Bundle();
        bundle.putInt("is_comment",0);
        bundle.putString("tag","MerchantInfoActivity");
        bundle.putInt("service_id",model.info.doctorId);
        bundle.putInt("service_type",model.info.serviceType);

        Intent intent = new Intent(context, OrderCommentActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

//------------------------------------申请_begin--------------------------------------

    public void openApplyWeb(){
        Bundle bundle = new Bundle();
        bundle.putString("title", "");
        bundle.putString("url", model.info.apply_url);
        Intent intent = new Intent(context, FunctionActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
//------------------------------------finish_begin--------------------------------------

    public void onFinish(){
        // The event is posted before the view finishes, carrying the list position and the follow
        // value after any toggles.
        Bundle bundle = new Bundle();
        bundle.putInt("position",model.position);
        bundle.putInt("follows",model.follow);
        EventBus.getDefault().post(new BaseEvent("MerchantInfoActivity", BaseAction.RE_FOLLOW, bundle));
        port.onfinish();
    }
//------------------------------------umengEvent_begin--------------------------------------

    public void postUmentEvent(int action){
        // Forwards the action code unchanged to the statistics helper.
        UmengEventStatistics.eventStatistics(context,action);
    }
}
