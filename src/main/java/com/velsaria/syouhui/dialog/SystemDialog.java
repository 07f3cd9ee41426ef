/*
 * Shows a confirm dialog with a "取消" (cancel) and a "确定" (confirm) button, with an optional
 * message. The first method passes a null message to the second. The singleton keeps no state; it
 * only builds and shows the dialog on the context it is given.
 */
package com.velsaria.syouhui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 系统样式的确认对话框: "取消"与"确定"两个按钮
 */
public class SystemDialog {

    private static SystemDialog sInstance;

    private SystemDialog() {
    }

    public static synchronized SystemDialog getInstance() {
        if (sInstance == null) {
            sInstance = new SystemDialog();
        }
        return sInstance;
    }

    /**
     * 只有标题的确认框
     *
     * @param cancelListener  "取消"的回调
     * @param confirmListener "确定"的回调
     */
    public void showSystemDialog(Context context, String title,
                                 DialogInterface.OnClickListener cancelListener,
                                 DialogInterface.OnClickListener confirmListener) {
        // Passing null for the message leaves the dialog with its title and the two buttons only.
        showSystemDialog(context, title, null, cancelListener, confirmListener);
    }

    /**
     * 带标题和说明的确认框
     *
     * @param message         说明文字, 为null时不显示
     * @param cancelListener  "取消"的回调
     * @param confirmListener "确定"的回调
     */
    public void showSystemDialog(Context context, String title, String message,
                                 DialogInterface.OnClickListener cancelListener,
                                 DialogInterface.OnClickListener confirmListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setNegativeButton("取消", cancelListener)
                .setPositiveButton("确定", confirmListener);
        if (message != null) {
            builder.setMessage(message);
        }
        // show returns at once. The listeners run later on the button press, and a null listener
        // lets that button simply close the dialog.
        builder.show();
    }
}
