/*
 * Builds in code a white card with rounded corners holding a title, a message and a right-aligned
 * row with an optional cancel button and an OK button. The constructor builds the views before
 * setting their text, and each button dismisses the dialog and then reports its choice to the
 * AlertDialogUser along with the bundle given at construction.
 */
package com.velsaria.syouhui.widget.ease;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带标题、内容、确定和取消按钮的提示框，结果通过 AlertDialogUser 回调
 */
public class EaseAlertDialog extends Dialog {

    public interface AlertDialogUser {
        void onResult(boolean confirmed, Bundle bundle);
    }

    private final AlertDialogUser user;
    private final Bundle bundle;

    private TextView titleView;
    private TextView messageView;
    private Button okButton;
    private Button cancelButton;

    public EaseAlertDialog(Context context, int title, int msg, Bundle bundle, AlertDialogUser user, boolean showCancel) {
        super(context);
        this.bundle = bundle;
        this.user = user;
        // The no-title feature has to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildContent(context, showCancel));
        // buildContent creates titleView and messageView, so the text can only be set after it;
        // title and msg are string resource ids.
        titleView.setText(title);
        messageView.setText(msg);
        // A tap outside closes the dialog without going through onResult, so the user is not
        // called in that case.
        setCanceledOnTouchOutside(true);
    }

    private View buildContent(Context context, boolean showCancel) {
        int pad = dp(context, 16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, dp(context, 8));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(context, 6));
        root.setBackgroundDrawable(bg);
        root.setMinimumWidth(dp(context, 260));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.BLACK);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setPadding(0, pad, 0, pad);
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);

        cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        // When GONE the cancel button takes no room, leaving OK alone at the right end.
        cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResult(false);
            }
        });
        buttons.addView(cancelButton);

        okButton = new Button(context);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResult(true);
            }
        });
        buttons.addView(okButton);

        root.addView(buttons, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private void onResult(boolean confirmed) {
        // The dialog is dismissed before the user is called; with a null user a button press only
        // closes it.
        dismiss();
        if (user != null) {
            user.onResult(confirmed, bundle);
        }
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
