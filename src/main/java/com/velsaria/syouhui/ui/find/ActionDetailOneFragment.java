/*
 * Shows the top section of an activity detail page: the activity header, the organizer card, a
 * follow button and a list of related activities. initView copies every value from a Bundle into
 * the views and into the fields activity_id, activity_user_id, userType and isFollow, and it also
 * requests the related-activity list. The click listeners and the follow request later read those
 * same fields. initView writes to views and adapters, so findViews and initialization must have
 * run before it is called.
 */
package com.velsaria.syouhui.ui.find;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.find.doctor.DepartmentActivity;
import com.velsaria.syouhui.activity.find.doctor.DoctorInfoActivity;
import com.velsaria.syouhui.activity.knowledge.CompanyInfoActivity;
import com.velsaria.syouhui.adapter.GoodFieldAdapter;
import com.velsaria.syouhui.adapter.HotActionsAdapter;
import com.velsaria.syouhui.bean.HotActions;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.AuthLogin;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.SizeUtils;
import com.studio.jframework.utils.TimeUtils;
import com.studio.jframework.widget.InnerGridView;
import com.studio.jframework.widget.InnerListView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionDetailOneFragment extends BaseFragment {
    public static final String TAG = "ActionTopFragment";
    /**
     * Codes that choose the branch taken in httpConcernDoctor's success handler; the follow click
     * passes FOLLOW_CONFIRM.
     */
    private static final int FOLLOW_CANCEL = 100;
    private static final int FOLLOW_CONFIRM = 101;

    private int activity_id;
    private int is_insurance;
    /**
     * Holds 0 or 1, copied from has_follow in initView and set to 1 after a successful follow; the
     * click handler sends a request only while it is 0.
     */
    private int isFollow;
    /**
     * The organizer's id: it is sent as actor_id in the follow request and put into the Intent for
     * whichever screen the avatar click opens.
     */
    private int activity_user_id;
    private SimpleDraweeView mPhotoView;
    private TextView mTitleView;
    private TextView mReadCount;
    private TextView mTime;
    private TextView mAddress;
    private TextView mNameView;
    private TextView mIntroView;
    private TextView mFollow;
    private TextView mFollowCountView;
    private TextView mActionCountView;
    private TextView mSignCount;
    private TextView mInterested;
    private TextView mJobTitle;
    private TextView mSection;
    private GoodFieldAdapter mGoodFieldAdapter;
    private HotActionsAdapter mAdapter;
    /**
     * Copied from activity_user_type; it picks the initView layout branch and the avatar click
     * target, and it is sent as actor_type.
     */
    private int userType;
    private InnerListView mMoreAction;
    private SimpleDraweeView mAvatarView;
    private InnerGridView mGridView;
    private View line1;
    /**
     * Starts empty when handed to GoodFieldAdapter; initView later swaps in new data through
     * setData.
     */
    List<String> mGoodFieldData = new ArrayList<>();
    private List<HotActions> mData;

    @Override
    protected int setLayout() {
        return R.layout.fragment_action_detail_one;
    }

    @Override
    protected void findViews(View view) {
        mPhotoView = (SimpleDraweeView) view.findViewById(R.id.item_image);
        mTitleView = (TextView) view.findViewById(R.id.item_title);
        mReadCount = (TextView) view.findViewById(R.id.one_count);
        mTime = (TextView) view.findViewById(R.id.item_time);
        mAddress = (TextView) view.findViewById(R.id.item_area);
        mAvatarView = (SimpleDraweeView) view.findViewById(R.id.doctor_avatar);
        mNameView = (TextView) view.findViewById(R.id.tv_name);
        mIntroView = (TextView) view.findViewById(R.id.doctor_intro);
        mFollow = (TextView) view.findViewById(R.id.tv_follow);
        mGridView = (InnerGridView) view.findViewById(R.id.gv_good_field);
        mFollowCountView = (TextView) view.findViewById(R.id.follow_count);
        mActionCountView = (TextView) view.findViewById(R.id.action_count);
        mSignCount = (TextView) view.findViewById(R.id.tv_sign_up_and_limit_count);
        mMoreAction = (InnerListView) view.findViewById(R.id.interested_list_view);
        mInterested = (TextView) view.findViewById(R.id.recommend_title);
        mGridView = (InnerGridView) view.findViewById(R.id.gv_good_field);
        mSection = (TextView) view.findViewById(R.id.tv_section);
        mJobTitle = (TextView) view.findViewById(R.id.tv_job_title);
        line1 = view.findViewById(R.id.v1);
    }

    @Override
    protected void initialization() {
        mData = new ArrayList<>();
        mInterested.setVisibility(View.VISIBLE);
        mAdapter = new HotActionsAdapter(mContext,mData);
        mMoreAction.setAdapter(mAdapter);
        mGoodFieldAdapter = new GoodFieldAdapter(getContext(),mGoodFieldData);
        mGridView.setAdapter(mGoodFieldAdapter);
    }

    @Override
    protected void bindEvent() {
        mFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A request is sent only if AuthLogin reports a logged-in user and nothing is
                // followed yet; once isFollow is 1 the click only shows a toast, so it cannot send
                // a second follow.
                if (AuthLogin.getInstance().isLogin(mContext)) {
                    if (isFollow == 0) {
                         httpConcernDoctor("follow",FOLLOW_CONFIRM);
                    } else {
                        Toast.makeText(mContext, "\u60a8\u5df2\u5173\u6ce8", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // userType: 1 doctor, 2 department, otherwise company
        mAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userType == 1) {
                    Intent intent = new Intent(mContext, DoctorInfoActivity.class);
                    // Each target screen takes activity_user_id under its own extra key: doctorId,
                    // section_id or company_id.
                    intent.putExtra("doctorId", activity_user_id);
                    startActivity(intent);
                } else if (userType == 2) {
                    Intent intent = new Intent(mContext, DepartmentActivity.class);
                    intent.putExtra("section_id", activity_user_id);
                    startActivity(intent);
                } else{
                    Intent intent = new Intent(mContext, CompanyInfoActivity.class);
                    intent.putExtra("company_id", activity_user_id);
                    startActivity(intent);
                }


            }
        });

        mMoreAction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked HotActions item comes from the list's own adapter, and only its
                // activity_id is forwarded, opening another detail page for that activity.
                HotActions item = (HotActions) parent.getAdapter().getItem(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(mContext,ActionDetailActivity.class );
                bundle.putInt("activity_id", item.activity_id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    // opt selects how a successful response updates the follow button
    private void  httpConcernDoctor(String type, final int opt){
        // Session values come from MyApplication; actor_id and actor_type identify the organizer,
        // and type carries the action string, which is "follow" from the click.
        String url = "https://203.0.113.10:8693/v9/user/setfollows";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", String.valueOf(MyApplication.getInstance().getSeesId()));
        params.put("actor_id", String.valueOf(activity_user_id));
        params.put("actor_type", String.valueOf(userType));
        params.put("type", String.valueOf(type));
          VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
              @Override
              public void onResponse(String response) {
                  LogUtils.d("ActionTopFragment",response);
                  ResponseResult result = new ResponseResult(response);
                  // On a failed request the button, the flag and the count stay as they were, and
                  // the server's error data is shown instead.
                  if(result.isReqSuccess()) {
                      switch (opt) {
                          case FOLLOW_CONFIRM:
                              isFollow = 1;
                              mFollow.setText("\u5df2\u5173\u6ce8");
                              mFollow.setTextColor(getResources().getColor(R.color.gery_99));
                              mFollow.setBackgroundResource(R.drawable.gery_color_sup);
                              // The follower count is raised by parsing the number already on
                              // screen, not by fetching it again, so "12" becomes "13". The text
                              // must be a plain integer (initView sets it from
                              // activity_user_fans), or Integer.valueOf throws
                              // NumberFormatException.
                              int fansCount = Integer.valueOf(mFollowCountView.getText().toString())+1;
                              mFollowCountView.setText(String.valueOf(fansCount));
                              // Records an analytics event with the id "20" after each successful
                              // follow.
                              MobclickAgent.onEvent(mContext, "20");
                              Toast.makeText(mContext, "\u5173\u6ce8\u6210\u529f", Toast.LENGTH_SHORT).show();
                              break;
                          case FOLLOW_CANCEL:
                              break;
                      }
                  }
                  else {
                      Toast.makeText(mContext, result.getErrorData(), Toast.LENGTH_SHORT).show();
                  }

              }
          }, new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
                  // A transport failure shows the generic network_error string and leaves all
                  // follow state unchanged.
                  Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
              }
          });
        // The request runs asynchronously on the shared Volley queue, and both listeners run later
        // on the main thread.
        VolleyController.getInstance(mContext).addToQueue(request);
    }


    @Override
    protected void onCreateView() {
       // activity_id stays 0 until initView stores one, so no request is made here if no activity
       // has been given yet.
       if (activity_id != 0) {
           httpGetInterestedAction();
       }
    }

    /**
     * Posts activity_id and, on success, replaces the adapter's data with the parsed list; a
     * non-success response leaves the list as it was.
     */
    private void httpGetInterestedAction() {
        String url = "https://203.0.113.10:8693/v9/activity/interestedActivity";
        Map< String ,String > params = new HashMap<>();
        params.put("sign","YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("activity_id", String.valueOf(activity_id));
        VolleyRequest post = new VolleyRequest(Request.Method.POST,url,params,new Response.Listener< String >() {
            @Override
            public void onResponse(String response) {
                LogUtils.d( TAG,response);
                ResponseResult result = new ResponseResult(response);
                if(result.isReqSuccess()) {
                    JSONObject data = result.getData();
                    JSONArray ja = data.optJSONArray("list");
                    boolean isEmpty = false;
                    List<HotActions> data1 = HotActions.getList(ja, isEmpty);
                    mAdapter.setData(data1);
                    // An empty result hides the recommendation title and a non-empty one shows it
                    // again.
                    if (data1.size() == 0) {
                        mInterested.setVisibility(View.GONE);
                    } else {
                        mInterested.setVisibility(View.VISIBLE);
                    }
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext,error.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
        VolleyController.getInstance(mContext).addToQueue(post);

    }


    /**
     * Fills the page from the Bundle and does nothing for a null Bundle; missing int or long keys
     * read as 0 and missing strings as null.
     */
    public void initView(Bundle data) {
        if (data!=null) {
            // activity_id is stored before the request because httpGetInterestedAction reads it to
            // build its parameters.
            activity_id = data.getInt("activity_id");
            httpGetInterestedAction();
            mPhotoView.setImageURI(data.getString("photo"));
            mTitleView.setText(data.getString("activity_name"));
            activity_user_id = data.getInt("activity_user_id");
            // Start and end times are epoch milliseconds, formatted with the same TimeUtils
            // pattern and joined as "start ~ end".
            String startTime = TimeUtils.parseTimeMillis(data.getLong("start_time"),TimeUtils.mSimpleTwoPattern);
            String  endTime   = TimeUtils.parseTimeMillis(data.getLong("end_time"),TimeUtils.mSimpleTwoPattern);
            mTime.setText(String.format("%s ~ %s", startTime,endTime));
            mAddress.setText(data.getString("address"));

            int readNum = data.getInt("read_num");
            SpannableStringBuilder builder;
            builder = new SpannableStringBuilder("\u6d4f\u89c8 " + readNum + " \u6b21");
            ColorStateList theme = ColorStateList.valueOf(mContext.getResources().getColor(R.color.theme_color));
            // highlight the read count in the theme color
            TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(null, Typeface.NORMAL, SizeUtils.convertSp2Px(mContext, 16.0F), theme, null);
            // The span covers only the digits: it starts after the prefix and runs for the length
            // of readNum's text, so with a three-character prefix and readNum 125 it spans indices
            // 3 to 6.
            builder.setSpan(textAppearanceSpan, "\u6d4f\u89c8 ".length(), "\u6d4f\u89c8 ".length() + String.valueOf(readNum).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mReadCount.setText(builder);

            // A limit_num of 0 shows only the joined count; any other value appends the limit as
            // well.
            if (data.getInt("limit_num") == 0) {
                mSignCount.setText(String.valueOf("\u5df2\u62a5\u540d " + data.getInt("join_num") + "\u4eba"));
            } else {
                mSignCount.setText(String.valueOf("\u5df2\u62a5\u540d " + data.getInt("join_num") + "\u4eba | \u9650\u989d" + data.getInt("limit_num") + "\u4eba"));
            }
            mAvatarView.setImageURI(data.getString("activity_user_avatar_thumb"));
            mNameView.setText(data.getString("activity_user"));
            is_insurance = data.getInt("is_insurance");
            userType = data.getInt("activity_user_type");
            // An is_insurance of 2 hides the sign-up count together with its divider line; any
            // other value shows both.
            if (is_insurance == 2) {
                line1.setVisibility(View.GONE);
                mSignCount.setVisibility(View.GONE);
            } else {
                    line1.setVisibility(View.VISIBLE);
                    mSignCount.setVisibility(View.VISIBLE);
            }
            // For a doctor (type 1), the intro line shows the hospital, and the section, job title
            // and good-field grid are filled.
            if (userType == 1) {
                mGridView.setVisibility(View.VISIBLE);
                mIntroView.setText(data.getString("activity_user_hospital"));
                String userName = data.getString("activity_user");
                String section = data.getString("activity_user_section_office");
                String jobTitle = data.getString("activity_user_job_title");
                String goodField = data.getString("activity_user_good_field");
                mNameView.setText(userName + " ");
                mSection.setText(section + " ");
                mJobTitle.setText(jobTitle);
                List<String> goodFieldData = null;
                if (!TextUtils.isEmpty(goodField)) {
                    // For example, "a,b,c" yields ["a", "b"]. An empty or null goodField leaves
                    // the list null, and that null is what reaches the adapter.
                    String[] split = goodField.split(",");
                    goodFieldData = new ArrayList<>();
                    // only the first two fields are shown
                    for (int i = 0; i < split.length; i++) {
                        if (i <= 1) {
                            goodFieldData.add(i, split[i]);
                        }
                    }
                }
                mGoodFieldAdapter.setData(goodFieldData);
            } else if (userType == 2) {
                // Both non-doctor branches hide the section, job title and grid and show the
                // organizer's introduction instead.
                mSection.setVisibility(View.GONE);
                mJobTitle.setVisibility(View.GONE);
                mIntroView.setText(data.getString("activity_user_introduction"));

                mNameView.setText(data.getString("activity_user"));
                mGridView.setVisibility(View.GONE);
            } else {
                mSection.setVisibility(View.GONE);
                mJobTitle.setVisibility(View.GONE);
                mIntroView.setText(data.getString("activity_user_introduction"));
                mNameView.setText(data.getString("activity_user"));
                mGridView.setVisibility(View.GONE);
            }
                // These counts come straight from the Bundle; the follower count is later
                // increased locally after a follow succeeds.
                mFollowCountView.setText(String.valueOf(data.getInt("activity_user_fans")));
                mActionCountView.setText(String.valueOf(data.getInt("activity_user_fabu")));

                // The button is styled the same way the follow success handler styles it, so both
                // paths show the same look for the followed state.
                isFollow = data.getInt("has_follow");
                if (isFollow == 1) {
                    mFollow.setText("\u5df2\u5173\u6ce8");
                    mFollow.setTextColor(getResources().getColor(R.color.gery_99));
                    mFollow.setBackgroundResource(R.drawable.gery_color_sup);
                } else {
                    mFollow.setText("+ \u5173\u6ce8");
                    mFollow.setTextColor(getResources().getColor(R.color.theme_color));
                    mFollow.setBackgroundResource(R.drawable.theme_color_sup);
                }

        }
    }
}
