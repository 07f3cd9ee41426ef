/*
 * Binds a list of Status posts to list rows and handles starring and deleting posts through POST
 * requests. getItemViewType sorts each post into a row type from its pinned flag and image count,
 * and that type drives both setItemLayout and the pinned/normal branch in inflateContent. Click
 * listeners made during binding keep the row's Status object. Their network callbacks change that
 * object or the shared mData list and then call notifyDataSetChanged, so the rows bind again with
 * the new values. Session values come from the MyApplication singleton, and progress of a delete
 * goes to an optional OnAdapterOperateListener.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.personal.PersonInfoActivity;
import com.velsaria.syouhui.bean.Img;
import com.velsaria.syouhui.bean.Status;
import com.velsaria.syouhui.bridge.OnAdapterOperateListener;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.EmotionsParser;
import com.velsaria.syouhui.tool.InstallIcon;
import com.velsaria.syouhui.tool.SpannableStringTool;
import com.velsaria.syouhui.widget.XCRoundRectImageView;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.SizeUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HotStatusAdapter extends CommonAdapter<Status> {
    public static final String TAG = "StatusAdapter";
    private EmotionsParser mParser;
    /**
     * mSdf formats posts older than a day as a two-digit year, month, day, hour and minute.
     */
    private SimpleDateFormat mSdf,minuteAndSecondSdf;
    /**
     * Stays null when the two-argument constructor is used, so every use in deleteStatus checks it
     * first.
     */
    private OnAdapterOperateListener mListener;
    /**
     * Read once from the application in the constructor; DelStatusListener later sends it as the
     * deleting user's id.
     */
    private int userId;
    private MyApplication app;

    public HotStatusAdapter(Context context, List<Status> data) {
        super(context, data);
        mParser = new EmotionsParser(context);
        mSdf = new SimpleDateFormat("yy年MM月dd日 HH:mm", Locale.getDefault());
        minuteAndSecondSdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        app = MyApplication.getInstance();
        userId = app.getUserId();
    }

    public HotStatusAdapter(Context context, List<Status> data, OnAdapterOperateListener listener) {
        this(context, data);
        mListener = listener;
    }

    /**
     * Pinned posts (top == 1) are type 3 whatever their images are. Other posts are typed by image
     * count: null, 0 or 1 image gives 0, 2 gives 1, and 3 or more gives 2, so five images yield 2.
     * The result always falls in 0..3.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        if (mData.get(position).getTop() == 1) {
            //置顶帖类型：3
            type = 3;
        } else {
            //帖子一般状态下的类型
            int res;
            // A null image list counts as zero images, so it gets the same type as a single image.
            if (mData.get(position).getImgs() == null) {
                res = 0;
            } else {
                res = mData.get(position).getImgs().size();
            }
            switch (res) {
                case 0:
                case 1:
                    type = 0;
                    break;
                case 2:
                    type = 1;
                    break;
                default:
                    type = 2;
                    break;
            }
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay above the largest value getItemViewType returns (3), because the list uses the
        // type as an index into its recycled-view pools.
        return 4;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the post's server status id, not its position.
        return mData.get(position).getStatusId();
    }

    /**
     * Pinned rows (type 3, which use the pinned layout from setItemLayout) only get their content
     * text. Every other row sets each field and visibility again, because a recycled row still
     * shows the previous post's state.
     */
    @Override
    public void inflateContent(ViewHolder holder, int position, Status s) {
        // bind data
        //如果帖子是置顶帖
        if(getItemViewType(position)==3){
            // Pinned and normal rows run content through the same SpannableStringTool call with
            // the shared EmotionsParser.
            SpannableString res = SpannableStringTool.parseStatusString(s.getStatusContent(), mContext, mParser);
            TextView contentContainer = (TextView) holder.getView(R.id.group_content);
            contentContainer.setText(res);


        } else {
            String avatarUrl = s.getPostAvatarThumb();
            XCRoundRectImageView iv = (XCRoundRectImageView) holder.getView(R.id.item_avatar);
            // Each bind makes a new listener holding this row's Status, which replaces the one
            // left from the recycled view.
            iv.setOnClickListener(new AvatarClickListener(s));
            VolleyImageLoader.getInstance(mContext).showImage(iv, avatarUrl, R.drawable.default_avatar, 100, 100);
            holder.setTextByString(R.id.group_creator, s.getPostName());
            SpannableString res = SpannableStringTool.parseStatusString(s.getStatusContent(), mContext, mParser);
            TextView contentContainer = (TextView) holder.getView(R.id.group_content);
            contentContainer.setText(res);

            // Elapsed seconds, since postTime is in seconds (the date branch multiplies by 1000L).
            // For example, 150 gives 2 minutes via integer division, 7200 gives 2 hours, and 90000
            // falls through to the formatted date. A post time in the future gives a negative
            // value and lands in the first branch.
            long result = (System.currentTimeMillis() / 1000 - s.getPostTime());
            if (result < 60) {
                holder.setTextByString(R.id.item_time, "刚刚");
            } else if (result < 3600) {
                holder.setTextByString(R.id.item_time, (result / 60 + "分钟前"));
            } else if (result >= 3600 && result < 86400) {
                holder.setTextByString(R.id.item_time, (result / 3600 + "小时前"));
            } else {
                holder.setTextByString(R.id.item_time, mSdf.format(new Date(s.getPostTime() * 1000L)));
            }

            // Negative comment counts are shown as 0.
            if (s.getCommentNum() <= 0) {
                holder.setTextByString(R.id.item_comment, String.valueOf(0));
            } else {
                holder.setTextByString(R.id.item_comment, String.valueOf(s.getCommentNum()));
            }
            TextView item_p = (TextView) holder.getView(R.id.item_nice);
            int star = s.getStar();
            int starnum = s.getStarNum();
            // The star flag chooses which of the two InstallIcon drawables sits left of the count.
            if(star == 0){
                item_p.setCompoundDrawables(InstallIcon.setStarIcon(mContext), null, null, null);
            } else {
                item_p.setCompoundDrawables(InstallIcon.setNotStarIcon(mContext),null,null,null);
            }
            // A non-positive star count is shown as 0.
            if (starnum <= 0) {
                item_p.setText(String.valueOf(0));
            } else {
                item_p.setText(String.valueOf(starnum));
            }
            // StarClickListener reads the Status flag when clicked, not when bound, so it follows
            // updates made by starOrUnstar.
            item_p.setOnClickListener(new StarClickListener(s));
            LinearLayout images = (LinearLayout) holder.getView(R.id.item_images_group);
            ImageView image1 = (ImageView) holder.getView(R.id.image_one);
            ImageView image2 = (ImageView) holder.getView(R.id.image_two);
            ImageView image3 = (ImageView) holder.getView(R.id.image_three);
            View v1 = holder.getView(R.id.v1);//分别为第一二三个图片之间的间隔！
            View v2 = holder.getView(R.id.v2);
            List<Img> imgs = s.getImgs();
            // The whole strip is hidden for type 1 posts or a null list. Otherwise the image count
            // sets the strip height and which of the three slots and two spacers show.
            if (s.getType() == 1 || imgs == null) {
                images.setVisibility(View.GONE);
            } else {
                images.setVisibility(View.VISIBLE);
                if (imgs.size() == 0) {
                    images.setVisibility(View.GONE);
                } else if (imgs.size() == 1) {
                    ViewGroup.LayoutParams lps = images.getLayoutParams();
                    // The strip height is a third of the screen for one image, a quarter for two
                    // and a fifth for three or more; on a 1920 px screen that gives 640, 480 and
                    // 384.
                    lps.height = SizeUtils.getScreenHeight(mContext) / 3;
                    image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Each image URL gets the same resize query suffix before Glide loads it into
                    // its slot.
                    Glide.with(mContext).load(imgs.get(0).getUrl() + "?imageView2/1/w/600/h/600").into(image1);
                    image1.setVisibility(View.VISIBLE);
                    image2.setVisibility(View.GONE);
                    image3.setVisibility(View.GONE);
                    v1.setVisibility(View.GONE);
                    v2.setVisibility(View.GONE);
                } else if (imgs.size() == 2) {
                    ViewGroup.LayoutParams lps = images.getLayoutParams();
                    lps.height = SizeUtils.getScreenHeight(mContext) / 4;
                    Glide.with(mContext).load(imgs.get(0).getUrl() + "?imageView2/1/w/600/h/600").into(image1);
                    Glide.with(mContext).load(imgs.get(1).getUrl() + "?imageView2/1/w/600/h/600").into(image2);
                    image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    image2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    image1.setVisibility(View.VISIBLE);
                    image2.setVisibility(View.VISIBLE);
                    image3.setVisibility(View.GONE);
                    v1.setVisibility(View.VISIBLE);
                    v2.setVisibility(View.GONE);
                    v2.setVisibility(View.GONE);
                } else if (imgs.size() == 3) {
                    ViewGroup.LayoutParams lps = images.getLayoutParams();
                    lps.height = SizeUtils.getScreenHeight(mContext) / 5;
                    Glide.with(mContext).load(imgs.get(0).getUrl() + "?imageView2/1/w/600/h/600").into(image1);
                    Glide.with(mContext).load(imgs.get(1).getUrl() + "?imageView2/1/w/600/h/600").into(image2);
                    Glide.with(mContext).load(imgs.get(2).getUrl() + "?imageView2/1/w/600/h/600").into(image3);
                    image1.setVisibility(View.VISIBLE);
                    image2.setVisibility(View.VISIBLE);
                    image3.setVisibility(View.VISIBLE);
                    v1.setVisibility(View.VISIBLE);
                    v2.setVisibility(View.VISIBLE);
                } else if (imgs.size() > 3) {
                    ViewGroup.LayoutParams lps = images.getLayoutParams();
                    lps.height = SizeUtils.getScreenHeight(mContext) / 5;
                    Glide.with(mContext).load(imgs.get(0).getUrl() + "?imageView2/1/w/600/h/600").into(image1);
                    Glide.with(mContext).load(imgs.get(1).getUrl() + "?imageView2/1/w/600/h/600").into(image2);
                    Glide.with(mContext).load(imgs.get(2).getUrl() + "?imageView2/1/w/600/h/600").into(image3);
                    image1.setVisibility(View.VISIBLE);
                    image2.setVisibility(View.VISIBLE);
                    image3.setVisibility(View.VISIBLE);
                    v1.setVisibility(View.VISIBLE);
                    v2.setVisibility(View.VISIBLE);
                }
            }

            // Each of the three labels shows only when its flag is non-zero.
            TextView essence = (TextView) holder.getView(R.id.label_essence);
            //精华帖
            if (s.getELite() == 0) {
                essence.setVisibility(View.GONE);
            } else {
                essence.setVisibility(View.VISIBLE);
            }
            TextView recommended = (TextView) holder.getView(R.id.label_recommended);
            //推荐帖
            if (s.getRecommend() == 0) {
                recommended.setVisibility(View.GONE);
            } else {
                recommended.setVisibility(View.VISIBLE);
            }

            TextView hot = (TextView) holder.getView(R.id.label_hot);
            //热帖
            if (s.getHot() == 0) {
                hot.setVisibility(View.GONE);
            } else {
                hot.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Type 3 gets the pinned layout; types 0, 1 and 2 all share one layout, and inflateContent
     * shows or hides its image slots per count.
     */
    @Override
    public int setItemLayout(int type) {
        int res;
        switch (type) {
            case 3:
                res = R.layout.item_lv_status_top;
                break;
            default:
                res = R.layout.item_lv_status_2colu;
                break;
        }

        return res;
    }
    /**
     * Sends a star (type 1) or unstar (type 2) request for status_id with session values from
     * MyApplication. On a successful response it copies the server's star_num into status, sets
     * the flag to 1 or 0 to match type, and calls notifyDataSetChanged so the row redraws its icon
     * and count. A missing star_num is caught and logged before the flag is touched, so status
     * stays as it was. A server-side failure only logs its error code, and a network error shows a
     * toast.
     */
    private void starOrUnstar(int status_id, final int type, final Status status) {
        String url = "https://203.0.113.1:8693/v4/group/statusStar";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("type", String.valueOf(type));
        params.put("status_id", String.valueOf(status_id));
        LogUtils.d(TAG, params.toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    try {
                        status.setStarNum(data.getInt("star_num"));
                        if(type == 1){
                            status.setStar(1);
                        } else if(type == 2){
                            status.setStar(0);
                        }
                        //刷新页面
                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtils.w(TAG, responseResult.getErrorCode() + "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
        // The request runs after queuing, so status only changes later inside the callback, not
        // before this method returns.
        VolleyController.getInstance(mContext).addToQueue(request);
    }
    /**
     * Opens the poster's profile and passes getPost() as the user_id extra; it does nothing unless
     * AuthLogin reports a login.
     */
    private class AvatarClickListener implements View.OnClickListener {
        private Status mStatus;

        public AvatarClickListener(Status s) {
            mStatus = s;
        }

        @Override
        public void onClick(View v) {
            if (AuthLogin.getInstance().isLogin(mContext)) {
                Intent intent = new Intent(mContext, PersonInfoActivity.class);
                intent.putExtra("user_id", mStatus.getPost());
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * For a logged-in user, the flag read at click time picks the request: a star of 0 sends type
     * 1, any other value sends type 2, and each sends its own analytics event.
     */
    private class StarClickListener implements View.OnClickListener {
        private Status mStatus;

        public StarClickListener(Status s) {
            mStatus = s;
        }

        @Override
        public void onClick(View v) {
            if (AuthLogin.getInstance().isLogin(mContext)) {
                if (mStatus.getStar() == 0) {
                    starOrUnstar(mStatus.getStatusId(), 1, mStatus);
                    MobclickAgent.onEvent(mContext,"14");
                } else {
                    starOrUnstar(mStatus.getStatusId(), 2, mStatus);
                    MobclickAgent.onEvent(mContext,"15");
                }
            }
        }
    }


    /**
     * Asks the server to delete status_id for user_id, and calls onBegin(0) once the request is
     * queued. Results are reported with operation code 2. A success whose data has result true
     * calls onFinish(1, 2), removes status from mData by equals, and refreshes the list. An
     * unsuccessful response or a network error calls onFinish(0, 2). A successful response with
     * result false or missing reports nothing and keeps the row.
     */
    private void deleteStatus(int user_id, final int status_id, final Status status) {
        String url = "https://203.0.113.1:8693/v4/group/groupStatusDelete";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("user_id", String.valueOf(user_id));
        params.put("status_id", String.valueOf(status_id));
        params.put("app_token", String.valueOf(app.getAppToken()));
        params.put("sess_id", app.getSeesId());

        LogUtils.d(TAG, params.toString());
        VolleyRequest request = new VolleyRequest(
                Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            JSONObject data = responseResult.getData();
                            if (data.optBoolean("result")) {
                                if (mListener != null) {
                                    mListener.onFinish(1, 2);
                                    // The analytics event is recorded only when a listener is set,
                                    // because it sits inside the null check.
                                    MobclickAgent.onEvent(mContext, "16");
                                }
                                mData.remove(status);
                                notifyDataSetChanged();
                            }
                        } else {
                            if (mListener != null) {
                                mListener.onFinish(0, 2);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (mListener != null) {
                            mListener.onFinish(0, 2);
                        }
                    }
                }
        );
        VolleyController.getInstance(mContext).addToQueue(request);
        if (mListener != null) {
            mListener.onBegin(0);
        }
    }

    /**
     * Shows a cancelable confirmation dialog. Only the positive button calls deleteStatus, with
     * the adapter's userId and this listener's Status. The negative button's empty handler just
     * lets the dialog close.
     */
    private class DelStatusListener implements View.OnClickListener {
        private Status mStatus;

        public DelStatusListener(Status s) {
            mStatus = s;
        }

        @Override
        public void onClick(View v) {
            new AlertDialog.Builder(mContext)
                    .setTitle("确定删除帖子吗?")
                    .setMessage("删除操作将不可恢复")
                    .setCancelable(true)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteStatus(userId, mStatus.getStatusId(), mStatus);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create().show();
        }
    }
}
