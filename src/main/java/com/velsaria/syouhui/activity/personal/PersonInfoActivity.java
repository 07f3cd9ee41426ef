/*
 * Shows a user's profile, chosen by the "user_id" int extra, together with a preview card of that
 * user's newest status. Loading is chained: doMoreInOnCreate opens a progress dialog and calls
 * getUserDetail, whose success callback queues getLatestStatus before filling the profile views.
 * The dialog is closed by whichever callback ends the chain, either a failed detail request or any
 * outcome of the status request. Values stored by these callbacks (avatar URLs, statusCount, the
 * shown name) are what onClick later passes to PicActivity and PersonDetailActivity.
 */
package com.velsaria.syouhui.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.personal.person.PicActivity;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Status;
import com.velsaria.syouhui.bean.UserInfo;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.EmotionsParser;
import com.velsaria.syouhui.tool.SpannableStringTool;
import com.velsaria.syouhui.utils.common.UserSharePreference;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "PersonInfoActivity";

    private ImageView mAppBarBack;
    private ImageView mAppBarMore;
    private TextView mAppBarTitle;
    /**
     * Tappable card that previews the newest status; it is hidden when the user has none.
     */
    private RelativeLayout mStatus;

    private TextView mQuote, mArea, mSex, mLevel, mName;
    private CircleImageView mAvatar;
    private ImageView statusAvatar;
    private TextView statusName, statusContent, statusTime, statusComment, statusStar;

    private UserSharePreference userSp;
    private int userId;
    /**
     * Post count read from the newest status and handed to PersonDetailActivity; it stays 0 until
     * a status arrives.
     */
    private int statusCount;
    /**
     * Full-size avatar URL taken from the newest status; when the avatar is tapped it is preferred
     * over largeAvatarUrl.
     */
    private String postAvatar;
    private String largeAvatarUrl;
    /**
     * Thumbnail URL from the user detail; it is shown here and passed on to the status list
     * screen.
     */
    private String userAvatarThumb;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_person_info);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        //appbar
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        //information
        mStatus = (RelativeLayout) findViewById(R.id.status_layout);
        mQuote = (TextView) findViewById(R.id.personal_quote);
        mArea = (TextView) findViewById(R.id.personal_area);
        mSex = (TextView) findViewById(R.id.personal_sex);
        mLevel = (TextView) findViewById(R.id.personal_level);
        mName = (TextView) findViewById(R.id.personal_name);
        mAvatar = (CircleImageView) findViewById(R.id.personal_avatar);
        //status
        statusAvatar = (ImageView) findViewById(R.id.item_avatar);
        statusName = (TextView) findViewById(R.id.group_creator);
        statusContent = (TextView) findViewById(R.id.group_content);
        statusTime = (TextView) findViewById(R.id.item_time);
        statusComment = (TextView) findViewById(R.id.item_comment);
        statusStar = (TextView) findViewById(R.id.item_nice);
    }

    @Override
    protected void initialization() {
        // A missing extra gives 0, which is then sent as view_id in both requests.
        userId = getIntent().getIntExtra("user_id", 0);
        //sp
        userSp = new UserSharePreference(this);
        //appBar
        initAppBar();
        //status
        statusComment.setVisibility(View.GONE);
        // The preview card shows only avatar, name, content and time; comment and star counts are
        // hidden.
        statusStar.setVisibility(View.GONE);
    }

    @Override
    protected void bindEvent() {
        // All three clicks go to onClick, which tells them apart by view id.
        mAppBarBack.setOnClickListener(this);
        mStatus.setOnClickListener(this);
        mAvatar.setOnClickListener(this);
    }

    @Override
    protected void doMoreInOnCreate() {
        // The dialog stays up across both requests and is closed by whichever callback ends the
        // chain.
        showProgressDialogCanCel("正在加载，请稍候...", true);
        getUserDetail();
    }

    private void initAppBar() {
        mAppBarTitle.setText("详细资料");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.personal_avatar:
                Intent intent1 = new Intent(this, PicActivity.class);
                // postAvatar is set only once a status has loaded; until then the profile's own
                // large avatar is opened.
                intent1.putExtra("pic", postAvatar != null ? postAvatar : largeAvatarUrl);
                startActivity(intent1);
                break;
            case R.id.status_layout:
                // These bundle keys match what PersonDetailActivity reads in its initialization;
                // the name is read back from the text view as it is currently shown.
                Intent intent = new Intent(this, PersonDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("username", mName.getText().toString());
                bundle.putInt("user_id", userId);
                bundle.putString("avatar_thumb", userAvatarThumb);
                bundle.putInt("count", statusCount);
                intent.putExtra("UserInfo", bundle);
                startActivity(intent);
                break;
        }
    }

    private void getLatestStatus() {
        String url = "https://203.0.113.10:8693/v3/group/getGroupUserStatus";
        HashMap<String, String> params = new HashMap();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        // Page 0 is requested, and only the first entry of the returned list is used.
        params.put("page", "0");
        params.put("view_id", String.valueOf(userId));
        params.put("sess_id", MyApplication.getInstance().getSeesId());

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            JSONObject jsonObject = responseResult.getData();
                            try {
                                JSONArray jsonArray = jsonObject.getJSONArray("list");
                                // A non-empty list fills the card from its first status; an empty
                                // list hides the card.
                                if (jsonArray.length() > 0) {
                                    mStatus.setVisibility(View.VISIBLE);
                                    Status status = Status.getEntity(jsonArray.getJSONObject(0));
                                    postAvatar = status.getPostAvatar();
                                    //status
                                    VolleyImageLoader.getInstance(PersonInfoActivity.this)
                                            .showImage(statusAvatar, status.getPostAvatarThumb(), R.drawable.default_avatar,
                                                    100, 100);
                                    statusName.setText(status.getPostName());
                                    // The status text is run through SpannableStringTool with an
                                    // EmotionsParser, so the card shows the parsed content rather
                                    // than the raw string.
                                    SpannableString str = SpannableStringTool.parseStatusString(status.getStatusContent(),
                                            PersonInfoActivity.this, new EmotionsParser(PersonInfoActivity.this));
                                    statusContent.setText(str);
                                    // The post time is in seconds and is turned into milliseconds
                                    // with a long factor. For example, 1,500,000,000 s becomes
                                    // 1,500,000,000,000 ms, which lies beyond the int range, so
                                    // 1000L keeps the product from overflowing.
                                    String time = new SimpleDateFormat("yy年MM月dd日 HH:mm", Locale.getDefault()).
                                            format(new Date(status.getPostTime() * 1000L));
                                    statusTime.setText(time);
                                    // Kept for the status card's click, where it becomes the count
                                    // shown by PersonDetailActivity.
                                    statusCount = status.getCountNum();
                                } else {
                                    mStatus.setVisibility(View.GONE);
                                }
                                // Every path through this callback closes the dialog opened in
                                // doMoreInOnCreate, which ends the loading chain.
                                dismissProgressDialog();
                            } catch (Exception e) {
                                dismissProgressDialog();
                                e.printStackTrace();
                            }
                        } else {
                            dismissProgressDialog();
                            LogUtils.w(TAG, responseResult.getErrorCode() + "");
                            //toast
                            showShortToast(getString(R.string.load_failed));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                //toast
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    private void getUserDetail() {
        String url = "https://203.0.113.10:8693/v3/user/getUserDetail";
        HashMap<String, String> params = new HashMap();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("view_id", String.valueOf(userId));
        params.put("sess_id", MyApplication.getInstance().getSeesId());

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            // The status request is queued before the profile is filled, so it
                            // runs even if the code below throws. Its callbacks then close the
                            // dialog, which is why this branch does not.
                            getLatestStatus();
                            JSONObject jsonObject = responseResult.getData();
                            UserInfo entity = UserInfo.getEntity(jsonObject);
                            try {
                                //information
                                mQuote.setText(entity.getUserIntro());
                                mLevel.setText("Lv." + entity.getUserLevel());
                                //诊龄
                                long illTimeUni = entity.getIllDate() * 1000L;
                                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy", Locale.getDefault());
                                if (illTimeUni != 0) {
                                    // Only the four-digit calendar years are subtracted, so month
                                    // and day play no part in the result.
                                    int illYear = Integer.parseInt(sdf1.format(new Date(System.currentTimeMillis())))
                                            - Integer.parseInt(sdf1.format(new Date(illTimeUni)));
                                }
                                mArea.setText(entity.getAddress());
                                // sex
                                long birthUni = entity.getBirthday() * 1000L;
                                int age = Integer.parseInt(sdf1.format(new Date(System.currentTimeMillis())))
                                        - Integer.parseInt(sdf1.format(new Date(birthUni)));
                                mSex.setText(entity.getGender());
                                //name
                                mName.setText(entity.getUserName());
                                //avatar
                                userAvatarThumb = entity.getAvatarThumb();
                                largeAvatarUrl = entity.getAvatar();
                                VolleyImageLoader.getInstance(PersonInfoActivity.this)
                                        .showImage(mAvatar, userAvatarThumb, R.drawable.default_avatar, 200, 200);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A failed detail request ends the chain here, so the dialog is closed
                            // and the status is never requested.
                            dismissProgressDialog();
                            LogUtils.w(TAG, responseResult.getErrorCode() + "");
                            //toast
                            showShortToast(getString(R.string.load_failed));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error on either request closes the dialog and shows the same
                // network-error toast.
                dismissProgressDialog();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                //toast
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }
}
