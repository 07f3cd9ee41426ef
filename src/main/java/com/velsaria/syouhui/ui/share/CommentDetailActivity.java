/*
 * Shows one comment on a post in detail: the author header, the content with emotion images, the
 * time, the like and reply counts, up to five recent likers' avatars, and a pager with a single
 * ToCommentFragment that lists the replies. The intent extras supply the comment id and the list
 * position. The detail and liker requests fill the shared fields commentCount, starCount, isStar,
 * userId, userType and postsId, which the click handlers and later requests then read and change.
 * Likes are applied to the screen at once and undone by revertStar if the server rejects them.
 * Replies go to the main comment or to a tapped reply, depending on currentPid. On leaving, the
 * current counts are posted on EventBus with code 109, unless the comment was deleted, in which
 * case code 113 is posted instead.
 */
package com.velsaria.syouhui.ui.share;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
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
import com.velsaria.syouhui.activity.find.doctor.DepartmentActivity;
import com.velsaria.syouhui.activity.find.doctor.DoctorInfoActivity;
import com.velsaria.syouhui.activity.knowledge.CompanyInfoActivity;
import com.velsaria.syouhui.adapter.AvatarAdapter;
import com.velsaria.syouhui.adapter.EmotionPadAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.base.HeaderViewPagerFragment;
import com.velsaria.syouhui.bean.CommentStar;
import com.velsaria.syouhui.bean.ToComment;
import com.velsaria.syouhui.bridge.OnPostsToCallBack;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.dialog.SystemDialog;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.EmotionsParser;
import com.velsaria.syouhui.tool.ImageAdaptive;
import com.velsaria.syouhui.tool.InstallIcon;
import com.velsaria.syouhui.tool.IsContainsEmojiTools;
import com.velsaria.syouhui.tool.SoftKeyboardStateHelper;
import com.velsaria.syouhui.tool.SpannableStringTool;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.velsaria.syouhui.ui.find.circle.FriendDetailActivity;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.TimeUtils;
import com.studio.jframework.widget.InnerGridView;
import com.studio.jframework.widget.header.HeaderViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CommentDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used both as the log tag and as the source name of every BaseEvent this screen posts, so
     * receivers may match on it.
     */
    public static final String TAG = "CommentDetailActivity";

    private LinearLayout mEmptyLayout;
    private TextView mEmptyText;
    private Button mEmptyBtn;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private SimpleDraweeView mAvatar;//头像
    private TextView mNick;//昵称
    private TextView mPost;//职位(科室)
    private TextView mStarBtn;//点赞
    private TextView mHospital;//医院
    private TextView mContent;//内容
    private TextView mTime;//时间
    private TextView mCommentCount;//评论数
    private ImageView mDeleteBtn;//删除
    // comment list and star info
    private LinearLayout mStarLayout;//赞列表
    private InnerGridView mStarGridView;
    private TextView mStarCount;//点赞数
    // comment edit text
    private TextView mCommentView;//添加评论
    /**
     * Holds at most the five likers shown in the avatar grid. It is replaced by the server list in
     * httpGetStarAvatar and then edited in place by starOptResult, and each change is pushed to
     * mAvatarAdapter through setData.
     */
    private List<CommentStar> beforeList;//赞列表
    // view pager
    private ViewPager mViewPager;
    private HeaderViewPager mHeaderPager;

    /**
     * Set once from the intent extras. It is sent as comment_id in every request, so later reloads
     * always target the same comment.
     */
    private int commentId;//评论id
    private int starCount;//赞
    private int commentCount;//评论数
    private int postsId;//帖子id
    /**
     * Holds 1 when the current user has liked the comment and any other value when not; it comes
     * from is_star and is flipped at once on each tap.
     */
    private int isStar;//是否点赞
    /**
     * Sent as pid when posting a reply. It starts equal to commentId, becomes a reply's id when
     * another user's reply is tapped, and is reset by the add-comment bar.
     */
    private int currentPid;//默认当前给评论的评论id为父id
    /**
     * Holds the id of the comment's author from comment_user_id. It stays 0 until the detail
     * response arrives, and the avatar click passes it to whichever profile screen userType
     * selects.
     */
    private int userId = 0;//用户id
    /**
     * Holds the row index in the opening list. It is only echoed back in the 109 event so the
     * receiver knows which row to update.
     */
    private int position;//点击位置
    /**
     * Picks the avatar target in onClick: 1 opens a doctor, 2 a department, 3 a company and 4 a
     * friend page. The default 4 applies until initView overwrites it.
     */
    private int userType=4;//用户类型
    /**
     * Holds the intent extras. The same bundle becomes the fragment's arguments and is re-posted
     * unchanged in the 113 deletion event.
     */
    private Bundle bundle;//数据
    private List<HeaderViewPagerFragment> list;
    private ToCommentFragment commentFragment;
    /**
     * Set only after a successful delete, just before onBackPressed, so that the 109 count update
     * is not sent for a comment that no longer exists.
     */
    private boolean isDelete = false;//是否删除

    private AvatarAdapter mAvatarAdapter;
    /**
     * FRIEND and ME are passed as "type" to FriendDetailActivity; ME is used when the avatar
     * belongs to the logged-in user.
     */
    private static final int FRIEND = 1;
    private static final int ME = 2;

    //表情盘
    private GridView mEmotionGrid;
    private EmotionPadAdapter mEmotionAdapter;
    /**
     * Tracks whether mEmotionGrid is visible. Every path that hides the grid also clears this
     * flag, so that the add-emotion button toggles correctly.
     */
    private boolean mIsEmotionPadShown = false;
    private EmotionsParser mParser;

    private LinearLayout mCommentDetailLayout;
    /**
     * commentBottomLayout (the collapsed add-comment bar) and bottomLayout (the input bar) are
     * always switched in opposite directions, so only one of them is visible.
     */
    private RelativeLayout commentBottomLayout;
    private View bottomLayout;
    private EditText mCommentEditText;
    private Button mInsertEmotion;
    private Button mSentComment;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_new_comment_detail);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mHeaderPager = (HeaderViewPager) findViewById(R.id.header_pager);

        mAvatar = (SimpleDraweeView) findViewById(R.id.item_avatar);
        mNick = (TextView) findViewById(R.id.item_name);
        mPost = (TextView) findViewById(R.id.item_post);
        mStarBtn = (TextView) findViewById(R.id.item_star);
        mHospital = (TextView) findViewById(R.id.item_hospital);
        mContent = (TextView) findViewById(R.id.item_content);
        mTime = (TextView) findViewById(R.id.item_time);
        mCommentCount = (TextView) findViewById(R.id.item_comment_count);
        mDeleteBtn = (ImageView) findViewById(R.id.item_delete);
        mStarLayout = (LinearLayout) findViewById(R.id.star_layout);
        mStarGridView = (InnerGridView) findViewById(R.id.item_star_list);
        mStarCount = (TextView) findViewById(R.id.item_star_count);
        mCommentView = (TextView) findViewById(R.id.tv_commented);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        mEmptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        mEmptyText = (TextView) findViewById(R.id.empty_text);
        mEmptyBtn = (Button) findViewById(R.id.empty_btn);

        commentBottomLayout = (RelativeLayout) findViewById(R.id.rl_comment_layout);
        mCommentDetailLayout = (LinearLayout) findViewById(R.id.comment_detail_layout);
        mInsertEmotion = (Button) findViewById(R.id.add_emotion);
        mCommentEditText = (EditText) findViewById(R.id.comment_edit_text);
        mSentComment = (Button) findViewById(R.id.send_comment_button);

        bottomLayout = findViewById(R.id.bottom_bar);
        //表情盘
        mEmotionGrid = (GridView) findViewById(R.id.emotion_keypad_grid_view);
        // The adapter gets every emotion drawable in EmotionsParser order. Grid position i
        // therefore matches getEmotionPhrase(i) and getDrawableID(i) in the click handler in
        // bindEvent.
        mEmotionAdapter = new EmotionPadAdapter(this, EmotionsParser.getAllDrawableID());
        mEmotionGrid.setAdapter(mEmotionAdapter);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("评论详情");
        mAppBarMore.setVisibility(View.INVISIBLE);
        mParser = new EmotionsParser(this);
        // Without extras there is no comment id to load, so the screen shows a toast and closes
        // instead of building the pager.
        if (getIntent().getExtras() == null) {
            showShortToast("数据有误...即将退出...");
            finish();
        } else {
            bundle = getIntent().getExtras();
            position = bundle.getInt("position");
            // The reply target starts as the main comment. Bundle.getInt yields 0 if "comment_id"
            // is absent.
            currentPid = commentId = bundle.getInt("comment_id");

            list = new ArrayList<>();
            commentFragment = new ToCommentFragment();
            // The fragment receives the same extras bundle, so it reads the comment id from the
            // same keys as this activity.
            commentFragment.setArguments(bundle);
            list.add(commentFragment);
            mViewPager.setAdapter(new ContentAdapter(getSupportFragmentManager(), list));
            mViewPager.setCurrentItem(0);
            // HeaderViewPager needs the scrollable content of the visible page to coordinate
            // header collapse; here that is always page 0, the only page.
            mHeaderPager.setCurrentScrollableContainer(list.get(0));
            beforeList = new ArrayList<>();
            // The avatar grid starts on an empty list and is filled when the starCommentUser
            // response arrives.
            mAvatarAdapter = new AvatarAdapter(this, beforeList);
            mStarGridView.setAdapter(mAvatarAdapter);
        }
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mAvatar.setOnClickListener(this);
        mEmptyBtn.setOnClickListener(this);
        mStarBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mCommentView.setOnClickListener(this);
        mInsertEmotion.setOnClickListener(this);
        mCommentEditText.setOnClickListener(this);
        mSentComment.setOnClickListener(this);

        // The fragment reports reply taps and reply deletions through this callback, and the
        // activity keeps the header reply count in step with them.
        commentFragment.setOnPostsToCallBack(new OnPostsToCallBack() {
            @Override
            public void commentItem(ToComment item) {
                // Tapping your own reply does nothing. Tapping someone else's reply clears the
                // input, sets the hint to that user's name, aims currentPid at that reply and
                // opens the input bar.
                if (item.cUserId != MyApplication.getInstance().getUserId()) {
                    mCommentEditText.setText("");
                    mCommentEditText.setHint(String.format("回复%s:", item.cUserName));
                    currentPid = item.commentId;
                    bottomLayout.setVisibility(View.VISIBLE);
                    commentBottomLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCommentRemoving() {
                showProgressDialogCanCel("正在操作...请稍后...", true);
            }

            @Override
            public void onCommentRemoved(boolean isTrue) {
                fastDismissProgressDialog();
                if (isTrue) {
                    commentCount--;
                    mCommentCount.setText(String.format("%s条回复", commentCount));
                    commentFragment.removeComment();
                }
            }
        });

        mEmotionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The phrase text goes into the field with an ImageSpan over its whole length. The
                // field shows the picture, while getText still returns the plain phrase, which is
                // what gets sent and later parsed back by SpannableStringTool.
                String emotionName = EmotionsParser.getEmotionPhrase(position);
                int emotionID = EmotionsParser.getDrawableID(position);
                SpannableString spannableString = new SpannableString(emotionName);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), emotionID);
                ImageSpan imageSpan = new ImageSpan(CommentDetailActivity.this, bitmap);
                spannableString.setSpan(imageSpan, 0, emotionName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int index = mCommentEditText.getSelectionStart();
                Editable edit = mCommentEditText.getEditableText();
                // A negative selection start (no cursor) or a cursor at the end appends the
                // emotion; otherwise it is inserted at the cursor. For example, with text of
                // length 5 and the cursor at 2, the emotion goes between characters 2 and 3.
                if (index < 0 || index >= edit.length()) {
                    edit.append(spannableString);
                } else {
                    edit.insert(index, spannableString);
                }
            }
        });

        // The helper watches the root layout; when the soft keyboard opens, the emotion pad is
        // hidden so that the two never stack.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.comment_detail_layout));

        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                mEmotionGrid.setVisibility(View.GONE);
                mIsEmotionPadShown = false;
            }

            @Override
            public void onSoftKeyboardClosed() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back://返回
                onBackPressed();
                break;
            // The retry button on the empty layout repeats both initial loads, because either one
            // may have failed.
            case R.id.empty_btn:
                httpGetCommentDetail();
                httpGetStarAvatar();
                break;
            case R.id.item_avatar: {//点击头像
                Intent intent = new Intent();
                switch (userType) {
                    case 1: {//点击医生头像
                        intent.putExtra("doctorId", userId);
                        intent.setClass(this, DoctorInfoActivity.class);
                    }
                    break;
                    case 2: {
                        intent.putExtra("section_id", userId);
                        intent.setClass(this, DepartmentActivity.class);
                    }
                    break;
                    case 3: {
                        intent.putExtra("company_id", userId);
                        intent.setClass(this, CompanyInfoActivity.class);
                    }
                    break;
                    case 4: {
                        Bundle bundle = new Bundle();
                        bundle.putInt("friend_id", userId);
                        // The same friend page shows the logged-in user's own profile when the
                        // author id equals the session user id.
                        if (userId != MyApplication.getInstance().getUserId()) {
                            bundle.putInt("type", FRIEND);
                        } else {
                            bundle.putInt("type", ME);
                        }
                        intent.setClass(this, FriendDetailActivity.class);
                        intent.putExtras(bundle);
                    }
                    break;
                    default:
                        break;
                }
                startActivity(intent);
            }
            break;
            case R.id.item_star://点赞
                // Every like action requires login. Nothing changes unless AuthLogin reports the
                // user as logged in.
                if (AuthLogin.getInstance().isLogin(this)) {
                    // The request is sent and the screen is updated before any reply. For example,
                    // with isStar 1 and starCount 3, a tap sends type 2, sets isStar 0 and the
                    // count to 2, and removes your avatar; revertStar undoes this if the server
                    // rejects it.
                    if (isStar == 1) {
                        httpPostStar(2);
                        isStar = 0;
                        starCount--;
                        InstallIcon.setCommentStar(this, mStarBtn, false);
                        //删除
                        starOptResult(false);
                    } else {
                        httpPostStar(1);
                        isStar = 1;
                        starCount++;
                        InstallIcon.setCommentStar(this, mStarBtn, true);
                        //添加
                        starOptResult(true);
                    }
                    mStarBtn.setText(String.valueOf(starCount));
                    mStarCount.setText(String.format("%s人点赞", starCount));
                    // Adding or removing the liker row can change the header height, so the header
                    // pager is asked to measure again.
                    mHeaderPager.requestLayout();
                }
                break;
            case R.id.tv_commented:
                if (AuthLogin.getInstance().isLogin(this)) {
                    mCommentEditText.setText("");
                    mCommentEditText.setHint("");
                    // The add-comment bar always replies to the main comment, even after a reply
                    // was targeted earlier.
                    currentPid = commentId;
                    commentBottomLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.item_delete:
                // The first listener only closes the dialog; the second runs the delete request
                // through httpGetDetail.
                SystemDialog.getInstance().showSystemDialog(this, "确定删除该条评论么?", "删除的评论将不可恢复", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        httpGetDetail();
                        dialog.dismiss();
                    }
                });
                break;
            //表情盘
            case R.id.add_emotion:
                // Opening the pad first hides the soft keyboard, using mContent for the window
                // token; a second tap hides the pad again.
                if (!mIsEmotionPadShown) {
                    hideKeyboard(mContent);
                    mEmotionGrid.setVisibility(View.VISIBLE);
                } else {
                    mEmotionGrid.setVisibility(View.GONE);
                }
                mIsEmotionPadShown = !mIsEmotionPadShown;
                break;
            // A tap on the input closes the emotion pad so the keyboard can take its place.
            case R.id.comment_edit_text:
                if (mIsEmotionPadShown) {
                    mEmotionGrid.setVisibility(View.GONE);
                    mIsEmotionPadShown = false;
                }
                break;
            case R.id.send_comment_button:
                if (AuthLogin.getInstance().isLogin(this)) {
                    // The text is trimmed before checking. Text that contains emoji is rejected
                    // before the empty check; otherwise non-empty text is sent with the current
                    // currentPid.
                    String content = mCommentEditText.getText().toString().trim();
                    if (IsContainsEmojiTools.containsEmoji(content)) {
                        showShortToast("暂不支持emoji表情");
                    } else {
                        if (TextUtils.isEmpty(content)) {
                            showShortToast("请填写内容后再提交");
                        } else {
                            if (TextUtils.isEmpty(content.trim())) {
                                showShortToast("评论内容不能为空");
                            } else if (content.length() < 1) {
                                showShortToast("评论内容不能少于1个字");
                            } else {
                                httpPostCommend(content);
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void doMoreInOnCreate() {
        httpGetCommentDetail();
        httpGetStarAvatar();
    }

    @Override
    public void onBackPressed() {
        // Passes back the row position and the current like and reply state, so the previous
        // screen can update its row without reloading.
        if (!isDelete) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putInt("is_star", isStar);
            bundle.putInt("star_count", starCount);
            bundle.putInt("comment_count", commentCount);
            EventBus.getDefault().post(new BaseEvent(TAG, 109, bundle));
        }
        super.onBackPressed();
    }

    /**
     * 获取评论详情
     */
    private void httpGetCommentDetail() {
        String url = "https://203.0.113.10:8693/v9/group/commentDetail";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "API_SIGN_PLACEHOLDER");
        // Session fields identify the viewer, which lets the response report is_star and is_user
        // for this user.
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("comment_id", String.valueOf(commentId));
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult responseResult = new ResponseResult(response);
                // Success hides the empty layout and fills the header. Any failure shows the empty
                // layout, whose button retries both loads.
                if (responseResult.isReqSuccess()) {
                    mEmptyLayout.setVisibility(View.GONE);
                    initView(responseResult.getData());
                } else {
                    mEmptyText.setText("请求数据失败...点击刷新...");
                    mEmptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mEmptyText.setText(getString(R.string.network_error));
                mEmptyLayout.setVisibility(View.VISIBLE);
            }
        });
        VolleyController.getInstance(this).addToQueue(post);
    }

    private void initView(JSONObject data) {
        String avatarUrl = data.optString("comment_user_avatar");
        // A size suffix from ImageAdaptive is appended directly to the avatar URL string.
        mAvatar.setImageURI(String.format("%s%s", avatarUrl, ImageAdaptive.getInstance().avatarSize()));
        mNick.setText(data.optString("comment_user"));

        // Emotion phrases in the stored text are turned back into image spans through mParser.
        SpannableString content = SpannableStringTool.parseStatusString(data.optString("comment_content"), this, mParser);

        mContent.setText(content);

        // comment_time is read in seconds and multiplied by 1000 for milliseconds; for example, 60
        // becomes 60000.
        String timeStr = TimeUtils.parseTimeMillis(data.optLong("comment_time") * 1000, TimeUtils.mreducePattern);
        mTime.setText(timeStr);

        // These server values replace whatever the screen had counted locally, so a reload or
        // retry resets the like and reply state.
        commentCount = data.optInt("comment_num");
        mCommentCount.setText(String.format("%s条回复", commentCount));
        starCount = data.optInt("star_num");
        isStar = data.optInt("is_star");
        mStarBtn.setText(String.valueOf(starCount));
        mStarCount.setText(String.format("%s人点赞", starCount));
        if (isStar == 1) {
            InstallIcon.setCommentStar(this, mStarBtn, true);
        } else {
            InstallIcon.setCommentStar(this, mStarBtn, false);
        }
        int isUser = data.optInt("is_user");
        // The delete button is shown only when the server returns is_user as 1.
        if (isUser == 1) {
            mDeleteBtn.setVisibility(View.VISIBLE);
        } else {
            mDeleteBtn.setVisibility(View.GONE);
        }
        userType = data.optInt("comment_user_type");
        userId = data.optInt("comment_user_id");
        // postsId is sent as status_id when posting a reply, so replies need this response to have
        // arrived first.
        postsId = data.optInt("status_id");
        // Only type 1 authors get the section and hospital lines; for other types the views keep
        // their layout visibility.
        if (userType == 1) {
            mPost.setText(data.optString("comment_user_section_office"));
            mHospital.setText(data.optString("comment_user_hospital"));
            mPost.setVisibility(View.VISIBLE);
            mHospital.setVisibility(View.VISIBLE);
        }
    }

    private void httpGetStarAvatar() {
        String url = "https://203.0.113.10:8693/v9/group/starCommentUser";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "API_SIGN_PLACEHOLDER");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("comment_id", String.valueOf(commentId));
        // Only the first page of five likers is asked for, which matches the five-avatar cap kept
        // by starOptResult.
        params.put("page", "1");
        params.put("nums", "5");
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    // The field now points at the parsed server list, and later like toggles edit
                    // this list.
                    beforeList = CommentStar.getList(data.optJSONArray("list"));
                    // With no likers, or on any failure, the whole liker row is hidden rather than
                    // left empty.
                    if (beforeList.size() == 0) {
                        mStarLayout.setVisibility(View.GONE);
                    } else {
                        mStarLayout.setVisibility(View.VISIBLE);
                        mAvatarAdapter.setData(beforeList);
                    }
                } else {
                    mStarLayout.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mStarLayout.setVisibility(View.GONE);
            }
        });
        VolleyController.getInstance(this).addToQueue(post);
    }

    /**
     * Despite its name, this sends the deleteComment request for commentId, with a cancelable
     * progress dialog shown while it runs.
     */
    private void httpGetDetail() {
        showProgressDialogCanCel("正在操作...请稍候...", true);
        String url = "https://203.0.113.10:8693/v9/group/deleteComment";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "API_SIGN_PLACEHOLDER");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("comment_id", String.valueOf(commentId));
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                fastDismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    // On success the original extras are posted with code 113. isDelete must be
                    // set before onBackPressed so that the 109 update is skipped.
                    EventBus.getDefault().post(new BaseEvent(TAG, 113, bundle));
                    isDelete = true;
                    onBackPressed();
                } else {
                    showShortToast("请求失败...请稍后再试...");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fastDismissProgressDialog();
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(post);
    }

    private void httpPostStar(final int type) {
        String url = "https://203.0.113.10:8693/v9/group/setCommentStar";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "API_SIGN_PLACEHOLDER");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("comment_id", String.valueOf(commentId));
        params.put("type", String.valueOf(type));
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                // A successful reply keeps the change already shown; a failed reply or a network
                // error calls revertStar with the same type.
                if (!responseResult.isReqSuccess()) {
                    revertStar(type);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                revertStar(type);
            }
        });
        VolleyController.getInstance(this).addToQueue(post);
    }

    /**
     * restore is true when the failed request was an unlike (type 2), meaning the like must be put
     * back. If isStar already matches that state, for example because the user tapped again
     * meanwhile, nothing changes, so counts are not adjusted twice. Example: after an unlike,
     * isStar 0 and count 2; a failure gives isStar 1, count 3 and your avatar back.
     */
    private void revertStar(int type) {
        boolean restore = type == 2;
        if ((isStar == 1) == restore) {
            return;
        }
        isStar = restore ? 1 : 0;
        starCount += restore ? 1 : -1;
        InstallIcon.setCommentStar(this, mStarBtn, restore);
        starOptResult(restore);
        mStarBtn.setText(String.valueOf(starCount));
        mStarCount.setText(String.format("%s人点赞", starCount));
    }

    /**
     * 根据当前的点赞状态更新赞列表
     *
     * @param isStar 是否点赞
     */
    private void starOptResult(boolean isStar) {
        // Removal drops only the first entry whose userId equals the session user; if none
        // matches, the list stays unchanged.
        if (!isStar) {//删除
            for (int i = 0; i < beforeList.size(); i++) {
                if (beforeList.get(i).userId == MyApplication.getInstance().getUserId()) {
                    beforeList.remove(i);
                    break;
                }
            }
        } else {//添加
            // Before adding, a full list loses its fifth entry, and the user is then inserted at
            // the front. For example, 5 avatars become 4 and then 5 again, with the user first.
            if (beforeList.size() >= 5) {
                beforeList.remove(4);
            }
            // The new entry is built from the session user's id and avatar, so no server round
            // trip is needed to show it.
            beforeList.add(0, new CommentStar(MyApplication.getInstance().getUserId(), MyApplication.getInstance().getUserInfo().avatar));
        }
        if (beforeList.size() == 0) {
            mStarLayout.setVisibility(View.GONE);
        } else {
            mStarLayout.setVisibility(View.VISIBLE);
            mAvatarAdapter.setData(beforeList);
        }
        // requestLayout lets the header resize; posting postInvalidate to the view's queue forces
        // a redraw after that layout pass.
        mHeaderPager.requestLayout();
        mHeaderPager.post(new Runnable() {
            @Override
            public void run() {
                mHeaderPager.postInvalidate();
            }
        });
    }

    /**
     * pid carries currentPid (the main comment or a tapped reply), while comment_id always carries
     * the main comment.
     */
    public void httpPostCommend(String content) {
        showProgressDialogCanCel("正在操作...请稍后...", true);
        String url = "https://203.0.113.10:8693/v9/group/commentStatus";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "API_SIGN_PLACEHOLDER");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("status_id", String.valueOf(postsId));
        params.put("comment_content", content);
        params.put("pid", String.valueOf(currentPid));
        params.put("comment_id", String.valueOf(commentId));

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d(TAG, response);
                ResponseResult responseResult = new ResponseResult(response);
                // On success an analytics event is recorded and the returned reply is added to the
                // fragment. The pad and input bar close, the text is cleared and the reply count
                // goes up by one, for example from 3 to 4.
                if (responseResult.isReqSuccess()) {
                    //事件统计
                    UmengEventStatistics.eventStatistics(CommentDetailActivity.this, UmengEvent.EVENT_STATUS_COMMENT);
                    ToComment item = ToComment.getEntity(responseResult.getData());
                    commentFragment.addNewComment(item);
                    mEmotionGrid.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    commentBottomLayout.setVisibility(View.VISIBLE);
                    mCommentEditText.setText("");
                    commentCount++;
                    mCommentCount.setText(String.format("%s条回复", commentCount));
                } else {
                    // Every non-success response shows the same rate-limit message, whatever the
                    // server's reason.
                    showShortToast("操作频繁...请稍后再试...");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * A pager adapter that hands back the given fragments by index; here the list holds only the
     * replies fragment.
     */
    private class ContentAdapter extends FragmentPagerAdapter {
        private List<HeaderViewPagerFragment> list;

        public ContentAdapter(FragmentManager fm, List<HeaderViewPagerFragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Hides the emotion pad when the screen pauses, so it is not still open on return.
        if (mIsEmotionPadShown) {
            mEmotionGrid.setVisibility(View.GONE);
            mIsEmotionPadShown = false;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // A back key press while the pad is open is consumed and only closes the pad; any other
        // key, or back with the pad closed, goes to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mIsEmotionPadShown) {
            mEmotionGrid.setVisibility(View.GONE);
            mIsEmotionPadShown = false;
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
