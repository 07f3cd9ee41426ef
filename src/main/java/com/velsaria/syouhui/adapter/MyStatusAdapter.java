/*
 * Shows the current user's own posts in a list whose row layout depends on how many images a post
 * has. Each bind loads the avatar asynchronously, renders the text with emotion parsing, shows
 * time, comment count and a star toggle, and fills an image grid. Click listeners that capture the
 * row's Status let the user open the poster's profile, star or unstar the post, or delete it after
 * confirming. Starring and deleting post to the server through Volley, update the Status or the
 * data list in place, and refresh with notifyDataSetChanged. The optional OnAdapterOperateListener
 * is told when a delete begins and how it ends.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.personal.PersonInfoActivity;
import com.velsaria.syouhui.bean.Img;
import com.velsaria.syouhui.bean.Status;
import com.velsaria.syouhui.bridge.OnAdapterOperateListener;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.EmotionsParser;
import com.velsaria.syouhui.tool.SpannableStringTool;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子适配器，实现了图片相册排布，根据图片数量确定排布形式
 */
public class MyStatusAdapter extends CommonAdapter<Status> {

    public static final String TAG = "StatusAdapter";

    /**
     * Shared Volley image loader taken from the app's VolleyController and used for avatars.
     */
    private ImageLoader mImageLoader;

    /**
     * Turns emotion codes in post text into spans, through SpannableStringTool.
     */
    private EmotionsParser mParser;

    /**
     * Post times are shown as two-digit year, month, day and hour:minute.
     */
    private SimpleDateFormat mSdf;
    /**
     * Optional observer for delete progress. It stays null when the two-argument constructor is
     * used, so every call on it is null-checked.
     */
    private OnAdapterOperateListener mListener;
    /**
     * Supplies the user id, app token and session id for deleting. Starring reads its values from
     * MyApplication instead.
     */
    private AppSharePreference appSp;


    /**
     * Builds the shared helpers once, so binding a row creates no loader, parser or formatter.
     */
    public MyStatusAdapter(Context context, List<Status> data) {
        super(context, data);
        mImageLoader = VolleyController.getInstance(context).getImageLoader();
        mParser = new EmotionsParser(context);
        mSdf = new SimpleDateFormat("yy年MM月dd日 HH:mm", Locale.getDefault());
        appSp = new AppSharePreference(mContext);

    }

    /**
     * Use this constructor to receive onBegin and onFinish callbacks for deletes.
     */
    public MyStatusAdapter(Context context, List<Status> data, OnAdapterOperateListener listener) {
        this(context, data);
        this.mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Maps the image count to one of three view types: 0 or 1 image (or a null list) gives 0,
        // 2 images give 1, and 3 or more give 2. For example, a post with 5 images uses type 2.
        int num = mData.get(position).getImgs() == null ? 0 : mData.get(position).getImgs().size();
        switch (num) {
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
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three values getItemViewType can return.
        return 3;
    }

    @Override
    public long getItemId(int position) {
        // The post's own id serves as the row id, unlike the other adapters, which use the
        // position.
        return mData.get(position).getStatusId();
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, Status status) {
        final String avatarUrl;
        avatarUrl = status.getPostAvatarThumb();
        final ImageView avatar = (ImageView) holder.getView(R.id.item_avatar);
        // New listeners are attached on each bind, so a reused row view acts on the Status it
        // currently shows.
        avatar.setOnClickListener(new AvatarClickListener(status));

        //加载头像
        avatar.setTag(R.id.item_avatar, avatarUrl);
        // The URL is stored as a tag on the view. Each async callback checks it first, so a late
        // result for a row that has since been reused for another post does not overwrite its
        // avatar.
        if (!TextUtils.isEmpty(avatarUrl)) {
            mImageLoader.get(avatarUrl, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (avatarUrl.equals(avatar.getTag(R.id.item_avatar))) {
                        avatar.setImageBitmap(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (avatarUrl.equals(avatar.getTag(R.id.item_avatar))) {
                        // A failed load shows the fallback picture, while a missing URL below
                        // shows the default avatar.
                        avatar.setImageResource(R.drawable.pic);
                    }
                }
            });
        } else {
            avatar.setImageResource(R.drawable.default_avatar);
        }

        holder.setTextByString(R.id.group_creator, status.getPostName());

        // Emotion codes in the post body are turned into spans before display.
        SpannableString string = SpannableStringTool.parseStatusString(
                status.getStatusContent(), mContext, mParser);
        TextView contentView = (TextView) holder.getView(R.id.group_content);
        contentView.setText(string);

        // Post times are in seconds and are turned into milliseconds for Date.
        holder.setTextByString(R.id.item_time, mSdf.format(new Date(status.getPostTime() * 1000L)));

        holder.setTextByString(R.id.item_comment, String.valueOf(status.getCommentNum()));

        TextView starCount = (TextView) holder.getView(R.id.item_nice);
        int starStatus = status.getStarNum();
        // A star flag of 0 means the user has not starred the post, so the empty icon is shown.
        // Any other value shows the filled icon.
        if (status.getStar() == 0) {
            Drawable drawableLeft = mContext.getResources().getDrawable(R.drawable.ic_not_star);
            // setCompoundDrawables draws with the drawable's existing bounds, so the bounds are
            // set to its intrinsic minimum size first, or it would not appear.
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            starCount.setCompoundDrawables(drawableLeft, null, null, null);
        } else {
            Drawable drawableLeft = mContext.getResources().getDrawable(R.drawable.ic_star);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            starCount.setCompoundDrawables(drawableLeft, null, null, null);
        }
        starCount.setText(String.valueOf(starStatus));
        // The count shown comes from the server's star_num once a toggle succeeds.
        starCount.setOnClickListener(new StarClickListener(status));

        List<Img> imgs = status.getImgs();
        GridView gridView = (GridView) holder.getView(R.id.item_images_group);
        //type为1时不显示图片
        if (status.getType() == 1 || imgs == null) {
            // Posts of type 1, or with no image list, clear any grid adapter left over from a
            // reused row.
            gridView.setAdapter(null);
        } else {
            // A new grid adapter is built for each bind from the post's image list.
            gridView.setAdapter(new GridViewPicAdapter(mContext, imgs));
        }

        TextView delete = (TextView) holder.getView(R.id.delete);
        delete.setOnClickListener(new DelStatusListener(status));

    }

    @Override
    public int setItemLayout(int type) {
        // Picks the one-, two- or three-column layout for the view type from getItemViewType. Any
        // type other than 0 or 1 gets three columns.
        int layout;
        switch (type) {
            case 0:
                layout = R.layout.item_lv_my_status_1colu;
                break;
            case 1:
                layout = R.layout.item_lv_my_status_2colu;
                break;
            default:
                layout = R.layout.item_lv_my_status_3colu;
        }
        return layout;
    }

    /**
     * 点赞或取消点赞
     *
     * @param type     1: 赞 2：取消赞
     * @param statusId 动态id
     */
    private void starOrUnstar(final int userId, int statusId, final int type, final Status status) {
        // Identifies the caller through MyApplication's token, user id and session id. The userId
        // argument is not sent.
        String url = "https://203.0.113.1:8693/v3/group/statusStar";

        Map<String, String> params = new HashMap<>();
        params.put("sign", "shenyouhuiAPI");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());

        // The type value 1 stars the post and 2 removes the star. StarClickListener chooses it
        // from the current flag.
        params.put("type", String.valueOf(type));
        params.put("status_id", String.valueOf(statusId));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            JSONObject data = responseResult.getData();
                            try {
                                // On success the returned star_num replaces the local count, and
                                // the flag is set from the requested type. If the field is
                                // missing, a JSONException is printed and the row is left
                                // unchanged.
                                int starCount = data.getInt("star_num");
                                status.setStarNum(starCount);
                                if (type == 1)
                                    status.setStar(1);
                                else if (type == 2) {
                                    status.setStar(0);
                                }
                                // Redraws all rows so the icon and count reflect the updated
                                // Status.
                                notifyDataSetChanged();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // A request the server rejects changes nothing locally; only the error
                            // code is logged.
                            LogUtils.w(TAG, "" + responseResult.getErrorCode());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                        // A transport failure also shows a network-error toast.
                        Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }
                });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    /**
     * 删除动态
     */
    private void deleteStatus(int userId, int statusId, final Status status) {
        // Sends a delete request for one post and reports progress to mListener. The 2 passed to
        // onFinish is sent with every outcome of this call.
        String url = "https://203.0.113.1:8693/v3/group/groupStatusDelete";

        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "shenyouhuiAPI");
        // Unlike starring, user id, token and session come from the arguments and
        // AppSharePreference.
        params.put("user_id", String.valueOf(userId));
        params.put("status_id", String.valueOf(statusId));
        params.put("app_token", String.valueOf(appSp.getAppToken()));
        params.put("sess_id", appSp.getSessId());


        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            //更新UI
                            if (responseResult.getData().optBoolean("result")) {
                                // Only a success response whose data has result true removes the
                                // post. Any other outcome reports onFinish(0, 2).
                                if (mListener != null) {
                                    mListener.onFinish(1, 2);
                                }
                                // Removes this exact Status object from the adapter's data before
                                // refreshing, so the row disappears without a reload.
                                mData.remove(status);
                                notifyDataSetChanged();
                            } else if (mListener != null) {
                                mListener.onFinish(0, 2);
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
                        // Network errors report the same failure code as a rejected delete.
                        if (mListener != null) {
                            mListener.onFinish(0, 2);
                        }
                    }
                });

        VolleyController.getInstance(mContext).addToQueue(request);
        //开始执行回调
        if (mListener != null) {
            // onBegin runs right after queuing. Volley delivers the response later on the main
            // thread, so the listener sees onBegin before onFinish.
            mListener.onBegin(0);
        }
    }

    /**
     * Opens the poster's profile screen, passing the poster id from getPost() as the user_id
     * extra.
     */
    private class AvatarClickListener implements View.OnClickListener {

        private Status mStatus;

        public AvatarClickListener(Status status) {
            mStatus = status;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, PersonInfoActivity.class);
            intent.putExtra("user_id", mStatus.getPost());
            mContext.startActivity(intent);
        }
    }


    /**
     * Flips the star state of its captured Status through the server, sending type 1 when not
     * starred and 2 when starred.
     */
    private class StarClickListener implements View.OnClickListener {

        private Status mStatus;

        public StarClickListener(Status status) {
            mStatus = status;
        }

        @Override
        public void onClick(View v) {
            if (mStatus.getStar() == 0) {
                starOrUnstar(1, mStatus.getStatusId(), 1, mStatus);
            } else {
                starOrUnstar(1, mStatus.getStatusId(), 2, mStatus);
            }
        }
    }

    /**
     * Asks for confirmation before deleting, and deletes only when the positive button is pressed.
     */
    private class DelStatusListener implements View.OnClickListener {

        private Status mStatus;

        public DelStatusListener(Status status) {
            mStatus = status;
        }

        @Override
        public void onClick(View v) {
            // The dialog can be cancelled by back or an outside touch as well as by the negative
            // button.
            new AlertDialog.Builder(mContext).setTitle("确定删除帖子吗?").setMessage("删除操作将不可恢复").setCancelable(true)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //删除动态
                            deleteStatus(appSp.getUserId(), mStatus.getStatusId(), mStatus);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                // Cancelling needs no action beyond the dialog closing.
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
        }
    }

}
