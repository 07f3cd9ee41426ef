/*
 * A fragment that shows one short video's detail header (title, author, publish time, play count,
 * follow, like and collect state) above a paged comment list, with comment entry through the host
 * activity's bottom bar. It reads a VideoInfo and an initial comment list from its arguments.
 * findViews, initialization and bindEvent must run in that order, because each uses fields the
 * previous one sets; bindEvent ends by filling the header through initView. Clicks go to
 * ShortVideoDetailPresenter, and the presenter's results come back through the ShortVideoPort
 * callbacks here, which update the collect, follow, comment-count and list state.
 */
package com.velsaria.syouhui.a_mvp.ui.find.record;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.find.ShortVideoDetailActivity;
import com.velsaria.syouhui.a_mvp.ui.find.VideoAuthorDetailActivity;
import com.velsaria.syouhui.a_mvp.ui.find.adapter.ShortVideoCommentAdapter;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.ShortVideoDetailPresenter;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.ShortVideoPort;
import com.velsaria.syouhui.a_mvp.ui.find.record.widgt.MyRecyleView;
import com.velsaria.syouhui.a_mvp.widget.line.RecycleViewDivider;
import com.velsaria.syouhui.base.BaseLazyFragment;
import com.velsaria.syouhui.bean.VideoComment;
import com.velsaria.syouhui.bean.VideoInfo;
import com.velsaria.syouhui.bridge.OnDelCommentListener;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.EmotionsParser;
import com.velsaria.syouhui.tool.IsContainsEmojiTools;
import com.velsaria.syouhui.tool.SimplifyNumberUtlis;
import com.velsaria.syouhui.tool.SpannableStringTool;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.velsaria.syouhui.ui.find.circle.FriendDetailActivity;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.studio.jframework.utils.SizeUtils;
import com.studio.jframework.utils.TimeUtils;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.util.List;

import timber.log.Timber;

public class VideoDetailFragment extends BaseLazyFragment implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnDelCommentListener,ShortVideoPort {

    public static final String TAG="ShortVideoDetailActivity";
    private  MyRecyleView mListView;//RecycleView 核心控件
    private  ShortVideoCommentAdapter mAdapter;//适配器
    /**
     * The initial comments from the arguments are passed to the adapter. initView checks this
     * list's size, not the adapter's, to decide whether the empty text shows.
     */
    private  List<VideoComment> commentData;
    /**
     * FRINED is compared with has_follows, where 1 means already followed. It is also the "type"
     * extra sent to FriendDetailActivity for another user's profile, and ME is sent for the
     * current user's own.
     */
    private static final int FRINED = 1;
    private static final int ME = 2;
    /**
     * This view is added to the adapter as a header, so every head* view below lives inside the
     * list rather than in the fragment layout.
     */
    private  View topView;//recycleView 头部布局

    private  TextView mHeadTitleView;//视频标题
    private  SimpleDraweeView mHeadIconView;//用户头像
    /**
     * Sits in the header. It shows when there are no comments, and loadAskFail reuses it for the
     * network error text.
     */
    private TextView emptyText;
    private TextView mHeadNameView;//用户名
    private  TextView mHeadTimeView;//发布时间
    private  TextView mHeadPlayNumView;//播放数
    private  TextView mHeadConcernBtn;//关注按钮

    public  ImageView mHeadStarView;//点赞按钮
    public  TextView mHeadStarCountView;//点赞数

    private  ImageView mCollectView;//收藏按钮
    private  ImageView mShareView;//分享按钮
    private  TextView mCommentCountView;//评论数
    private  TextView mCommentEdit;//评论编辑区

    /**
     * This bar and bottomLayout are shown one at a time: tapping comment_edit shows bottomLayout,
     * and a posted comment switches back.
     */
    private  LinearLayout commentBottomLayout;//评论布局
    private  AppSharePreference appSp;
    private  EditText mCommentEditText;		//评论输入框
    private  Button mInsertEmotion, mSentComment;	//插入表情，发送评论
    private  EmotionsParser mParser;		//评论表情解析。
    private  View bottomLayout;
    private  Dialog mEditCommentDialog;//评论对话框
    private   TextView mCancelEditCommment,mComfirmEditComment;
    private  EditText mEditComment;
    VideoInfo info;
    private  ShortVideoDetailPresenter presenter;//数据层实现类
    private int isFollow;//是否已经关注，1已关注
    /**
     * Public and changed before the server replies: a like click sets isStar to 1 and adds one to
     * starCount at once.
     */
    public int isStar,starCount;//是否点赞，1已点赞,以及点赞数
    /**
     * Holds 1 for collected and 0 otherwise. onClick turns it into the presenter code, 1 to
     * collect or 2 to cancel, and changeCollectView maps the reply back.
     */
    private int is_collect;//是否已收藏，1已收藏，0未收藏
    @Override
    protected int setLayout() {
        return R.layout.fragment_video_detail;
    }

    @Override
    protected void findViews(View view) {
        // Inflated with a null parent because the adapter attaches it later, in initialization,
        // through addHeaderView.
        topView= LayoutInflater.from(getContext()).inflate(R.layout.view_short_video_detail_top, null);
        mHeadTitleView=(TextView)topView.findViewById(R.id.item_title);
        mHeadIconView=(SimpleDraweeView)topView.findViewById(R.id.item_icon);
        mHeadNameView=(TextView)topView.findViewById(R.id.item_name);
        mHeadTimeView=(TextView)topView.findViewById(R.id.item_time);
        mHeadPlayNumView=(TextView)topView.findViewById(R.id.item_play_num);
        mHeadConcernBtn=(TextView)topView.findViewById(R.id.item_concern_btn);
        mHeadStarView=(ImageView)topView.findViewById(R.id.item_star);
        mHeadStarCountView=(TextView)topView.findViewById(R.id.item_star_count);

        mListView=(MyRecyleView)view.findViewById(R.id.recycler_view);
        // These views belong to the host activity's layout, not the fragment's. The activity must
        // hold these ids; if one is missing its field is null, and the first call on it, such as
        // setVisibility on mInsertEmotion, throws.
        commentBottomLayout=(LinearLayout)getActivity().findViewById(R.id.ll_bottom_comment);
        mCommentEdit=(TextView)getActivity().findViewById(R.id.comment_edit);
        mCommentCountView=(TextView)getActivity().findViewById(R.id.comment_count);
        mCollectView=(ImageView)getActivity().findViewById(R.id.item_collect);
        mShareView=(ImageView)getActivity().findViewById(R.id.item_share);
        mInsertEmotion=(Button)getActivity(). findViewById(R.id.add_emotion);
        mCommentEditText=(EditText)getActivity().findViewById(R.id.comment_edit_text);
        mSentComment=(Button)getActivity(). findViewById(R.id.send_comment_button);
        bottomLayout=getActivity().findViewById(R.id.bottom_bar);
        mInsertEmotion.setVisibility(View.GONE);
        emptyText=(TextView)topView.findViewById(R.id.empty_text);
        View EditCommentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_compose_comment_view, null);
        // The dialog is placed at the bottom of the screen, and its child views are looked up
        // through the dialog once it exists.
        mEditCommentDialog = DialogCreator.createNormalDialog(getContext(), EditCommentView, DialogCreator.Position.BOTTOM);
        mCancelEditCommment= (TextView)mEditCommentDialog.findViewById(R.id.tv_comment_cancel);
        mComfirmEditComment= (TextView)mEditCommentDialog.findViewById(R.id.tv_comment_confirm);
        mEditComment=(EditText)mEditCommentDialog.findViewById(R.id.edit_comment);

    }

    @Override
    protected void initialization() {
        // The arguments must hold "info" and "comment". bindEvent dereferences info and initView
        // calls size() on the list, so a missing key throws there.
        info= getArguments().getParcelable("info");
        commentData=getArguments().getParcelableArrayList("comment");
        appSp=new AppSharePreference(getContext());
        mAdapter=new ShortVideoCommentAdapter(commentData,this);
        presenter=new ShortVideoDetailPresenter(getContext(),this);
        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mListView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL,
                SizeUtils.convertDp2Px(getContext(), 1), getResources().getColor(R.color.white_f5)));
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.isFirstOnly(false);
        // Turns on load-more with 10 as the page size, so scrolling near the end of the list calls
        // onLoadMoreRequested.
        mAdapter.openLoadMore(10);
        mListView.setAdapter(mAdapter);
        mAdapter.addHeaderView(topView);
        mSentComment.setText("评论");
        // Must be created before bindEvent, because initView passes it to SpannableStringTool to
        // turn the title's emotion codes into images.
        mParser = new EmotionsParser(getContext());

    }

    @Override
    protected void bindEvent() {
        mSentComment.setOnClickListener(this);	//发送评论按钮..
        mHeadIconView.setOnClickListener(this);
        mHeadConcernBtn.setOnClickListener(this);
        mHeadStarView.setOnClickListener(this);
        mCollectView.setOnClickListener(this);
        mShareView.setOnClickListener(this);
        mCommentEdit.setOnClickListener(this);
        mCancelEditCommment.setOnClickListener(this);
        mComfirmEditComment.setOnClickListener(this);
        mCommentCountView.setOnClickListener(this);
        // Tapping the author name opens the author page, keyed by the video's user_id under "id".
        mHeadNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                bundle.putInt("id", info.user_id);
                openActivityWithBundle(VideoAuthorDetailActivity.class, bundle);
            }
        });
        mInsertEmotion.setOnClickListener(this);	//插入表情
        mCommentEditText.setOnClickListener(this);
        mAdapter.setOnLoadMoreListener(this);
        Timber.d(info.toString());
        initView(info,commentData);
    }

    private void initView(VideoInfo videoInfo, List<VideoComment> commentData){
        // Gives the presenter the video id before any click can send a request. httpPostStar and
        // httpPostCollect are called with no id here.
        presenter.setId(videoInfo.shipin_id);
        mAdapter.removeAllFooterView();
        mHeadTitleView.setText(videoInfo.title);
        // The plain title set just above is replaced by this parsed version, which carries the
        // emotion spans.
        SpannableString content= SpannableStringTool.parseStatusString(videoInfo.title, getContext(), mParser);
        mHeadTitleView.setText(content);
        mHeadIconView.setImageURI(videoInfo.avatar);
        mHeadNameView.setText(videoInfo.username);
        // shipin_time is in seconds. Multiplying by 1000L does the work in long, so 1500000000
        // becomes 1500000000000 ms without int overflow.
        long time= videoInfo.shipin_time*1000L;
        mHeadTimeView.setText(TimeUtils.parseTimeMillis(time, TimeUtils.mreducePattern));
        mHeadPlayNumView.setText(SimplifyNumberUtlis.intToString(videoInfo.play_num)+" 播放");
        // The follow button only appears when the app's auth flag is 1, the author isn't followed
        // yet (has_follows is not 1), and the video isn't the current user's own.
        if(MyApplication.getInstance().getIsAuth()==1){
            isFollow=videoInfo.has_follows;
            if(isFollow==FRINED||videoInfo.user_id==MyApplication.getInstance().getUserId()){
                mHeadConcernBtn.setVisibility(View.GONE);
            }else {
                mHeadConcernBtn.setVisibility(View.VISIBLE);
                mHeadConcernBtn.setText("+ 关注");
                mHeadConcernBtn.setTextColor(getResources().getColor( R.color.theme_color));
                mHeadConcernBtn.setBackgroundResource( R.drawable.theme_color_sup);
            }

        }else {
            mHeadConcernBtn.setVisibility(View.GONE);

        }

       isStar=videoInfo.has_star;
        if(isStar==1){
            mHeadStarView.setImageResource(R.drawable.article_presspraise);
            mHeadStarCountView.setTextColor(getResources().getColor(R.color.theme_color));

        }else {
            mHeadStarView.setImageResource(R.drawable.article_nopraise);
            mHeadStarCountView.setTextColor(getResources().getColor(R.color.gery));
        }
        is_collect=videoInfo.has_collect;
        if(is_collect==1){
            mCollectView.setImageResource(R.drawable.personal_pinkcollect);
        }else {
            mCollectView.setImageResource(R.drawable.icon_collect);
        }
        starCount=videoInfo.star_num;
        // %s with an int gives plain digits, so a star_num of 12 shows as "12赞".
        mHeadStarCountView.setText(String.format("%s赞", starCount));
        // The count is stored as bare digits because insertItemToRecycleView and subCommentCount
        // later parse this text back with Integer.parseInt.
        mCommentCountView.setText(String.valueOf(videoInfo.comment_num));

        //没有评论设置显示的内容，表示无评论。
        if(commentData.size()==0){
            emptyText.setVisibility(View.VISIBLE);
        }else{
            emptyText.setVisibility(View.GONE);
        }
    }


    /**
     * Removes any footer, including the no-more-data view, then shows the adapter's failed-load
     * footer. loadFail reaches this method.
     */
    public void httpAskFaild() {
            mAdapter.removeAllFooterView();
            mAdapter.showLoadMoreFailedView();

    }
    /**
     * Ends the loading state and replaces all footers with a single no-more-data view. It is
     * inflated against the list's parent but not attached, so it takes its layout params from that
     * parent.
     */
    public void isFallLoadComplete() {
            mAdapter.loadComplete();
            mAdapter.removeAllFooterView();
            View view  = LayoutInflater.from(getContext()).inflate(R.layout.item_no_more_data, (ViewGroup) mListView.getParent(), false);
            mAdapter.addFooterView(view);
    }

    public void loadComplete() {
        mAdapter.loadComplete();
        mAdapter.removeAllFooterView();
        View view  = LayoutInflater.from(getContext()).inflate(R.layout.item_no_more_data, (ViewGroup) mListView.getParent(), false);
        mAdapter.addFooterView(view);
    }

    /**
     * Shows the network error in the header's empty text instead of a list footer.
     */
    public void loadAskFail() {
        emptyText.setText(getString(R.string.network_error));
        mAdapter.removeAllFooterView();
    }

    @Override
    public void setView(VideoInfo info, List<VideoComment> mData) {

    }

    @Override
    public void httpFail(String msg) {

    }

    @Override
    public void isFallLoadComplete(String msg) {
        isFallLoadComplete();
    }

    @Override
    public void loadComplete(List<VideoComment> mData) {
        // Appends the next page below the comments already loaded.
        mAdapter.addData(mData);
    }

    @Override
    public void loadFail() {
        httpAskFaild();
    }

    @Override
    public void onLikeSuccess() {
        Toast.makeText(getContext(),"点赞成功",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLostView(String msg) {

    }

    @Override
    public void delWorks() {

    }

    @Override
    public void delError() {

    }

    @Override
    public void changeCollectView(int collectionStatus) {
        // Status 1 means now collected and 2 means collection cancelled. Any other value changes
        // neither is_collect nor the icon.
        if (collectionStatus==1){
            is_collect=1;
            mCollectView.setImageResource(R.drawable.personal_pinkcollect);
            Toast.makeText(getContext(),"收藏成功",Toast.LENGTH_SHORT).show();
        }else if(collectionStatus==2){
            is_collect=0;
            mCollectView.setImageResource(R.drawable.icon_collect);
            Toast.makeText(getContext(),"取消收藏",Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Sets FRINED so the state matches what initView would show on reload.
     */
    @Override
    public void changeFollowView() {
        // The button is hidden at once. The gray colors are set on the hidden view.
        isFollow=FRINED;
        mHeadConcernBtn.setVisibility(View.GONE);
        mHeadConcernBtn.setTextColor(getResources().getColor( R.color.gery_99));
        mHeadConcernBtn.setBackgroundResource( R.drawable.gery_color_sup);
        Toast.makeText(getContext(),"关注成功",Toast.LENGTH_SHORT).show();
        //友盟统计
        UmengEventStatistics.eventStatistics(getContext(), UmengEvent.EVENT_KNOWLEDGE_FOLLOW_AUTHOR);
    }

    @Override
    public void insertItemToRecycleView(VideoComment comment) {
        // The new comment goes to index 0, so the newest appears first under the header. The whole
        // list is then redrawn.
        mAdapter.getData().add(0,comment);
        mAdapter.notifyDataSetChanged();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        bottomLayout.setVisibility(View.GONE);
        commentBottomLayout.setVisibility(View.VISIBLE);
        mCommentEditText.setText("");
        // The count text came from comment_num in initView. For example "5" parses to 5 and
        // becomes "6"; text that isn't an integer would make parseInt throw.
        int comment_count= Integer.parseInt(mCommentCountView.getText().toString());
        comment_count++;
        mCommentCountView.setText(String.valueOf(comment_count));
        // Right after an insert the data holds at least one item, so this always hides the empty
        // text.
        if(mAdapter.getData().size()==0){
            emptyText.setVisibility(View.VISIBLE);
        }else{
            emptyText.setVisibility(View.GONE);
        }

    }
    @Override
    protected void onCreateView() {

    }



    @Override
    public void onClick(View v) {
        // Every branch except share, cancel and more_cancel first checks login through AuthLogin.
        // Without a login nothing else in that branch runs.
        switch (v.getId()) {
            case R.id.comment_edit:
                if(AuthLogin.getInstance().isLogin(getContext())){
                    bottomLayout.setVisibility(View.VISIBLE);
                    commentBottomLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.item_collect:
                if(AuthLogin.getInstance().isLogin(getContext())) {
                    // The icon and is_collect don't change here. They change only when the
                    // presenter reports back through changeCollectView.
                    if (is_collect==0){
                        //友盟统计
                        UmengEventStatistics.eventStatistics(getContext(), UmengEvent.EVENT_KNOWLEDGE_ARITLE_COLLECT);
                        presenter.httpPostCollect(1);
                    }else if (is_collect==1){
                        presenter.httpPostCollect(2);
                    }
                }
                break;
            case R.id.item_share:
                // The share dialog is a static field on ShortVideoDetailActivity, so that activity
                // must have created it before this click.
                ShortVideoDetailActivity.moreDialog.show();
                break;
            case R.id.tv_comment_cancel:
                mEditCommentDialog.dismiss();
                break;
            case R.id.more_cancel:
                ShortVideoDetailActivity.moreDialog.dismiss();
                break;

            case R.id.item_icon:
                if (AuthLogin.getInstance().isLogin(mContext)) {
                    Intent intent = new Intent(getContext(), FriendDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("friend_id", info.user_id);
                    // The profile screen is opened in FRINED mode for another author and in ME
                    // mode when the author is the current user.
                    if (info.user_id != MyApplication.getInstance().getUserId()) {
                        bundle.putInt("type", FRINED);
                    } else {
                        bundle.putInt("type", ME);

                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;

            case R.id.item_star:
                //点赞接口
                if(AuthLogin.getInstance().isLogin(getContext())){
                // A like can be given only once. The UI changes before the server answers, so
                // starCount 12 becomes "13赞" straight away, and onLikeSuccess only shows a toast
                // later.
                if (isStar==1){
                    Toast.makeText(getContext(),"你已经点过赞",Toast.LENGTH_SHORT).show();
                }else {
                    mHeadStarView.setImageResource(R.drawable.article_presspraise);
                    mHeadStarCountView.setTextColor(getResources().getColor(R.color.theme_color));
                    presenter.httpPostStar(1);
                    starCount++;
                    isStar=1;
                }

                    // Runs in both branches, so an already-liked tap rewrites the same count.
                    mHeadStarCountView.setText(String.format("%s赞", starCount));
                }
                break;
            case R.id.item_concern_btn:
                if (AuthLogin.getInstance().isLogin(getContext())) {
                    presenter.httpFollow(info.user_id);

                }
                break;
            case R.id.send_comment_button:
                if (AuthLogin.getInstance().isLogin(getContext())) {
                    // The text is trimmed first, so "   " becomes "" and fails the length check.
                    // Emoji are tested before length; only text that passes both is posted with
                    // the video id.
                    String content = mCommentEditText.getText().toString().trim();
                    //防止输入的评论包含emoji表情
                    if (IsContainsEmojiTools.containsEmoji(content)) {
                        Toast.makeText(getContext(), "暂不支持emoji表情", Toast.LENGTH_SHORT).show();
                    } else if(content.length()<1 ) {
                        Toast.makeText(getContext(), "评论内容不能少于1个字", Toast.LENGTH_SHORT).show();
                    }else{
                    presenter.httpPostComment(content, info.shipin_id);
                }

                } break;

                default:
                    break;
                }

        }





    @Override
    public void onLoadMoreRequested() {
        // Paged results are handled by this class's loadComplete(List), isFallLoadComplete(String)
        // and loadFail callbacks.
        presenter.httpLoadMoreCommentList();
    }

    @Override
    public void subCommentCount() {
        int comment_count= Integer.parseInt(mCommentCountView.getText().toString());
        comment_count--;
        mCommentCountView.setText(String.valueOf(comment_count));

        if(mAdapter.getData().size()==0){
            emptyText.setVisibility(View.VISIBLE);
        }else{
            emptyText.setVisibility(View.GONE);
        }

    }

    @Override
    public View getScrollableView() {
        return mListView;
    }
}
