/*
 * Shows a bottom share sheet with three share rows and a cancel button, and forwards the chosen
 * share to an OnShareListener along with a caller-supplied position. init builds the view and its
 * listeners and must run before either showDialog. setOnShareListener must be called before a
 * share row is tapped. Each share tap closes the dialog first, then checks whether the target
 * app's package is installed. It calls the listener only if that package is present, and otherwise
 * shows a short toast.
 */
package com.velsaria.syouhui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.syouhui.R;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.util.List;

public class ShareDialog {
    private Dialog dialog;
    private Context context;
    private TextView mReport;
    private OnShareListener onShareListener;
    /**
     * Index handed back to the listener. It keeps its last value between showings, so showDialog()
     * without an argument reuses the previous position, or 0 if none was ever set.
     */
    private int position = 0;
    private View line;

    public ShareDialog(Context context) {
        this.context = context;
    }

    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_kl_more, null);
        TextView mWeChatFriend = (TextView) view.findViewById(R.id.more_chat_friend);
        TextView mWeChatGroup = (TextView) view.findViewById(R.id.more_chat_group);
        TextView mQQZone = (TextView) view.findViewById(R.id._more_qq_space);
        TextView mCollect = (TextView) view.findViewById(R.id.more_collect);
        mReport = (TextView) view.findViewById(R.id.more_report);
        line = view.findViewById(R.id.line);
        // The report, divider and collect views are hidden, so only the three share rows and
        // cancel are visible.
        mReport.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        Button mMoreCancel = (Button) view.findViewById(R.id.more_cancel);
        dialog = DialogCreator.createNormalDialog(context, view, DialogCreator.Position.BOTTOM);
        mCollect.setVisibility(View.GONE);
        mWeChatFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the installed-app check means the sheet closes even when the
                // app is missing, and only the toast follows.
                dialog.dismiss();
                if (isWeChatAvailable(context)) {
                    onShareListener.onWeChatFried(position);
                } else {
                    Toast.makeText(context,"你尚未安装微信,无法使用微信相应功能",Toast.LENGTH_SHORT).show();
                }

            }
        });
        mWeChatGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (isWeChatAvailable(context)) {
                    onShareListener.onWeChatGroup(position);
                } else {
                    Toast.makeText(context,"你尚未安装微信,无法使用微信相应功能",Toast.LENGTH_SHORT).show();
                }
            }
        });
        mQQZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (isQQClientAvailable(context)) {
                    onShareListener.onQQZone(position);
                } else {
                    Toast.makeText(context,"你尚未安装QQ,无法使用QQ相应功能",Toast.LENGTH_SHORT).show();
                }
            }
        });
        mMoreCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void showDialog(int position) {
        dialog.show();
        // Setting position after show still works, because the listeners read it only when a row
        // is tapped later.
        this.position = position;
    }

    public void showDialog() {
        dialog.show();
    }

    public void setOnShareListener(OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    /**
     * Each method receives the position stored by showDialog(int) at the moment of the tap.
     */
    public interface OnShareListener {
        void onWeChatFried(int position);

        void onWeChatGroup(int position);

        void onQQZone(int position);
    }

    /**
     * Scans the full installed-package list and returns true on the first exact package-name
     * match. A null list or no match gives false.
     */
    public boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same linear scan as isQQClientAvailable, against a different package name.
     */
    public boolean isWeChatAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }
}
