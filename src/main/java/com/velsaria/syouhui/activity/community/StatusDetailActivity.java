/*
 * Shows one community post as the header of a paged comment list. From here the user can star the
 * post, comment on it, reply to other users' comments, delete their own post, or share a
 * screenshot of it. The post arrives in the launching Intent as mStatus and is drawn by
 * inflateHeader. loginModel then picks one of two request pairs, member or public, depending on
 * login state, and their callbacks rebuild mCommentList and push it into CommentAdapter.
 * mCurrentPage and isLoading are shared by swipe-refresh and load-more so those gestures start at
 * most one page request at a time. The lifecycle hooks depend on running in the order
 * setContentView, findViews, initialization, bindEvent, doMoreInOnCreate, because each uses views
 * or objects the previous one created.
 */
package com.velsaria.syouhui.activity.community;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.personal.PersonInfoActivity;
import com.velsaria.syouhui.adapter.CommentAdapter;
import com.velsaria.syouhui.adapter.EmotionPadAdapter;
import com.velsaria.syouhui.adapter.StatusGridAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Comment;
import com.velsaria.syouhui.bean.DrugsPlanDay;
import com.velsaria.syouhui.bean.Img;
import com.velsaria.syouhui.bean.Status;
import com.velsaria.syouhui.bridge.OnAdapterOperateListener;
import com.velsaria.syouhui.constants.constants.StaticData;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.share.QQShares;
import com.velsaria.syouhui.share.WXShare;
import com.velsaria.syouhui.tool.AsyncBitmapLoader;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.EmotionsParser;
import com.velsaria.syouhui.tool.InstallIcon;
import com.velsaria.syouhui.tool.SpannableStringTool;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.widget.popupwindow.PopupWindowMenu;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.BitmapUtils;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.SystemServiceUtils;
import com.studio.jframework.widget.InnerGridView;
import com.studio.jframework.widget.LoadMoreListView;
import com.studio.jframework.widget.dialog.DialogCreator;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every tappable view registered in bindEvent. It is also the
 * OnAdapterOperateListener handed to CommentAdapter, so operations started from a comment row
 * report back through onBegin and onFinish.
 */
public class StatusDetailActivity extends BaseActivity
        implements View.OnClickListener, OnAdapterOperateListener {


    /**
     * Action code passed through loginModel to the comment fetchers; REFRESH replaces the whole
     * comment list with the returned page.
     */
    public static final int REFRESH = 0;
    /**
     * Action code for paging; LOAD_MORE appends the returned page to the current list, or shows
     * the end-of-list notice when the page is empty.
     */
    public static final int LOAD_MORE = 1;
    /**
     * Result code that returnBack sets, so the caller can read back the index and the updated star
     * and comment counts.
     */
    public static final int STATUS_DETAIL_RECODE = 300;

    private Bitmap nonebitmap;
    /**
     * One-based comment page. Refresh resets it to 1, and load-more increments it before
     * requesting, so after two load-more calls the next request asks for page 3.
     */
    private int mCurrentPage = 1;
    /**
     * Set to true in loginModel. Only the comment-list callbacks clear it, on both success and
     * error; the header callbacks never touch it.
     */
    private boolean isLoading = false;
    /**
     * Formats the post time for the header. The pattern yields a two-digit year and 24-hour clock,
     * for example "25年03月07日 14:05".
     */
    private SimpleDateFormat mSdf = new SimpleDateFormat("yy年MM月dd日 HH:mm", Locale.getDefault());
    private static final String TAG = "StatusDetailActivity";
    List<Img> imgs;

    private ImageView mAppBarBack, mAppBarMore,
            mAvatar;
    private TextView mAppBarTitle, mTime, mUserName, mLatestReply,
            mContent, mStarCount, mCommentCount, mFooterNotice, mDelete, mLevel;
    private ProgressBar mProgressbar;

    private Button mInsertEmotion, mSentComment;
    private EditText mCommentEditText;

    private InnerGridView mStatusImgs;

    private Status mStatus;
    private List<Comment> mCommentList;

    private LoadMoreListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CommentAdapter mAdapter;

    private ImageLoader mImageLoader;

    /**
     * Null means the next send posts a top-level comment on the post. Otherwise it holds the
     * comment being answered, and replyComment sends its comment id.
     */
    private Comment mCurrentReplyObj;
    private LinearLayout mStatusDetailLayout;
    private LinearLayout FriendGrounpView, QQView, WeChatView;
    /**
     * Rows for the overflow popup menu. Position 0 is handled as share and position 1 as report in
     * the menu click listener.
     */
    private ArrayList<HashMap<String, Object>> hashList;

    //用于接收Activity传递来的参数
    private int index;

    /**
     * True while mEmotionPad is attached to mStatusDetailLayout. Every path that removes the pad
     * also resets this flag, so the flag and the view tree stay in step.
     */
    private boolean mIsEmotionPadShown = false;

    /**
     * Directory under the external storage root. The screenshot image.jpg is written here, then
     * read back both for the share thumbnail and for the path passed to QQShares.
     */
    String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "SYouHui"; /** 取SD卡路径 **/

    private PopupWindowMenu popMenu;
    private PopupWindow mMenu;
    private AsyncBitmapLoader ab;
    private Bitmap bm;
    /**
     * Holds the window's drawing cache captured by GetandSaveCurrentImage; it is the source of the
     * saved JPEG.
     */
    private Bitmap sharebitmap;
    private View mHeaderView, mFooterView, mEmotionPad;


    private View view;
    private ListView list;

    private AppSharePreference appSp;
    private QQShares qqShares;

    private SpannableString Emotionstring;
    private EmotionsParser mParser;
    private EmotionPadAdapter mEmotionAdapter;
    private GridView mEmotionGrid;

    /**
     * 分享弹框
     **/
    private Dialog mShare;

    WXShare wechar;
    /**
     * Share text: the post content with bracketed emotion codes removed. It is set only when the
     * share item of the popup menu is chosen, so the share buttons read whatever that last choice
     * produced.
     */
    private String content;

    /**
     * Returns false for any saved state; this activity rebuilds everything from the Intent and the
     * network instead.
     */
    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_status_detail);
        // Tints the system bar with the theme colour after the layout is set.
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        // Looks up every view the later hooks use. initialization and bindEvent dereference these
        // fields directly, so this must run first.
        mStatusDetailLayout = (LinearLayout) findViewById(R.id.status_detail_layout);
        //app bar
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.status_detail_swipe_refresh);
        mListView = (LoadMoreListView) findViewById(R.id.status_detail_list);

        mInsertEmotion = (Button) findViewById(R.id.add_emotion);
        mCommentEditText = (EditText) findViewById(R.id.comment_edit_text);
        mSentComment = (Button) findViewById(R.id.send_comment_button);

        // The list header holds the post itself. It is inflated only when absent, so a repeated
        // findViews call reuses the same header and its child views.
        if (mHeaderView == null) {
            mHeaderView = LayoutInflater.from(this).inflate(R.layout.view_status_detail_header, null);
            mAvatar = (ImageView) mHeaderView.findViewById(R.id.item_avatar);
            mUserName = (TextView) mHeaderView.findViewById(R.id.group_creator);
            mLatestReply = (TextView) mHeaderView.findViewById(R.id.latest_reply);
            mLevel = (TextView) mHeaderView.findViewById(R.id.item_label);
            mDelete = (TextView) mHeaderView.findViewById(R.id.delete);
            mContent = (TextView) mHeaderView.findViewById(R.id.group_content);
            mStatusImgs = (InnerGridView) mHeaderView.findViewById(R.id.item_images_group);
            mTime = (TextView) mHeaderView.findViewById(R.id.item_time);
            mCommentCount = (TextView) mHeaderView.findViewById(R.id.item_comment);
            mStarCount = (TextView) mHeaderView.findViewById(R.id.item_nice);
        }

        // The footer holds the load-more spinner and the end notice. The same once-only guard
        // applies as for the header.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
            mProgressbar = (ProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }

        // The emotion pad is inflated but not attached. The emotion button adds it to
        // mStatusDetailLayout on demand, and several paths remove it again.
        mEmotionPad = LayoutInflater.from(this).inflate(R.layout.view_emotion_keypad, null);
        mEmotionGrid = (GridView) mEmotionPad.findViewById(R.id.emotion_keypad_grid_view);
        // The grid adapter receives every emotion drawable id, so grid position n maps to
        // EmotionsParser's phrase and drawable at index n.
        mEmotionAdapter = new EmotionPadAdapter(this, EmotionsParser.getAllDrawableID());
        mEmotionGrid.setAdapter(mEmotionAdapter);


        // Content view for the overflow popup. initialization passes it and its list to
        // PopupWindowMenu to build mMenu.
        view = getLayoutInflater().inflate(R.layout.view_pw_main_menu, null, false);
        list = (ListView) view.findViewById(R.id.popupwindow_list);
    }

    @Override
    protected void initialization() {
        // Creates the share helpers and preference wrapper before the Intent is read. The share
        // buttons in onClick use these objects.
        ab = new AsyncBitmapLoader();
        wechar = new WXShare(this);
        qqShares = new QQShares(this);
        appSp = new AppSharePreference(this);

        Intent intent = getIntent();
        // Precondition: the launching Intent must carry extras holding a "Status" parcelable; the
        // next lines read the bundle without a null check.
        Bundle bundle = intent.getExtras();

        mStatus = bundle.getParcelable("Status");

        // Kept only to be echoed back by returnBack, so the caller knows which row of its own list
        // to update.
        index = bundle.getInt("index");

        initAppBar();

        mImageLoader = VolleyController.getInstance(this).getImageLoader();
        mSwipeRefreshLayout.setColorSchemeResources(R.color.yellow,
                R.color.theme_color, R.color.blue);

        // Draws the header from the passed Status right away. getHeaderDetail or
        // getDefaultHeaderDetail later replaces it with server data.
        inflateHeader(mStatus);
        // The counts guard against adding the header or footer a second time if initialization
        // runs again on the same list.
        if (mListView.getHeaderViewsCount() == 0) {
            mListView.addHeaderView(mHeaderView);
        }
        if (mListView.getFooterViewsCount() == 0) {
            mListView.addFooterView(mFooterView);
            // The footer stays hidden until the first load-more makes it visible.
            mFooterView.setVisibility(View.GONE);
        }

        mCommentList = new LinkedList<>();
        mAdapter = new CommentAdapter(this, mCommentList, this);
        mListView.setAdapter(mAdapter);
        // Registering the list makes a long press on a row call onCreateContextMenu with that
        // row's position.
        registerForContextMenu(mListView);

        hashList = StaticData.getStatusPopupWindowData();
        // PopupWindowMenu receives the menu row data here. getMenuPopupWindow then builds the
        // actual PopupWindow from the inflated view and list.
        popMenu = new PopupWindowMenu(this, hashList, mMenu);
        mMenu = popMenu.getMenuPopupWindow(view, list);
        View shareView = getLayoutInflater().inflate(R.layout.share_invite, null, false);
        // Builds the centred share dialog. The three share-target layouts are looked up on the
        // dialog, and bindEvent wires them to onClick.
        mShare = DialogCreator.createNormalDialog(this, shareView, DialogCreator.Position.CENTER);
        FriendGrounpView = (LinearLayout) mShare.findViewById(R.id.layout_shared_wx_friends);
        WeChatView = (LinearLayout) mShare.findViewById(R.id.layout_shared_wx);
        QQView = (LinearLayout) mShare.findViewById(R.id.layout_shared_qq);
    }

    /**
     * Takes a screenshot of the whole window through the decor view's drawing cache. It compresses
     * the screenshot to JPEG at quality 100 in memory, then writes it to filePath/image.jpg,
     * replacing any earlier file. On an IO error it dismisses the share dialog and shows a toast.
     */
    private void GetandSaveCurrentImage() {
        //1.构建Bitmap
        View decorview = getWindow().getDecorView();
        decorview.setDrawingCacheEnabled(true);
        sharebitmap = decorview.getDrawingCache();
        //2.压缩为JPEG
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        sharebitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        //3.保存Bitmap
        File file = new File(filePath, "image.jpg");
        // Creates the directory on first use; without it FileOutputStream cannot open the file.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        OutputStream ops = null;
        try {
            ops = new FileOutputStream(file);
            ops.write(baos.toByteArray());
            ops.flush();
        } catch (IOException e) {
            e.printStackTrace();
            mShare.dismiss();
            showShortToast("截图保存失败");
        } finally {
            // Closes the stream even after a failed write; a failure to close is only printed.
            if (ops != null) {
                try {
                    ops.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    protected void bindEvent() {
        // Load-more starts only when no page request is in flight. It shows the footer spinner and
        // requests the next page with LOAD_MORE.
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (!isLoading) {
                    mFooterView.setVisibility(View.VISIBLE);
                    // The page advances before the request, and the comment callbacks never step
                    // it back.
                    mCurrentPage++;
                    loginModel(LOAD_MORE, mCurrentPage);
                }
            }

        });

        // Pull-to-refresh restarts at page 1 with REFRESH. It is ignored while isLoading is set,
        // so it cannot overlap a pending load.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {//refresh mCommentList
                if (!isLoading) {
                    mCurrentPage = 1;
                    loginModel(REFRESH, mCurrentPage);
                }

            }
        });

        // While the list is being dragged, this closes whichever input surface is open. It returns
        // false so the list still receives the event and scrolls.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // hideSoftInputFromWindow returns true only if the keyboard was actually
                        // showing. The block therefore runs only when the pad or the keyboard was
                        // open, and if the pad flag is already true the keyboard call is skipped
                        // by short-circuit.
                        if (mIsEmotionPadShown || imm.hideSoftInputFromWindow(mCommentEditText.getWindowToken(), 0)) {
                            hideKeyboard(mCommentEditText);
                            mStatusDetailLayout.removeView(mEmotionPad);
                            mIsEmotionPadShown = false;
                        }
                        break;
                }
                return false;
            }
        });

        // Row positions count the header. Position 0 is the post, 1 to size are comments, and
        // size+1 is the footer. With 5 comments, a tap at position 3 selects mCommentList.get(2),
        // and a tap at position 6 is ignored.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the post header clears any reply target, so the next send becomes a
                // top-level comment.
                if (position == 0) {
                    mCurrentReplyObj = null;
                    mCommentEditText.setHint("");
                } else if (position != (mCommentList.size() + 1)) {
                    mCurrentReplyObj = mCommentList.get(position - 1);
                    // The user cannot reply to their own comment: the target is cleared and the
                    // hint is left as it was.
                    if (mCurrentReplyObj.getUserId() == MyApplication.getInstance().getUserId()) {

                        mCurrentReplyObj = null;
                    } else {

                        showKeyboard(mCommentEditText);
                        // Shows the keyboard and sets the hint to a reply prefix followed by the
                        // target's poster name, as a cue for who is being answered.
                        mCommentEditText.setHint("回复：" + mCurrentReplyObj.getPostName());

                    }
                }
            }
        });

        mCommentEditText.setOnClickListener(this);
        mAppBarBack.setOnClickListener(this);
        mAppBarMore.setOnClickListener(this);
        mStarCount.setOnClickListener(this);
        mInsertEmotion.setOnClickListener(this);
        mSentComment.setOnClickListener(this);
        mAvatar.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        FriendGrounpView.setOnClickListener(this);
        WeChatView.setOnClickListener(this);
        QQView.setOnClickListener(this);

        // Position 0 opens the share dialog and prepares its data; position 1 only shows a toast.
        popMenu.setOnItemClickListener(new PopupWindowMenu.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0: /** 分享 **/
                        mShare.show();

                        // The screenshot must be written before the next line decodes it from the
                        // same path. That decode samples it down to about 100x100 to serve as the
                        // share thumbnail.
                        GetandSaveCurrentImage();

                        bm = BitmapUtils.decodeSampledBitmapFromPath(filePath + File.separator + "image.jpg", 100, 100);

                        // Removes bracketed tokens made of CJK characters, letters or digits, with
                        // one to three closing brackets. For example "nice[abc]!" becomes "nice!",
                        // so emotion codes do not appear in the shared text.
                        content = mStatus.getStatusContent().replaceAll("\\[[\\u4e00-\\u9fa5a-zA-Z0-9]*\\]{1,3}", "");

                        break;
                    case 1: /** 举报 **/
                        showShortToast("点击了，举报");
                        break;
                }
            }
        });

        // Inserts the chosen emotion into the comment box. The SpannableString keeps the phrase as
        // text, and an ImageSpan over the whole phrase draws the icon, so the sent text still
        // contains the phrase.
        mEmotionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String emotionName = EmotionsParser.getEmotionPhrase(position);
                int emotionID = EmotionsParser.getDrawableID(position);

                SpannableString spannableString = new SpannableString(emotionName);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), emotionID);
                ImageSpan imageSpan = new ImageSpan(StatusDetailActivity.this, bitmap);

                spannableString.setSpan(imageSpan, 0, emotionName.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
                // This local index is the cursor position, not the field that is returned to the
                // caller. A negative value or a cursor at the end appends. Otherwise the emotion
                // is inserted at the cursor: with 10 characters and the cursor at 4, it lands
                // after the fourth character.
                int index = mCommentEditText.getSelectionStart();
                Editable edit = mCommentEditText.getEditableText();
                if (index < 0 || index >= edit.length()) {
                    edit.append(spannableString);
                } else {
                    edit.insert(index, spannableString);
                }
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // Keeps the keyboard closed when the screen opens, even though the comment box is present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Logged-in users get an early header request here. The posted loginModel call below
        // requests the header again along with the first comment page.
        if (MyApplication.getInstance().getIsLogin()) {
            getHeaderDetail(mStatus.getStatusId());
        }
        // Posting the call defers it until the layout has been attached, so setRefreshing can show
        // the spinner while page 1 loads.
        mSwipeRefreshLayout.post(new Runnable() {//request data
            @Override
            public void run() {
                loginModel(REFRESH, mCurrentPage);
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });

    }

    /**
     * Detaches the emotion pad when leaving the screen, so it is not left open on return.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mIsEmotionPadShown) {
            mStatusDetailLayout.removeView(mEmotionPad);
            mIsEmotionPadShown = false;
        }
    }

    private void initAppBar() {
        mAppBarTitle.setText("帖子");
        mAppBarMore.setImageResource(R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha);
        // Hidden until loginModel finds a logged-in user, because the menu it opens offers share
        // and report.
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    /**
     * Back first closes an open emotion pad and consumes the key. Otherwise returnBack sets the
     * result and finishes, then the key still goes on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mIsEmotionPadShown) {
                mStatusDetailLayout.removeView(mEmotionPad);
                mIsEmotionPadShown = false;
                return true;
            } else {
                returnBack();
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fills the header views from a Status and ignores null. It is called with the Intent's status
     * and again with each server copy.
     */
    private void inflateHeader(Status status) {
        if (status != null) {
            VolleyImageLoader.getInstance(this).showImage(mAvatar,
                    status.getPostAvatarThumb(),
                    R.drawable.default_avatar,
                    100, 100);
            mUserName.setText(status.getPostName());
            // postTime is in seconds. Multiplying by 1000L makes the product a long, so a value
            // like 1,500,000,000 becomes 1,500,000,000,000 ms without int overflow.
            mTime.setText(mSdf.format(new Date(status.getPostTime() * 1000L)));
            mCommentCount.setText(String.valueOf(status.getCommentNum()));
            if (status.getCommentNum() == 0) {
                mLatestReply.setText("暂无回复，快来抢沙发");
            } else {
                mLatestReply.setText("最新回复");
            }

            // A star value of 0 shows the icon from setStarIcon, and any other value shows the one
            // from setNotStarIcon. starOrUnstar's response handler sets the same icons for the
            // same values.
            if (status.getStar() == 0) {
                mStarCount.setCompoundDrawables(InstallIcon.setStarIcon(this), null, null, null);
            } else {
                mStarCount.setCompoundDrawables(InstallIcon.setNotStarIcon(this), null, null, null);
            }

            mStarCount.setText(String.valueOf(status.getStarNum()));

            // Removes any line limit from the layout so the full post text is shown.
            mContent.setMaxLines(Integer.MAX_VALUE);
            mParser = new EmotionsParser(this);
            // Converts emotion phrases in the text into image spans through a new EmotionsParser.
            Emotionstring = SpannableStringTool.parseStatusString(status.getStatusContent(), this, mParser);
            mContent.setText(Emotionstring);

            List<Img> imgs = status.getImgs();
            // The image grid is filled only for posts whose type is not 1 and that have an image
            // list.
            if (status.getType() != 1 && imgs != null) {
                mStatusImgs.setAdapter(new StatusGridAdapter(this, imgs));
            }

            // Delete is offered only to a logged-in user whose id equals the post's author. It
            // checks mStatus, which is what every caller passes in as status.
            if (AuthLogin.getInstance().isLogin() && MyApplication.getInstance().getUserId() == mStatus.getPost()) {
                mDelete.setVisibility(View.VISIBLE);
            } else {
                mDelete.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Dispatches by view id for the app bar, the header, the share dialog and the input row.
     * Actions that need an account first call AuthLogin's isLogin(this), and nothing happens if it
     * returns false.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                returnBack();
                break;
            case R.id.item_avatar:
                if (AuthLogin.getInstance().isLogin(this)) {
                    Intent intent = new Intent(this, PersonInfoActivity.class);
                    intent.putExtra("user_id", mStatus.getPost());
                    startActivity(intent);
                }
                break;
            case R.id.navigation_more:
                // Opens the overflow popup under the more icon, shifted 10 px to the left.
                mMenu.showAsDropDown(mAppBarMore, -10, 0);
                break;
            case R.id.delete:
                // Deletion happens only on the positive button; the negative button just closes
                // the dialog.
                new AlertDialog.Builder(StatusDetailActivity.this)
                        .setTitle("确定删除动态吗?")
                        .setMessage("删除动态将不可恢复")
                        .setCancelable(true)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        deleteStatus(MyApplication.getInstance().getUserId(), mStatus.getStatusId());
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                    }
                                }).create().show();
                break;
            case R.id.item_nice:
                // Toggles the star: a star value of 0 sends type 1 and anything else sends type 2.
                // The UI changes only once the server replies.
                if (AuthLogin.getInstance().isLogin(this)) {
                    if (mStatus.getStar() == 0) {
                        starOrUnstar(1);
                    } else {
                        starOrUnstar(2);
                    }
                }
                break;
            /** 分享到微信朋友圈 **/
            case R.id.layout_shared_wx_friends:
                // Records in preferences that a post share took place before handing off. The
                // helper is recreated and initialised, then shares with scene 0, the post's share
                // URL and the bitmap decoded from the saved screenshot.
                appSp.putShareState(true);
                appSp.putStatusShareState(true);
                appSp.putModify("share_status").apply();
                wechar = null;
                wechar = new WXShare(this);
                wechar.init();
                if (sharebitmap == null) {

                }
                wechar.share(content, 0, mStatus.getShareUrl(), bm, "");
                break;
            /** 分享到微信好友 **/
            case R.id.layout_shared_wx:
                // Same preference flags as above. This target reuses the existing helper,
                // initialises it and shares with scene 1.
                appSp.putShareState(true);
                appSp.putStatusShareState(true);
                appSp.putModify("share_status").apply();
                wechar.init();
                wechar.share(content, 1, mStatus.getShareUrl(), bm, "");
                break;
            /** 分享到QQ **/
            case R.id.layout_shared_qq:
                // The QQShares helper receives the screenshot's file path rather than a bitmap, so
                // it depends on GetandSaveCurrentImage having written the file.
                qqShares.init();
                appSp.putStatusShareState(true);
                appSp.putModify("share_status").apply();
                qqShares.share(content + "", "分享", mStatus.getShareUrl(), filePath + "/image.jpg", 0);
                break;

            // Opening the pad hides the keyboard first and attaches the pad 50 ms later with a
            // slide-up animation. The flag flips at once, before the delayed attach runs.
            case R.id.add_emotion:
                if (!mIsEmotionPadShown) {
                    hideKeyboard(mContent);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mStatusDetailLayout.addView(mEmotionPad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            mEmotionPad.setAnimation(AnimationUtils.loadAnimation(StatusDetailActivity.this, R.anim.up_appear));
                        }
                    }, 50);

                } else {
                    // The pad is removed only if it is visible. The flag below is inverted in
                    // either case.
                    if (mEmotionPad.getVisibility() == View.VISIBLE) {
                        mStatusDetailLayout.removeView(mEmotionPad);
                    }
                }
                mIsEmotionPadShown = !mIsEmotionPadShown;
                break;
            case R.id.comment_edit_text:
                // Tapping the comment box closes the pad so the keyboard can take its place.
                if (mIsEmotionPadShown) {
                    mStatusDetailLayout.removeView(mEmotionPad);
                    mIsEmotionPadShown = false;
                }
                break;
            // Requires login and at least 4 characters after trimming; for example "  hi  " trims
            // to "hi" and is rejected. An emotion counts by its full phrase length, because the
            // box holds the phrase text.
            case R.id.send_comment_button:
                if (AuthLogin.getInstance().isLogin(this)) {
                    String content = mCommentEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        showShortToast("请填写内容后再提交");
                        return;
                    }
                    if (content.length() < 4) {
                        showShortToast("不能少于4个字");
                        return;
                    }
                    showProgressDialog("正在提交，请稍候...");
                    // With no reply target the text becomes a new comment on the post; otherwise
                    // it is sent as a reply to the chosen comment.
                    if (mCurrentReplyObj == null) {
                        commentStatus(mStatus.getStatusId(), content);
                    } else {
                        replyComment(mStatus.getStatusId(), mCurrentReplyObj.getCommentId(), content);
                    }

                }
                break;
        }

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Uses the same header-counting positions as the item click, so comment n sits at position
        // n.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = info.position;
        // header and footer rows have no comment behind them
        if (position != 0 && position != (mCommentList.size() + 1)) {
            getMenuInflater().inflate(R.menu.list_context_menu, menu);
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The context menu was created only for comment rows, so position minus one always indexes
        // a comment here.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = menuInfo.position;
        LogUtils.d(TAG, position + "");
        switch (item.getItemId()) {
            case R.id.copy:
                // Copies the comment's text to the clipboard; opening the author's profile
                // requires login.
                SystemServiceUtils.copyTextToClipBoard(this,
                        mCommentList.get(position - 1).getCommentContent());
                showShortToast("已将内容复制到剪贴板");
                return true;
            case R.id.look:
                if (AuthLogin.getInstance().isLogin(this)) {
                    Intent intent = new Intent(this, PersonInfoActivity.class);
                    intent.putExtra("user_id", mCommentList.get(position - 1).getUserId());
                    startActivity(intent);
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Returns the index from the Intent together with the current star state, star count and
     * comment count. The caller can update its row without reloading, even when the values changed
     * on this screen.
     */
    private void returnBack() {
        Intent intent = new Intent();

        intent.putExtra("index", index);
        intent.putExtra("star", mStatus.getStar());
        intent.putExtra("star_num", mStatus.getStarNum());
        intent.putExtra("comment_num", mStatus.getCommentNum());
        setResult(STATUS_DETAIL_RECODE, intent);
        finish();
    }

    /**
     * Marks a load as in flight, then requests the header and one comment page. Logged-in users
     * use the member endpoints, which also send user_id and sess_id, and get the more menu.
     * Everyone else uses the public endpoints without the menu.
     */
    private void loginModel(int action, int page) {
        isLoading = true;
        if (MyApplication.getInstance().getIsLogin()) {
            mAppBarMore.setVisibility(View.VISIBLE);
            getHeaderDetail(mStatus.getStatusId());
            getStatusDetail(action, mStatus.getStatusId(), page);
        } else {
            mAppBarMore.setVisibility(View.INVISIBLE);
            getDefaultHeaderDetail(mStatus.getStatusId());
            getDefaultStatusDetail(action, mStatus.getStatusId(), page);
        }
    }

    /**
     * Posts the delete with the user id, the status id and session values. If the data's result is
     * true, it shows a toast, sets ComposeActivity's result code and finishes. A successful
     * response records the analytics event whether or not result was true.
     */
    private void deleteStatus(int userId, int statusId) {
        String url = "https://203.0.113.10:8693/v3/group/groupStatusDelete";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("user_id", String.valueOf(userId));
        params.put("status_id", String.valueOf(statusId));
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        LogUtils.d(TAG, url);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            boolean result = responseResult.getData()
                                    .optBoolean("result");
                            if (result) {
                                showShortToast("删除成功");
                                // The compose result code lets the caller tell a deletion apart
                                // from the normal return through returnBack, which uses
                                // STATUS_DETAIL_RECODE.
                                setResult(ComposeActivity.COMPOSE_RECODE);
                                finish();
                            }
                            MobclickAgent.onEvent(StatusDetailActivity.this, "16");
                        } else {
                            showShortToast("删除失败");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast("删除失败");
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * 获取群组动态相关评论信息
     */
    private void getStatusDetail(final int action, int statusId, int page) {
        // Member comment fetch. It sends the user identity, session, status id and page number.
        String url = "https://203.0.113.10:8693/v3/group/getStatusComment";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("status_id", String.valueOf(statusId));
        params.put("page", String.valueOf(page));
        LogUtils.d(TAG, url);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        // The spinner and isLoading are cleared before anything is parsed. Even a
                        // failed or unparsable response therefore lets the next refresh or
                        // load-more start.
                        mSwipeRefreshLayout.setRefreshing(false);
                        isLoading = false;
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            JSONObject object = responseResult.getData();
                            Log.d("cccc", object + "");
                            try {
                                JSONArray jsonArray = object.getJSONArray("list");
                                switch (action) {
                                    // Refresh also takes the server's comment_num into mStatus and
                                    // the header count, so returnBack reports it.
                                    case REFRESH:
                                        mStatus.setCommentNum(object.optInt("comment_num"));
                                        mCommentCount.setText(String.valueOf(mStatus.getCommentNum()));
                                        // Comment.getList returns a new list object, so the
                                        // previous comments are dropped. setData below hands the
                                        // new list to the adapter.
                                        mCommentList = Comment.getList(jsonArray);
                                        mProgressbar.setVisibility(View.GONE);
                                        break;
                                    case LOAD_MORE:
                                        List<Comment> temp = Comment.getList(jsonArray);
                                        // An empty page ends paging visually: the spinner is
                                        // hidden and the end notice is shown. Later load-more
                                        // calls still request further pages.
                                        if (temp.size() != 0) {
                                            mCommentList.addAll(temp);
                                        } else {
                                            mProgressbar.setVisibility(View.GONE);
                                            mFooterNotice.setText("真的没有了，已经到底了");
                                        }
                                        break;
                                }
                                // Runs for either action, so the adapter always holds the same
                                // list object that this activity keeps changing.
                                mAdapter.setData(mCommentList);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            LogUtils.w(TAG, responseResult.getErrorCode() + "");
                            showShortToast(getString(R.string.load_failed));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clears the flag on network failure too, otherwise refresh and load-more would
                // stay blocked.
                isLoading = false;
                mSwipeRefreshLayout.setRefreshing(false);
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * 获取帖子相关信息
     */
    private void getHeaderDetail(int statusId) {
        // Fetches the post itself. The first element of the returned list replaces mStatus
        // entirely and the header is redrawn; an empty list keeps the current Status.
        String url = "https://203.0.113.10:8693/v3/group/getStatusHeadInfo";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("status_id", String.valueOf(statusId));
        LogUtils.d(TAG, url);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            JSONObject object = responseResult.getData();
                            try {
                                JSONArray jsonArray = object.getJSONArray("list");
                                if (jsonArray.length() > 0) {
                                    LogUtils.d(TAG, (Status.getList(jsonArray).get(0)).toString());
                                    mStatus = Status.getList(jsonArray).get(0);
                                    inflateHeader(mStatus);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            LogUtils.w(TAG, responseResult.getErrorCode() + "");
                            showShortToast(getString(R.string.load_failed));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * 公开
     */
    private void getDefaultStatusDetail(final int action, int statusId, int page) {
        // Public comment fetch for users who are not logged in. It sends no user id or session,
        // and otherwise follows the member version.
        String url = "https://203.0.113.10:8693/v3/view/getStatusComment";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("status_id", String.valueOf(statusId));
        params.put("page", String.valueOf(page));
        LogUtils.d(TAG, url);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        mSwipeRefreshLayout.setRefreshing(false);
                        isLoading = false;
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            JSONObject object = responseResult.getData();
                            try {
                                JSONArray jsonArray = object.getJSONArray("list");
                                List<Comment> temp = Comment.getList(jsonArray);
                                switch (action) {
                                    case REFRESH:
                                        mStatus.setCommentNum(object.optInt("comment_num"));
                                        mCommentCount.setText(String.valueOf(mStatus.getCommentNum()));
                                        mCommentList = temp;
                                        // On refresh the footer goes back to its spinner and
                                        // loading text, undoing an earlier end notice so paging
                                        // can show progress again.
                                        mProgressbar.setVisibility(View.VISIBLE);
                                        mFooterNotice.setText("正在加载...");
                                        break;
                                    case LOAD_MORE:
                                        if (temp.size() != 0) {
                                            mCommentList.addAll(temp);
                                        } else {
                                            mProgressbar.setVisibility(View.GONE);
                                            mFooterNotice.setText("真的没有了，已经到底了");
                                        }
                                        break;
                                }
                                mAdapter.setData(mCommentList);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            LogUtils.w(TAG, responseResult.getErrorCode() + "");
                            showShortToast(getString(R.string.load_failed));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoading = false;
                mSwipeRefreshLayout.setRefreshing(false);
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * 公开
     */
    private void getDefaultHeaderDetail(int statusId) {
        // Public header fetch. It sends the session id but no user id, and takes the first listed
        // Status the same way as getHeaderDetail.
        String url = "https://203.0.113.10:8693/v3/view/getStatusHeadInfo";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("status_id", String.valueOf(statusId));
        LogUtils.d(TAG, url);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            JSONObject object = responseResult.getData();
                            try {
                                JSONArray jsonArray = object.getJSONArray("list");
                                if (jsonArray.length() > 0) {
                                    LogUtils.d(TAG, (Status.getList(jsonArray)).get(0).toString());
                                    mStatus = Status.getList(jsonArray).get(0);
                                    inflateHeader(mStatus);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            LogUtils.w(TAG, responseResult.getErrorCode() + "");
                            showShortToast(getString(R.string.load_failed));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Posts a new top-level comment. The reply carries the new comment_num and a list of the new
     * comments, which are placed at the front: with [a, b] shown and [c] returned, the list
     * becomes [c, a, b].
     */
    private void commentStatus(int statusId, String content) {
        String url = "https://203.0.113.10:8693/v3/group/statusCommentCommit";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("comment_content", content);
        params.put("status_id", String.valueOf(statusId));
        LogUtils.d(TAG, url);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        // The progress dialog opened by the send button is closed first on every
                        // outcome.
                        dismissProgressDialog();
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            try {
                                JSONObject object = responseResult.getData();
                                int commentNum = object.getInt("comment_num");
                                mStatus.setCommentNum(commentNum);
                                // The header label is switched between the latest-reply and
                                // no-replies texts from the server's count, as inflateHeader does.
                                if (commentNum != 0) {
                                    mLatestReply.setText("最新回复");
                                } else {
                                    mLatestReply.setText("暂无回复，快来抢沙发");
                                }
                                mCommentCount.setText(String.valueOf(commentNum));
                                JSONArray jsonArray = object.getJSONArray("list");
                                List<Comment> temp = Comment.getList(jsonArray);
                                mCommentList.addAll(0, temp);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The adapter refresh, clearing of the input, toast and analytics run
                            // after the try. They still happen if parsing the count or list threw.
                            mAdapter.setData(mCommentList);
                            mCommentEditText.setText("");
                            showShortToast("评论成功");
                            MobclickAgent.onEvent(StatusDetailActivity.this, "17");
                        } else {
                            LogUtils.w(TAG, responseResult.getErrorCode() + "");
                            showShortToast("评论失败");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Posts a reply with the target comment's id and the same identity fields. On success it
     * prepends the returned comments and clears the input, the reply target and the hint. All of
     * this sits inside the try, so a parse error leaves the input and target as they were.
     */
    private void replyComment(int statusId, int commentId, String content) {
        String url = "https://203.0.113.10:8693/v3/group/commentStatusUserComment";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("comment_id", String.valueOf(commentId));
        params.put("comment_content", content);
        params.put("status_id", String.valueOf(statusId));
        LogUtils.d(TAG, url);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        dismissProgressDialog();
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            try {
                                JSONObject object = responseResult.getData();
                                JSONArray jsonArray = object.getJSONArray("list");
                                int commentNum = object.getInt("comment_num");
                                if (commentNum != 0) {
                                    mLatestReply.setText("最新回复");
                                } else {
                                    mLatestReply.setText("暂无回复，快来抢沙发");
                                }
                                mStatus.setCommentNum(commentNum);
                                mCommentCount.setText(String.valueOf(commentNum));
                                List<Comment> temp = Comment.getList(jsonArray);
                                mCommentList.addAll(0, temp);
                                mCommentEditText.setText("");
                                mCurrentReplyObj = null;
                                mCommentEditText.setHint("");
                                mAdapter.setData(mCommentList);
                                showShortToast("评论成功");
                                MobclickAgent.onEvent(StatusDetailActivity.this, "17");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            LogUtils.w(TAG, responseResult.getErrorCode() + "");
                            showShortToast("评论失败");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Sends type 1 to star and 2 to unstar. On success it copies the server's star_num and sets
     * the local star flag and icon. When the response is not successful, only a warning is logged.
     */
    private void starOrUnstar(final int type) {
        String url = "https://203.0.113.10:8693/v3/group/statusStar";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("type", String.valueOf(type)); //1为喜欢帖子，2为取消喜欢帖子
        params.put("status_id", String.valueOf(mStatus.getStatusId()));
        LogUtils.d(TAG, url);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            JSONObject object = responseResult.getData();
                            try {
                                mStatus.setStarNum(object.getInt("star_num"));
                                mStarCount.setText(String.valueOf(mStatus.getStarNum()));
                                // type 1 stores star = 1 and shows the setNotStarIcon icon. type 2
                                // stores 0 and shows the setStarIcon icon, matching how
                                // inflateHeader draws each value.
                                if (type == 1) {
                                    mStatus.setStar(1);
                                    mStarCount.setCompoundDrawables(InstallIcon.setNotStarIcon(StatusDetailActivity.this),
                                            null, null, null);
                                    MobclickAgent.onEvent(StatusDetailActivity.this, "14");
                                } else if (type == 2) {
                                    mStatus.setStar(0);
                                    mStarCount.setCompoundDrawables(InstallIcon.setStarIcon(StatusDetailActivity.this),
                                            null, null, null);
                                    MobclickAgent.onEvent(StatusDetailActivity.this, "15");
                                }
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
                // Uses a Toast directly with the network-error text.
                Toast.makeText(StatusDetailActivity.this, getString(R.string.network_error),
                        Toast.LENGTH_SHORT).show();
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * CommentAdapter calls this when it starts an operation. The progress dialog stays up until
     * onFinish.
     */
    @Override
    public void onBegin(int action) {
        showProgressDialog("正在操作，请稍候...");
    }

    /**
     * A result of 0 reports failure. A result of 1 lowers the shown comment count by one and
     * updates the label: 5 becomes 4, and 1 becomes 0, which shows the no-replies text. Any other
     * value only closes the dialog.
     */
    @Override
    public void onFinish(int result, int type) {
        dismissProgressDialog();
        switch (result) {
            case 0:
                showShortToast("操作失败");
                break;
            case 1:
                int commentNum = mStatus.getCommentNum() - 1;
                mCommentCount.setText(String.valueOf(commentNum));
                if (commentNum != 0) {
                    mLatestReply.setText("最新回复");
                } else {
                    mLatestReply.setText("暂无回复，快来抢沙发");
                }
                // The stored count is updated too, so returnBack passes the reduced value to the
                // caller.
                mStatus.setCommentNum(commentNum);
                showShortToast("操作成功");
                break;
        }
    }

    @Override
    public void onFinish(int result, int type, int postion, List<DrugsPlanDay> mlis) {

    }

    /**
     * Closes the share dialog when the activity comes back after being stopped, for example after
     * a share target has opened.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        mShare.dismiss();
    }
}
