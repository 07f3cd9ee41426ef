/*
 * Shows one video comment as a header with its replies in a pageable list below it, and lets a
 * signed-in user like that header comment or post replies that can contain inline emotion images.
 * doMoreInOnCreate starts the header request and the first page of replies; the header handler
 * then chains into the likers request, passing the star count it has just read. The Volley
 * callbacks write their results into shared fields such as flag, headerComment_id, article_id,
 * mCurrentPage and isLoading, which later taps read. The like count and reply count are kept as
 * TextView text, parsed back to ints whenever they change, and returned to the caller by
 * onBackPressed.
 */
package com.velsaria.syouhui.activity.knowledge;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.EmotionPadAdapter;
import com.velsaria.syouhui.adapter.TotalLikeAdater;
import com.velsaria.syouhui.adapter.VideoCommentAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.KnowledgeComment;
import com.velsaria.syouhui.bean.TotalLike;
import com.velsaria.syouhui.bean.VideoComments;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.EmotionsParser;
import com.velsaria.syouhui.tool.IsContainsEmojiTools;
import com.velsaria.syouhui.tool.SoftKeyboardStateHelper;
import com.velsaria.syouhui.tool.SpannableStringTool;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.TimeUtils;
import com.studio.jframework.widget.InnerGridView;
import com.studio.jframework.widget.LoadMoreListView;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class VideoCommentListActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG = "VideoCommentListActivity";
    //刷新标志
    public static final int REFRESH=0;
    //加载更多标志
    public static final int LOAD_MORE=1;
    //当前页数
    private int mCurrentPage=1;
    //刷新布局
    private SwipeRefreshLayout mRefresh;
    //数据列表
    private LoadMoreListView mListView;
    //列表头部view
    private View topView;
    //头像
    private SimpleDraweeView  mHeadIconView;
    //名字
    private TextView mHeadNameView;
    //评论内容
    private TextView mHeadCommentContentView;
    //评论数量
    private TextView mHeadCommentNum;
    //返回键
    private ImageView mAppBarBack;
    //标题
    private TextView mAppBarTitle;
    //更多按钮
    private ImageView mAppBarMore;
    // 加载更多提示布局
    private View mFooterView;
    //加载更多提示
    private TextView mFooterNotice;
    //是否正在加载更多
    private boolean isLoading=false;
    //数据
    private List<VideoComments> knowledgeCommentData;
    //适配器
    private VideoCommentAdapter mAdapter;
    //名人堂适配器;
    private TotalLikeAdater mLikeAdapter;
    //评论按钮
    private TextView mCommented;
    //评论id
    private int comment_id=-1;
    //底部控件
    private RelativeLayout commentBottomLayout;
    //表情键盘布局
    private LinearLayout mCommentDetailLayout;
    //表情按钮
    private Button mInsertEmotion;
    //键盘上方评论输入框
    private EditText mCommentEditText;
    //键盘上方发送按钮
    private Button mSentComment;
    //键盘下方整个布局
    private View bottomLayout;
    //键盘下方表情页面
    private GridView mEmotionGrid;
    //下方表情键盘Adapter
    private EmotionPadAdapter mEmotionAdapter;
    //头部评论的id
    private int headerComment_id;
    //头部评论所属视频的id
    private int article_id;
    // emotion parser
    private EmotionsParser mParser;
    //点赞状态;
    private int flag=-1;
    //点赞图标
    private ImageView mLikeImg;
    //列表头部点赞总数
    private TextView mLikeNum;
    //评论对话框
    private Dialog mEditCommentDialog;
    //对话框中取消按钮
    private TextView mCancelEditCommment;
    //对话框中确定按钮
    private TextView mComfirmEditComment;
    //对话框中评论框
    private EditText mEditComment;
    //评论还是回复的标志(评论是1，回复是2)
    private int type=-1;
    /**
     * Star count from the last header response; only the header handler writes it, while like taps
     * change the mHeadLike text instead.
     */
    private int star_num;
    /**
     * Formatted time of the header comment, cached from the header response.
     */
    private String timeStr;
    private String tag;
    /**
     * Row holding the likers grid; the likers handler hides it when the star count is zero.
     */
    private LinearLayout ll;
    /**
     * Grid inside the header that shows likers through mLikeAdapter, filled by
     * httpGetTotalLikeInfo.
     */
    private InnerGridView mGridView;
    //名人堂数据
    private List<TotalLike> mTotalData;
    /**
     * Header time label; the header handler writes the formatted time followed by a separator.
     */
    private TextView mHeadCommentTime;
    /**
     * Like count shown in the header. Its text is the working counter: the like toggle,
     * revertStarStatus and onBackPressed all read it with Integer.parseInt, so it must hold only
     * digits.
     */
    private TextView mHeadLike;
    /**
     * Tappable like area; its click listener flips flag and the counter.
     */
    private LinearLayout mLayoutLike;
    //评论对象
    private KnowledgeComment knowledgeComment;

    //被回复评论的id
    private int pid;
    /**
     * Returns false without reading the bundle.
     */
    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    /**
     * Row index the caller passed in the "position" extra, -1 when absent; onBackPressed hands it
     * back unchanged.
     */
    private int position;
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_comment_list);
        // Tints the system bar with the theme colour.
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
            mRefresh= (SwipeRefreshLayout)findViewById(R.id.swipe_refresh);
            mListView= (LoadMoreListView)findViewById(R.id.list_view);
            mAppBarBack=(ImageView)findViewById(R.id.navigation_back);
            mAppBarTitle= (TextView)findViewById(R.id.navigation_title);
            mAppBarMore= (ImageView)findViewById(R.id.navigation_more);
            mCommented= (TextView)findViewById(R.id.tv_commented);
            //获取头部view
            topView= LayoutInflater.from(this).inflate(R.layout.view_article_comment_header,null);
            mHeadIconView=(SimpleDraweeView)topView.findViewById(R.id.iv_avater);
            mHeadNameView= (TextView)topView.findViewById(R.id.tv_name);
            mHeadCommentContentView = (TextView)topView.findViewById(R.id.tv_comment_content);
            mHeadCommentTime=(TextView)topView.findViewById(R.id.tv_time);
            mHeadCommentNum= (TextView)topView.findViewById(R.id.tv_comment_num);
            mHeadLike= (TextView)topView.findViewById(R.id.tv_like);
            mLayoutLike= (LinearLayout)topView.findViewById(R.id.layout_like);
            mLikeImg=(ImageView)topView.findViewById(R.id.iv_like);
            mLikeNum= (TextView)topView.findViewById(R.id.tv_like_total_num);
            ll = (LinearLayout) topView.findViewById(R.id.ll_head_pic);
            mGridView = (InnerGridView) topView.findViewById(R.id.gv_total_like);
            // The header is added only when the list has none, so running findViews again does not
            // stack a second copy.
            if(mListView.getHeaderViewsCount()==0){
                mListView.addHeaderView(topView);
            }
            //底部变化的widget
            if (mFooterView==null){
                mFooterView= LayoutInflater.from(this).inflate(R.layout.view_list_footer,null);
                mFooterNotice=(TextView)mFooterView.findViewById(R.id.footer_notice);
            }
            // Added hidden, so an empty or short list shows no footer until the first load-more.
            if (mListView.getFooterViewsCount()==0){
                mListView.addFooterView(mFooterView);
                mFooterView.setVisibility(View.GONE);
            }
            commentBottomLayout= (RelativeLayout)findViewById(R.id.rl_comment_layout);
            mCommentDetailLayout= (LinearLayout)findViewById(R.id.comment_detail_layout);
            mInsertEmotion= (Button)findViewById(R.id.add_emotion);
            mCommentEditText= (EditText)findViewById(R.id.comment_edit_text);
            mSentComment= (Button)findViewById(R.id.send_comment_button);
            //键盘下方整个区域
            bottomLayout=findViewById(R.id.bottom_bar);
            //键盘下方表情区域
            mEmotionGrid= (GridView)findViewById(R.id.emotion_keypad_grid_view);
            //给表情添加适配器
            mEmotionAdapter=new EmotionPadAdapter(this,EmotionsParser.getAllDrawableID());
            mEmotionGrid.setAdapter(mEmotionAdapter);
            //评论对话框view
            View EditCommentView=LayoutInflater.from(this).inflate(R.layout.dialog_compose_comment_view,null);
            // Dialog anchored at the bottom with its own edit box; its confirm button sends the
            // typed text through httpPostCommend, the same path as the inline send button.
            mEditCommentDialog= DialogCreator.createNormalDialog(this,EditCommentView, DialogCreator.Position.BOTTOM);
            mCancelEditCommment= (TextView)mEditCommentDialog.findViewById(R.id.tv_comment_cancel);
            mComfirmEditComment= (TextView)mEditCommentDialog.findViewById(R.id.tv_comment_confirm);
            mEditComment= (EditText)mEditCommentDialog.findViewById(R.id.edit_comment);
    }

    @Override
    protected void initialization() {
        initAppBar();
        // Parser passed to SpannableStringTool so the header comment text is shown with emotion
        // images.
        mParser =new EmotionsParser(this);
        //初始化数据
        knowledgeCommentData=new ArrayList<>();
        mTotalData = new ArrayList<>();
        Intent intent=getIntent();
        //接收的评论id
        comment_id=intent.getIntExtra("comment_id",-1);
        position=intent.getIntExtra("position",-1);
        tag=intent.getStringExtra("tag");
        mLikeAdapter = new TotalLikeAdater(this,mTotalData);
        mGridView.setAdapter(mLikeAdapter);
        // The adapter starts with the same list object; after a refresh replaces
        // knowledgeCommentData, setData gives the adapter the new list so item clicks and rows
        // stay aligned.
        mAdapter=new VideoCommentAdapter(this,knowledgeCommentData);
        mListView.setAdapter(mAdapter);
    }
    private void initAppBar() {
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText("评论详情");
    }
    @Override
    protected void bindEvent() {
        //底部控件点击事件添加
        mInsertEmotion.setOnClickListener(this);
        mCommentEditText.setOnClickListener(this);
        mSentComment.setOnClickListener(this);
        //表情选择按钮点击事件
        mEmotionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取表情所代表的字符串
                String emotionName= EmotionsParser.getEmotionPhrase(position);
                //获取表情对应的drawable id
                int emotionID= EmotionsParser.getDrawableID(position);
                //用表情字符串生成SpannableString
                SpannableString spannableString=new SpannableString(emotionName);
                //获取表情所对应的Bitmap
                Bitmap bitmap= BitmapFactory.decodeResource(getResources(), emotionID);
                //生成ImageSpan，第一个参数为上下文，第二个为bitmap
                ImageSpan imageSpan=new ImageSpan(VideoCommentListActivity.this,bitmap);
                //用图片替换整个表情字符串
                spannableString.setSpan(imageSpan,0,emotionName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //获取选中光标位置，即光标插入位置
                int index=mCommentEditText.getSelectionStart();
                Editable edit= mCommentEditText.getEditableText();
                // Out-of-range indexes fall back to appending. Example: with text "ab" (length 2),
                // a cursor at 2 appends after "b" and a cursor at 1 inserts between "a" and "b".
                if (index < 0 || index >= edit.length()){
                    edit.append(spannableString);
                }else{
                    edit.insert(index, spannableString);
                }
            }
        });
        //启用软键盘状态监听器
        SoftKeyboardStateHelper softKeyboardStateHelper=new SoftKeyboardStateHelper(findViewById(R.id.comment_detail_layout));
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                //显示软键盘时隐藏表情按钮界面
                mEmotionGrid.setVisibility(View.GONE);
                mIsEmotionPadShown=false;
            }
            @Override
            public void onSoftKeyboardClosed() {

            }
        });
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });
        // Tapping a reply switches to reply mode aimed at that reply: pid becomes its id, type
        // becomes 2 and the input bar replaces the bottom bar with a "reply to" hint.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (AuthLogin.getInstance().isLogin(VideoCommentListActivity.this)) {
                    //跳过头部和底部view
                    if (position==0 || position==knowledgeCommentData.size()+1)
                    return;
                    VideoComments knowledgeComment= knowledgeCommentData.get(position-1);
                    bottomLayout.setVisibility(View.VISIBLE);
                    commentBottomLayout.setVisibility(View.GONE);
                    type=2;
                    mCommentEditText.setText("");
                    mCommentEditText.setHint("回复"+knowledgeComment.getComment_user()+":");
                    pid=knowledgeComment.getComment_id();
                }
            }
        });
        //监听加载更多
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // isLoading keeps two list requests from running together; the list handlers clear
                // it on success and on error.
                if (isLoading==false){
                    mFooterView.setVisibility(View.VISIBLE);
                    isLoading=true;
                    mCurrentPage++;
                    httpGetCommentList(LOAD_MORE,mCurrentPage);
                }
            }
        });
        //监听下拉刷新
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The header is fetched again on every pull, even when a list load is still
                // running.
                httpGetHeaderInfo();
                if (isLoading==false){
                    isLoading=true;
                    // A refresh restarts paging at page 1, and its handler replaces the list
                    // instead of appending to it.
                    mCurrentPage=1;
                    httpGetCommentList(REFRESH,mCurrentPage);
                }
            }
        });
        //点赞
        mLayoutLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AuthLogin.getInstance().isLogin(VideoCommentListActivity.this)) {
                    if (VideoCommentListActivity.this.flag == 0) {
                        flag = 1;
                        mLikeImg.setImageResource(R.drawable.ic_posts_star);
                        // Throws NumberFormatException if the label holds anything other than an
                        // integer.
                        int likeNum = Integer.parseInt(mHeadLike.getText().toString());
                        likeNum++;
                        mHeadLike.setText(String.valueOf(likeNum));
                        httpPutStarStatus(1);
                    } else if (VideoCommentListActivity.this.flag == 1) {
                        flag = 0;
                        mLikeImg.setImageResource(R.drawable.ic_posts_not_star);
                        int likeNum = Integer.parseInt(mHeadLike.getText().toString());
                        likeNum--;
                        mHeadLike.setText(String.valueOf(likeNum));
                        httpPutStarStatus(2);
                    }
                }
            }
        });
        // Replying to the header comment itself: pid is the header id and type is 1, and the hint
        // is cleared.
        mCommented.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
         if (AuthLogin.getInstance().isLogin(VideoCommentListActivity.this)){
            // headerComment_id is 0 until the header response arrives, so a reply made before then
            // carries pid 0.
            pid = headerComment_id;
            type=1;
            mCommentEditText.setText("");
            mCommentEditText.setHint("");
            commentBottomLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
         }
            }
        });
        mComfirmEditComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is read, then the box is cleared and the dialog closed before
                // validation, so an entry that fails the checks is not kept.
                String content=mEditComment.getText().toString();
                mEditComment.setText("");
                mEditCommentDialog.dismiss();
                if (TextUtils.isEmpty(content.trim())) {
                    showShortToast("评论内容不能为空");
                    return;
                }
                if (content.length()<1){
                    showShortToast("评论内容不能少于1个字");
                    return;
                }
                // Replies go to pid, which the last reply-mode switch set, under the header
                // comment id.
                httpPostCommend(content,headerComment_id,pid);
            }
        });
    }

    /**
     * Sends the like state of the comment from the intent: type 1 likes and type 2 unlikes.
     */
    private void httpPutStarStatus(int type) {
        String api = "https://api.app-service.example:8080/v1/shipin/setCommentStar";
        // Copied into a final local so the callbacks can pass it to revertStarStatus.
        final int starType = type;
        HashMap<String,String>params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id",MyApplication.getInstance().getSeesId());
        params.put("comment_id",String.valueOf(comment_id));
        params.put("type",String.valueOf(type));
        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, api, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("VideoCommentListActivity",response);
                ResponseResult mResult = new ResponseResult(response);
                if (mResult.isReqSuccess()) {
                    JSONObject jsonObject = mResult.getData();
                    try {
                         // The value of "result" is not used. If the key is missing, the
                         // JSONException skips the header reload, and the counter keeps its local
                         // value.
                         jsonObject.getBoolean("result");
                         // On success the header is reloaded, which overwrites flag, the icon and
                         // the counter with the server values.
                         httpGetHeaderInfo();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    // A response that reports failure undoes the change already made by the click
                    // listener.
                    revertStarStatus(starType);
                    android.widget.Toast.makeText(VideoCommentListActivity.this, getString(R.string.load_failed), android.widget.Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                android.widget.Toast.makeText(VideoCommentListActivity.this, getString(R.string.network_error), android.widget.Toast.LENGTH_SHORT).show();
                mRefresh.setRefreshing(false);
                isLoading=false;
                // A network error undoes the change the same way, and also clears the list refresh
                // state.
                revertStarStatus(starType);
            }
        });
        VolleyController.getInstance(VideoCommentListActivity.this).addToQueue(volleyRequest);
    }

    /**
     * Undoes one like tap. Type 1 means a like was applied, so the counter drops and flag returns
     * to 0; any other type is treated as an unlike and is restored the other way. Example: type 2
     * with the counter at 4 gives 5 and flag 1.
     */
    private void revertStarStatus(int type) {
        int likeNum = Integer.parseInt(mHeadLike.getText().toString());
        if (type == 1) {
            flag = 0;
            mLikeImg.setImageResource(R.drawable.ic_posts_not_star);
            likeNum--;
        } else {
            flag = 1;
            mLikeImg.setImageResource(R.drawable.ic_posts_star);
            likeNum++;
        }
        mHeadLike.setText(String.valueOf(likeNum));
    }
    //对文章发布的新评论
    private void httpPostCommend(String content,int headerComment_id,int pid) {
        showProgressDialogCanCel("正在操作...请稍后...",true);
        HashMap<String, String> params = new HashMap<>();
        String api ="https://api.app-service.example:8080/v1/shipin/commentShipin";
        // article_id is set only by the header handler, so before the header loads this sends 0.
        params.put("shipin_id",String.valueOf(article_id));
        params.put("sign","YOUR_API_SIGN");
        params.put("app_token",String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id",MyApplication.getInstance().getSeesId());
        params.put("user_id",String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("pid",String.valueOf(pid));
        // The server's comment_id field takes the header id argument, not the comment_id field
        // from the intent.
        params.put("comment_id", String.valueOf(headerComment_id));
        params.put("comment_content",content);
        VolleyRequest volleyRequest=new VolleyRequest(Request.Method.POST, api, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                ResponseResult mResult=new ResponseResult(response);
                if (mResult.isReqSuccess()){
                    UmengEventStatistics.eventStatistics(VideoCommentListActivity.this, UmengEvent.EVENT_KNOWLEDGE_ARITLE_COMMENT);
                    JSONObject data=mResult.getData();
                    VideoComments knowledgeComment = VideoComments.getEntity(data);
                    // Inserted at index 0 without reloading the page, so the newest post shows at
                    // the top until the next refresh.
                    knowledgeCommentData.add(0,knowledgeComment);
                    mAdapter.notifyDataSetChanged();
                    // The reply counter is raised locally by one, then httpGetHeaderInfo below
                    // replaces it with the server count.
                    int num= Integer.parseInt(mHeadCommentNum.getText().toString());
                    num++;
                    mHeadCommentNum.setText(""+num);
                    // Closes the pad and the input bar and brings back the bottom bar, leaving the
                    // box empty for the next post.
                    mEmotionGrid.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    commentBottomLayout.setVisibility(View.VISIBLE);
                    mCommentEditText.setText("");
                    httpGetHeaderInfo();
                }else{
                    // Every response that reports failure gets the same too-frequent message,
                    // whatever the server's reason.
                    showShortToast("操作不能太频繁....请稍候再尝试....");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(volleyRequest);
    }

    @Override
    protected void doMoreInOnCreate(){
    //刷新数据
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                httpGetHeaderInfo();
                // isLoading is set before the first list request so loadMore and pull-to-refresh
                // do not start a second one while it runs.
                isLoading=true;
                // mCurrentPage is still 1 here, so this loads the first page as a refresh.
                httpGetCommentList(REFRESH,mCurrentPage);
                mRefresh.setRefreshing(false);
            }
        });
    }
    //加载头部信息
    private void httpGetHeaderInfo() {
        String api="https://api.app-service.example:8080/v1/shipin/commentInfo";
        HashMap<String,String>params=new HashMap<>();
        params.put("sign","YOUR_API_SIGN");
        params.put("app_token",String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id",String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id",MyApplication.getInstance().getSeesId());
        params.put("comment_id",String.valueOf(comment_id));
        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, api, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("VideoCommentListActivity",response);
                ResponseResult mResult=new ResponseResult(response);
                if (mResult.isReqSuccess()){
                // Values missing from the comment object come back from opt getters as 0 or an
                // empty string.
                JSONObject jsonObject = mResult.getData().optJSONObject("comment");

                        article_id=jsonObject.optInt("shipin_id");
                        String avatar = jsonObject.optString("comment_user_avatar_thumb");
                        headerComment_id = jsonObject.optInt("comment_id");
                        String name = jsonObject.optString("comment_user");
                        SpannableString content = SpannableStringTool.parseStatusString(jsonObject.optString("comment_content"), VideoCommentListActivity.this, mParser);
                        int comment_num = jsonObject.optInt("comment_num");
                        star_num = jsonObject.optInt("star_num");
                        int is_star = jsonObject.optInt("is_star");
                        mHeadIconView.setImageURI(avatar);
                        mHeadNameView.setText(name);
                        mHeadCommentContentView.setText(content);
                        // The server sends seconds; multiplying by 1000 gives the milliseconds
                        // TimeUtils expects. Example: 1000 becomes 1000000.
                        long time =  jsonObject.optLong("comment_time")*1000L;
                        timeStr = TimeUtils.parseTimeMillis((time), TimeUtils.mreducePattern);
                        mHeadCommentTime.setText(timeStr + "  |  ");
                        mHeadCommentNum.setText(""+comment_num);
                        Timber.d(""+star_num);
                        mHeadLike.setText(String.valueOf(star_num));

                        // is_star 0 or 1 sets flag to match; any other value leaves flag as it
                        // was, so likes stay disabled while flag is still -1.
                        if (is_star==0){
                            mLikeImg.setImageResource(R.drawable.ic_posts_not_star);
                            flag=0;
                        }else if (is_star==1){
                            mLikeImg.setImageResource(R.drawable.ic_posts_star);
                            flag=1;
                        }
                        mLikeNum.setText(""+star_num);
                    // The likers request runs only after the header succeeds, because it needs
                    // this star count to decide whether to show the row.
                    httpGetTotalLikeInfo(star_num);

                }else {
                    android.widget.Toast.makeText(VideoCommentListActivity.this, getString(R.string.load_failed), android.widget.Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                android.widget.Toast.makeText(VideoCommentListActivity.this, getString(R.string.network_error), android.widget.Toast.LENGTH_SHORT).show();
                mRefresh.setRefreshing(false);
                isLoading=false;
            }
        });
        VolleyController.getInstance(this).addToQueue(volleyRequest);
    }

    /**
     * 获得点赞的人
     */
    private void httpGetTotalLikeInfo(final int star_num) {
        String api="https://api.app-service.example:8080/v1/shipin/starCommentUser";
        HashMap<String,String>params=new HashMap<>();
        params.put("sign","YOUR_API_SIGN");
        params.put("app_token",String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id",String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id",MyApplication.getInstance().getSeesId());
        params.put("comment_id",String.valueOf(comment_id));
        params.put("page",String.valueOf(1));
        params.put("nums",String.valueOf(5));
        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, api, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("VideoCommentListActivity",response);
                try {
                    // Parses the raw response directly, without ResponseResult, and reads
                    // data.list.
                    JSONObject jsonObject = new JSONObject(response);
                    // With zero stars the row is hidden and the list is never read.
                    if(star_num==0){
                        ll.setVisibility(View.GONE);
                    }else{
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                        if(jsonArray==null){
                            ll.setVisibility(View.GONE);
                        }else {
                            ll.setVisibility(View.VISIBLE);
                            List<TotalLike> mList = TotalLike.getList(jsonArray);
                            // setData replaces the grid contents, so a reload after a like shows
                            // the current first five.
                            mLikeAdapter.setData(mList);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                android.widget.Toast.makeText(VideoCommentListActivity.this, getString(R.string.network_error), android.widget.Toast.LENGTH_SHORT).show();
                mRefresh.setRefreshing(false);
                isLoading=false;
            }
        });
        VolleyController.getInstance(this).addToQueue(volleyRequest);
    }

    //加载评论列表中的信息
    private void httpGetCommentList(final int action,int page) {
        String api="https://api.app-service.example:8080/v1/shipin/genPing";
        HashMap<String,String>params=new HashMap<>();
        params.put("sign","YOUR_API_SIGN");
        params.put("app_token",String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id",String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id",MyApplication.getInstance().getSeesId());
        params.put("comment_id",String.valueOf(comment_id));
        params.put("page",String.valueOf(page));
        VolleyRequest volleyRequest=new VolleyRequest(Request.Method.POST, api, params,
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("VideoCommentListActivity",response);
        // Refresh state and isLoading are cleared before parsing, so a bad response still lets the
        // next load start.
        mRefresh.setRefreshing(false);
        isLoading=false;
        ResponseResult mResult=new ResponseResult(response);
        if (mResult.isReqSuccess()){
            JSONObject data=mResult.getData();
            try {
                List<VideoComments> temp = VideoComments.getList(data.getJSONArray("list"));
                switch (action){
                    case REFRESH:
                        // A refresh takes the new page as the whole list, so replies inserted
                        // locally by httpPostCommend are replaced by the server's order.
                        knowledgeCommentData=temp;
                        break;
                    case LOAD_MORE:
                        // An empty page ends paging in the footer text only; mCurrentPage keeps
                        // its raised value, so the next scroll asks for the page after it.
                        if(temp.size()!=0){
                            knowledgeCommentData.addAll(temp);
                        }else {
                            mFooterNotice.setText("真的没有了，已经到底了");
                        }
                        break;
               }
                mAdapter.setData(knowledgeCommentData);
                mAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            android.widget.Toast.makeText(VideoCommentListActivity.this, getString(R.string.load_failed), android.widget.Toast.LENGTH_SHORT).show();
        }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                android.widget.Toast.makeText(VideoCommentListActivity.this, getString(R.string.network_error), android.widget.Toast.LENGTH_SHORT).show();
                mRefresh.setRefreshing(false);
                isLoading=false;
                // Only load-more undoes its page increment; a failed refresh stays at page 1.
                if (action==LOAD_MORE){
                    mCurrentPage--;
                }
            }
        });
        VolleyController.getInstance(this).addToQueue(volleyRequest);
    }

    /**
     * Returns the current like state and counts to the caller in the launching intent, with
     * RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        // is_star is included only when flag is 0 or 1; if the header never loaded, the extra is
        // left as it came in.
        if (flag == 0){
            intent.putExtra("is_star",0);
        }else if (flag == 1){
            intent.putExtra("is_star",1);
        }
        // Empty labels are skipped so parseInt is not called on an empty string.
        if (!TextUtils.isEmpty(mHeadCommentNum.getText().toString())){
            intent.putExtra("comment_num", Integer.parseInt(mHeadCommentNum.getText().toString()));
        }
        if (!TextUtils.isEmpty(mHeadLike.getText().toString())){
            intent.putExtra("star_num",Integer.parseInt(mHeadLike.getText().toString()));
        }
        intent.putExtra("position",position);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }



    /**
     * Tracks whether the emotion grid is shown. It is cleared when the keyboard opens, when the
     * edit box is tapped, in onPause and by the back key.
     */
    private boolean mIsEmotionPadShown=false;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_emotion:
                if (mIsEmotionPadShown==false){
                    //显示表情板前先隐藏软键盘
                    InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);
                    //显示表情板
                    mEmotionGrid.setVisibility(View.VISIBLE);
                }else{
                    mEmotionGrid.setVisibility(View.GONE);
                }
                // Flipped after either branch, so it always matches the grid's new visibility.
                mIsEmotionPadShown =!mIsEmotionPadShown;
                break;
            case R.id.comment_edit_text:
                // Tapping the box to type closes the pad, leaving room for the keyboard.
                if (mIsEmotionPadShown) {
                    mEmotionGrid.setVisibility(View.GONE);
                    mIsEmotionPadShown=false;
                }
                break;
            case R.id.send_comment_button:
                if (AuthLogin.getInstance().isLogin(this)) {
                    // The trimmed text is what gets checked and sent.
                    String content = mCommentEditText.getText().toString().trim();
                // Emoji are rejected before the blank check; emotion phrases from the pad are
                // plain text and pass.
                if (IsContainsEmojiTools.containsEmoji(content)){
                    showShortToast("暂不支持emoji表情");
                    return;
                }
                if (TextUtils.isEmpty(content)){
                    showShortToast("请填写内容后再提交");
                    return ;
                }
                if (TextUtils.isEmpty(content.trim())) {
                    showShortToast("评论内容不能为空");
                    return;
                }
                if (content.length()<1){
                    showShortToast("评论内容不能少于1个字");
                    return;
                }
                // Sends under the header id with whatever pid the last reply-mode switch set.
                httpPostCommend(content,headerComment_id,pid);
            }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing the pad on pause means it is not left open behind the keyboard when the activity
        // returns.
        if (mIsEmotionPadShown) {
            mEmotionGrid.setVisibility(View.GONE);
            mIsEmotionPadShown =false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret=false;
        // A back press while the pad is open only closes the pad and consumes the key; otherwise
        // the default handling runs.
        if (event.getKeyCode()==KeyEvent.KEYCODE_BACK && mIsEmotionPadShown){
            mEmotionGrid.setVisibility(View.GONE);
            mIsEmotionPadShown=false;
            ret=true;
        }else{
            ret=super.onKeyDown(keyCode,event);
        }
        return ret;
    }

}
