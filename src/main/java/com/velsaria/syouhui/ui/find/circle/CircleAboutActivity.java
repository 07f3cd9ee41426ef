/*
 * Shows a circle's summary screen built from a JSON string passed in the launching intent, and
 * lets a joined user leave the circle. initialization parses the "json_data" extra into the header
 * views, the follow button and two rule URLs. Clicking either rule label opens
 * GroupRuleWebActivity with one of those URLs, while the follow button asks for confirmation and
 * then posts an exit request. EventBus registration made in initialization and the
 * ActivityTaskManager entry made in setContentView are both undone in onDestroy.
 */
package com.velsaria.syouhui.ui.find.circle;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.dialog.SystemDialog;
import com.velsaria.syouhui.eventbus.BaseAction;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.ActivityTaskManager;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.ImageAdaptive;
import com.velsaria.syouhui.tool.SimplifyNumberUtlis;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.velsaria.syouhui.ui.share.GroupRuleWebActivity;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子简介
 */
public class CircleAboutActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key under which this screen is put into ActivityTaskManager, and the source name on events
     * it posts.
     */
    public static final String TAG = "CircleAboutActivity";
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private SimpleDraweeView mCircleAvatar;
    private TextView mCircleName;
    private TextView mPostsCount;
    private TextView mFansCount;
    private TextView mFollowBtn;
    private TextView mCircleType;
    private TextView mMasterRule;
    private TextView mCircleRule;

    /**
     * Read from the "group_id" extra; Bundle.getInt yields 0 when the key is absent. It is sent in
     * the exit request and in the quit event.
     */
    private int groupId;
    /**
     * Rule URLs stay null until the JSON is parsed, and a JSONException leaves them null when a
     * rule label is clicked.
     */
    private String masterUrl;
    private String circleUrl;

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_circle_about);
        setSystemTintColor(R.color.theme_color);
        // Paired with the removeActivity calls in onDestroy and after a successful exit.
        ActivityTaskManager.getInstance().putActivity(TAG, this);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mCircleAvatar = (SimpleDraweeView) findViewById(R.id.item_avatar);
        mCircleName = (TextView) findViewById(R.id.item_nick);
        mPostsCount = (TextView) findViewById(R.id.label_count);
        mFansCount = (TextView) findViewById(R.id.fans_count);
        mFollowBtn = (TextView) findViewById(R.id.follow_btn);
        mCircleType = (TextView) findViewById(R.id.circle_type);
        mMasterRule = (TextView) findViewById(R.id.circle_master_rule);
        mCircleRule = (TextView)findViewById(R.id.circle_rule);
    }

    @Override
    protected void initialization() {
        // Registration runs before the extras check, so the unregister in onDestroy still matches
        // when the screen finishes early.
        EventBus.getDefault().register(this);

        Bundle extras = getIntent().getExtras();
        // Without extras there is nothing to display, so the screen finishes and the fields keep
        // their defaults.
        if(extras == null) {
            showShortToast("数据有误...即将推出界面");
            finish();
        } else {
            String jsonData = extras.getString("json_data");
            groupId = extras.getInt("group_id");
            try {
                // The title and the hidden more button are set before parsing, so they still apply
                // if the JSON throws. The exception is only printed, and the remaining views keep
                // their layout defaults.
                mAppBarTitle.setText("圈子详情");
                mAppBarMore.setVisibility(View.INVISIBLE);
                JSONObject data = new JSONObject(jsonData);
                String avatar = data.optString("group_image");
                // The size suffix from ImageAdaptive is appended directly to the image address.
                mCircleAvatar.setImageURI(String.format("%s%s", avatar, ImageAdaptive.getInstance().avatarSize()));
                mCircleName.setText(data.optString("group_name"));
                // Missing count keys give optInt's 0 before being shortened by
                // SimplifyNumberUtlis.
                mPostsCount.setText(String.format("帖子 %s"
                        , SimplifyNumberUtlis.intToString(data.optInt("status_num"))));
                mFansCount.setText(String.format("粉丝 %s"
                        , SimplifyNumberUtlis.intToString(data.optInt("user_num"))));
                // A "joined" value of 0 hides the button and any other value shows it, because the
                // button only offers leaving the circle.
                int isFollow = data.optInt("joined");
                if(isFollow == 0 ) {
                    mFollowBtn.setVisibility(View.GONE);
                } else {
                    mFollowBtn.setVisibility(View.VISIBLE);
                }
                mCircleType.setText(data.optString("cat_name"));
                // The label is the circle name with 圈规 appended, e.g. "Tea" gives "Tea圈规".
                mCircleRule.setText(String.format("%s圈规",data.optString("group_name")));
                masterUrl = data.optString("general_rules");
                circleUrl = data.optString("status_rules");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * login event
     * @param event 事件总线
     */
    public void onEventMainThread(BaseEvent event) {
        // Only events from "LoginActivity" received while logged in pass this check. activityName
        // is dereferenced, so posted events need a non-null name.
        if(AuthLogin.getInstance().isLogin() && event.activityName.equals("LoginActivity")) {
            int actionType = event.actionType;
        }
    }

    @Override
    protected void bindEvent() {
        // All four clickable views route into the single onClick below, which switches on the view
        // id.
        mAppBarBack.setOnClickListener(this);
        mFollowBtn.setOnClickListener(this);
        mMasterRule.setOnClickListener(this);
        mCircleRule.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            // Despite the id, this button unfollows. The second dialog listener sends the exit
            // request and closes the dialog, and the first only closes it.
            case R.id.follow_btn:
                SystemDialog.getInstance().showSystemDialog(this, "确定取消关注该圈子吗?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        httpFollowCircle();
                        dialog.dismiss();
                    }
                });
                break;
            // Both rule cases log the same statistics event and differ only in flag (1 for master
            // rules, 2 for circle rules) and the URL passed.
            case R.id.circle_master_rule:
                Intent masterRuleIntent = new Intent(this, GroupRuleWebActivity.class);
                UmengEventStatistics.eventStatistics(this, UmengEvent.EVENT_LOOK_GROUP_RULE);
                Bundle masterRuleBundle = new Bundle();
                masterRuleBundle.putInt("flag", 1);
                masterRuleBundle.putString("url", masterUrl);
                masterRuleIntent.putExtras(masterRuleBundle);
                startActivity(masterRuleIntent);
                break;
            case R.id.circle_rule:
                Intent circleRuleIntent = new Intent(this, GroupRuleWebActivity.class);
                UmengEventStatistics.eventStatistics(this, UmengEvent.EVENT_LOOK_GROUP_RULE);
                Bundle circleRuleBundle = new Bundle();
                circleRuleBundle.putInt("flag", 2);
                circleRuleBundle.putString("url", circleUrl);
                circleRuleIntent.putExtras(circleRuleBundle);
                startActivity(circleRuleIntent);
                break;
        }
    }

    @Override
    protected void doMoreInOnCreate() {

    }
    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy keeps events from reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
        ActivityTaskManager.getInstance().removeActivity(TAG);
        super.onDestroy();
    }

    /**
     * 取消关注圈子
     */
    private void httpFollowCircle() {
        // The POST carries credentials from MyApplication plus groupId, and both listeners run as
        // Volley callbacks.
        String removeCircle = "https://203.0.113.10:8693/v9/group/userExitGroup";
        Map<String,String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("group_id", String.valueOf(groupId));
        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, removeCircle
                , params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("CircleAdapter", response);
                // isReqSuccess decides between the success path and showing the server's error
                // text. Inside it, data.result true means the exit happened now and false is
                // reported as already exited; both hide the button.
                ResponseResult result = new ResponseResult(response);
                if(result.isReqSuccess()) {
                    boolean isTrue = result.getData().optBoolean("result");
                    if(isTrue) {
                        showShortToast("取消成功");
                        UmengEventStatistics.eventStatistics(CircleAboutActivity
                                .this,UmengEvent.EVENT_CANCLE_FOLLOW_GROUP);
                        Bundle bundle = new Bundle();
                        bundle.putInt("group_id", groupId);
                        // The quit event names this screen as its source and carries the group id,
                        // so other subscribers can drop the circle.
                        EventBus.getDefault().post(new BaseEvent(TAG, BaseAction.CD_QUIT_CIRCLE, bundle));
                        mFollowBtn.setVisibility(View.GONE);
                    } else {
                        showShortToast("已退出圈子");
                        mFollowBtn.setVisibility(View.GONE);
                    }
                    // On any successful response, removeActivity is called for the detail screen
                    // and for this one.
                    ActivityTaskManager.getInstance().removeActivity("CircleDetailActivity");
                    ActivityTaskManager.getInstance().removeActivity(TAG);
                } else {
                    showShortToast(result.getErrorData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures show a generic network error and leave the button as it was.
                showShortToast(getString(R.string.network_error));
            }
        });
        // Queuing returns at once, so the dialog is dismissed before the response arrives.
        VolleyController.getInstance(this).addToQueue(volleyRequest);
    }
}
