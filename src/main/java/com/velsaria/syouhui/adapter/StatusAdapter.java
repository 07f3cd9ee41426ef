/*
 * Binds group chat posts to list rows and handles the actions on each row. getItemViewType picks
 * one of four row kinds from the pinned flag and the image count. setItemLayout turns that kind
 * into a layout, and inflateContent fills it. Clicks on the like counter and the delete button
 * send POST form requests through the Volley queue. Their callbacks change the same Status objects
 * or the shared data list and then call notifyDataSetChanged, so the list redraws from the updated
 * data. The current user id is read once in the constructor and decides which rows show a delete
 * button.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微聊
 */
public class StatusAdapter extends CommonAdapter<Status> {
    public static final String TAG = "StatusAdapter";
    /**
     * Shared by every row. It formats post times as a two-digit year, month and day followed by
     * 24-hour time.
     */
    private SimpleDateFormat mSdf;
    private EmotionsParser mParser;

    private MyApplication app;
    /**
     * Read once when the adapter is built. It is compared with each post's author to show the
     * delete button, and it is sent as the deleting user.
     */
    private int userId;

    /**
     * Optional; it is told when a delete request begins and ends. It stays null with the
     * two-argument constructor, and every use checks for null first.
     */
    private OnAdapterOperateListener mListener;

    public StatusAdapter(Context context, List<Status> status) {
        super(context, status);
        mParser = new EmotionsParser(context);
        mSdf = new SimpleDateFormat("yy年MM月dd日 HH:mm", Locale.getDefault());
        app = MyApplication.getInstance();
        userId = app.getUserId();
    }

    public StatusAdapter(Context context, List<Status> status, OnAdapterOperateListener listener) {
        this(context, status);
        this.mListener = listener;
    }

    /**
     * A pinned post (top == 1) gets kind 3 whatever its images. Otherwise the kind follows the
     * image count, and a null image list counts as zero: 0 or 1 image gives kind 0, 2 gives kind
     * 1, and 3 or more gives kind 2. So a post with five images gets kind 2 and the three-column
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (mData.get(position).getTop() == 1) {
            return 3;
        } else {
            switch (mData.get(position).getImgs() == null ? 0 : mData.get(position).getImgs().size()) {
                case 0:
                case 1:
                    return 0;
                case 2:
                    return 1;
                default:
                    return 2;
            }
        }
    }

    /**
     * Must stay in step with getItemViewType, which returns kinds 0 to 3. ListView needs every
     * kind to be below this count.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Uses the server's post id, so an id follows its post rather than its position.
     */
    @Override
    public long getItemId(int position) {
        return mData.get(position).getStatusId();
    }

    /**
     * The view kind decides how much is filled. Kind 3 rows only get their text, while the other
     * kinds also get author, time, counters, images, tags and the delete button.
     */
    @Override
    public void inflateContent(ViewHolder holder, int position, Status status) {
        if (getItemViewType(position) == 3) {//置顶
            // The content is turned into a SpannableString with the shared emotion parser before
            // it is shown.
            SpannableString s = SpannableStringTool.parseStatusString(status.getStatusContent(), mContext, mParser);
            TextView stringTextView = holder.getView(R.id.group_content);
            stringTextView.setText(s);
        } else {
            String avatar = status.getPostAvatarThumb();
            ImageView avatarImg = holder.getView(R.id.item_avatar);
            // A new listener is bound on every fill, so a recycled row always acts on the post it
            // now shows.
            avatarImg.setOnClickListener(new AvatarClickListener(status));
            VolleyImageLoader.getInstance(mContext).showImage(avatarImg, avatar, R.drawable.default_avatar, 100, 100);

            holder.setTextByString(R.id.group_creator, status.getPostName());

            SpannableString s = SpannableStringTool.parseStatusString(status.getStatusContent(), mContext, mParser);
            TextView stringTextView = holder.getView(R.id.group_content);
            stringTextView.setText(s);

            // Post time is in seconds. Multiplying by 1000L turns it into milliseconds in long
            // arithmetic, so 1,500,000,000 becomes 1,500,000,000,000 without int overflow.
            holder.setTextByString(R.id.item_time, mSdf.format(new Date(status.getPostTime() * 1000L)));

            holder.setTextByString(R.id.item_comment, String.valueOf(status.getCommentNum()));

            TextView starNum = holder.getView(R.id.item_nice);
            int isStar = status.getStar();
            int num = status.getStarNum();
            // A star value of 0 gets the drawable from setStarIcon, and any other value gets the
            // one from setNotStarIcon. The counter text is set either way.
            if (isStar == 0) {
                starNum.setCompoundDrawables(InstallIcon.setStarIcon(mContext), null, null, null);
            } else {
                starNum.setCompoundDrawables(InstallIcon.setNotStarIcon(mContext), null, null, null);
            }
            starNum.setText(String.valueOf(num));
            // The listener reads the star state only when clicked, so it chooses like or unlike
            // from the current Status.
            starNum.setOnClickListener(new StarClickListener(status));

            List<Img> imgs = status.getImgs();
            GridView pics = holder.getView(R.id.item_images_group);
            // Type 1 marks a text-only post. Setting a null adapter in the other case clears
            // images that a recycled row may still show from an earlier post.
            if (status.getType() != 1 && imgs != null) {//1表示纯文本
                pics.setAdapter(new GridViewPicAdapter(mContext, imgs));
            } else {
                pics.setAdapter(null);
            }
            //精华标签
            ImageView eliteTag = holder.getView(R.id.label_hot);
            // Each of the three tags shows when its flag is nonzero and hides when it is 0. Both
            // branches set visibility, so a recycled row never keeps an earlier post's tag.
            if (status.getELite() == 0) {
                eliteTag.setVisibility(View.GONE);
            } else {
                eliteTag.setVisibility(View.VISIBLE);
            }
            //推荐标签
            ImageView remmondedTag = holder.getView(R.id.label_recommended);
            if (status.getRecommend() == 0) {
                remmondedTag.setVisibility(View.GONE);
            } else {
                remmondedTag.setVisibility(View.VISIBLE);
            }
            //置顶标签
            ImageView topTag = holder.getView(R.id.label_top);
            if (status.getTop() == 0) {
                topTag.setVisibility(View.GONE);
            } else {
                topTag.setVisibility(View.VISIBLE);
            }
            //删除按钮
            TextView delText = holder.getView(R.id.delete);
            delText.setOnClickListener(new DelStatusListener(status));
            // The delete button shows only on posts whose author id equals the user id stored at
            // construction.
            if (status.getPost() == userId) {
                delText.setVisibility(View.VISIBLE);
            } else {
                delText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps the kinds from getItemViewType to layouts: 0, 1 and 2 give one-, two- and three-column
     * image rows, and 3 gives the pinned row. Any other value falls back to three columns.
     */
    @Override
    public int setItemLayout(int type) {
        switch (type) {
            case 0:
                return R.layout.item_lv_status_1colu;
            case 1:
                return R.layout.item_lv_status_2colu;
            case 2:
                return R.layout.item_lv_status_3colu;
            case 3:
                return R.layout.item_lv_status_top;
            default:
                return R.layout.item_lv_status_3colu;
        }
    }

    //点赞、取消点赞
    private void starOrUnstar(final int statusId, final int type, final Status status) {
        // Type 1 likes the post and type 2 unlikes it. The request carries the app token, user id
        // and session id from the application instance, together with the type and the post id.
        String url = "https://203.0.113.10:8693/v3/group/statusStar";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("type", String.valueOf(type));
        params.put("status_id", String.valueOf(statusId));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult mRes = new ResponseResult(response);
                if (mRes.isReqSuccess()) {
                    JSONObject data = mRes.getData();
                    try {
                        // On success the server's star_num replaces the local count, and the
                        // request type sets the flag: 1 sets it to 1 and 2 sets it to 0. If
                        // star_num is missing, getInt throws before any field changes, so the row
                        // stays as it was.
                        status.setStarNum(data.getInt("star_num"));
                        if (type == 1) {
                            status.setStar(1);
                        } else if (type == 2) {
                            status.setStar(0);
                        }
                        // Redraws the rows from the changed Status, because row views keep no
                        // state of their own.
                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtils.w(TAG, mRes.getErrorCode() + "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                // A failed request changes nothing; it only logs the error and shows the network
                // error toast.
                Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
        // The request runs asynchronously, and the Status changes only inside its callback.
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    /**
     * 删除微聊
     *
     * @param userId 用户ID
     */
    private void deleteStatus(int userId, final int statusId, final Status status) {
        // The listener gets onBegin(0) once the request is queued. Later it gets onFinish with 1
        // on success or 0 on any failure, and the second value is always 2.
        String url = "https://203.0.113.10:8693/v3/group/groupStatusDelete";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("user_id", String.valueOf(userId));
        params.put("status_id", String.valueOf(statusId));
        params.put("app_token", String.valueOf(app.getAppToken()));
        params.put("sess_id", app.getSeesId());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult mRes = new ResponseResult(response);
                if (mRes.isReqSuccess()) {
                    JSONObject object = mRes.getData();
                    // Success needs both a successful response and result true in its data.
                    // optBoolean gives false when the key is missing, and that counts as a
                    // failure.
                    boolean result = object.optBoolean("result");
                    if (result) {
                        if (mListener != null) {
                            mListener.onFinish(1, 2);
                            MobclickAgent.onEvent(mContext, "16");
                        }
                        // Removes the same Status object from the shared list, then redraws so its
                        // row disappears.
                        mData.remove(status);
                        notifyDataSetChanged();
                    } else if (mListener != null) {
                        mListener.onFinish(0, 2);
                    }
                } else {
                    if (mListener != null)
                        mListener.onFinish(0, 2);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mListener != null)
                    mListener.onFinish(0, 2);
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
        if (mListener != null)
            mListener.onBegin(0);
    }

    /**
     * Opens the author's profile with the post's author id as user_id. It does nothing when
     * AuthLogin reports that no user is logged in.
     */
    private class AvatarClickListener implements View.OnClickListener {
        private Status mStatus;

        public AvatarClickListener(Status mStatus) {
            this.mStatus = mStatus;
        }

        @Override
        public void onClick(View v) {
            if (!AuthLogin.getInstance().isLogin(mContext)) return;
            Intent intent = new Intent(mContext, PersonInfoActivity.class);
            int userId = mStatus.getPost();
            intent.putExtra("user_id", userId);
            mContext.startActivity(intent);
        }
    }


    /**
     * Picks like (type 1) when the post's star value is 0 and unlike (type 2) otherwise, and logs
     * a separate analytics event for each. It needs a login, just like the avatar click.
     */
    private class StarClickListener implements View.OnClickListener {
        private Status mStatus;

        public StarClickListener(Status mStatus) {
            this.mStatus = mStatus;
        }

        @Override
        public void onClick(View v) {
            if (!AuthLogin.getInstance().isLogin(mContext)) return;
            if (mStatus.getStar() == 0) {
                starOrUnstar(mStatus.getStatusId(), 1, mStatus);
                MobclickAgent.onEvent(mContext, "14");
            } else {
                starOrUnstar(mStatus.getStatusId(), 2, mStatus);
                MobclickAgent.onEvent(mContext, "15");
            }
        }
    }


    /**
     * Asks for confirmation first. Only the positive button sends the delete request; cancelling
     * or dismissing the dialog leaves the post untouched.
     */
    private class DelStatusListener implements View.OnClickListener {
        private Status mStatus;

        public DelStatusListener(Status mStatus) {
            this.mStatus = mStatus;
        }

        @Override
        public void onClick(View v) {
            new AlertDialog.Builder(mContext).setTitle("确定删除帖子吗?")
                    .setMessage("删除操作将不可恢复")
                    .setCancelable(true)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // userId here is the adapter's field, read at construction, not the
                            // author of the post.
                            deleteStatus(userId, mStatus.getStatusId(), mStatus);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).create().show();
        }
    }
}
