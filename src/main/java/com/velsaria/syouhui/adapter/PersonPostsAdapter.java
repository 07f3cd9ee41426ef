/*
 * Shows one user's posts in a list with several layouts. Each row gets a date badge, text with
 * emoji, counters, reaction buttons and an image, GIF or video area. convert binds each row and
 * creates new click listeners that hold that row's position and item. Reaction taps change the
 * item at once, redraw the row and send a POST through httpPostsOperation, whose error callback
 * undoes the change. Deleting needs a confirmation dialog first, and the item is removed from
 * mData only on a successful response. The share dialog and its helpers are built once in the
 * constructor, and their callbacks turn the dialog's position into an mData index.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.others.PhotoReviewGifActivity;
import com.velsaria.syouhui.activity.others.PhotoReviewStringActivity;
import com.velsaria.syouhui.bean.ShareItem;
import com.velsaria.syouhui.bridge.SampleListener;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.dialog.ShareDialog;
import com.velsaria.syouhui.dialog.SystemDialog;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.share.QQShares;
import com.velsaria.syouhui.share.WXShare;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.EmotionsParser;
import com.velsaria.syouhui.tool.SimplifyNumberUtlis;
import com.velsaria.syouhui.tool.SpannableStringTool;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.velsaria.syouhui.ui.share.ShareDetailActivity;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PersonPostsAdapter extends BaseMultiItemQuickAdapter<ShareItem> {
    /**
     * Passed to the detail screen as "tab_name" and stored in preferences with every share, so
     * both carry the tab this list belongs to.
     */
    private String tabName = "";
    /**
     * One dialog serves every row; the row is chosen by the position given to showDialog, not by
     * state inside the dialog.
     */
    private ShareDialog shareDialog;
    private WXShare wechar;
    private QQShares qqShares;
    /**
     * Before each share starts, this receives the share flags, the post id, the adapter position
     * and tabName.
     */
    private AppSharePreference appSp;
    private EmotionsParser mParser;
    /**
     * The "MM-dd" pattern lets convert split the formatted date on '-' into a month part and a day
     * part.
     */
    public SimpleDateFormat mPattern;

    /**
     * Each item type gets its own row layout, and the item's itemType decides which one is
     * inflated. The share dialog and emoji parser are made here, so they exist before any row is
     * bound.
     */
    public PersonPostsAdapter(List<ShareItem> data, Context context, String tabName) {
        super(data);
        addItemType(ShareItem.TEXT_NULL, R.layout.item_lv_personal_text_null);
        addItemType(ShareItem.TEXT_ONE, R.layout.item_lv_personal_text_one);
        addItemType(ShareItem.TEXT_THREE, R.layout.item_lv_personal_text_three);
        addItemType(ShareItem.TEXT_GIF, R.layout.item_lv_personal_text_gif);
        addItemType(ShareItem.MEDIA_PLAYER, R.layout.item_personal_media);

        this.tabName = tabName;
        initShareDialog(context);
        mPattern = new SimpleDateFormat("MM-dd",Locale.getDefault());
        mParser = new EmotionsParser(context);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ShareItem shareItem) {
        // postsTime is in seconds, so it is multiplied by 1000L as a long before formatting.
        // Multiplying as int would overflow, since 1700000000 × 1000 is far past
        // Integer.MAX_VALUE. For example, "03-07" splits into times[0] = "03" for the month label
        // "03月" and times[1] = "07" for the day.
        String timeStr = TimeUtils.parseTimeMillis(shareItem.postsTime * 1000L,mPattern);
        String[] times = timeStr.split("-");
        baseViewHolder.setText(R.id.item_day, times[1]).
                setText(R.id.item_month, String.format("%s月", times[0]));

        TextView mContent = baseViewHolder.getView(R.id.item_content);
        // Runs the raw post text through the emoji parser, so emoji codes show as image spans and
        // not as plain text.
        SpannableString content = SpannableStringTool.parseStatusString(shareItem.postsContent, mContext, mParser);
        mContent.setText(content);

        //分享、评论数
        baseViewHolder.setText(R.id.bottom_text_one, SimplifyNumberUtlis.intToString(shareItem.shareCount))
                .setText(R.id.bottom_text_two, SimplifyNumberUtlis.intToString(shareItem.commentCount));


        // There are three reaction groups in the layout. Which of them are visible depends on
        // groupType and is set below on every bind.
        LinearLayout btnThreeLayout = baseViewHolder.getView(R.id.bottom_three);
        LinearLayout btnFourLayout = baseViewHolder.getView(R.id.bottom_four);
        LinearLayout btnFiveLayout = baseViewHolder.getView(R.id.bottom_five);

        ImageView cuddleIcon = baseViewHolder.getView(R.id.bottom_icon_cuddle);
        ImageView starIcon = baseViewHolder.getView(R.id.bottom_icon_star);
        ImageView despiseIcon = baseViewHolder.getView(R.id.bottom_icon_despise);

        // Shows the cuddle count. It is only filled in the non-star branch, because it belongs to
        // the cuddle group.
        TextView mHug = baseViewHolder.getView(R.id.bottom_text_three);
        //判断操作按钮类型 2：点赞  其他：抱抱
        if(shareItem.groupType == 2){
            btnThreeLayout.setVisibility(View.GONE);
            btnFourLayout.setVisibility(View.VISIBLE);
            btnFiveLayout.setVisibility(View.VISIBLE);

            TextView mLikeNum = baseViewHolder.getView(R.id.bottom_text_four);
            TextView mDespiseNum = baseViewHolder.getView(R.id.bottom_text_five);

            mLikeNum.setText(SimplifyNumberUtlis.intToString(shareItem.starCount));
            mDespiseNum.setText(SimplifyNumberUtlis.intToString(shareItem.despiseCount));

            // There are three visual states. Neither flag set greys out both. isStar == 1
            // highlights the star. Any other case, such as isDespise == 1, highlights despise.
            // Only one side is highlighted at a time, which matches the listeners allowing just
            // one of the two.
            if(shareItem.isStar == 0 && shareItem.isDespise == 0){
                starIcon.setImageResource(R.drawable.ic_posts_not_star);
                despiseIcon.setImageResource(R.drawable.ic_posts_not_depise);
                mLikeNum.setTextColor(mContext.getResources().getColor(R.color.gery_66));
                mDespiseNum.setTextColor(mContext.getResources().getColor(R.color.gery_66));
            } else if(shareItem.isStar == 1){
                starIcon.setImageResource(R.drawable.ic_posts_star);
                despiseIcon.setImageResource(R.drawable.ic_posts_not_depise);
                mLikeNum.setTextColor(mContext.getResources().getColor(R.color.theme_color));
                mDespiseNum.setTextColor(mContext.getResources().getColor(R.color.gery_66));
            } else {
                starIcon.setImageResource(R.drawable.ic_posts_not_star);
                despiseIcon.setImageResource(R.drawable.ic_posts_depise);
                mLikeNum.setTextColor(mContext.getResources().getColor(R.color.gery_66));
                mDespiseNum.setTextColor(mContext.getResources().getColor(R.color.theme_color));
            }
        } else{
            mHug.setText(SimplifyNumberUtlis.intToString(shareItem.cuddleCount));
            btnThreeLayout.setVisibility(View.VISIBLE);
            btnFourLayout.setVisibility(View.GONE);
            btnFiveLayout.setVisibility(View.GONE);

            // Both cases reset the colour and icon, so a recycled row does not keep the highlight
            // from an earlier cuddled item.
            if(shareItem.isCuddle == 1){
                mHug.setTextColor(mContent.getResources().getColor(R.color.theme_color));
                cuddleIcon.setImageResource(R.drawable.ic_posts_cuddle);
            } else{
                mHug.setTextColor(mContent.getResources().getColor(R.color.gery_66));
                cuddleIcon.setImageResource(R.drawable.ic_posts_not_cuddle);
            }
        }


        // TEXT_NULL has no case, so rows of that type bind no media. TEXT_ONE and TEXT_GIF read
        // images.get(0), which needs at least one image URL.
        switch (shareItem.itemType) {
            case ShareItem.TEXT_ONE:
                SimpleDraweeView one = baseViewHolder.getView(R.id.image_one);
                one.setVisibility(View.VISIBLE);
                // Each bind sets a new click listener with index 0, so the preview opens on the
                // first image of this item's list.
                one.setImageURI(shareItem.images.get(0));
                baseViewHolder.getView(R.id.image_one).setOnClickListener(new OnImageListener(0, shareItem.images));
                break;
            case ShareItem.TEXT_THREE:
                setPictureImage(baseViewHolder, shareItem.images);
                break;
            case ShareItem.TEXT_GIF:

                // A GIF uses a controller with auto-play animations turned on, because a plain
                // setImageURI would show the GIF without starting its animation.
                SimpleDraweeView gif = baseViewHolder.getView(R.id.image_one);

                gif.setVisibility(View.VISIBLE);

                ImageRequest  request= ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(shareItem.images.get(0)))
                        .build();

                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setAutoPlayAnimations(true)
                        .build();
                gif.setController(controller);
                baseViewHolder.getView(R.id.image_one).setOnClickListener(new OnImageGifListener(0, shareItem.images));

                break;
            case ShareItem.MEDIA_PLAYER:
                // A new cover ImageView is created and loaded with Glide on every bind. Then
                // setThumbImageView swaps out the recycled player's cover.
                StandardGSYVideoPlayer gsyVideoPlayer = baseViewHolder.getView(R.id.videoplayer);

                //增加封面
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(mContext).load(shareItem.mediaImageUrl).into(imageView);

                gsyVideoPlayer.setIsTouchWiget(false);
                gsyVideoPlayer.setThumbImageView(imageView);

                //设置 url
                String url= shareItem.mediaUrl;
                // The title string is empty because the title view is hidden right after this.
                gsyVideoPlayer.setUp(url, true, null,"");

                //隐藏标题和返回键，设置全屏按键功能
                gsyVideoPlayer.getTitleTextView().setVisibility(View.GONE);
                gsyVideoPlayer.getBackButton().setVisibility(View.GONE);
                // The fullscreen button goes to resolveFullBtn, which opens this row's player in a
                // fullscreen window.
                gsyVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resolveFullBtn(gsyVideoPlayer);
                    }

                });

                //是否自动旋转
                gsyVideoPlayer.setRotateViewAuto(true);
                //是否全屏锁定屏幕方向
                gsyVideoPlayer.setLockLand(true);
                //设置播放标识
                gsyVideoPlayer.setPlayTag(TAG);
                //设置全屏动画
                gsyVideoPlayer.setShowFullAnimation(true);
                // The fullscreen lock control is turned on, and the landscape lock is set above.
                gsyVideoPlayer.setNeedLockFull(true);
                gsyVideoPlayer.setPlayPosition(baseViewHolder.getAdapterPosition());
                // Mute is cleared when playback is ready (unless already fullscreen), on entering
                // fullscreen and on leaving it. So the video plays with sound in each of these
                // states.
                gsyVideoPlayer.setStandardVideoAllCallBack(new SampleListener() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        if(!gsyVideoPlayer.isIfCurrentIsFullscreen()){
                            GSYVideoManager.instance().setNeedMute(false);
                        }
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        GSYVideoManager.instance().setNeedMute(false);
                    }


                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        GSYVideoManager.instance().setNeedMute(false);
                    }
                });
                break;
        }
        // isUser == 1 shows the delete icon for this post. The else branch hides it and also
        // clears the listener, so a recycled row cannot delete a post it no longer shows.
        if(shareItem.isUser == 1){
            ImageView deleteView = baseViewHolder.getView(R.id.item_delete);
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(new OnItemDelete(baseViewHolder.getPosition(),shareItem.postsId));
        } else {
            ImageView deleteView = baseViewHolder.getView(R.id.item_delete);
            deleteView.setVisibility(View.GONE);
            deleteView.setOnClickListener(null);
        }


        // All bottom-bar listeners are rebuilt on every bind. They capture the holder's position
        // at that moment and the current item, which notifyItemChanged later uses.
        baseViewHolder.getView(R.id.bottom_one).setOnClickListener(new OnShareListener(baseViewHolder.getPosition(), shareItem));
        baseViewHolder.getView(R.id.bottom_two).setOnClickListener(new OnCommentListener(baseViewHolder.getPosition(), shareItem));
        btnThreeLayout.setOnClickListener(new OnCuddleListener(baseViewHolder.getPosition(), shareItem));
        btnFourLayout.setOnClickListener(new OnStarListener(baseViewHolder.getPosition(), shareItem));
        btnFiveLayout.setOnClickListener(new OnDespiseListener(baseViewHolder.getPosition(), shareItem));

        // Tapping anywhere else on the row opens the same detail screen as the comment button.
        View view = baseViewHolder.getConvertView();
        view.setOnClickListener(new onItemClickListener(baseViewHolder.getPosition(),shareItem));

    }


    /**
     * Makes the share dialog and the WeChat, QQ and preference helpers, then sets up the dialog's
     * callbacks. Each callback gets a position that counts header rows, so it subtracts
     * getHeaderViewsCount() to index mData. For example, with one header, position 3 reads
     * mData.get(2).
     */
    public void initShareDialog(Context context) {
        shareDialog = new ShareDialog(context);
        appSp = new AppSharePreference(context);
        wechar = new WXShare(context);
        qqShares = new QQShares(context);

        shareDialog.init();
        shareDialog.setOnShareListener(new ShareDialog.OnShareListener() {
            @Override
            public void onWeChatFried(int position) {
                // 微信好友
                appSp.putShareState(true);
                appSp.putStatusShareState(true);
                appSp.putModify("share_tab");
                appSp.putSharePostsId(mData.get(position - getHeaderViewsCount()).postsId);
                appSp.putPosition(position);
                // apply() is called once, at the end of the chain, after the last put.
                appSp.putTag(tabName).apply();
                Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.update_icon);
                wechar.init();
                ShareItem item = mData.get(position - getHeaderViewsCount());
                wechar.share(item.postsContent, 0, item.shareUrl, thumb, String.format("分享%s的帖子", item.authorName));
            }

            @Override
            public void onWeChatGroup(int position) {
                //微信群
                appSp.putShareState(true);
                appSp.putStatusShareState(true);
                appSp.putModify("share_tab");
                appSp.putSharePostsId(mData.get(position - getHeaderViewsCount()).postsId);
                appSp.putPosition(position);
                appSp.putTag(tabName).apply();
                Bitmap thumbs = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.update_icon);
                wechar.init();
                ShareItem item = mData.get(position - getHeaderViewsCount());
                wechar.share(item.postsContent, 1, item.shareUrl, thumbs, String.format("分享%s的帖子", item.authorName));
            }

            @Override
            public void onQQZone(int position) {
                //qq空间
                qqShares.init();
                appSp.putStatusShareState(true);
                appSp.putModify("share_tab");
                appSp.putSharePostsId(mData.get(position - getHeaderViewsCount()).postsId);
                appSp.putPosition(position);
                appSp.putTag(tabName).apply();

                ShareItem item = mData.get(position - getHeaderViewsCount());
                qqShares.share(item.postsContent, String.format("分享%s的帖子", item.authorName), item.shareUrl, null, 1);
            }
        });
    }


    /**
     * Opens the shared share dialog for this row's position, but only when the user is logged in.
     */
    private class OnShareListener implements View.OnClickListener {
        private int position;
        private ShareItem shareItem;

        public OnShareListener(int position, ShareItem shareItem) {
            this.position = position;
            this.shareItem = shareItem;
        }

        @Override
        public void onClick(View v) {
            if (AuthLogin.getInstance().isLogin(mContext)) {
                shareDialog.showDialog(position);
            }

        }
    }

    /**
     * Opens the post detail screen with the row position, the post id and tabName as extras.
     */
    private class OnCommentListener implements View.OnClickListener {
        private int position;
        private ShareItem shareItem;

        public OnCommentListener(int position, ShareItem shareItem) {
            this.position = position;
            this.shareItem = shareItem;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, ShareDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putInt("posts_id", shareItem.postsId);
            bundle.putString("tab_name", tabName);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    /**
     * A cuddle can only be added, not removed; a tap on an already cuddled post does nothing.
     * Before the request finishes, the flag and count are changed and the row is redrawn. The
     * error callback in httpPostsOperation (type 3) rolls them back.
     */
    private class OnCuddleListener implements View.OnClickListener {
        private int position;
        private ShareItem shareItem;

        public OnCuddleListener(int position, ShareItem shareItem) {
            this.position = position;
            this.shareItem = shareItem;
        }

        @Override
        public void onClick(View v) {
            if (AuthLogin.getInstance().isLogin(mContext)) {
                if(shareItem.isCuddle == 0) {
                    httpPostsOperation(shareItem.postsId, 3);
                    shareItem.isCuddle = 1;
                    shareItem.cuddleCount += 1;
                    notifyItemChanged(position);
                }

            }
        }
    }

    /**
     * Allowed only when neither star nor despise is set, so each post can get at most one of the
     * two. The change shows at once and is undone if the request fails (type 1).
     */
    private class OnStarListener implements View.OnClickListener {
        private int position;
        private ShareItem shareItem;

        public OnStarListener(int position, ShareItem shareItem) {
            this.position = position;
            this.shareItem = shareItem;
        }

        @Override
        public void onClick(View v) {
            if (AuthLogin.getInstance().isLogin(mContext)) {
                if(shareItem.isStar == 0 && shareItem.isDespise == 0) {
                    httpPostsOperation(shareItem.postsId, 1);
                    shareItem.isStar = 1;
                    shareItem.starCount += 1;
                    notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * Uses the same one-of-two guard as starring and sends type 2. The despise flag and count
     * change at once and are undone by the error callback.
     */
    private class OnDespiseListener implements View.OnClickListener {
        private int position;
        private ShareItem shareItem;

        public OnDespiseListener(int position, ShareItem shareItem) {
            this.position = position;
            this.shareItem = shareItem;
        }

        @Override
        public void onClick(View v) {
            if (AuthLogin.getInstance().isLogin(mContext)) {

                if(shareItem.isStar == 0 && shareItem.isDespise == 0) {
                    httpPostsOperation(shareItem.postsId, 2);
                    shareItem.isDespise = 1;
                    shareItem.despiseCount += 1;
                    notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * Opens the image preview at the tapped index, with the whole list as extras. The size check
     * skips indexes outside the list. The cast needs the list to be an ArrayList at runtime.
     */
    private class OnImageListener implements View.OnClickListener {
        private int position;
        private List<String> images;

        public OnImageListener(int position, List<String> images) {
            this.position = position;
            this.images = images;
        }

        @Override
        public void onClick(View v) {
            if (images.size() > position) {
                Intent intent = new Intent(mContext, PhotoReviewStringActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("Position", position);
                bundle.putStringArrayList("images_list", (ArrayList<String>) images);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Same as OnImageListener, but it opens the GIF preview screen.
     */
    private class OnImageGifListener implements View.OnClickListener {
        private int position;
        private List<String> images;

        public OnImageGifListener(int position, List<String> images) {
            this.position = position;
            this.images = images;
        }

        @Override
        public void onClick(View v) {
            if (images.size() > position) {
                Intent intent = new Intent(mContext, PhotoReviewGifActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("Position", position);
                bundle.putStringArrayList("images_list", (ArrayList<String>) images);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * The checks run one after another, and each later one overrides the visibility set by the one
     * before. With 2 images, one and two show and three is hidden. With 5 images, all three show
     * and the label reads "+2" (5 − 3). An empty list changes nothing, so the views keep their
     * earlier state.
     */
    private void setPictureImage(BaseViewHolder baseViewHolder, List<String> list) {
        SimpleDraweeView one = baseViewHolder.getView(R.id.image_one);
        SimpleDraweeView two = baseViewHolder.getView(R.id.image_two);
        SimpleDraweeView three = baseViewHolder.getView(R.id.image_three);
        TextView moreImage = baseViewHolder.getView(R.id.item_more_text);
        if (list.size() > 0) {
            one.setVisibility(View.VISIBLE);
            two.setVisibility(View.GONE);
            three.setVisibility(View.GONE);
            moreImage.setVisibility(View.GONE);
            one.setImageURI(list.get(0));
            baseViewHolder.getView(R.id.image_one).setOnClickListener(new OnImageListener(0, list));
        }
        if (list.size() > 1) {
            one.setVisibility(View.VISIBLE);
            two.setVisibility(View.VISIBLE);
            three.setVisibility(View.GONE);
            moreImage.setVisibility(View.GONE);
            two.setImageURI(list.get(1));
            baseViewHolder.getView(R.id.image_two).setOnClickListener(new OnImageListener(1, list));
        }
        if (list.size() > 2) {
            one.setVisibility(View.VISIBLE);
            two.setVisibility(View.VISIBLE);
            three.setVisibility(View.VISIBLE);
            moreImage.setVisibility(View.GONE);
            three.setImageURI(list.get(2));
            baseViewHolder.getView(R.id.image_three).setOnClickListener(new OnImageListener(2, list));
        }
        if (list.size() > 3) {
            moreImage.setText(String.format("+%s", (list.size() - 3)));
            moreImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends a reaction to the server. The type codes match the listeners: 1 star, 2 despise, 3
     * cuddle. The session fields come from MyApplication.
     */
    private void httpPostsOperation(final int postsId, final int type) {
        String url = "https://203.0.113.10:8693/v9/group/setStatusStar";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("status_id", String.valueOf(postsId));
        params.put("type", String.valueOf(type));
        // On a response, the event for this type is logged and the body is written to the log. The
        // body is not parsed, so any reply counts as success.
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(type == 1){
                    UmengEventStatistics.eventStatistics(mContext, UmengEvent.EVENT_LIKE);
                }
                else if(type == 2){
                    UmengEventStatistics.eventStatistics(mContext, UmengEvent.EVENT_DESPISE);
                }
                else if(type == 3){
                    UmengEventStatistics.eventStatistics(mContext, UmengEvent.EVENT_STATUS_HUG);
                }
                LogUtils.d(TAG, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Undoes the optimistic change on the first item with the same post id, and only
                // when its flag is still set. Then the whole list is redrawn, because the item's
                // row position is not kept here.
                for (ShareItem item : mData) {
                    if (item.postsId == postsId) {
                        if (type == 1 && item.isStar == 1) {
                            item.isStar = 0;
                            item.starCount -= 1;
                        } else if (type == 2 && item.isDespise == 1) {
                            item.isDespise = 0;
                            item.despiseCount -= 1;
                        } else if (type == 3 && item.isCuddle == 1) {
                            item.isCuddle = 0;
                            item.cuddleCount -= 1;
                        }
                        notifyDataSetChanged();
                        break;
                    }
                }
                Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
            }
        });
        // The request is queued on the shared Volley queue. Volley runs both callbacks on the main
        // thread, so they can touch mData and the views.
        VolleyController.getInstance(mContext).addToQueue(post);
    }

    /**
     * Shows a confirmation dialog. The first button listener only dismisses it. The second one
     * starts the delete request and then dismisses.
     */
    private class OnItemDelete implements View.OnClickListener{
        private int position;
        private int postsId;

        public OnItemDelete(int position, int postsId) {
            this.position = position;
            this.postsId = postsId;
        }

        @Override
        public void onClick(View v) {
            SystemDialog.getInstance().showSystemDialog(mContext, "确定删除该条动态么?",
                    "删除的动态将不可恢复", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            httpDeleteItem(position,postsId);
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Removes the post only when ResponseResult reports success. It finds the item by post id, not
     * by position, so a list that changed since the tap still loses the right item. Only the first
     * match is removed.
     */
    private void httpDeleteItem(final int position,final int postsId) {
        String url = "https://203.0.113.10:8693/v9/group/deleteStatus";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("status_id", String.valueOf(postsId));
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                LogUtils.d(TAG, response);
                ResponseResult responseResult = new ResponseResult(response);
                if(responseResult.isReqSuccess()){
                    for (int i = 0; i < mData.size(); i++) {
                        if (mData.get(i).postsId == postsId) {
                            mData.remove(i);
                            break;
                        }
                    }
                    notifyDataSetChanged();
                    Toast.makeText(mContext, "删除成功",Toast.LENGTH_SHORT).show();
                }
                else{
                    Toast.makeText(mContext, "删除失败",Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
            }
        });
        VolleyController.getInstance(mContext).addToQueue(post);
    }

    /**
     * Row-wide tap that starts the detail screen with the same extras as OnCommentListener.
     */
    private class onItemClickListener implements View.OnClickListener{
        private int position;
        private ShareItem shareItem;

        public onItemClickListener(int position,ShareItem shareItem) {
            this.position = position;
            this.shareItem = shareItem;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, ShareDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putInt("posts_id", shareItem.postsId);
                bundle.putString("tab_name", tabName);
                intent.putExtras(bundle);
                mContext.startActivity(intent);

        }
    }

    /**
     * 全屏按钮设置
     */
    private void resolveFullBtn( final StandardGSYVideoPlayer standardGSYVideoPlayer) {
        // Opens the player in a fullscreen window attached to mContext, with both flags passed as
        // true.
        standardGSYVideoPlayer.startWindowFullscreen(mContext, true, true);
    }

}
