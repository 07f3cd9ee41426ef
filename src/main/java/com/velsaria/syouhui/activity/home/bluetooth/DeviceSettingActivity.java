/*
 * Shows the settings screen for one Bluetooth device, picked by the "deviceAddress" extra and the
 * current user's id. initialization looks up the stored Devices record to show its name, or shows
 * an empty message when there is none. Taps on the device row, the remove text, the back arrow and
 * both buttons of the rename dialog all go to one onClick switch keyed on view id. Renaming and
 * removing both act on the stored rows that match the same user id and address pair.
 */
package com.velsaria.syouhui.activity.home.bluetooth;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Devices;
import com.studio.jframework.widget.CircleImageView;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.util.List;

import org.litepal.crud.DataSupport;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class DeviceSettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mAppBarBack;
    private ImageView mAppBarMore;
    private TextView mAppBarTitle;
    private TextView mEmptyTxt;
    private LinearLayout mDevice;
    private CircleImageView mDevicePic;
    private LinearLayout mMyDevice;
    private TextView mRemove;
    public static final String TAG = "DeviceSettingActivity";
    private TextView mName;
    /**
     * Bottom dialog for editing the nickname, built once in findViews and then shown and dismissed
     * as needed rather than recreated.
     */
    private Dialog mNameSelector;
    /**
     * Read from the launching Intent and used with the user id as the filter in the lookup, the
     * rename update and the delete.
     */
    private String deviceAddress;
    private EditText nickName;
    private Button nameCancel;
    private Button nameConfirm;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_device_setting);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mEmptyTxt = (TextView) findViewById(R.id.tv_device_desc);
        mDevice = (LinearLayout) findViewById(R.id.ll_my_device);
        mDevicePic = (CircleImageView) findViewById(R.id.iv_device_pic);
        mMyDevice = (LinearLayout) findViewById(R.id.ll_my_device);
        mRemove = (TextView) findViewById(R.id.tv_device_remove);
        mName = (TextView) findViewById(R.id.tv_name);

        // 名称选择器
        View mNameSelectorView = LayoutInflater.from(this).inflate(R.layout.dialog_edit_device_name, null);
        // The inflated view is kept only long enough to look up the EditText and the two buttons,
        // whose clicks bindEvent sends to onClick.
        mNameSelector = DialogCreator.createNormalDialog(this, mNameSelectorView, DialogCreator.Position.BOTTOM);
        nickName = (EditText) mNameSelectorView.findViewById(R.id.edit_name);
        nameCancel = (Button) mNameSelectorView.findViewById(R.id.name_cancel);
        nameConfirm = (Button) mNameSelectorView.findViewById(R.id.name_confirm);
    }

    @Override
    protected void initialization() {
        initAppBar();
        deviceAddress = getIntent().getStringExtra("deviceAddress");
        // The where clause binds two arguments in order, user id then address, and the user id is
        // turned into a String for the query.
        List<Devices> mDeviceData = DataSupport.where("uid = ? and address = ?"
                , String.valueOf(MyApplication.getInstance().getUserId()), deviceAddress).find(Devices.class);
        // With at least one match, the first record's name fills the label; with none, only the
        // empty text shows and the device row and remove option are hidden, so neither can be
        // tapped.
        if (mDeviceData != null && mDeviceData.size() != 0) {
            mDevicePic.setVisibility(View.VISIBLE);
            mDevice.setVisibility(View.VISIBLE);
            mRemove.setVisibility(View.VISIBLE);
            mName.setText(mDeviceData.get(0).getName());
        } else {
            mEmptyTxt.setVisibility(View.VISIBLE);
            mDevicePic.setVisibility(View.GONE);
            mDevice.setVisibility(View.GONE);
            mRemove.setVisibility(View.GONE);
        }
    }

    private void initAppBar() {
        // INVISIBLE hides the more icon but keeps its space, so the title stays where it is in the
        // bar.
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText("设备设置");
    }

    @Override
    protected void bindEvent() {
        mMyDevice.setOnClickListener(this);
        mRemove.setOnClickListener(this);
        nameCancel.setOnClickListener(this);
        nameConfirm.setOnClickListener(this);
        mAppBarBack.setOnClickListener(this);
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                // The result is set before going back so the calling activity receives RESULT_OK.
                setResult(RESULT_OK);
                this.onBackPressed();
                break;
            // This id is the device row, which only shows when a stored record was found.
            case R.id.ll_my_device:
                mNameSelector.show();

                break;
            case R.id.tv_device_remove:
                AlertDialog removeDialog = new AlertDialog.Builder(this)
                        .setTitle("移除此设备将断开连接，同时从我的设备中移除?")
                        .setCancelable(true)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //断开蓝牙连接
                                MyApplication.getInstance().getBluetoothLeService().disconnect();
                                MyApplication.getInstance().getBluetoothLeService().close();
                                //清除数据库数据
                                DataSupport.deleteAll(Devices.class, "uid = ? and address = ?"
                                        , String.valueOf(MyApplication.getInstance().getUserId()), deviceAddress);
                                Intent intent = new Intent(DeviceSettingActivity.this, DeviceConnectedActivity.class);
                                // CLEAR_TOP removes any activities above an existing
                                // DeviceConnectedActivity in the task, and finish() ends this
                                // screen as well.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create();
                removeDialog.show();
                break;
            case R.id.name_cancel:
                mNameSelector.dismiss();
                break;
            case R.id.name_confirm:
                // Trimming means input of only spaces counts as empty, which shows the toast and
                // returns with the dialog still open.
                String name = nickName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showShortToast("设备名不能为空");
                    return;
                }
                mNameSelector.dismiss();
                // The label changes before the database write; for example " Band " is shown and
                // stored as "Band" in the name column of every matching row.
                mName.setText(name);
                ContentValues values = new ContentValues();
                values.put("name", name);
                DataSupport.updateAll(Devices.class, values, "uid = ? and address = ?"
                        , String.valueOf(MyApplication.getInstance().getUserId()), deviceAddress);
                break;
            default:
                break;
        }
    }
}
