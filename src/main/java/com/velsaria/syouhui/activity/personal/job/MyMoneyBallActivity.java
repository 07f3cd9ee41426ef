/*
 * Shows the user's wallet: it posts one request for a money and invitation summary and fills the
 * screen from the reply. The request runs from initialization and again from each onResume, so the
 * figures refresh on every return to the screen. Each successful reply also stores the share link,
 * title and text, the apply id and the minimum withdrawal amount. The share dialog reads those
 * share fields, and the apply-for-withdrawal click compares the displayed pending amount with the
 * stored minimum. One warning dialog is built once and reused, with its message rewritten before
 * each use.
 */
package com.velsaria.syouhui.activity.personal.job;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.share.QQShares;
import com.velsaria.syouhui.share.WXShare;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMoneyBallActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Warning dialog built once in findViews; its message view tvWarn is rewritten by the server
     * reply, by the zero-amount branch and by error code 130006.
     */
    private Dialog mAboutDialog;
    private ImageView mAppBarBack;
    private ImageView mAppBarMore;
    private TextView mAppBarTitle;
    private ImageView mExit;
    private Button mConfirm;
    private TextView mPartTimeIntroduce;
    private TextView mWithdrawCashDetail;
    private TextView mApplyWaitWithDrawCash;
    private TextView mwithdrawCashMoney;
    private TextView mCheckWithdrawCash;
    private TextView mTotalMoney;
    private TextView mEndTime;
    private TextView mWaitWithdrawCashMoney;
    private TextView mInviteCount;
    private TextView mNoBalanceCount;
    private TextView mCheckBalanceCount;
    private TextView mYesBalanceCount;
    private TextView mInviteDetails;
    /**
     * Set only by a successful summary reply and read by the three share buttons; until a reply
     * arrives they keep the Java default of null.
     */
    private String share_url;
    private String share_title;
    private String share_content;
    private LinearLayout llShareToWX;
    private LinearLayout llShareToWXFriend;
    private LinearLayout llShareToQQ;
    private Button mCancel;
    private Dialog mShareDialog;
    /**
     * Both start at 0 and are replaced by each successful reply; apply_id is passed on to the
     * withdrawal screen and min_withdrawals_price is the lower limit checked in onClick.
     */
    int apply_id;
    int min_withdrawals_price;
    private WXShare wechar;
    private QQShares qqShares;
    private AppSharePreference appSp;
    private TextView tvWarn;
   /**
    * Kept between clicks: it is reassigned only when the pending-amount text is non-empty,
    * otherwise the previous value (initially 0) is used.
    */
   double money;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_my_money_ball);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mWithdrawCashDetail = (TextView) findViewById(R.id.tv_withdraw_cash_detail);
        mWaitWithdrawCashMoney = (TextView) findViewById(R.id.tv_wait_withdraw_cash_money);
        mApplyWaitWithDrawCash = (TextView) findViewById(R.id.tv_apply_wait_withdraw_cash);
        mwithdrawCashMoney = (TextView) findViewById(R.id.tv_withdraw_cash_money);
        mCheckWithdrawCash = (TextView) findViewById(R.id.tv_check_withdraw_cash);
        mTotalMoney = (TextView) findViewById(R.id.tv_total_money);
        mEndTime = (TextView) findViewById(R.id.tv_end_time);
        mPartTimeIntroduce = (TextView) findViewById(R.id.tv_part_time_introduce);
        mCheckBalanceCount = (TextView) findViewById(R.id.tv_check_balance_count);
        mNoBalanceCount = (TextView) findViewById(R.id.tv_no_balance_count);
        mYesBalanceCount = (TextView) findViewById(R.id.tv_yes_balance_count);
        mInviteCount = (TextView) findViewById(R.id.tv_invite_count);
        mInviteDetails = (TextView) findViewById(R.id.tv_invite_details);
        /*提现提示dialog*/
        View dialogContent = LayoutInflater.from(this).inflate(R.layout.dialog_min_money, null);
        mAboutDialog = DialogCreator.createNormalDialog(this, dialogContent, DialogCreator.Position.CENTER);
        mExit = (ImageView) mAboutDialog.findViewById(R.id.iv_exit);
        mConfirm = (Button) mAboutDialog.findViewById(R.id.btn_confirm);
        tvWarn = (TextView) mAboutDialog.findViewById(R.id.tv_warn);
        /*分享dialog*/
        View shareContent = LayoutInflater.from(this).inflate(R.layout.dialog_money_ball_share, null);
        // The share dialog opens at the bottom of the screen, while the warning dialog above opens
        // centred.
        mShareDialog = DialogCreator.createNormalDialog(this, shareContent, DialogCreator.Position.BOTTOM);
        llShareToWX = (LinearLayout) mShareDialog.findViewById(R.id.ll_share_wx);
        llShareToWXFriend = (LinearLayout) mShareDialog.findViewById(R.id.ll_share_wx_friend);
        llShareToQQ = (LinearLayout) mShareDialog.findViewById(R.id.ll_share_wx_qq);
        mCancel = (Button) mShareDialog.findViewById(R.id.btn_cancel);
    }

    @Override
    protected void initialization() {
        initAppBar();
        // The share helpers and preferences must exist before the user can open the share dialog.
        wechar = new WXShare(this);
        qqShares = new QQShares(this);
        appSp=new AppSharePreference(this);
        // The same request also runs from onResume, so the screen is refreshed on first display
        // and after every return from another screen.
        HttpGetMoneyDetailsInfo();
        // These views report to this activity's onClick, which picks the action by view id; the
        // app bar and share buttons get their own listeners in bindEvent.
        mWithdrawCashDetail.setOnClickListener(this);
        mApplyWaitWithDrawCash.setOnClickListener(this);
        mPartTimeIntroduce.setOnClickListener(this);
        mInviteDetails.setOnClickListener(this);
        mExit.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HttpGetMoneyDetailsInfo();
    }

    private void initAppBar() {
        mAppBarTitle.setText("我的钱包");
        mAppBarMore.setVisibility(View.VISIBLE);
        mAppBarMore.setImageResource(R.drawable.sharemoney);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mAppBarMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareDialog.show();
            }
        });
        llShareToWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareDialog.dismiss();
                // Records in preferences that a share happened before handing off; the friends
                // option below writes the same flags, while the QQ option writes only the status
                // flag and the modify key.
                appSp.putShareState(true);
                appSp.putStatusShareState(true);
                appSp.putModify("share_wallet").apply();
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
                wechar.init();
                // Scene 0 with the server's title; the friends option below uses scene 1 and
                // passes an empty title.
                wechar.share(share_content, 0, share_url, thumb, share_title);
            }
        });
        llShareToWXFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareDialog.dismiss();
                appSp.putShareState(true);
                appSp.putStatusShareState(true);
                appSp.putModify("share_wallet").apply();
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
                wechar.init();
                wechar.share(share_content, 1, share_url, thumb,"");
            }
        });
        llShareToQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareDialog.dismiss();
                qqShares.init();
                appSp.putStatusShareState(true);
                appSp.putModify("share_wallet").apply();
                // No thumbnail is passed here, unlike the two WXShare options, which decode the
                // app icon.
                qqShares.share(share_content, share_title, share_url, null, 1);
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareDialog.dismiss();
            }
        });
    }


    @Override
    protected void doMoreInOnCreate() {

    }
    /**
     * Posts the session identifiers and reads the reply on the main thread through Volley's
     * callbacks. All JSON keys are read before any view changes, so a missing or mistyped key
     * throws JSONException and leaves the views as they were, although share fields read before
     * that key may already be updated. A transport failure and a parse failure both end in the
     * same network-error toast.
     */
    private void HttpGetMoneyDetailsInfo() {
        String url = "https://203.0.113.10:8693/v9/partJob/userPartJobInfo";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", MyApplication.getInstance().getAppToken());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    ResponseResult responseResult = new ResponseResult(response);
                    // On a failed reply the server's error text is shown as a toast, and only
                    // error code 130006 also opens the warning dialog.
                    if (responseResult.isReqSuccess()) {
                        JSONObject data = responseResult.getData();
                        Log.d("aaaa", data + "");
                       double money_wait_withdrawals=data.getDouble("money_wait_withdrawals");
                        double money_withdrawals=data.getDouble("money_withdrawals");
                        double money_apply_withdrawals=data.getDouble("money_apply_withdrawals");
                        double money_count=data.getDouble("money_count");
                        int invitation_count=data.getInt("invitation_count");
                        int unclear=data.getInt("unclear");
                        int clearing=data.getInt("clearing");
                        int cleared=data.getInt("cleared");
                        share_url = data.getString("share_url");
                        share_title = data.getString("share_title");
                        share_content = data.getString("share_content");
                        String current_date=data.getString("current_date");
                        apply_id = data.getInt("apply_id");
                        min_withdrawals_price = data.getInt("min_withdrawals_price");
                        // The minimum goes into the warning text now, so a later below-minimum
                        // click shows it. For example, min_withdrawals_price 10 gives
                        // "...低于10元...".
                        tvWarn.setText("  ”亲，你的待提现金额低于"+min_withdrawals_price+"元，不能申请提现哦,\n   快去邀请好友赚多点吧！“");
                        // The doubles are shown with Java's default formatting (12.5 becomes
                        // "12.5", 0 becomes "0.0"), and onClick parses this text back with
                        // Double.parseDouble.
                        mWaitWithdrawCashMoney.setText(money_wait_withdrawals+"");
                        mwithdrawCashMoney.setText(money_withdrawals+"");
                        mCheckWithdrawCash.setText(money_apply_withdrawals+"");
                        mTotalMoney.setText(money_count+"");
                        mInviteCount.setText(invitation_count+"人");
                        mNoBalanceCount.setText(unclear+"人");
                        mCheckBalanceCount.setText(clearing+"人");
                        mYesBalanceCount.setText(cleared+"人");
                        mEndTime.setText("截止"+current_date);
                        mwithdrawCashMoney.setTextColor(MyMoneyBallActivity.this.getResources().getColor(R.color.theme_color));
                        mCheckWithdrawCash.setTextColor(MyMoneyBallActivity.this.getResources().getColor(R.color.theme_color));
                        mTotalMoney.setTextColor(MyMoneyBallActivity.this.getResources().getColor(R.color.theme_color));
                    } else {
                        showShortToast(responseResult.getErrorData());
                        // For 130006 the close icon is hidden, so the confirm button is the only
                        // way out, and it leads to PartTimeJobsActivity. Nothing in this class
                        // makes the icon visible again.
                        if(responseResult.getErrorCode()==130006)
                        {
                            tvWarn.setText("亲，你还没参加兼职活动，快去参加活动赚钱吧");
                            mExit.setVisibility(View.GONE);
                            mAboutDialog.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showShortToast(getString(R.string.network_error));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(post);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_withdraw_cash_detail:
                startActivity(new Intent(this, WithdrawCashDetailsActivity.class));
                break;
            case R.id.tv_apply_wait_withdraw_cash:
                // The amount comes from the displayed text, not from the reply, so it is whatever
                // the last successful request wrote there.
                String totalMoney = mWaitWithdrawCashMoney.getText().toString();
                if(!totalMoney.isEmpty()){
                    money = Double.parseDouble(totalMoney);
                }
                // A zero amount replaces the warning text with a fixed zero-amount message before
                // the dialog opens.
                if(money==0)
                {
                    tvWarn.setText("  ”亲，你的待提现金额等于0.0元，不能申请提现哦,\n   快去邀请好友赚多点吧！“");
                    mAboutDialog.show();

                }else {

                    // Example: with a displayed "5.0" and a minimum of 10, the dialog opens. With
                    // "12.5" it passes the check and the withdrawal screen opens. This branch does
                    // not rewrite tvWarn, so the dialog shows the text last written to it, which
                    // may be the zero-amount message from an earlier click.
                    if (money < min_withdrawals_price) {
                        mAboutDialog.show();
                    } else {
                        Intent in = new Intent(this, ApplyWithdrawCashActivity.class);
                        // The amount is passed as the displayed string, not as the parsed double,
                        // together with the apply id from the last reply.
                        in.putExtra("money", mWaitWithdrawCashMoney.getText().toString());
                        in.putExtra("id", apply_id);
                        startActivity(in);
                    }

                }
                break;
            case R.id.tv_part_time_introduce:
                startActivity(new Intent(this, PartTimeJobsActivity.class));
                break;
            case R.id.tv_invite_details:
                startActivity(new Intent(this, ConcreteDetailsActivity.class));
                break;
            // Confirm closes the warning and sends the user to the part-time jobs screen,
            // whichever message the dialog was showing.
            case R.id.btn_confirm:
                mAboutDialog.dismiss();
                startActivity(new Intent(this, PartTimeJobsActivity.class));
                break;
            case R.id.iv_exit:
                mAboutDialog.dismiss();
                break;
        }
    }

}
