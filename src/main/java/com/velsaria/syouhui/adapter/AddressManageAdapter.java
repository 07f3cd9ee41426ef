/*
 * Manages a list of delivery addresses where each row can be made the default, edited or deleted.
 * Binding attaches three per-row listeners: the checkbox sends a set-default POST and edit starts
 * EditAddressActivity for a result. Delete only records the row's id and position and shows the
 * dialog passed in by the caller, and httpGetDefaultAddress later sends the delete for that
 * recorded row. Both requests show a progress dialog and close it a second after the response, and
 * on success they update mData and call notifyDataSetChanged.
 */
package com.velsaria.syouhui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.personal.mall.AddressManageActivity;
import com.velsaria.syouhui.activity.personal.mall.EditAddressActivity;
import com.velsaria.syouhui.bean.DeliveryAddress;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.util.HashMap;
import java.util.List;

public class AddressManageAdapter extends CommonAdapter<DeliveryAddress>{

    /**
     * Index in mData of the row whose delete button was pressed last; httpGetDefaultAddress
     * removes that index when its response succeeds.
     */
    private  int currentPosition=0;
    /**
     * Server id of that same row, sent as address_id by httpGetDefaultAddress.
     */
    private int currentId=0;
    private Activity activity;
    private Dialog deleteDialog;
    /**
     * Holds the progress dialog most recently shown; showProgressDialogCanCel replaces it and
     * dismissProgressDialog closes whichever one is current at call time.
     */
    protected Dialog mProgressDialog;

    private int mThemeColor = 0XFF19A450;
    public AddressManageAdapter(Context context, List<DeliveryAddress> data, Activity activity, Dialog deleteDialog) {
        super(context, data);
        this.activity=activity;
        this.deleteDialog=deleteDialog;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, DeliveryAddress deliveryAddress) {
        holder.setTextByString(R.id.item_name, deliveryAddress.getName());

        holder.setTextByString(R.id.item_phone, String.format("(%s)", deliveryAddress.getPhone()));

        // trim drops the trailing space when the detail is empty, e.g. address "A" and detail ""
        // give "A" instead of "A ".
        String address=String.format("%s %s", deliveryAddress.getAddress(), deliveryAddress.getDetailAddress()).trim();
        holder.setTextByString(R.id.item_address,address);


        CheckBox box=(CheckBox)holder.getView(R.id.set_status);
        // State 1 shows a checked box labelled as the default, in the theme colour. Any other
        // state shows an unchecked box offering to make it default, in grey. Both branches set all
        // three properties because views can be reused.
        if(deliveryAddress.getState()==1) {
            box.setChecked(true);
            box.setText("默认地址");
            box.setTextColor(mContext.getResources().getColor(R.color.theme_color));
        }else {
            box.setChecked(false);
            box.setText("设为默认地址");
            box.setTextColor(mContext.getResources().getColor(R.color.dark_gery));
        }

        Button mEditBtn=(Button)holder.getView(R.id.item_edit);
        Button mDeleteBtn=(Button)holder.getView(R.id.item_delete);

        // New listeners are attached on every bind so each one captures this row's position, id
        // and item, and a reused view never keeps the previous item's targets.
        box.setOnClickListener(new OnCheckedListener(position));
        mEditBtn.setOnClickListener(new OnEditClickListener(deliveryAddress, position));
        mDeleteBtn.setOnClickListener(new OnDeleteListener(deliveryAddress.getId(), position));
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_manage_address;
    }

    /**
     * A click only triggers the request; the box's checked state is redrawn from getState when a
     * successful response calls notifyDataSetChanged.
     */
    public class OnCheckedListener implements View.OnClickListener{
        private int position;
        public OnCheckedListener(int position) {
            this.position=position;
        }

        @Override
        public void onClick(View v) {
            httpSetDefaultAddress(position);
        }
    }

    public class OnEditClickListener implements View.OnClickListener{

        private DeliveryAddress deliveryAddress;
        private int position;

        public OnEditClickListener(DeliveryAddress deliveryAddress,int position) {
            super();
            this.deliveryAddress=deliveryAddress;
            this.position=position;

        }

        @Override
        public void onClick(View v) {
            Intent intent=new Intent(mContext,EditAddressActivity.class);
            Bundle bundle=new Bundle();
            bundle.putParcelable("item", deliveryAddress);
            bundle.putInt("position", position);
            intent.putExtras(bundle);
            // Started through activity so the result comes back to that activity's
            // onActivityResult with AddressManageActivity.REQUEST_CODE. The item travels as a
            // Parcelable under "item" and its index under "position".
            activity.startActivityForResult(intent,AddressManageActivity.REQUEST_CODE);
        }
    }

    public class OnDeleteListener implements View.OnClickListener{
        private int id;
        private int position;
        public OnDeleteListener(int id,int position) {
            this.id=id;
            this.position=position;

        }

        @Override
        public void onClick(View v) {
            // Records the target instead of deleting at once; pressing delete on another row
            // overwrites both fields before httpGetDefaultAddress runs.
            currentPosition=position;
            currentId=id;
            deleteDialog.show();
        }

    }

    /**
     * Asks the server to make the row at position the default by sending is_default "1", with the
     * app token, session id and user id taken from MyApplication.
     */
    private void httpSetDefaultAddress(final int position){
        showProgressDialogCanCel("正在操作...请稍后...", true);
        String url= "https://203.0.113.10:8693/v9/shop/editShippingAddress";
        HashMap<String,String> params=new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("address_id", String.valueOf(mData.get(position).getId()));
        params.put("is_default", "1");
        VolleyRequest request=new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("tag", response);
                dismissProgressDialog();
                ResponseResult responseResult=new ResponseResult(response);
                if(responseResult.isReqSuccess()){
                    Toast.makeText(mContext, "设置默认地址成功", Toast.LENGTH_SHORT).show();
                    // On success exactly one row is left in state 1: with three rows and position
                    // 1, the states become 0, 1, 0. The index is applied to mData as it stands
                    // when the response arrives.
                    for(int i=0;i<mData.size();i++){
                        if(i==position)
                            mData.get(i).setState(1);
                        else
                            mData.get(i).setState(0);
                    }
                    notifyDataSetChanged();
                }else{
                    Toast.makeText(mContext, "设置默认地址失败,请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                Toast.makeText(mContext, mContext.getText(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    /**
     * Deletes the address recorded by OnDeleteListener, sending currentId as address_id; both
     * recorded fields start at 0.
     */
    public void httpGetDefaultAddress(){
        showProgressDialogCanCel("正在操作...请稍后...", true);
        String url= "https://203.0.113.10:8693/v9/shop/deleteShippingAddress";
        HashMap<String,String> params=new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("address_id", String.valueOf(currentId));
        VolleyRequest request=new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("tag", response);
                dismissProgressDialog();
                ResponseResult responseResult=new ResponseResult(response);
                if(responseResult.isReqSuccess()){
                    Toast.makeText(mContext,"删除地址成功",Toast.LENGTH_SHORT).show();
                    // The item is read before it is removed so its state is still known. If it was
                    // the default and rows remain, the new first row is marked default locally,
                    // e.g. deleting default A from [A, B] leaves B in state 1.
                    DeliveryAddress address=mData.get(currentPosition);
                    mData.remove(currentPosition);
                    if(address.getState()==1&&mData.size()!=0)
                        mData.get(0).setState(1);
                    notifyDataSetChanged();
                }else{
                    Toast.makeText(mContext, "删除地址失败,请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                Toast.makeText(mContext, mContext.getText(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    protected void showProgressDialogCanCel(String message, boolean isCancel) {
        // Any dialog still showing is closed first, so only one progress dialog is up and the
        // field points to the new one.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
        mProgressDialog = DialogCreator.createProgressDialog(mContext, DialogCreator.Position.CENTER, mThemeColor, message, false);
        mProgressDialog.setCancelable(isCancel);
        mProgressDialog.show();
    }

    protected void dismissProgressDialog() {
        // The current dialog is captured so the delayed dismiss closes this one and not a newer
        // dialog shown during the one-second wait.
        final Dialog dialog = mProgressDialog;
        // The Handler posts to the looper of the thread that calls this, and the dialog stays
        // visible for 1000 ms after the response.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }
}
