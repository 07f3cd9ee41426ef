/*
 * Renders a searchable list of subscribers with name, introduction, avatar, a follow button and a
 * grid of good fields. Org type 1 also shows section and job title and keeps the grid visible,
 * while types 2 and 3 hide the grid. The follow button posts follow directly, or unfollow after a
 * confirmation dialog. Both go to the same setfollows endpoint, and only a success flag in the
 * response updates the model and the button. The host learns of each change through
 * OnTxtOnClickListener.success, with 1 for follow and 2 for unfollow.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Subscriber;
import com.velsaria.syouhui.bridge.OnTxtOnClickListener;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.widget.SearchTextView;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriberAdapter extends CommonAdapter<Subscriber> {

    /**
     * Reassigned on every bind, so it only holds the grid adapter of the most recently bound row.
     */
    private GoodFieldAdapter mAdapter;
    private OnTxtOnClickListener listener;
    /**
     * The search keyword that setSpecifiedTextsColor colors green within each name.
     */
    private String keyWord;

    public SubscriberAdapter(Context context, List<Subscriber> data, OnTxtOnClickListener listener,String keyWord) {
        super(context, data);
        this.listener = listener;
        this.keyWord = keyWord;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, Subscriber subsrciber) {
        SpannableString spanBuilder = new SpannableString(subsrciber.getOrg_name()+" "+subsrciber.getOrg_section_office()+" "+subsrciber.getOrg_job_title());

        int in = subsrciber.getOrg_name().length()+" ".length();
        int end = subsrciber.getOrg_job_title().length() + in+subsrciber.getOrg_section_office().length()+" ".length();
        spanBuilder.setSpan(new TextAppearanceSpan(mContext,R.style.style0),in,end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        SearchTextView mName = holder.getView(R.id.tv_name);
        // trim removes leading and trailing whitespace from the introduction before it is shown.
        holder.setTextByString(R.id.tv_introduce,subsrciber.getOrg_introduction().trim());
        SimpleDraweeView imageView = holder.getView(R.id.iv_avater);
        TextView mFollow = holder.getView(R.id.tv_follow);

        // Only is_follow 0 and 1 set the button. Any other value sets nothing, so the text and
        // background stay as the recycled view last had them.
        if (subsrciber.getIs_follow() == 0){
            mFollow.setText("关注");
            mFollow.setBackgroundResource(R.drawable.bg_very_satisfy_text);
        }else if (subsrciber.getIs_follow() == 1){
            mFollow.setText("取消关注");
            mFollow.setBackgroundResource(R.drawable.btn_background_rectangle_gery);
        }

        // The listener gets this row's model and button, so the network callback can update both
        // directly without rebinding the list.
        mFollow.setOnClickListener(new TxtOnClickListener(subsrciber,mFollow));
        GridView gridView = holder.getView(R.id.gv_sick);

        imageView.setImageURI(subsrciber.getOrg_avatar());

        // Types 1 to 3 all highlight the keyword in the name. Only type 1 also fills section and
        // job title and shows the grid. Any other type sets neither the name nor the grid
        // visibility.
        if (subsrciber.getOrg_type() == 1){
            holder.setTextByString(R.id.tv_section,subsrciber.getOrg_section_office());
            holder.setTextByString(R.id.tv_job_title,subsrciber.getOrg_job_title());
            mName.setSpecifiedTextsColor(subsrciber.getOrg_name(),keyWord,mContext.getResources().getColor(R.color.green_color));
            gridView.setVisibility(View.VISIBLE);
        }else if (subsrciber.getOrg_type() == 2){
            mName.setSpecifiedTextsColor(subsrciber.getOrg_name(),keyWord,mContext.getResources().getColor(R.color.green_color));
            gridView.setVisibility(View.GONE);
        }else if (subsrciber.getOrg_type() == 3){
            mName.setSpecifiedTextsColor(subsrciber.getOrg_name(),keyWord,mContext.getResources().getColor(R.color.green_color));
            gridView.setVisibility(View.GONE);
        }

        // A new grid adapter is built on every bind from the good field list, even when the grid
        // is hidden.
        mAdapter = new GoodFieldAdapter(mContext,subsrciber.getOrg_good_field());
        gridView.setAdapter(mAdapter);
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_subscriber_view;
    }


    private class TxtOnClickListener implements View.OnClickListener{
        private Subscriber subscriber;
        private TextView mFollow;

        public TxtOnClickListener(Subscriber subscriber, TextView mFollow) {
            this.subscriber = subscriber;
            this.mFollow = mFollow;
        }

        @Override
        public void onClick(View view) {
            // If the user is not logged in, the click does nothing in this code.
            if (AuthLogin.getInstance().isLogin(mContext)){
                if (subscriber.getIs_follow() == 0){
                    httpFllowSection(subscriber,mFollow);
                }else if (subscriber.getIs_follow() == 1){
                    // Unfollowing needs confirmation. The negative button's handler is empty, so
                    // that choice just closes the dialog with no request.
                    new AlertDialog.Builder(mContext).setTitle("是否取消关注?")
                            .setCancelable(true)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    httpCancleFllowSection(subscriber,mFollow);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();
                }
            }
        }
    }

    /**
     * Posts type "unfollow" for this subscriber, with list id as actor_id and org type as
     * actor_type. The UI changes only when the response data holds unfollow == true. If the key is
     * missing, getBoolean throws a JSONException, which is caught and printed, and the button
     * stays as it was.
     */
    private void httpCancleFllowSection(final Subscriber subscriber, final TextView mFollow) {
        String url = "https://203.0.113.10:8693/v9/user/setfollows";
        HashMap<String,String> params = new HashMap<>();
        params.put("user_id",String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id",MyApplication.getInstance().getSeesId());
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token",String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("actor_id",String.valueOf(subscriber.getList_id()));
        params.put("actor_type",String.valueOf(subscriber.getOrg_type()));
        params.put("type","unfollow");

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()){
                    JSONObject jsonObject = responseResult.getData();
                    try {
                        boolean unfollow = jsonObject.getBoolean("unfollow");
                        if(unfollow){
                            // Updating the model as well keeps the next click and any rebind
                            // consistent with the new button state.
                            subscriber.setIs_follow(0);
                            mFollow.setText("关注");
                            mFollow.setBackgroundResource(R.drawable.bg_very_satisfy_text);
                            listener.success(2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    // The server refused, so only a load_failed toast is shown; the model and
                    // button stay as they were, as they do on a network error.
                    Toast.makeText(mContext,mContext.getString(R.string.load_failed),Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext,mContext.getString(R.string.network_error),Toast.LENGTH_SHORT).show();
            }
        });

        VolleyController.getInstance(mContext).addToQueue(request);
    }

    /**
     * Mirrors the unfollow request with type "follow" and needs data.follow == true. On success it
     * sets is_follow to 1, switches the button to "取消关注" with a grey background, and reports
     * success(1).
     */
    private void httpFllowSection(final Subscriber subscriber, final TextView mFollow) {
        String url = "https://203.0.113.10:8693/v9/user/setfollows";
        HashMap<String,String> params = new HashMap<>();
        params.put("user_id",String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id",MyApplication.getInstance().getSeesId());
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token",String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("actor_id",String.valueOf(subscriber.getList_id()));
        params.put("actor_type",String.valueOf(subscriber.getOrg_type()));
        params.put("type","follow");

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()){
                    JSONObject jsonObject = responseResult.getData();
                    try {
                        boolean follow = jsonObject.getBoolean("follow");
                        if(follow){
                            // Setting is_follow to 1 makes the next click on this button go
                            // through the confirmation-and-unfollow branch.
                            subscriber.setIs_follow(1);
                            mFollow.setText("取消关注");
                            mFollow.setBackgroundResource(R.drawable.btn_background_rectangle_gery);
                            listener.success(1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(mContext,mContext.getString(R.string.load_failed),Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext,mContext.getString(R.string.network_error),Toast.LENGTH_SHORT).show();
            }
        });

        VolleyController.getInstance(mContext).addToQueue(request);
    }
}
