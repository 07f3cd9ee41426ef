/*
 * Binds a mixed feed of ShareItem posts into a multi-type list, choosing one of five row layouts
 * by item type and filling in the avatar, relative time, parsed content, counters and media for
 * each row. convert does all the binding and attaches new click listeners on every bind; each
 * listener captures the holder position and the item. Those listeners open the detail or photo
 * screens, show the shared dialog, or change the item's reaction flags and counts before calling
 * httpPostsOperation. One share dialog built in initShareDialog serves every row. It receives a
 * position that counts header rows, so its callbacks subtract getHeaderViewsCount before indexing
 * mData. When a reaction request fails, the matching item is rolled back and the whole list is
 * redrawn.
 */
package com.velsaria.syouhui.a_mvp.ui.share.adapter;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The itemType of each ShareItem selects which of the layouts registered in the constructor the
 * base adapter inflates.
 */
public class ShareTabAdapter extends BaseMultiItemQuickAdapter<ShareItem> {

    /**
     * A single dialog is reused by every row, and its listener is attached once in
     * initShareDialog, so it always acts on whatever position showDialog last passed it.
     */
    private ShareDialog shareDialog;
    private WXShare wechar;
    /**
     * Set as the play tag of every video player bound here, alongside the row position, so the
     * player manager can tie a playing video to this adapter's rows.
     */
    public static final String TAG = "TT2";
    private EmotionsParser mParser;
    private QQShares qqShares;
    /**
     * Written into preferences by each share callback and passed as tab_name to the detail screen;
     * setTabName can replace it after construction.
     */
    private String tabName = "";
    private AppSharePreference appSp;
    /**
     * The reference time for the relative post times. It starts as the device clock at
     * construction and stays that way until setServerTime supplies another value.
     */
    private long serverTime = System.currentTimeMillis();
    /**
     * When false, convert leaves the hot, fine and recommend badges untouched, so they keep
     * whatever visibility the layout or a recycled row gave them.
     */
    private boolean isShowIcon = true;
    /**
     * convert compares this with "HomeFragment" through equals on every bind, so it must not be
     * null.
     */
    private String eventTag;

    /**
     * The layouts are registered before any binding can happen. The share helpers and the emotion
     * parser are then built from the given context, which is not kept in a field; rows use the
     * base adapter's mContext.
     */
    public ShareTabAdapter(List<ShareItem> data, Context context, String tabName, String tag) {
        super(data);
        eventTag = tag;
        //空文字
        addItemType(ShareItem.TEXT_NULL, R.layout.item_lv_share_text_null);
        //文字 + 单图
        addItemType(ShareItem.TEXT_ONE, R.layout.item_lv_share_text_one);
        //文字 + 三图
        addItemType(ShareItem.TEXT_THREE, R.layout.item_lv_share_text_three);
        //文字 + Gif
        addItemType(ShareItem.TEXT_GIF, R.layout.item_lv_share_text_gif);
        //视频
        addItemType(ShareItem.MEDIA_PLAYER, R.layout.item_share_media);
        this.tabName = tabName;
        initShareDialog(context);
        mParser = new EmotionsParser(context);

    }

    /**
     * Runs on every bind, including recycled holders, so every view whose state depends on the
     * item is set in both branches rather than only in the branch that changes it.
     */
    @Override
    protected void convert(final BaseViewHolder baseViewHolder, ShareItem shareItem) {

        // Divider handling runs only on the home tab. A row whose adapter position equals
        // mData.size() hides its line. For example, with one header and 10 items, the items sit at
        // positions 1 to 10, so the item at position 10 loses its divider.
        View line = baseViewHolder.getView(R.id.line);
        if (eventTag.equals("HomeFragment")) {
            if (baseViewHolder.getAdapterPosition() == mData.size()) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
        }

        SimpleDraweeView draweeView = (SimpleDraweeView) baseViewHolder.getView(R.id.item_avatar);
        // Anonymous posts get a fixed avatar and label in place of the author's avatar URL and
        // name.
        if (shareItem.isAnonymous == 1) {
            draweeView.setImageResource(R.drawable.ic_anonymous_avatar);
            baseViewHolder.setText(R.id.item_nick, "匿名发布");
        } else {
            draweeView.setImageURI(shareItem.authorAvatar);
            baseViewHolder.setText(R.id.item_nick, shareItem.authorName);
        }

        // The post time is measured against serverTime, not the live clock, so a stale serverTime
        // shifts every label by the same amount.
        String timeStr = TimeUtils.getSinceTime(serverTime, shareItem.postsTime);
        baseViewHolder.setText(R.id.item_time, timeStr)
                .setText(R.id.item_from, shareItem.fromGroup);
        TextView mContent = baseViewHolder.getView(R.id.item_content);

        // The raw content is run through SpannableStringTool with the shared EmotionsParser, and
        // the resulting styled text is what gets displayed.
        SpannableString content = SpannableStringTool.parseStatusString(shareItem.postsContent, mContext, mParser);
        mContent.setText(content);

        ImageView mTop = baseViewHolder.getView(R.id.iv_top);
        // A top_to_recommend value of 1 shows the pin icon; any other value hides it.
        if (shareItem.getTop_to_recommend() == 1) {
            mTop.setVisibility(View.VISIBLE);
        } else {
            mTop.setVisibility(View.GONE);
        }

        // The share and comment counts are shortened by SimplifyNumberUtlis before display.
        baseViewHolder.setText(R.id.bottom_text_one, SimplifyNumberUtlis.intToString(shareItem.shareCount))
                .setText(R.id.bottom_text_two, SimplifyNumberUtlis.intToString(shareItem.commentCount));

        LinearLayout btnThreeLayout = (LinearLayout) baseViewHolder.getView(R.id.bottom_three);
        LinearLayout btnFourLayout = (LinearLayout) baseViewHolder.getView(R.id.bottom_four);
        LinearLayout btnFiveLayout = (LinearLayout) baseViewHolder.getView(R.id.bottom_five);

        ImageView cuddleIcon = (ImageView) baseViewHolder.getView(R.id.bottom_icon_cuddle);
        ImageView starIcon = (ImageView) baseViewHolder.getView(R.id.bottom_icon_star);
        ImageView despiseIcon = (ImageView) baseViewHolder.getView(R.id.bottom_icon_despise);

        TextView mHug = (TextView) baseViewHolder.getView(R.id.bottom_text_three);
        // groupType 2 rows show the star and despise buttons and hide the cuddle button; every
        // other group type shows only cuddle. Visibility is set on all three layouts in both
        // branches because a recycled holder may come from the other kind of row.
        if (shareItem.groupType == 2) {
            TextView mLikeNum = (TextView) baseViewHolder.getView(R.id.bottom_text_four);
            TextView mDespiseNum = (TextView) baseViewHolder.getView(R.id.bottom_text_five);

            mLikeNum.setText(SimplifyNumberUtlis.intToString(shareItem.starCount));
            mDespiseNum.setText(SimplifyNumberUtlis.intToString(shareItem.despiseCount));


            btnThreeLayout.setVisibility(View.GONE);
            btnFourLayout.setVisibility(View.VISIBLE);
            btnFiveLayout.setVisibility(View.VISIBLE);

            // There are three visual states. With neither flag set, both counts are grey. When
            // isStar is 1, the star is highlighted, even if isDespise is also 1. In every other
            // case the despise state is highlighted.
            if (shareItem.isStar == 0 && shareItem.isDespise == 0) {
                starIcon.setImageResource(R.drawable.ic_posts_not_star);
                mLikeNum.setTextColor(mContext.getResources().getColor(R.color.gery_66));
                mDespiseNum.setTextColor(mContext.getResources().getColor(R.color.gery_66));
                despiseIcon.setImageResource(R.drawable.ic_posts_not_depise);
            } else if (shareItem.isStar == 1) {
                mLikeNum.setTextColor(mContext.getResources().getColor(R.color.theme_color));
                mDespiseNum.setTextColor(mContext.getResources().getColor(R.color.gery_66));
                starIcon.setImageResource(R.drawable.ic_posts_star);
                despiseIcon.setImageResource(R.drawable.ic_posts_not_depise);
            } else {
                starIcon.setImageResource(R.drawable.ic_posts_not_star);
                despiseIcon.setImageResource(R.drawable.ic_posts_depise);
                mLikeNum.setTextColor(mContext.getResources().getColor(R.color.gery_66));
                mDespiseNum.setTextColor(mContext.getResources().getColor(R.color.theme_color));
            }
        } else {
            mHug.setText(SimplifyNumberUtlis.intToString(shareItem.cuddleCount));
            btnThreeLayout.setVisibility(View.VISIBLE);
            btnFourLayout.setVisibility(View.GONE);
            btnFiveLayout.setVisibility(View.GONE);
            // Only the value 1 counts as cuddled; any other value shows the grey icon.
            if (shareItem.isCuddle == 1) {
                mHug.setTextColor(mContent.getResources().getColor(R.color.theme_color));
                cuddleIcon.setImageResource(R.drawable.ic_posts_cuddle);
            } else {
                mHug.setTextColor(mContent.getResources().getColor(R.color.gery_66));
                cuddleIcon.setImageResource(R.drawable.ic_posts_not_cuddle);
            }
        }

        switch (shareItem.itemType) {
            //文字 + 单图
            case ShareItem.TEXT_ONE:
                // Single-image rows read images.get(0), so their list must hold at least one URL,
                // otherwise an IndexOutOfBoundsException is thrown here.
                SimpleDraweeView one = baseViewHolder.getView(R.id.image_one);
                one.setVisibility(View.VISIBLE);
                one.setImageURI(shareItem.images.get(0));
                baseViewHolder.getView(R.id.image_one).setOnClickListener(new OnImageListener(0, shareItem.images));
                break;
            //文字 + 三图
            case ShareItem.TEXT_THREE:
                // Three-image rows delegate to setPictureImage, which decides how many of the
                // slots are visible.
                setPictureImage(baseViewHolder, shareItem.images);
                break;
            //文字 + GIF
            case ShareItem.TEXT_GIF:
                SimpleDraweeView gif = baseViewHolder.getView(R.id.image_one);
                gif.setVisibility(View.VISIBLE);
                // Gif rows build their own Fresco controller with setAutoPlayAnimations(true), so
                // the animation starts once it loads without any separate start call.
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(shareItem.images.get(0)))
                        .build();
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setAutoPlayAnimations(true)
                        .build();
                gif.setController(controller);
                // This uses the gif viewer listener, unlike single-image rows, which use the
                // still-image viewer.
                baseViewHolder.getView(R.id.image_one).setOnClickListener(new OnImageGifListener(0, shareItem.images));
                break;
            case ShareItem.MEDIA_PLAYER:
                final StandardGSYVideoPlayer gsyVideoPlayer = baseViewHolder.getView(R.id.videoplayer);
                // A new cover ImageView is created and loaded by Glide on every bind, replacing
                // the thumbnail left on a recycled player.
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                //load cover
                Glide.with(mContext).load(shareItem.mediaImageUrl).into(imageView);
                gsyVideoPlayer.setIsTouchWiget(false);
                gsyVideoPlayer.setThumbImageView(imageView);
                String url = shareItem.mediaUrl;
                // The URL is set up with caching enabled and an empty title. The title and back
                // button are hidden right after because the player is shown inline in the list.
                gsyVideoPlayer.setUp(url, true, null, "");
                gsyVideoPlayer.getTitleTextView().setVisibility(View.GONE);
                gsyVideoPlayer.getBackButton().setVisibility(View.GONE);
                //增加全屏
                gsyVideoPlayer.getFullscreenButton().setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resolveFullBtn(gsyVideoPlayer);
                            }
                        }
                );
                // Sets auto-rotation, landscape lock and an animated transition for fullscreen,
                // plus the lock button shown there. The fullscreen button above routes through
                // resolveFullBtn.
                gsyVideoPlayer.setRotateViewAuto(true);
                gsyVideoPlayer.setLockLand(true);
                gsyVideoPlayer.setPlayTag(ShareTabAdapter.TAG);
                gsyVideoPlayer.setShowFullAnimation(true);
                gsyVideoPlayer.setNeedLockFull(true);
                // The play position is the adapter position at bind time, which counts header
                // rows, and it is paired with the play tag set just above.
                gsyVideoPlayer.setPlayPosition(baseViewHolder.getAdapterPosition());
                // All three callbacks clear the global mute flag on GSYVideoManager, so sound
                // stays on both inline and in fullscreen. onPrepared skips this only when the
                // player is already fullscreen, a case where onEnterFullscreen has already cleared
                // the flag.
                gsyVideoPlayer.setStandardVideoAllCallBack(new SampleListener() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        if (!gsyVideoPlayer.isIfCurrentIsFullscreen()) {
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
                        GSYVideoManager.instance().setNeedMute(false);//全屏不静音
                    }
                });

                break;
            default:
                break;
        }
        // Each badge is shown only when its flag equals exactly 1.
        if (isShowIcon) {
            TextView hotView = baseViewHolder.getView(R.id.item_hot);
            if (shareItem.isHot == 1) {
                hotView.setVisibility(View.VISIBLE);
            } else {
                hotView.setVisibility(View.GONE);
            }
            TextView fineView = (TextView) baseViewHolder.getView(R.id.item_fine);
            if (shareItem.isFine == 1) {
                fineView.setVisibility(View.VISIBLE);
            } else {
                fineView.setVisibility(View.GONE);
            }
            TextView recommendView = (TextView) baseViewHolder.getView(R.id.item_recommend);
            if (shareItem.isRecommend == 1) {
                recommendView.setVisibility(View.VISIBLE);
            } else {
                recommendView.setVisibility(View.GONE);
            }
        }

        // All the button listeners are rebuilt on every bind with getPosition as it is now. That
        // position includes header rows, which the share dialog callbacks take back off with
        // getHeaderViewsCount.
        baseViewHolder.getView(R.id.bottom_one)
                .setOnClickListener(new OnShareListener(baseViewHolder.getPosition(), shareItem));
        baseViewHolder.getView(R.id.bottom_two)
                .setOnClickListener(new OnCommentListener(baseViewHolder.getPosition(), shareItem));
        btnThreeLayout.setOnClickListener(new OnCuddleListener(baseViewHolder.getPosition(), shareItem));
        btnFourLayout.setOnClickListener(new OnStarListener(baseViewHolder.getPosition(), shareItem));
        btnFiveLayout.setOnClickListener(new OnDespiseListener(baseViewHolder.getPosition(), shareItem));
        // Tapping anywhere on the row opens the same detail screen with the same extras as the
        // comment button.
        View view = baseViewHolder.getConvertView();
        view.setOnClickListener(new onItemClickListener(baseViewHolder.getPosition(), shareItem));
    }

    /**
     * Builds the dialog, the preference helper and both platform share helpers from one context,
     * then wires the dialog callbacks. The constructor calls it once, and a second call would
     * replace all four objects.
     */
    public void initShareDialog(Context Context) {

        shareDialog = new ShareDialog(Context);
        appSp = new AppSharePreference(Context);
        wechar = new WXShare(Context);
        qqShares = new QQShares(Context);
        shareDialog.init();
        shareDialog.setOnShareListener(new ShareDialog.OnShareListener() {
            // Before sharing, the share flags, post id, raw position and tab name are written to
            // preferences. The position minus getHeaderViewsCount is the index into mData.
            @Override
            public void onWeChatFried(int position) {

                appSp.putShareState(true);
                appSp.putStatusShareState(true);
                appSp.putModify("share_tab");
                appSp.putSharePostsId(mData.get(position - getHeaderViewsCount()).postsId);
                appSp.putPosition(position);
                appSp.putTag(tabName).apply();

                // The thumbnail is decoded from an app resource on every share, not taken from the
                // post's images.
                Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.update_icon);
                wechar.init();
                ShareItem item = mData.get(position - getHeaderViewsCount());
                String content;
                // The text is capped at 30 characters. A 12-character post is sent whole, while a
                // 45-character post sends only characters 0 to 29. postsContent must not be null
                // here.
                if (item.postsContent.length() < 30) {
                    content = item.postsContent;
                } else {
                    content = item.postsContent.substring(0, 30);
                }
                // The second argument, 0 here, is the only difference from onWeChatGroup, which
                // passes 1. The title is built from the author name even when the post is
                // anonymous.
                wechar.share(content, 0, item.shareUrl, thumb, String.format("分享%s的帖子", item.authorName));

            }

            // This mirrors onWeChatFried with the same preference writes, thumbnail and
            // 30-character cap; only the share target argument differs.
            @Override
            public void onWeChatGroup(int position) {

                appSp.putShareState(true);
                appSp.putStatusShareState(true);
                appSp.putModify("share_tab").apply();
                appSp.putSharePostsId(mData.get(position - getHeaderViewsCount()).postsId);
                appSp.putPosition(position);
                appSp.putTag(tabName).apply();
                Bitmap thumbs = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.update_icon);
                wechar.init();
                ShareItem item = mData.get(position - getHeaderViewsCount());
                String content;
                if (item.postsContent.length() < 30) {
                    content = item.postsContent;
                } else {
                    content = item.postsContent.substring(0, 30);
                }
                wechar.share(content, 1, item.shareUrl, thumbs, String.format("分享%s的帖子", item.authorName));

            }

            // Unlike the WeChat callbacks, this one does not write putShareState, sends the full
            // content with no 30-character cap, and passes no thumbnail.
            @Override
            public void onQQZone(int position) {

                qqShares.init();
                appSp.putStatusShareState(true);
                appSp.putModify("share_tab").apply();
                appSp.putSharePostsId(mData.get(position - getHeaderViewsCount()).postsId);
                appSp.putPosition(position);
                appSp.putTag(tabName).apply();

                ShareItem item = mData.get(position - getHeaderViewsCount());
                // qqShares.init runs before the preference writes, and the item is looked up with
                // the same header offset as the WeChat paths.
                qqShares.share(item.postsContent, String.format("分享%s的帖子" ,item.authorName), item.shareUrl, null, 1);
            }
        });


    }

    /**
     * Affects only the preference writes and detail extras that happen after the call, because the
     * listeners read the field at click time.
     */
    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    /**
     * Only rows bound after this call use the new time; rows already on screen keep their labels
     * until they are rebound.
     */
    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    /**
     * Read during convert, so the change appears as rows are rebound.
     */
    public void setShowIcon(boolean isShowIcon) {
        this.isShowIcon = isShowIcon;
    }

    /**
     * 设置图片
     */
    private void setPictureImage(BaseViewHolder baseViewHolder, List<String> list) {

        // Each size check widens the visible set, so the last matching block wins. A list of one
        // shows one slot, two shows two, and three or more shows three. Above three, the overlay
        // shows the hidden count: for example, 5 images display "2". An empty list changes nothing
        // and leaves the recycled state as it was.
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
            moreImage.setText(String.valueOf(list.size() - 3));
            moreImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the still-image viewer at the tapped index. The bounds guard ignores taps whose index
     * lies past the end of the list. The cast requires the item's list to really be an ArrayList;
     * any other List type throws ClassCastException.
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
     * This matches OnImageListener except that it starts PhotoReviewGifActivity, and the same
     * ArrayList requirement applies to the image list.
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
     * 监听item
     */
    private class onItemClickListener implements View.OnClickListener {

        private int position;
        private ShareItem shareItem;

        public onItemClickListener(int position, ShareItem shareItem) {
            this.position = position;
            this.shareItem = shareItem;
        }

        /**
         * Records the group-detail event, then opens ShareDetailActivity with the bind-time
         * position, the post id and the current tabName.
         */
        @Override
        public void onClick(View v) {
            UmengEventStatistics.eventStatistics(mContext, UmengEvent.EVENT_GROUP_DETIAL);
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
     * 分享
     */
    private class OnShareListener implements View.OnClickListener {

        private int position;
        private ShareItem shareItem;

        public OnShareListener(int position, ShareItem shareItem) {
            this.position = position;
            this.shareItem = shareItem;
        }

        /**
         * Nothing happens when isLogin returns false. Otherwise the dialog receives the
         * header-inclusive position, which its callbacks convert back into an mData index.
         */
        @Override
        public void onClick(View v) {
            if (AuthLogin.getInstance().isLogin(mContext)) {
                shareDialog.showDialog(position);
            }
        }
    }

    /**
     * 评论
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
            // Records the same event as a row tap and sends identical extras, so the comment
            // button and a row tap open the same screen.
            UmengEventStatistics.eventStatistics(mContext, UmengEvent.EVENT_GROUP_DETIAL);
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
     * 抱一抱
     */
    private class OnCuddleListener implements View.OnClickListener {

        private int position;
        private ShareItem shareItem;

        public OnCuddleListener(int position, ShareItem shareItem) {
            this.position = position;
            this.shareItem = shareItem;
        }

        /**
         * This is one-way: only an item that is not yet cuddled reacts. The flag and count change
         * and the row redraws before the request is sent, so the interface updates at once. If the
         * request fails, the error listener in httpPostsOperation undoes the change.
         */
        @Override
        public void onClick(View v) {
            if (AuthLogin.getInstance().isLogin(mContext)) {
                if (shareItem.isCuddle == 0) {
                    httpPostsOperation(shareItem.postsId, 3);
                    shareItem.isCuddle = 1;
                    shareItem.cuddleCount = shareItem.cuddleCount + 1;
                    notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * 赞
     */
    private class OnStarListener implements View.OnClickListener {

        private int position;
        private ShareItem shareItem;

        public OnStarListener(int position, ShareItem shareItem) {
            this.position = position;
            this.shareItem = shareItem;
        }

        /**
         * Star and despise exclude each other. A click acts only while neither flag is set, so
         * once either one is set both buttons do nothing. The count goes up locally before the
         * server replies.
         */
        @Override
        public void onClick(View v) {
            if (AuthLogin.getInstance().isLogin(mContext)) {
                if (shareItem.isStar == 0 && shareItem.isDespise == 0) {
                    httpPostsOperation(shareItem.postsId, 1);
                    shareItem.isStar = 1;
                    shareItem.starCount += 1;
                    notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * 踩
     */
    private class OnDespiseListener implements View.OnClickListener {

        private int position;
        private ShareItem shareItem;

        public OnDespiseListener(int position, ShareItem shareItem) {
            this.position = position;
            this.shareItem = shareItem;
        }

        /**
         * The same rule as starring applies here, sending type 2. If the request fails, isDespise
         * and despiseCount are restored by the shared error listener.
         */
        @Override
        public void onClick(View v) {
            if (AuthLogin.getInstance().isLogin(mContext)) {
                if (shareItem.isStar == 0 && shareItem.isDespise == 0) {
                    httpPostsOperation(shareItem.postsId, 2);
                    shareItem.isDespise = 1;
                    shareItem.despiseCount += 1;
                    notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * Http请求
     *
     * @param postsId 帖子ID
     * @param type    1赞 2踩 3抱
     */
    private void httpPostsOperation(final int postsId, final int type) {
        // The caller has already applied the change locally, so the success path only logs the
        // response and records one analytics event matching the type.
        String url = "https://203.0.113.10:8693/v9/group/setStatusStar";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        // The session fields are read from MyApplication when the request is built, not when the
        // listener was created.
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("status_id", String.valueOf(postsId));
        params.put("type", String.valueOf(type));

        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                if (type == 1) {
                    UmengEventStatistics.eventStatistics(mContext, UmengEvent.EVENT_LIKE);
                } else if (type == 2) {
                    UmengEventStatistics.eventStatistics(mContext, UmengEvent.EVENT_DESPISE);
                } else if (type == 3) {
                    UmengEventStatistics.eventStatistics(mContext, UmengEvent.EVENT_STATUS_HUG);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Rolls back only the first item with this postsId, and only if its flag is still
                // set. For example, a failed star at starCount 8 with isStar 1 becomes 7 with
                // isStar 0, and a second failure finds isStar 0 and leaves the count alone. The
                // whole list redraws because the row position is not known here.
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
                // The network error toast is shown even when no matching item was found or nothing
                // was rolled back.
                Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
        // Added to the shared Volley queue; both callbacks fire later, after the local change is
        // already on screen.
        VolleyController.getInstance(mContext).addToQueue(post);
    }

    /**
     * 全屏
     *
     * @param standardGSYVideoPlayer
     */
    private void resolveFullBtn(final StandardGSYVideoPlayer standardGSYVideoPlayer) {
        // Reached only from the fullscreen button wired in convert, and it opens fullscreen for
        // the player that was bound to that row.
        standardGSYVideoPlayer.startWindowFullscreen(mContext, true, true);
    }
}
