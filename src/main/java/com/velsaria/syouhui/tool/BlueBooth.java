/*
 * Checks Bluetooth LE support and whether Bluetooth is on, and asks the user to turn it on when it
 * is off. isBluetoothEnable reads and stores the adapter. If the adapter is disabled, it builds
 * and shows a dialog whose confirm button enables Bluetooth. It returns false at once without
 * waiting for the user's answer. The confirm handler uses the stored adapter, so the dialog
 * depends on isBluetoothEnable having run first.
 */
package com.velsaria.syouhui.tool;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.studio.jframework.widget.dialog.DialogCreator;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BlueBooth {

    private static BlueBooth instance = null;
    private BluetoothAdapter mBluetoothAdapter;
    public Dialog mBlueBoothDialog;

    public static synchronized BlueBooth getInstance() {
        if(instance == null) {
            instance = new BlueBooth();
        }
        return instance;
    }

    /**
     * 蓝牙是否支持BLE
     */
    public boolean isSupportBle(Context context) {
        // Tells only whether the device declares Bluetooth LE, not whether Bluetooth is switched
        // on.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * 判断是否打开了蓝牙功能
     */
    public boolean isBluetoothEnable(Context context) {
        final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Stored in the field because the confirm handler later calls enable() on this adapter.
        mBluetoothAdapter = bluetoothManager.getAdapter();
        boolean isEnable = true;
        if(!mBluetoothAdapter.isEnabled()) {
            createDialogView(context);
            // The method returns false right after showing the dialog, so callers learn only that
            // Bluetooth was off at this moment.
            mBlueBoothDialog.show();
            isEnable = false;
        }
        return isEnable;
    }

    private void createDialogView(final Context context) {
        View loginView = LayoutInflater.from(context).inflate(R.layout.dialog_bluebooth_is_enable_confirm, null);
        TextView mText = (TextView) loginView.findViewById(R.id.title_text);
        Button mCancel = (Button) loginView.findViewById(R.id.cancel);
        Button mConfirm = (Button) loginView.findViewById(R.id.confirm);
        mBlueBoothDialog = DialogCreator.createNormalDialog(context, loginView, DialogCreator.Position.CENTER);
        mText.setText("您的蓝牙尚未打开,是否打开蓝牙?");

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBlueBoothDialog.dismiss();
            }
        });

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBlueBoothDialog.dismiss();
                // The dialog is dismissed first, then the adapter is asked to turn on.
                mBluetoothAdapter.enable();
            }
        });
    }
}
