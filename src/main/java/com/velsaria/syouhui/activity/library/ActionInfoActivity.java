/*
 * Shows the details of one activity, identified by the "action_id" int extra, and lets the user
 * like it, collect it, share it, comment on it, sign up, and change the body text size.
 * initialization starts two POST requests through VolleyController. One fills the header, date
 * range, sign-up button, counters and a WebView holding the HTML description; the other loads up
 * to four sign-up avatars. The like and collect flags are flipped in onClick before their request
 * is sent, and the callbacks set them back when the request fails. Results from the comment and
 * sign-up screens return through onActivityResult, which updates the comment count or reloads the
 * details.
 */
package com.velsaria.syouhui.activity.library;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.SignUpUserPicAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.SignUpUser;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.share.QQShares;
import com.velsaria.syouhui.share.WXShare;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.DateUtils;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.widget.CircleImageView;
import com.studio.jframework.widget.dialog.DialogCreator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick, switched on view id, serves the toolbar buttons, like, comment, sign-up, the
 * container and the share dialog's cancel button. The share rows and the avatars get their own
 * anonymous listeners in bindEvent.
 */
public class ActionInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ActionInfoActivity";
    /**
     * Request codes for startActivityForResult. onActivityResult tells the comment screen apart
     * from the sign-up screen by these values, so the two must stay distinct.
     */
    private static final int ACTIONCOMMENT = 100;
    private static final int REFRESH = 101;
    @Bind(R.id.navigation_back)
    ImageView navigationBack;
    @Bind(R.id.iv_font_add)
    ImageView ivFontAdd;
    @Bind(R.id.iv_font_sub)
    ImageView ivFontSub;
    @Bind(R.id.navigation_more_colletion)
    ImageView navigationMoreColletion;
    @Bind(R.id.navigation_more_share)
    ImageView navigationMoreShare;
    @Bind(R.id.tv_article_title)
    TextView mArticleTitle;
    @Bind(R.id.iv_pic)
    ImageView mPic;
    @Bind(R.id.tv_address)
    TextView mAddress;
    @Bind(R.id.tv_date)
    TextView mDate;
    @Bind(R.id.tv_type)
    TextView mType;
    @Bind(R.id.webview_progress)
    ProgressBar webviewProgress;
    @Bind(R.id.web_content)
    WebView webContent;
    @Bind(R.id.tv_organizers)
    TextView mOrganizers;
    @Bind(R.id.tv_sign_up_count)
    TextView mSignUpCount;
    @Bind(R.id.status_like)
    ImageView mStatusLike;
    @Bind(R.id.tv_like)
    TextView mLike;
    @Bind(R.id.tv_comment_count)
    TextView mCommentCount;
    @Bind(R.id.rl_sign_up)
    RelativeLayout mSignUp;
    @Bind(R.id.rl_comment)
    RelativeLayout mComment;
    @Bind(R.id.tv_sign_up)
    TextView tvSignUp;

    @Bind(R.id.img_one)
    CircleImageView imgOne;
    @Bind(R.id.img_two)
    CircleImageView imgTwo;
    @Bind(R.id.img_three)
    CircleImageView imgThree;
    @Bind(R.id.img_four)
    CircleImageView imgFour;

    @Bind(R.id.ll2)
    LinearLayout ll2;
    private LinearLayout mContainer;


    /**
     * Taken from webContent in doMoreInOnCreate. Both font buttons in onClick set the text size
     * through this field, so it must be assigned before either button is tapped.
     */
    WebSettings settings;
    /**
     * Text size step, from 1 (SMALLEST) to 5 (LARGEST). doMoreInOnCreate aligns it with the
     * WebView's current size, and each font button moves it one step and clamps it to that range.
     */
    int fontSize=1;
    /**
     * The sign-up avatar row (R.id.rl_head_pic). It is hidden when the details report zero
     * sign-ups, and tapping it opens SignUpInfoActivity.
     */
    private LinearLayout relativeLayoutPic;

    @Override
    protected boolean onRestoreState(Bundle savedState) {
        // Always returns false and reads nothing from savedState.
        return false;
    }

    @Override
    protected void setContentView() {
        // The layout must be set before ButterKnife.bind, because binding looks up every @Bind id
        // in the view tree just inflated and fails on any id that is missing.
        setContentView(R.layout.activity_action_info);
        setSystemTintColor(R.color.theme_color);
        ButterKnife.bind(this);
    }

    //分享对话框
    private Dialog mShareDialog;
    /**
     * These belong to the share dialog, not the activity layout, so findViews looks them up
     * through mShareDialog; bindEvent attaches their listeners.
     */
    private LinearLayout llShareToWX, llShareToWXFriend, llShareToQQ;
    private Button mCancel;
    @Override
    protected void findViews() {
        View ShareView;
        // The share layout is inflated with no parent and handed to DialogCreator, which shows it
        // at the bottom of the screen. The share rows and the cancel button are then searched for
        // inside the dialog, since they live in ShareView.
        ShareView = LayoutInflater.from(this).inflate(R.layout.dialog_money_ball_share, null);
        mShareDialog = DialogCreator.createNormalDialog(this, ShareView, DialogCreator.Position.BOTTOM);
        llShareToWX = (LinearLayout) mShareDialog.findViewById(R.id.ll_share_wx);
        llShareToWXFriend = (LinearLayout) mShareDialog.findViewById(R.id.ll_share_wx_friend);
        llShareToQQ = (LinearLayout) mShareDialog.findViewById(R.id.ll_share_wx_qq);
        mCancel = (Button) mShareDialog.findViewById(R.id.btn_cancel);
        relativeLayoutPic = (LinearLayout) findViewById(R.id.rl_head_pic);
        mContainer = (LinearLayout) findViewById(R.id.ll_container);
    }

    /**
     * Share helpers and the text they send. synopsis and share_url stay null until the details
     * response has set them, so a share started before then passes null to the helpers.
     */
    private WXShare wechar;
    private QQShares qqShares;
    private String synopsis;
    private String share_url;
    /**
     * Preferences store that the share listeners write to when a share starts, recording share
     * state and the "share_article" modification.
     */
    private AppSharePreference appSp;
    /**
     * Id of the activity shown, read from the "action_id" extra; it is -1 when the extra is
     * absent. It is sent unchanged as activities_id in every request and passed on to each child
     * screen.
     */
    private int activity_id=-1;
    /**
     * Set from collect_id when a collect request succeeds; it stays -1 until then.
     */
    private int collectionId = -1;
    @Override
    protected void initialization() {
        // SINGLE_COLUMN asks the WebView to lay the HTML description out in one column the width
        // of the view.
        webContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        wechar = new WXShare(this);
        qqShares = new QQShares(this);
        appSp = new AppSharePreference(this);
        activity_id = getIntent().getIntExtra("action_id", -1);
        // One progress dialog covers both requests below. Every success, failure and network-error
        // path in either callback calls fastDismissProgressDialog, so whichever response comes
        // back first closes it. The two requests run independently, and neither uses the other's
        // result.
        showProgressDialog("加载活动详情中,请稍候。。。");
        //获取活动详情
        HttpGetActionInfo();
        //获取报名用户头像
        HttpGetSignUpAvater();
    }

    /**
     * Asks for page 1 with nums 4, so at most the first four sign-up users come back, and shows
     * their images in imgOne to imgFour.
     */
    private void HttpGetSignUpAvater() {
        String url = "https://203.0.113.1:8693/v4/activities/activitiesUsers";
        // Every request on this page sends the same sign, app_token, sess_id and user_id, taken
        // from MyApplication, plus activities_id. Only the endpoint and any extra keys differ.
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("activities_id", String.valueOf(activity_id));
        params.put("page", String.valueOf(1));
        params.put("nums", String.valueOf(4));

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response);
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            fastDismissProgressDialog();
                            JSONObject data = responseResult.getData();
                            try {
                                // Each branch makes the first N slots visible and loads list
                                // entries 0 to N-1 into them with Glide. The remaining slots
                                // become INVISIBLE, so the row keeps its width. For example, a
                                // list of 3 shows imgOne to imgThree and hides imgFour. A list of
                                // 0, or of more than 4, matches no branch and leaves all four
                                // slots unchanged.
                                mSignUpUserDate = SignUpUser.getList(data.getJSONArray("list"));
                                if (mSignUpUserDate.size() == 1) {
                                    imgOne.setVisibility(View.VISIBLE);
                                    imgTwo.setVisibility(View.INVISIBLE);
                                    imgThree.setVisibility(View.INVISIBLE);
                                    imgFour.setVisibility(View.INVISIBLE);
                                    Glide.with(ActionInfoActivity.this).load(mSignUpUserDate.get(0).getImage()).into(imgOne);

                                } else if (mSignUpUserDate.size() == 2) {
                                    imgOne.setVisibility(View.VISIBLE);
                                    imgTwo.setVisibility(View.VISIBLE);
                                    imgThree.setVisibility(View.INVISIBLE);
                                    imgFour.setVisibility(View.INVISIBLE);
                                    Glide.with(ActionInfoActivity.this).load(mSignUpUserDate.get(0).getImage()).into(imgOne);
                                    Glide.with(ActionInfoActivity.this).load(mSignUpUserDate.get(1).getImage()).into(imgTwo);
                                } else if (mSignUpUserDate.size() == 3) {
                                    imgOne.setVisibility(View.VISIBLE);
                                    imgTwo.setVisibility(View.VISIBLE);
                                    imgThree.setVisibility(View.VISIBLE);
                                    imgFour.setVisibility(View.INVISIBLE);
                                    Glide.with(ActionInfoActivity.this).load(mSignUpUserDate.get(0).getImage()).into(imgOne);
                                    Glide.with(ActionInfoActivity.this).load(mSignUpUserDate.get(1).getImage()).into(imgTwo);
                                    Glide.with(ActionInfoActivity.this).load(mSignUpUserDate.get(2).getImage()).into(imgThree);
                                } else if (mSignUpUserDate.size() == 4) {
                                    imgOne.setVisibility(View.VISIBLE);
                                    imgTwo.setVisibility(View.VISIBLE);
                                    imgThree.setVisibility(View.VISIBLE);
                                    imgFour.setVisibility(View.VISIBLE);
                                    Glide.with(ActionInfoActivity.this).load(mSignUpUserDate.get(0).getImage()).into(imgOne);
                                    Glide.with(ActionInfoActivity.this).load(mSignUpUserDate.get(1).getImage()).into(imgTwo);
                                    Glide.with(ActionInfoActivity.this).load(mSignUpUserDate.get(2).getImage()).into(imgThree);
                                    Glide.with(ActionInfoActivity.this).load(mSignUpUserDate.get(3).getImage()).into(imgFour);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            fastDismissProgressDialog();
                            showShortToast(getString(R.string.load_failed));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fastDismissProgressDialog();
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    List<SignUpUser> mSignUpUserDate = new ArrayList<>();
    private SignUpUserPicAdapter mAdapter;


    /**
     * Fetches the activity's details and fills the page from them. onActivityResult calls it again
     * after a sign-up so the button and counters show the new state.
     */
    private void HttpGetActionInfo() {
        String url = "https://203.0.113.1:8693/v4/activities/activitiesInfo";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("activities_id", String.valueOf(activity_id));

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response);
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            fastDismissProgressDialog();
                            JSONObject data = responseResult.getData();
                            try {
                                // actionTitle is kept in a field rather than a local because the
                                // QQShares share listener sends it as the title.
                                actionTitle = data.getString("name");
                                String actionPic = data.getString("image");
                                String startTime = data.getString("start_time");
                                String endTime = data.getString("end_time");
                                //设置日期
                                String[] startTimes = startTime.split(" ");
                                String[] endTimes = endTime.split(" ");
                                // When compare_date returns 2, the end is shown as its time part
                                // only, so the range reads "MM月DD日hh:mm - hh:mm". Any other result
                                // shows the month and day on both sides.
                                int status = DateUtils.compare_date(startTimes[0], endTimes[0]);
                                if (status == 2) {
                                    //同一天,使用startTime作为显示的day
                                    String[] startDateParts = startTimes[0].split("-");
                                    startTime = startDateParts[1] + "月" + startDateParts[2] + "日" + startTimes[1];
                                    endTime = endTimes[1];
                                    mDate.setText(startTime + " - " + endTime);
                                } else {
                                    String[] startDateParts = startTimes[0].split("-");
                                    startTime = startDateParts[1] + "月" + startDateParts[2] + "日" + startTimes[1];

                                    String[] endDateParts = endTimes[0].split("-");
                                    endTime = endDateParts[1] + "月" + endDateParts[2] + "日" + endTimes[1];
                                    mDate.setText(startTime + " - " + endTime);
                                }
                                // getString and getInt throw JSONException on a missing key, and
                                // the catch below then skips everything after it. The date set
                                // above stays, while the title, counts and button set below are
                                // not applied.
                                String actionAddress = data.getString("address");
                                String actionType = data.getString("category");
                                String actionInstroduce = data.getString("description");
                                String actionSponsor = data.getString("sponsor");
                                String actionSignUpCount = data.getString("user_numbers");
                                int is_apply = data.getInt("is_apply");
                                int is_end = data.getInt("end_line");
                                int star_num = data.getInt("star_num");
                                int comment_num = data.getInt("comment_num");
                                int is_star = data.getInt("is_star");
                                int is_collect = data.getInt("is_collect");
                                int activities_type = data.getInt("activities_type");
                                Log.d("cccaaaazz", activities_type + "");
                                // The sign-up button state depends on three values. With
                                // activities_type 1, end_line 0 and is_apply 1, it is grey and
                                // unclickable with "你已报名". With is_apply anything else, it is
                                // green and clickable with "我要报名". With end_line not 0, it is grey
                                // with "活动已结束". activities_type 0 gives grey "无须报名", and any other
                                // type leaves the button as it was. The background must be a
                                // GradientDrawable, or the cast throws.
                                if (activities_type == 1) {
                                    //需要报名
                                    if (is_end == 0) {
                                        if (is_apply == 1) {
                                            //未结束
                                            GradientDrawable drawable = (GradientDrawable) mSignUp.getBackground();
                                            drawable.setColor(getResources().getColor(R.color.gery));
                                            mSignUp.setClickable(false);
                                            tvSignUp.setText("你已报名");
                                        } else {
                                            GradientDrawable drawable = (GradientDrawable) mSignUp.getBackground();
                                            drawable.setColor(getResources().getColor(R.color.green_color));
                                            mSignUp.setClickable(true);
                                            tvSignUp.setText("我要报名");
                                        }
                                    } else {
                                        GradientDrawable drawable = (GradientDrawable) mSignUp.getBackground();
                                        drawable.setColor(getResources().getColor(R.color.gery));
                                        mSignUp.setClickable(false);
                                        tvSignUp.setText("活动已结束");
                                    }

                                } else if(activities_type == 0) {
                                    //无需报名
                                    GradientDrawable drawable = (GradientDrawable) mSignUp.getBackground();
                                    drawable.setColor(getResources().getColor(R.color.gery));
                                    mSignUp.setClickable(false);
                                    tvSignUp.setText("无须报名");
                                }
                                //========分享文章===============
                                synopsis = data.getString("synopsis");
                                share_url = data.getString("share_url");
                                // is_collect seeds the collection flag that the collect button
                                // toggles. A value other than 0 or 1 leaves both the flag and the
                                // icon unchanged.
                                if (is_collect == 0) {
                                    collection = false;
                                    //未被收藏
                                    navigationMoreColletion.setImageResource(R.drawable.web_result_collect);
                                } else if (is_collect == 1) {
                                    collection = true;
                                    navigationMoreColletion.setImageResource(R.drawable.web_result_presscollect);
                                }
                                mArticleTitle.setText(actionTitle);
                                Glide.with(getApplicationContext()).load(actionPic).placeholder(R.drawable.pic).into(mPic);
                                mAddress.setText(actionAddress);
                                mType.setText(actionType);
                                // The description is HTML loaded with a null base URL, so any
                                // relative link or image path in it has nothing to resolve
                                // against.
                                webContent.loadDataWithBaseURL(null, actionInstroduce,
                                        "text/html",
                                        "UTF-8", null);

                                mOrganizers.setText(actionSponsor);
                                mSignUpCount.setText(actionSignUpCount);
                                // With zero sign-ups the avatar row is hidden. parseInt requires
                                // user_numbers to be a plain integer string.
                                if (Integer.parseInt(actionSignUpCount) == 0) {
                                    relativeLayoutPic.setVisibility(View.GONE);
                                }
                                // Labels are built by string concatenation, for example star_num 7
                                // gives "7赞" and comment_num 3 gives "评论3".
                                mLike.setText(star_num + "赞");
                                mCommentCount.setText("评论" + comment_num);
                                // is_star seeds likeStatus, which the like button toggles. 0 means
                                // not liked; any other value means liked and colours the label
                                // green.
                                if (is_star == 0) {
                                    likeStatus = false;
                                    mStatusLike.setImageResource(R.drawable.article_nopraise);
                                    mLike.setTextColor(getResources().getColor(R.color.gery));
                                } else {
                                    likeStatus = true;
                                    mStatusLike.setImageResource(R.drawable.article_presspraise);
                                    mLike.setTextColor(getResources().getColor(R.color.green_color));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            fastDismissProgressDialog();
                            showShortToast(getString(R.string.load_failed));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fastDismissProgressDialog();
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    private String actionTitle;
    private boolean collection;
    private boolean likeStatus;

    @Override
    protected void bindEvent() {
        navigationBack.setOnClickListener(this);
        ivFontAdd.setOnClickListener(this);
        ivFontSub.setOnClickListener(this);
        navigationMoreColletion.setOnClickListener(this);
        navigationMoreShare.setOnClickListener(this);
        mStatusLike.setOnClickListener(this);
        mSignUp.setOnClickListener(this);
        mComment.setOnClickListener(this);
        mContainer.setOnClickListener(this);
        mCancel.setOnClickListener(this);


        // The two share rows handled by WXShare differ only in the int passed to share (0 here, 1
        // below) and in the title: this one sends the page title, the other an empty string. Both
        // mark the share in appSp first and send R.drawable.icon as the image.
        llShareToWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareDialog.dismiss();
                appSp.putShareState(true);
                appSp.putStatusShareState(true);
                appSp.putModify("share_article").apply();
                // The image bitmap is decoded again on every tap.
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
                wechar.init();
                wechar.share(synopsis, 0, share_url, bmp, mArticleTitle.getText().toString());
                // All three share rows log the same analytics event id through MobclickAgent.
                MobclickAgent.onEvent(ActionInfoActivity.this, "26");
            }
        });

        llShareToWXFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareDialog.dismiss();
                appSp.putShareState(true);
                appSp.putStatusShareState(true);
                appSp.putModify("share_article").apply();
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
                wechar.init();
                wechar.share(synopsis, 1, share_url, bmp, "");
                MobclickAgent.onEvent(ActionInfoActivity.this, "26");
            }
        });

        // The QQShares row writes only the status share state, not putShareState, and passes
        // actionTitle with a null image.
        llShareToQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareDialog.dismiss();
                qqShares.init();
                appSp.putStatusShareState(true);
                appSp.putModify("share_article").apply();
                qqShares.share(synopsis, actionTitle, share_url, null, 0);
                MobclickAgent.onEvent(ActionInfoActivity.this, "26");
            }
        });


        // The avatar row, each of the four avatars, and mContainer (through onClick) all open
        // SignUpInfoActivity with the same action_id.
        relativeLayoutPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActionInfoActivity.this, SignUpInfoActivity.class);
                intent.putExtra("action_id",activity_id);
                startActivity(intent);
            }
        });


        imgOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActionInfoActivity.this, SignUpInfoActivity.class);
                intent.putExtra("action_id",activity_id);
                startActivity(intent);

            }
        });
        imgTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActionInfoActivity.this, SignUpInfoActivity.class);
                intent.putExtra("action_id",activity_id);
                startActivity(intent);
            }
        });
        imgThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActionInfoActivity.this, SignUpInfoActivity.class);
                intent.putExtra("action_id",activity_id);
                startActivity(intent);
            }
        });
        imgFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActionInfoActivity.this, SignUpInfoActivity.class);
                intent.putExtra("action_id",activity_id);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // Reads the WebView's current text size once and maps it to the 1–5 step. This way the
        // first font tap moves one step from the size actually in use.
        settings = webContent.getSettings();
        settings.setSupportZoom(true);

        if (settings.getTextSize() == WebSettings.TextSize.SMALLEST){
            fontSize = 1;
        }else if ((settings.getTextSize() == WebSettings.TextSize.SMALLER)){
            fontSize = 2;
        }else if (settings.getTextSize() == WebSettings.TextSize.NORMAL){
            fontSize = 3;
        }else if (settings.getTextSize() == WebSettings.TextSize.LARGER){
            fontSize = 4;
        }else if (settings.getTextSize() == WebSettings.TextSize.LARGEST){
            fontSize = 5;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            // Steps up one size and clamps at 5. For example, at 5 a tap computes 6, clamps back
            // to 5 and sets LARGEST again. After clamping, the inner switch maps 1 to 5 onto
            // SMALLEST through LARGEST, so its default is not reached.
            case R.id.iv_font_add:
                fontSize++;
                if (fontSize>5){
                    fontSize = 5;
                }
                switch (fontSize){
                    case 1:
                        settings.setTextSize(WebSettings.TextSize.SMALLEST);
                        break;
                    case 2:
                        settings.setTextSize(WebSettings.TextSize.SMALLER);
                        break;
                    case 3:
                        settings.setTextSize(WebSettings.TextSize.NORMAL);
                        break;
                    case 4:
                        settings.setTextSize(WebSettings.TextSize.LARGER);
                        break;
                    case 5:
                        settings.setTextSize(WebSettings.TextSize.LARGEST);
                        break;
                    default:
                        break;
                }
                break;
            // Mirror of the step up: it steps down and clamps at 1, so a tap at SMALLEST sets
            // SMALLEST again.
            case R.id.iv_font_sub:
                fontSize--;
                if (fontSize < 1){
                    fontSize = 1;
                }
                switch (fontSize){
                    case 1:
                        settings.setTextSize(WebSettings.TextSize.SMALLEST);
                        break;
                    case 2:
                        settings.setTextSize(WebSettings.TextSize.SMALLER);
                        break;
                    case 3:
                        settings.setTextSize(WebSettings.TextSize.NORMAL);
                        break;
                    case 4:
                        settings.setTextSize(WebSettings.TextSize.LARGER);
                        break;
                    case 5:
                        settings.setTextSize(WebSettings.TextSize.LARGEST);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.navigation_more_colletion:
                //收集活动//取消收藏
                if (AuthLogin.getInstance().isLogin(this)) {
                    if (!collection) {
                        collection = true;
                        HttpPutCollection(activity_id);
                    } else {
                        collection = false;
                        HttpCancleColletion(activity_id);
                    }
                }
                break;
            case R.id.navigation_more_share:
                //分享
                if (AuthLogin.getInstance().isLogin(this)) {
                    mShareDialog.show();
                }
                break;
            // Same destination and extra as the avatar listeners set in bindEvent.
            case R.id.ll_container:
                Intent intent = new Intent(this, SignUpInfoActivity.class);
                intent.putExtra("action_id", activity_id);
                startActivity(intent);
                break;
            //点赞
            case R.id.status_like:
                // Type 1 asks the server to like and type 2 to unlike. As with collecting, the
                // flag is flipped first, and HttpPutLikeStatus restores it on failure.
                if (AuthLogin.getInstance().isLogin(this)) {
                    if (!likeStatus) {
                        likeStatus = true;
                        HttpPutLikeStatus(activity_id, 1);
                    } else {
                        likeStatus = false;
                        HttpPutLikeStatus(activity_id, 2);
                    }
                }
                break;
            case R.id.rl_comment:
                //评论
                Intent intent1 = new Intent(this, ActionCommentActivity.class);
                intent1.putExtra("action_id", activity_id);
                startActivityForResult(intent1, ACTIONCOMMENT);
                break;
            case R.id.rl_sign_up:
                // Started under REFRESH, so a RESULT_OK reply makes onActivityResult reload the
                // details, including the button state.
                Intent intent2 = new Intent(this, SignUpActivity.class);
                intent2.putExtra("action_id", activity_id);
                startActivityForResult(intent2, REFRESH);
                break;
            // btn_cancel sits in the share dialog; it reaches this switch because bindEvent
            // registers the activity as its listener.
            case R.id.btn_cancel:
                mShareDialog.dismiss();
                break;
        }
    }

    //取消收藏
    private void HttpCancleColletion(int activity_id) {
        String url = "https://203.0.113.1:8693/v4/activities/delCollect";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("activities_id", String.valueOf(activity_id));

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            showShortToast("取消收藏");
                            navigationMoreColletion.setImageResource(R.drawable.web_result_collect);
                        } else {
                            collection = true;
                            showShortToast(getString(R.string.load_failed));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                collection = true;
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    //收集活动
    private void HttpPutCollection(int activity_id) {
        String url = "https://203.0.113.1:8693/v4/activities/collectActivities";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("activities_id", String.valueOf(activity_id));

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            JSONObject data = responseResult.getData();
                            try {
                                collectionId = data.getInt("collect_id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            showShortToast("收藏成功");
                            navigationMoreColletion.setImageResource(R.drawable.web_result_presscollect);
                        } else {
                            collection = false;
                            showShortToast(getString(R.string.load_failed));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                collection = false;
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }


    //点赞接口
    private void HttpPutLikeStatus(final int activity_id, final int type) {
        String url = "https://203.0.113.1:8693/v4/activities/setStar";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", MyApplication.getInstance().getUserId() + "");
        params.put("activities_id", String.valueOf(activity_id));
        params.put("type", String.valueOf(type));

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            JSONObject data = responseResult.getData();
                            if (type == 1) {
                                showShortToast("点赞成功");
                                mStatusLike.setImageResource(R.drawable.article_presspraise);
                                try {
                                    mLike.setText(data.getInt("star_num") + "赞");
                                    mLike.setTextColor(getResources().getColor(R.color.green_color));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // 取消点赞
                                mLike.setTextColor(getResources().getColor(R.color.gery));
                                try {
                                    mLike.setText(data.getInt("star_num") + "赞");
                                    // After an unlike, the label stays green while star_num is
                                    // above 0 and turns grey only at 0, so its colour follows the
                                    // total count rather than this user's own like.
                                    if (data.getInt("star_num") == 0) {
                                        mLike.setTextColor(getResources().getColor(R.color.gery));
                                    } else {
                                        mLike.setTextColor(getResources().getColor(R.color.green_color));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                showShortToast("取消点赞");
                                mStatusLike.setImageResource(R.drawable.article_nopraise);

                            }
                        } else {
                            // Restores the value from before the tap. A failed like (type 1) sets
                            // false, and a failed unlike (type 2) sets true. The icon was not
                            // changed, so it still matches.
                            likeStatus = type == 2;
                            showShortToast(getString(R.string.load_failed));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                likeStatus = type == 2;
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTIONCOMMENT && resultCode == RESULT_OK) {
            // comment_count falls back to -1 when the comment screen returns no such extra, and
            // that value is shown as it is.
            int comment_count = data.getIntExtra("comment_count",-1);
            mCommentCount.setText("评论" + comment_count);

        }else if(requestCode == REFRESH && resultCode == RESULT_OK){
            //刷新页面
            HttpGetActionInfo();
        }
    }
}
