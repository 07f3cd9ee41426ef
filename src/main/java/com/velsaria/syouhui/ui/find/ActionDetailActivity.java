/*
 * Shows the detail screen for one activity. The screen reads activity_id from the launching intent
 * and posts it, together with session values from MyApplication, to a detail endpoint. From the
 * reply it sets up a sign-up button and fills two stacked fragments. The first fragment receives a
 * Bundle of parsed fields as soon as a successful reply arrives. The second receives the content
 * string only when the DragLayout reports a drag to the next page. Fields written in the response
 * callback are shared with the sign-up click, the drag listener and the share dialog callbacks, so
 * those callbacks see null or zero until a reply succeeds. A new intent, or a login event from the
 * event bus, sends the request again.
 */
package com.velsaria.syouhui.ui.find;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.dialog.ShareDialog;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.share.QQShares;
import com.velsaria.syouhui.share.WXShare;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.widget.DragLayout;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.RegularExpUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 活动详情
 */
public class ActionDetailActivity extends BaseActivity {
    private static final String TAG = "ActionDetailActivity";
    private DragLayout draglayout;

    /**
     * Both fragments are created in initialization and added to the first and second containers;
     * the response callback and the drag listener call initView on them directly.
     */
    public ActionDetailOneFragment mActionDetailOneFragment;
    public ActionDetailTwoFragment mActionDetailTwoFragment;
    private ImageView mAppBarBack;
    private TextView mSignUp;//报名字样
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;//activity分享
    /**
     * Set from the intent extras, replaced by the id in each successful reply, and replaced again
     * by onNewIntent; it is sent with the request and passed to the sign-up screen.
     */
    private int activity_id;
    private String title;
    private int is_insurance;
    /**
     * Only the values 3 and 2 get their own button state in the response callback; any other value
     * falls through to the sign-up checks.
     */
    private int activity_status;
    private int has_joined;
    private String shareUrl;
    /**
     * A value of zero or less is read as no cap on sign-ups.
     */
    private int limit_num;
    private int join_num;
    /**
     * Stays null until the first successful reply, so a drag before then passes null to the second
     * fragment.
     */
    private String activity_content;
    /**
     * The share callbacks strip HTML from this text and store the result back here, so later
     * shares reuse the stripped text.
     */
    private String shareContent;
    private String authorName;
    private AppSharePreference appSp;
    private WXShare wechar;//微信分享
    private QQShares qqShares;//QQ
    private String shareTitle;//分享的标题 与title内容相同

    private ShareDialog shareDialog;

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_action_detail);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Falls back to the current id when the new intent carries no extra, then reloads the
        // detail for that id.
        activity_id = intent.getIntExtra("activity_id", activity_id);
        httpGetDetail();
    }

    @Override
    protected void findViews() {
        draglayout = (DragLayout) findViewById(R.id.draglayout);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        mSignUp = (TextView) findViewById(R.id.tv_sign_up);
    }

    @Override
    protected void initialization() {
        // Registration is paired with the unregister in onDestroy so that onEventMainThread only
        // receives events while the screen exists.
        EventBus.getDefault().register(this);
        // Reads the extras without a null check, so the launching intent has to carry them.
        activity_id = getIntent().getExtras().getInt("activity_id");

        mAppBarTitle.setText("活动详情");
        mAppBarMore.setImageResource(R.drawable.sharemoney);
        mAppBarMore.setVisibility(View.VISIBLE);

        mActionDetailOneFragment = new ActionDetailOneFragment();
        mActionDetailTwoFragment = new ActionDetailTwoFragment();
        // Both fragments are added in one transaction, and they must exist before the response
        // callback calls initView on them.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.first, mActionDetailOneFragment)
                .add(R.id.second, mActionDetailTwoFragment)
                .commit();


        // Builds the share dialog up front so the toolbar share button can show it straight away.
        initDialog();
    }


    @Override
    protected void bindEvent() {

        DragLayout.ShowNextPageNotifier nextIntf = new DragLayout.ShowNextPageNotifier() {

            @Override
            public void onDragNext() {
                // The content is handed over lazily, only once the user drags to the second page.
                mActionDetailTwoFragment.initView(activity_content);

            }
        };

        draglayout.setNextPageListener(nextIntf);

        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //跳转报名界面
        mSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否登录
                if (AuthLogin.getInstance().isLogin(ActionDetailActivity.this)) {
                    Intent intent = new Intent(ActionDetailActivity.this, ActionSignUpActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("is_insurance", is_insurance);
                    b.putInt("activity_id", activity_id);
                    intent.putExtras(b);
                    startActivity(intent);
                }
            }
        });

        mAppBarMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the dialog built in initDialog; its callbacks return early while
                // shareContent is still null.
                shareDialog.showDialog();
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // Sends the first detail request; onEventMainThread calls this method again to reload
        // after a login.
        httpGetDetail();
    }

    private void httpGetDetail() {

        // The progress dialog is dismissed in both the success and the error callbacks.
        showProgressDialogCanCel("正在请求数据...请稍后...", false);
        String mURL = "https://203.0.113.10:8693/v9/activity/activityInfo";
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("sign", "YOUR_API_SIGN");
        mParams.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        mParams.put("sess_id", MyApplication.getInstance().getSeesId());
        mParams.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        // Sends the current id, so a reload after onNewIntent asks for the new activity.
        mParams.put("activity_id", String.valueOf(activity_id));

        VolleyRequest mActionDetailRequest = new VolleyRequest(Request.Method.POST, mURL, mParams,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        fastDismissProgressDialog();
                        // ResponseResult wraps the raw string; the parsing below runs only when it
                        // reports success.
                        ResponseResult mResponseResult = new ResponseResult(response);
                        if (mResponseResult.isReqSuccess()) {
                            // The button is made visible first; the branches below may hide it
                            // again or change its text and colour.
                            mSignUp.setVisibility(View.VISIBLE);
                            JSONObject mDataJSONObject = mResponseResult.getData();
                            title = mDataJSONObject.optString("activity_name");
                            // The share title always equals the activity name from the latest
                            // reply.
                            shareTitle = title;
                            activity_id = mDataJSONObject.optInt("activity_id");
                            is_insurance = mDataJSONObject.optInt("is_insurance");
                            activity_status = mDataJSONObject.optInt("activity_status");
                            has_joined = mDataJSONObject.optInt("has_joined");
                            limit_num = mDataJSONObject.optInt("limit_num");
                            join_num = mDataJSONObject.optInt("join_num");
                            shareUrl = mDataJSONObject.optString("activity_share_url");

                            // Status 3 shows an ended label on a grey, non-clickable button, and
                            // the button is hidden when is_insurance is 2.
                            if (activity_status == 3) {
                                mSignUp.setVisibility(View.VISIBLE);
                                mSignUp.setText("活动已结束");
                                mSignUp.setClickable(false);
                                mSignUp.setBackgroundColor(getResources().getColor(R.color.gery));
                                if (is_insurance == 2) {
                                    mSignUp.setVisibility(View.GONE);
                                } else {
                                    mSignUp.setVisibility(View.VISIBLE);
                                }
                            } else if (activity_status == 2) {
                                // Status 2 is handled like status 3 but with an in-progress label:
                                // grey, non-clickable, and hidden when is_insurance is 2.
                                mSignUp.setVisibility(View.VISIBLE);
                                mSignUp.setText("活动正在进行");
                                mSignUp.setClickable(false);
                                mSignUp.setBackgroundColor(getResources().getColor(R.color.gery));
                                if (is_insurance == 2) {
                                    mSignUp.setVisibility(View.GONE);
                                } else {
                                    mSignUp.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // For any other status, is_insurance 2 hides the button; otherwise
                                // the joined state and the cap decide the label.
                                if (is_insurance == 2) {
                                    mSignUp.setVisibility(View.GONE);

                                } else {
                                    mSignUp.setVisibility(View.VISIBLE);
                                    // A user who has already joined sees a grey, non-clickable
                                    // label, whatever the cap is.
                                    if (has_joined == 1) {//已经报名
                                        mSignUp.setText("您已报名");
                                        mSignUp.setClickable(false);
                                        mSignUp.setBackgroundColor(getResources().getColor(R.color.gery));
                                    } else {
                                        // With no cap the button is always open, for example
                                        // limit_num 0 with join_num 120.
                                        if (limit_num <= 0) {
                                            mSignUp.setText("立即报名");
                                            mSignUp.setClickable(true);
                                            mSignUp.setBackgroundColor(getResources().getColor(R.color.theme_color));
                                        } else {
                                            // With a cap, only exact equality counts as full:
                                            // limit 50 with join 50 shows full, while join 49
                                            // stays open.
                                            if (join_num == limit_num) {
                                                mSignUp.setText("报名名额已满");
                                                mSignUp.setClickable(false);
                                                mSignUp.setBackgroundColor(getResources().getColor(R.color.gery));
                                            } else {
                                                mSignUp.setText("立即报名");
                                                mSignUp.setClickable(true);
                                                mSignUp.setBackgroundColor(getResources().getColor(R.color.theme_color));
                                            }
                                        }
                                    }
                                }
                            }

                            Bundle b = new Bundle();
                            b.putInt("activity_id", activity_id);
                            b.putInt("has_joined", has_joined);
                            b.putInt("activity_status", activity_status);
                            b.putString("photo", mDataJSONObject.optString("poster_photo"));
                            b.putString("activity_name", mDataJSONObject.optString("activity_name"));
                            b.putString("city_name", mDataJSONObject.optString("city_name"));
                            b.putString("address", mDataJSONObject.optString("address"));
                            // The server times are multiplied by 1000 to turn seconds into
                            // milliseconds, so 1000 becomes 1,000,000.
                            b.putLong("start_time", mDataJSONObject.optLong("start_time") * 1000);
                            b.putLong("end_time", mDataJSONObject.optLong("end_time") * 1000);
                            // These counts are read from the JSON again rather than taken from the
                            // fields above; the values are the same.
                            b.putInt("join_num", mDataJSONObject.optInt("join_num"));
                            b.putInt("read_num", mDataJSONObject.optInt("read_num"));
                            b.putInt("limit_num", mDataJSONObject.optInt("limit_num"));
                            b.putInt("activity_user_fans", mDataJSONObject.optInt("activity_user_fans"));
                            b.putInt("activity_user_id", mDataJSONObject.optInt("activity_user_id"));
                            b.putString("activity_user", mDataJSONObject.optString("activity_user"));
                            b.putString("activity_user_introduction", mDataJSONObject.optString("activity_user_introduction"));
                            b.putInt("activity_user_type", mDataJSONObject.optInt("activity_user_type"));
                            b.putInt("activity_user_fabu", mDataJSONObject.optInt("activity_user_fabu"));
                            b.putInt("has_follow", mDataJSONObject.optInt("has_follow"));
                            b.putString("activity_user_avatar_thumb", mDataJSONObject.optString("activity_user_avatar_thumb"));
                            b.putInt("is_insurance", is_insurance);//是否是保险
                            b.putString("activity_user_section_office",mDataJSONObject.optString("activity_user_section_office"));
                            b.putString("activity_user_job_title", mDataJSONObject.optString("activity_user_job_title"));
                            b.putString("activity_user_hospital", mDataJSONObject.optString("activity_user_hospital"));
                            b.putString("activity_user_good_field",mDataJSONObject.optString("activity_user_good_field"));
                            // Fills the first page with everything parsed above.
                            mActionDetailOneFragment.initView(b);

                            // Kept for the drag listener and the share callbacks; both fields hold
                            // the raw content until a share strips shareContent.
                            activity_content = mDataJSONObject.optString("activity_content");
                            shareContent = mDataJSONObject.optString("activity_content");
                        } else {
                            // A failed reply hides the button, so no sign-up is offered without
                            // data.
                            mSignUp.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                fastDismissProgressDialog();
                // A network error also hides the button and leaves the fields from any earlier
                // reply unchanged.
                mSignUp.setVisibility(View.GONE);
            }
        });

        // The request runs asynchronously, and the callbacks above fill the fields when it
        // completes.
        VolleyController.getInstance(this).addToQueue(mActionDetailRequest);
    }

    @Override
    public void onBackPressed() {
        // The result is set before finishing so that the caller receives RESULT_OK on any back
        // press.
        setResult(RESULT_OK);
        this.finish();
        super.onBackPressed();
    }


    //activity 的分享
    private void initDialog() {
        // The dialog and the share helpers are created once per screen and reused by every
        // callback.
        shareDialog = new ShareDialog(this);
        appSp = new AppSharePreference(this);
        wechar = new WXShare(this);
        qqShares = new QQShares(this);
        shareDialog.init();
        shareDialog.setOnShareListener(new ShareDialog.OnShareListener() {
            @Override
            public void onWeChatFried(int position) {
                // Returns early while no reply has arrived, because the content is still null.
                if (shareContent == null) return;
                wechar.init();
                // The stripped text is written back, so stripping it again on a later share does
                // no further work.
                shareContent = RegularExpUtils.delHTMLTag(shareContent);
                appSp.putShareState(true);
                appSp.putStatusShareState(true);
                // Records this share in preferences under the share_action key before the share
                // starts.
                appSp.putModify("share_action").apply();
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.update_icon);
                // Text shorter than 30 characters is sent whole; longer text is cut to its first
                // 30, so a 45-character text sends characters 0 to 29.
                if (shareContent.length() < 30) {
                    // The second argument is 0 here and 1 in onWeChatGroup, which is the only
                    // difference between the two WeChat callbacks.
                    wechar.share(shareContent, 0, shareUrl, thumb, shareTitle);
                } else {
                    wechar.share(shareContent.substring(0, 30), 0,
                            shareUrl, thumb, shareTitle);
                }

            }

            @Override
            public void onWeChatGroup(int position) {
                // Follows the same steps as the friend share, except that HTML is stripped before
                // init is called.
                if (shareContent == null) return;
                shareContent = RegularExpUtils.delHTMLTag(shareContent);
                wechar.init();
                appSp.putShareState(true);
                appSp.putStatusShareState(true);
                appSp.putModify("share_action").apply();
                Bitmap thumbs = BitmapFactory.decodeResource(getResources(), R.drawable.update_icon);
                if (shareContent.length() < 30) {
                    wechar.share(shareContent, 1, shareUrl,
                            thumbs, shareTitle);
                } else {
                    wechar.share(shareContent.substring(0, 30), 1,
                            shareUrl, thumbs, shareTitle);
                }
            }

            @Override
            public void onQQZone(int position) {
                // The QQ zone share sends the full stripped text with no 30-character cut, passes
                // a null image, and sets only the status share flag.
                if (shareContent == null) return;
                shareContent = RegularExpUtils.delHTMLTag(shareContent);
                qqShares.init();
                appSp.putStatusShareState(true);
                appSp.putModify("share_action").apply();
                qqShares.share(shareContent, shareTitle, shareUrl,
                        null, 1);
            }
        });

    }

    /**
     * 登录完成后重新加载活动详情
     */
    public void onEventMainThread(BaseEvent e) {
        // Reloads only if the user is now logged in and the event came from LoginActivity with
        // action type 115; every other event is ignored.
        if (AuthLogin.getInstance().isLogin() && e.activityName.equals("LoginActivity")) {
            switch (e.actionType) {
                case 115:
                    doMoreInOnCreate();//在登录登录完成后需要执行的动作
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass teardown, which balances the register call in
        // initialization.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
