/*
 * Base activity that fixes the order in which subclasses build their screen and shares helpers for
 * a tinted status bar, toasts, one progress dialog, starting activities and the soft keyboard.
 * mProgressDialog is the single dialog that showProgressDialogCanCel replaces and both dismiss
 * methods close. mTintEnabled carries the tint choice from setSystemTintColor to onCreate, which
 * applies the window padding only if the flag is already set by then.
 */
package com.velsaria.syouhui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.velsaria.syouhui.R;
import com.studio.jframework.ui.SystemBarTintManager;
import com.studio.jframework.widget.dialog.DialogCreator;

/**
 * 所有Activity的基类
 * onCreate依次调用 onRestoreState、setContentView、findViews、initialization、bindEvent、doMoreInOnCreate。
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 进度对话框, 由showProgressDialog创建
     */
    protected Dialog mProgressDialog;

    /**
     * onCreate reads this right after setContentView(), so setSystemTintColor must run in
     * onRestoreState or setContentView for the content to get fitsSystemWindows; a later call
     * tints the bar but leaves the layout under it.
     */
    private boolean mTintEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any layout exists, with the Bundle as received (null on first launch); the
        // boolean it returns is not used here.
        onRestoreState(savedInstanceState);
        setContentView();
        if (mTintEnabled) {
            // The status bar is translucent, so the content keeps clear of it.
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            if (content != null && content.getChildCount() > 0) {
                // Only the first child of the content frame gets the flag, so the layout's root
                // view is the one padded below the status bar.
                content.getChildAt(0).setFitsSystemWindows(true);
            }
        }
        findViews();
        initialization();
        bindEvent();
        doMoreInOnCreate();
    }

    /**
     * 恢复保存的状态
     *
     * @param paramSavedState onCreate收到的Bundle, 首次启动时为null
     */
    protected abstract boolean onRestoreState(Bundle paramSavedState);

    /**
     * 设置布局
     */
    protected abstract void setContentView();

    /**
     * 查找控件
     */
    protected abstract void findViews();

    /**
     * 初始化数据
     */
    protected abstract void initialization();

    /**
     * 绑定事件
     */
    protected abstract void bindEvent();

    /**
     * onCreate中最后执行
     */
    protected abstract void doMoreInOnCreate();

    /**
     * 沉浸式状态栏
     *
     * @param colorRes 状态栏颜色的资源id
     */
    protected void setSystemTintColor(int colorRes) {
        // Below KitKat nothing is tinted and mTintEnabled stays false, so onCreate adds no padding
        // either.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setTintColor(ContextCompat.getColor(this, colorRes));
            mTintEnabled = true;
        }
    }

    protected void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showLongToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 显示不可取消的ProgressDialog
     */
    protected void showProgressDialog(String message) {
        showProgressDialogCanCel(message, false);
    }

    /**
     * 显示ProgressDialog
     *
     * @param cancelable 能否用返回键取消
     */
    protected void showProgressDialogCanCel(String message, boolean cancelable) {
        // Closing the old dialog first keeps one progress dialog on screen and lets
        // mProgressDialog always point at the newest one.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = DialogCreator.createProgressDialog(this, DialogCreator.Position.CENTER,
                ContextCompat.getColor(this, R.color.theme_color), message, cancelable);
        mProgressDialog.show();
    }

    /**
     * 延时一秒取消ProgressDialog
     */
    protected void dismissProgressDialog() {
        // The dialog current at call time is captured so the delayed check can tell if it has
        // since been replaced.
        final Dialog dialog = mProgressDialog;
        // new Handler() uses the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Dismisses only if no newer dialog was shown meanwhile; for example dismiss at 0
                // s and a new show at 0.5 s leave the new dialog open at 1 s.
                if (mProgressDialog == dialog) {
                    fastDismissProgressDialog();
                }
            }
        }, 1000);
    }

    /**
     * 立即取消ProgressDialog
     */
    protected void fastDismissProgressDialog() {
        try {
            // The null check covers a call before any dialog was created.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // The window is already gone when the activity finished first.
            e.printStackTrace();
        }
    }

    /**
     * 打开Activity
     *
     * @param bundle 传入的数据, 可以为null
     */
    protected void openActivityWithBundle(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 隐藏软键盘
     */
    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 显示软键盘
     */
    protected void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Focus comes first because the keyboard is shown for the focused view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 软键盘是否显示: 窗口可见区域比根布局矮出100dp以上时视为显示
     */
    protected boolean isKeyboardShown() {
        View root = getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        // Height of the window not covered by the visible frame. For example with density 3 a 2400
        // px root and visible bottom 1500 give 900 > 300, so shown; a bottom of 2300 gives 100,
        // not shown.
        int hidden = root.getRootView().getHeight() - visible.bottom;
        return hidden > 100 * getResources().getDisplayMetrics().density;
    }
}
