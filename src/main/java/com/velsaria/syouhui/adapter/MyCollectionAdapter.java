/*
 * Shows the user's collected articles in swipeable rows and removes one by sending an uncollect
 * request. getItemViewType sorts each item into view type 1, 2 or 3 by article type, media type
 * and image count. setItemLayout maps that type to a layout, and inflateContent fills the views
 * that layout provides. Both delete icons call httpUnFollow, whose success path notifies the
 * OnDeleteBack callback, drops the matching item from mData and refreshes the list. The callback
 * is invoked without a null check, so setOnDeleteBack must be called before any delete can
 * succeed.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daimajia.swipe.SwipeLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.MyCollection;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;

import java.util.HashMap;
import java.util.List;

public class MyCollectionAdapter extends CommonAdapter<MyCollection> {

    /**
     * Notified after the server confirms a delete and before the item leaves mData.
     */
    private OnDeleteBack onDeleteBack;

    public MyCollectionAdapter(Context context, List<MyCollection> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, final MyCollection item) {
        SwipeLayout view = holder.getView(R.id.swipe);

        holder.setTextByString(R.id.item_title, item.getTitle());
        holder.setTextByString(R.id.tv_author, item.getAuthorName());
        SimpleDraweeView avatarImage = (SimpleDraweeView) holder.getView(R.id.item_avatar_image);
        avatarImage.setImageURI(item.getAuthorAvatar());
        // E.g. a comment count of 12 gives "12评论".
        holder.setTextByString(R.id.tv_comment_num, String.format("%s评论", item.getCommentCount()));
        // When images is null none of the image views are touched.
        if (item.getImages() != null) {
            // All three image views are hidden first so a recycled row cannot keep an old picture,
            // then the loop reveals one view per image; with two images views one and two show and
            // view three stays hidden, and images beyond the third are ignored.
            if (item.getImages().size() > 1) {
                SimpleDraweeView imageViewOne = holder.getView(R.id.item_image_one);
                SimpleDraweeView imageViewTwo = holder.getView(R.id.item_image_two);
                SimpleDraweeView imageViewThree = holder.getView(R.id.item_image_three);
                imageViewOne.setVisibility(View.INVISIBLE);
                imageViewTwo.setVisibility(View.INVISIBLE);
                imageViewThree.setVisibility(View.INVISIBLE);
                for (int i = 0; i < item.getImages().size(); i++) {
                    if (i == 0) {
                        imageViewOne.setImageURI(item.getImages().get(i));
                        imageViewOne.setVisibility(View.VISIBLE);
                    } else if (i == 1) {
                        imageViewTwo.setImageURI(item.getImages().get(i));
                        imageViewTwo.setVisibility(View.VISIBLE);
                    } else if (i == 2) {
                        imageViewThree.setVisibility(View.VISIBLE);
                        imageViewThree.setImageURI(item.getImages().get(i));
                    }
                }

            } else {
                // With zero or one image a single view is used; an empty list sets a null URI, and
                // the player overlay is hidden only for article type 1.
                SimpleDraweeView imageView = holder.getView(R.id.item_image);
                imageView.setImageURI(item.getImages().isEmpty() ? null : item.getImages().get(0));
                FrameLayout mediaLayout = holder.getView(R.id.item_player);
                if (item.getArticleType() == 1) {
                    mediaLayout.setVisibility(View.GONE);
                } else {
                    mediaLayout.setVisibility(View.VISIBLE);
                }

            }
        }
        // The left delete icon appears only while the item is in edit pattern, whereas the trash
        // icon's visibility is not changed here.
        ImageView leftDelete = holder.getView(R.id.item_delete);
        if (item.isEditPattern()) {
            leftDelete.setVisibility(View.VISIBLE);
        } else {
            leftDelete.setVisibility(View.GONE);
        }
        ImageView del = holder.getView(R.id.trash);
        // Both icons get separate listeners carrying the same position and article id, so either
        // one sends the same request.
        leftDelete.setOnClickListener(new UnFollowListener(position, item.getId()));
        del.setOnClickListener(new UnFollowListener(position, item.getId()));
    }

    @Override
    public int setItemLayout(int type) {
        int layoutResId;
        switch (type) {
            case 1:
                layoutResId = R.layout.item_my_collection;
                break;
            case 2:
                layoutResId = R.layout.item_my_collection_two;
                break;
            case 3:
                layoutResId = R.layout.item_my_collection_three;
                break;
            // Any type other than 2 or 3 falls back to the single layout.
            default:
                layoutResId = R.layout.item_my_collection;
                break;
        }
        return layoutResId;
    }

    @Override
    public int getViewTypeCount() {
        // Android's list recycling requires getItemViewType to return values from 0 to this count
        // minus one; the types produced here are 1 to 3, so 4 keeps them in range.
        return 4;
    }

    private class UnFollowListener implements View.OnClickListener {
        private int position;
        private int id;

        public UnFollowListener(int position, int id) {
            this.position = position;
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            httpUnFollow(id, position);
        }
    }

    /**
     * E.g. article type 1 with three images gives 2 and with one image gives 1; any other article
     * type gives 1 when media type is 1 and 3 otherwise. A null image list counts as zero images.
     */
    @Override
    public int getItemViewType(int position) {
        int imgTotal;
        if (mData.get(position).getImages() == null) {
            imgTotal = 0;
        } else {
            imgTotal = mData.get(position).getImages().size();
        }
        int articleType = mData.get(position).getArticleType();
        int mediaType = mData.get(position).getMediaType();
        if (articleType == 1) {
            return imgTotal > 1?2:1;

        } else {
            return mediaType== 1?1:3;
        }
    }

    /**
     * Sends article_id with type "2" plus the session fields from MyApplication; the outcome
     * reaches the UI only through the asynchronous listeners below.
     */
    public void httpUnFollow(final int articleId, final int position) {
        String url = "https://203.0.113.10:8693/v9/repository/setArticleCollect";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("article_id", String.valueOf(articleId));
        params.put("type", "2");
        VolleyRequest request = new VolleyRequest(1, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("tag", response);
                        // ResponseResult parses the body, and isReqSuccess decides between
                        // removing the row and a failure toast; on failure mData stays unchanged.
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            onDeleteBack.onDeleteSucceed();
                            // Removal matches by article id rather than by the clicked position
                            // and stops at the first match; if no item has that id, nothing is
                            // removed but the list is still refreshed.
                            for (int i = 0; i < mData.size(); i++) {
                                if (mData.get(i).getId() == articleId) {
                                    mData.remove(i);
                                    break;
                                }
                            }
                            notifyDataSetChanged();
                            Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport errors leave mData unchanged and show the network_error string.
                Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
        // The request goes onto the shared VolleyController queue, so the listeners run later,
        // after this method has returned.
        VolleyController.getInstance(mContext).addToQueue(request);

    }

    public void setOnDeleteBack(OnDeleteBack onDeleteBack) {
        this.onDeleteBack = onDeleteBack;
    }

    /**
     * Implemented by the host to react to a successful delete.
     */
    public interface OnDeleteBack {
        void onDeleteSucceed();
    }

}
