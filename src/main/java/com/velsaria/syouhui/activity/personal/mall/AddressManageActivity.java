/*
 * Shows the delivery addresses passed in by the calling screen and lets the user delete them
 * through a confirmation dialog. The dialog is built here but handed to the adapter, and this
 * activity is the click listener for back, cancel and confirm. Confirming dismisses the dialog and
 * calls the adapter's request method. Edits made on the address-editing screen come back through
 * onActivityResult and replace the matching row. Leaving returns the adapter's current list to the
 * caller with RESULT_CODE.
 */
package com.velsaria.syouhui.activity.personal.mall;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.AddressManageAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.DeliveryAddress;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.util.ArrayList;
import java.util.List;

public class AddressManageActivity extends BaseActivity implements View.OnClickListener {


    public static final String TAG = "AddressManageActivity";
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private Dialog mDeleteDialog;
    private Button mDeleteCancel;
    private Button mDeleteConfirm;
    private TextView mDeleteText;

    private ListView mListView;
    private AddressManageAdapter mAdapter;
    private List<DeliveryAddress> mList;

    /**
     * RESULT_CODE marks the list returned by onBackPressed. REQUEST_CODE is the only request code
     * onActivityResult reacts to.
     */
    public static final int RESULT_CODE = 501;
    public static final int REQUEST_CODE = 600;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_address_manage);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView)findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView)findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView)findViewById(R.id.navigation_more);

        //删除收货地址二次确认框
        View DeleteView = LayoutInflater.from(this).inflate(R.layout.dialog_log_out_confirm,null);
        mDeleteCancel = (Button) DeleteView.findViewById(R.id.cancel);
        mDeleteConfirm = (Button) DeleteView.findViewById(R.id.confirm);
        mDeleteText = (TextView) DeleteView.findViewById(R.id.title_text);
        // The dialog reuses the log-out confirmation layout; initialization later replaces its
        // title text with the delete question.
        mDeleteDialog = DialogCreator.createNormalDialog(this,DeleteView, DialogCreator.Position.CENTER);


        mListView = (ListView)findViewById(R.id.list_view);

    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("管理收货地址");
        mAppBarMore.setVisibility(View.INVISIBLE);
        mDeleteText.setText("确定要删除此收货地址吗？");


        Intent intent = getIntent();
        if (intent == null){
            showLongToast("数据错误,退出界面");
            finish();//提示错误后，退出界面
        }else{
            // The list arrives as a parcelable extra under "item_list", the same key onBackPressed
            // uses to send it back.
            mList = intent.getParcelableArrayListExtra("item_list");
        }

        // The adapter receives this activity as a click listener and the dialog, so it can open
        // the delete confirmation from a row.
        mAdapter = new AddressManageAdapter(this,mList,this,mDeleteDialog);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void bindEvent() {

        mAppBarBack.setOnClickListener(this);
        mDeleteCancel.setOnClickListener(this);
        mDeleteConfirm.setOnClickListener(this);
    }


    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.confirm:
                mDeleteDialog.dismiss();
                // Confirm dismisses the dialog before handing off to the adapter.
                mAdapter.httpGetDefaultAddress();
                break;
            case R.id.cancel:
                mDeleteDialog.dismiss();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this,DeliveryAddressActivity.class);
        // A null adapter list is sent back as an empty list, so the caller always finds the
        // "item_list" extra.
        if (mAdapter.getData() == null){
            intent.putParcelableArrayListExtra("item_list",new ArrayList<DeliveryAddress>());
        }else {
            intent.putParcelableArrayListExtra("item_list",(ArrayList) mAdapter.getData());
        }

        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setResult(RESULT_CODE,intent);
        super.onBackPressed();
    }

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == EditAddressActivity.RESULT_CODE){
            LogUtils.d(TAG,"the result code is come from EditAddressActivity");
            // Starts from the adapter's current list, so any deletions made since opening are
            // kept.
            mList = mAdapter.getData();
            Bundle bundle = data.getExtras();
            if (bundle != null){
                // getInt yields 0 when the key is absent.
                int position = bundle.getInt("position");
                DeliveryAddress deliveryAddress = bundle.getParcelable("item");
                if (deliveryAddress != null){
                    // Removing and re-inserting at the same index swaps the edited row in place.
                    // For example, editing position 2 of five rows leaves the other four at their
                    // indices.
                    mList.remove(position);
                    mList.add(position,deliveryAddress);
                    mAdapter.setData(mList);
                }

            }

        }
        // The super call runs for every result, including those ignored here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
