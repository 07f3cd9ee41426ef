/*
 * Shows one community group's feed: a header with the group's images, creator, member and post
 * counts and a join/quit button, above a paged list of statuses with pull-to-refresh and
 * load-more. Every load goes through loginModel, which sets isLoading and sends either a member
 * request or a guest request; the callbacks clear isLoading, rebuild the header from any returned
 * group info, and then either replace the list (refresh) or append a page (load more). Join and
 * quit go to the server when the app is logged in. Otherwise they are kept locally as a
 * dash-separated id string in RegisterSharePreference, which the guest load reads back to set the
 * joined flag. The detail and compose screens report back through onActivityResult, and leaving
 * the screen returns the group's category id.
 */
package com.velsaria.syouhui.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.personal.PersonInfoActivity;
import com.velsaria.syouhui.adapter.StatusAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.DrugsPlanDay;
import com.velsaria.syouhui.bean.Groups;
import com.velsaria.syouhui.bean.Status;
import com.velsaria.syouhui.bridge.OnAdapterOperateListener;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.utils.common.RegisterSharePreference;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.SystemServiceUtils;
import com.studio.jframework.widget.LoadMoreListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back, compose and join/quit buttons. It is also the
 * adapter's operation listener, which shows a progress dialog and a result toast around operations
 * the adapter starts.
 */
public class StatusActivity extends BaseActivity implements View.OnClickListener, OnAdapterOperateListener {

    public static final String TAG = "StatusActivity";

    /**
     * Action codes passed from loginModel into the request callbacks: REFRESH replaces the whole
     * list and the header counts, while LOAD_MORE appends one page.
     */
    public static final int LOAD_MORE = 1;
    public static final int REFRESH = 0;
    /**
     * Request codes for the compose and detail screens; onActivityResult treats both the same way
     * and switches only on the result code.
     */
    public static final int COMPOSE_REQUEST = 121;
    public static final int STATUS_DETAIL = 120;
    /**
     * Result code that onBackPressed sets, together with the group's category id under "value".
     */
    public static final int RESULT_CODE = 332;

    private ImageView mAppBarBack,//返回按钮
            mAppBarMore,         //更多按钮
            mGroupBg,
            mRemove,
            mImage;
    private TextView mCreator,
            mContent,
            mUserNum,
            mStatusNum,
            mAppBarTitle,
            mFooterNotice;
    private Button mRetryButton;

    private ProgressBar mProgressbar;
    private View mHeaderView;
    private View listEmptyView;

    private ImageView mComposeButton;
    private List<Status> mStatusList;
    private LoadMoreListView mListView;
    private View mFooterView;
    private StatusAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Page last asked for. It starts at 1, is raised before each load-more request, is reset to 1
     * by refresh and compose results, and is lowered again by the error listener when a load-more
     * request fails.
     */
    private int mCurrentPage = 1;
    /**
     * Set by loginModel and cleared by every response and error callback; the refresh and
     * load-more listeners start no request while it is true.
     */
    private boolean isLoading = false;

    /**
     * Group on display; it is first read from the intent and then replaced by the group_info
     * object of each successful load that contains one.
     */
    private Groups mGroups;

    private ImageLoader mImageLoader;

    private boolean isChanged = false;

    /**
     * Stores the dash-separated ids of the groups joined while not logged in, for example
     * "3-15-7".
     */
    private RegisterSharePreference registerSp;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_status);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.status_swipe_refresh);
        mComposeButton = (ImageView) findViewById(R.id.status_compose);
        mListView = (LoadMoreListView) findViewById(R.id.status_list_view);
        // The header and footer are inflated only when still null, so a second findViews call
        // keeps the same views and their child references.
        if (mHeaderView == null) {
            mHeaderView = LayoutInflater.from(this).inflate(R.layout.view_status_header, null);
            mGroupBg = (ImageView) mHeaderView.findViewById(R.id.group_bg);
            mImage = (ImageView) mHeaderView.findViewById(R.id.group_image);
            mCreator = (TextView) mHeaderView.findViewById(R.id.group_creator);
            mUserNum = (TextView) mHeaderView.findViewById(R.id.group_user_num);
            mStatusNum = (TextView) mHeaderView.findViewById(R.id.group_status_num);
            mRemove = (ImageView) mHeaderView.findViewById(R.id.group_remove);
            mContent = (TextView) mHeaderView.findViewById(R.id.group_content);
        }

        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
            mProgressbar = (ProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
        // Empty view shown when a load fails; its retry button starts a new refresh.
        listEmptyView = findViewById(R.id.empty_view);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
    }

    @Override
    protected void initialization() {

        // Expects the launching intent to carry a Groups parcelable under "Groups" and a boolean
        // "flag". The header views found in findViews must already exist, because inflateHeader
        // and the visibility call below use them.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        mGroups = bundle.getParcelable("Groups");
        LogUtils.d("StatusActivity", mGroups.toString());
        boolean flag = bundle.getBoolean("flag");
        // A true flag hides the join/quit button here; inflateHeader, called just below and again
        // after loads, sets that visibility from the login state.
        if (flag) mRemove.setVisibility(View.GONE);
        initAppBar();
        registerSp = new RegisterSharePreference(this);
        mImageLoader = VolleyController.getInstance(StatusActivity.this).getImageLoader();
        mSwipeRefreshLayout.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
        inflateHeader(mGroups);
        // The header sits at list position 0 and the footer comes after the last status. For this
        // reason the click and menu handlers subtract 1 and skip position 0 and position size+1.
        // The count checks keep a repeat call from adding a second header or footer.
        if (mListView.getHeaderViewsCount() == 0) {
            mListView.addHeaderView(mHeaderView);
        }
        if (mListView.getFooterViewsCount() == 0) {
            mListView.addFooterView(mFooterView);
            // The footer stays hidden until the first load-more request shows it with its progress
            // bar.
            mFooterView.setVisibility(View.GONE);
        }
        // The adapter starts with this empty list; later loads hand it the current list through
        // setData.
        mStatusList = new ArrayList<>();
        mAdapter = new StatusAdapter(this, mStatusList, this);
        mListView.setAdapter(mAdapter);
        // Long-pressing a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(mListView);
    }

    @Override
    protected void bindEvent() {

        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page number is raised before the request, so the request asks for the next
                // page; the error listener undoes this if the request fails.
                if (!isLoading) {
                    mFooterView.setVisibility(View.VISIBLE);
                    mCurrentPage += 1;
                    loginModel(LOAD_MORE, mCurrentPage);
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    // A refresh always restarts from page 1, and the REFRESH callback replaces the
                    // list instead of appending to it.
                    mCurrentPage = 1;
                    loginModel(REFRESH, mCurrentPage);
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With 10 statuses, position 0 is the header and position 11 is the footer, so
                // neither opens a detail screen. Tapping position 3 opens mStatusList.get(2) and
                // passes index 2, which the detail screen returns so onActivityResult can update
                // that row.
                if (position != 0 && position != mStatusList.size() + 1) {
                    Intent intent = new Intent(StatusActivity.this, StatusDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("Status", mStatusList.get(position - 1));
                    bundle.putInt("index", position - 1);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, STATUS_DETAIL);
                    // Logs an analytics event for opening a status.
                    MobclickAgent.onEvent(StatusActivity.this, "13");
                }
            }
        });

        // Records the touch-down and move Y positions. Returning false leaves the event to the
        // list, so scrolling, clicks and load-more still work.
        mListView.setOnTouchListener(new View.OnTouchListener() {

            private int oldY;
            private int newY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        oldY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        newY = (int) event.getY();
                        break;
                    default:
                        break;
                }
                return false;
            }


        });

        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting to the refresh layout runs the reload and shows the spinner from the
                // view's message queue. The reload uses REFRESH with the current page number.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        loginModel(REFRESH, mCurrentPage);
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                });
            }
        });

        mAppBarBack.setOnClickListener(this);
        mComposeButton.setOnClickListener(this);
        // Only a joined group offers the compose button; inflateHeader repeats this rule whenever
        // the header is rebuilt.
        if (mGroups.getJoined() != Groups.NOT_JOINED) {
            mComposeButton.setVisibility(View.VISIBLE);
        } else {
            mComposeButton.setVisibility(View.GONE);
        }
        mRemove.setOnClickListener(this);
        mImage.setOnClickListener(this);
    }

    @Override
    protected void doMoreInOnCreate() {
        // Starts the first load once the activity is set up, using REFRESH with page 1 and showing
        // the pull-to-refresh spinner.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                loginModel(REFRESH, mCurrentPage);
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == COMPOSE_REQUEST || requestCode == STATUS_DETAIL) {
            switch (resultCode) {
                // A new status was posted, so the whole list reloads from page 1 and the new post
                // appears.
                case ComposeActivity.COMPOSE_RECODE:
                    mCurrentPage = 1;
                    loginModel(REFRESH, mCurrentPage);
                    mSwipeRefreshLayout.setRefreshing(true);
                    break;
                case StatusDetailActivity.STATUS_DETAIL_RECODE:
                    // The detail screen returns the row index together with its new star state,
                    // star count and comment count. A missing index gives -1 and changes nothing.
                    // Missing counts become 0. Only that row is updated in place, and the adapter
                    // is told to redraw.
                    int index = data.getIntExtra("index", -1);
                    if (index != -1) {
                        mStatusList.get(index).setStar(data.getIntExtra("star", 0));
                        mStatusList.get(index).setStarNum(data.getIntExtra("star_num", 0));
                        mStatusList.get(index).setCommentNum(data.getIntExtra("comment_num", 0));
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void initAppBar() {
        if (mGroups != null) {
            mAppBarTitle.setText(mGroups.getGroupName());
        }
        // INVISIBLE rather than GONE keeps the space of the "more" icon, so the app bar layout
        // does not shift.
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills the app bar title and the header from a group. It is called from initialization and
     * after every load that returns group_info, so each field set here follows the latest server
     * data. A null group leaves everything unchanged.
     */
    private void inflateHeader(Groups groups) {
        if (groups != null) {
            mAppBarTitle.setText(groups.getGroupName());
            // The thumbnail loads at 100x100 and the background at 300x300, both with the same
            // placeholder until the image arrives.
            VolleyImageLoader.getInstance(StatusActivity.this).showImage(mImage, groups.getGroupThumbAvatar(),
                    R.drawable.pic, 100, 100);
            VolleyImageLoader.getInstance(StatusActivity.this).showImage(mGroupBg, groups.getGroupAvatar(),
                    R.drawable.pic, 300, 300);
            // The joined state decides two things together: whether the compose button shows, and
            // whether the join/quit button shows the join icon or the quit icon.
            if (groups.getJoined() == Groups.NOT_JOINED) {
                mComposeButton.setVisibility(View.GONE);
                mRemove.setImageResource(R.drawable.add_group_btn);
            } else {
                mComposeButton.setVisibility(View.VISIBLE);
                mRemove.setImageResource(R.drawable.quit_group_btn);
            }
            // The join/quit button shows only while logged in, so this call also overrides the
            // hiding done by the intent flag.
            if (MyApplication.getInstance().getIsLogin()) {
                mRemove.setVisibility(View.VISIBLE);
            } else {
                mRemove.setVisibility(View.GONE);
            }
            mCreator.setText(groups.getCreatorName());
            mUserNum.setText(String.valueOf(groups.getUserNum()));
            mStatusNum.setText(String.valueOf(groups.getStatusNum()));
            // The intro text is set only when non-empty, so an empty intro leaves whatever the
            // view already shows.
            if (!TextUtils.isEmpty(groups.getGroupIntro())) {
                mContent.setText(groups.getGroupIntro());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.status_compose:
                // Compose opens only when AuthLogin reports a login. The group is passed along so
                // the new post goes to it.
                if (AuthLogin.getInstance().isLogin(this)) {
                    Intent intent = new Intent(this, ComposeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("Groups", mGroups);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, COMPOSE_REQUEST);
                }
                break;
            case R.id.group_remove:
                isChanged = true;
                // When logged in, join or quit goes to the server. The progress dialog shown here
                // is dismissed by the request callbacks, and the joined state changes only after
                // the server confirms.
                if (MyApplication.getInstance().getIsLogin()) {
                    showProgressDialog("正在操作，请稍候...");
                    if (mGroups.getJoined() == Groups.NOT_JOINED) {
                        addGroup(1, mGroups.getGroupId());
                    } else {
                        removeGroup(1, mGroups.getGroupId());
                    }
                } else {
                    // When the app is not logged in but AuthLogin reports a login, membership is
                    // kept locally in the preference string, and the state and icons change at
                    // once.
                    if (AuthLogin.getInstance().isLogin(this)) {
                        if (mGroups.getJoined() == Groups.NOT_JOINED) {
                            String str = registerSp.getDefaultAddGroupId();
                            LogUtils.d(TAG, "Add Before:" + str);
                            // The first id is stored alone and later ids are appended after a
                            // dash. For example, joining group 7 turns "3-15" into "3-15-7".
                            if (str.equals("")) {
                                registerSp.setDefaultAddGroupId(String.valueOf(mGroups.getGroupId()));
                            } else {
                                registerSp.setDefaultAddGroupId(str + "-" + mGroups.getGroupId());
                            }
                            mGroups.setJoined(Groups.IS_JOINED);
                            mRemove.setImageResource(R.drawable.quit_group_btn);
                            LogUtils.d(TAG, "Add After:" + registerSp.getDefaultAddGroupId());
                            mComposeButton.setVisibility(View.VISIBLE);
                            MobclickAgent.onEvent(StatusActivity.this, "10");
                            showShortToast("关注圈子成功");
                        } else {
                            String str = registerSp.getDefaultAddGroupId();
                            LogUtils.d(TAG, "Substring before" + str);
                            String id = String.valueOf(mGroups.getGroupId());
                            // Padding with dashes lets indexOf match whole ids only, so removing 5
                            // does not match inside "15". Example: "3-15-7" without 15 becomes
                            // padded "-3-15-7-", the match is found at index 2, joining "-3" with
                            // "-7-" gives "-3-7-", and trimming one dash from each end stores
                            // "3-7".
                            String padded = "-" + str + "-";
                            int index = padded.indexOf("-" + id + "-");
                            // If the id is not in the string, nothing is stored, the group stays
                            // joined and no toast appears.
                            if (index != -1) {
                                padded = padded.substring(0, index) + padded.substring(index + id.length() + 1);
                                // Removing the only id, "15", leaves a padded string of "-" with
                                // length 1, which becomes the empty string instead of being
                                // trimmed.
                                str = padded.length() <= 1 ? "" : padded.substring(1, padded.length() - 1);
                                LogUtils.d(TAG, "Substring After:" + str);

                                registerSp.setDefaultAddGroupId(str);
                                mGroups.setJoined(Groups.NOT_JOINED);
                                mRemove.setImageResource(R.drawable.add_group_btn);
                                showShortToast("取消关注成功");
                                MobclickAgent.onEvent(StatusActivity.this, "11");
                                mComposeButton.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // The caller receives the category id of the group, which may be the refreshed copy from
        // the last load.
        data.putExtra("value", mGroups.getCategoryId());
        setResult(RESULT_CODE, data);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = info.position;
        // the header and footer rows have no context menu
        if (0 != position && position != mStatusList.size() + 1) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.list_context_menu, menu);
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Menu positions count the header row too, so position - 1 is the index in mStatusList.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = info.position;
        LogUtils.d(TAG, position + "");
        switch (item.getItemId()) {
            case R.id.copy:
                // Copies the row's status text to the clipboard.
                SystemServiceUtils.copyTextToClipBoard(this, mStatusList.get(position - 1).getStatusContent());
                showShortToast("已将内容复制到剪贴板");
                return true;
            case R.id.look:
                if (AuthLogin.getInstance().isLogin(this)) {
                    Intent intent = new Intent(this, PersonInfoActivity.class);
                    // Opens the poster's profile, only when AuthLogin reports a login.
                    intent.putExtra("user_id", mStatusList.get(position - 1).getPost());
                    startActivity(intent);
                }
                return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Every list load goes through here. The loading flag is set before the request is queued, and
     * one of the two request callbacks clears it.
     */
    private void loginModel(int type, int page) {
        isLoading = true;
        if (MyApplication.getInstance().getIsLogin()) {
            getGroupStatus(type, mGroups.getGroupId(), page);
        } else {
            getDefaultGroupStatus(type, mGroups.getGroupId(), page);
        }
    }

    /**
     * Member load: it sends the user id and session id, and takes the joined state as returned in
     * group_info. The action is final so the callbacks know whether to replace the list or append
     * to it.
     */
    private void getGroupStatus(final int action, int groupId, int page) {

        String url = "https://203.0.113.10:8693/v3/group/getGroupStatus";
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("group_id", String.valueOf(groupId));
        params.put("page", String.valueOf(page));
        LogUtils.d(TAG, "group_id=" + groupId + ", page=" + page);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                LogUtils.d(TAG, response);
                // The spinner and loading flag are cleared before parsing, so a failed request or
                // a bad body still allows new loads.
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    listEmptyView.setVisibility(View.GONE);
                    JSONObject data = result.getData();
                    // A response that carries group_info replaces mGroups and redraws the header;
                    // without it, the previous group stays.
                    if (data.optJSONObject("group_info") != null) {
                        mGroups = Groups.getEntity(data.optJSONObject("group_info"));
                        inflateHeader(mGroups);
                    }
                    try {
                        // A missing "list" throws a JSONException, which is caught and printed. In
                        // that case the adapter is not updated and the counts are not changed.
                        JSONArray array = data.getJSONArray("list");
                        List<Status> temp = Status.getList(array);
                        switch (action) {
                            case REFRESH:
                                // Header counts come from the top-level status_num and user_num,
                                // with optInt giving 0 when a key is absent. They are applied only
                                // on refresh.
                                mGroups.setStatusNum(data.optInt("status_num"));
                                mGroups.setUserNum(data.optInt("user_num"));
                                mUserNum.setText(String.valueOf(mGroups.getUserNum()));
                                mStatusNum.setText(String.valueOf(mGroups.getStatusNum()));
                                mStatusList = temp;
                                mProgressbar.setVisibility(View.GONE);
                                break;
                            case LOAD_MORE:
                                // An empty page means the end has been reached, so the footer
                                // spinner is hidden and the end-of-list notice is shown; the list
                                // stays as it was.
                                if (temp.size() != 0) {
                                    mStatusList.addAll(temp);
                                } else {
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText("真的没有了，已经到底了");
                                }
                                break;
                        }
                        mAdapter.setData(mStatusList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed result shows the empty view with its retry button and logs the
                    // server error code.
                    listEmptyView.setVisibility(View.VISIBLE);
                    LogUtils.w(TAG, "" + result.getErrorCode());
                    showShortToast(getString(R.string.load_failed));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listEmptyView.setVisibility(View.VISIBLE);
                isLoading = false;
                mSwipeRefreshLayout.setRefreshing(false);
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                showShortToast(getString(R.string.network_error));
                // Undoes the page increment from loadMore, so the next load-more asks for the same
                // page again.
                if (action == LOAD_MORE) mCurrentPage -= 1;
            }
        });
        VolleyController.getInstance(this).addToQueue(request);

    }

    /**
     * Guest load: it sends no user or session, and then works out the joined flag itself from the
     * locally stored ids. The refresh, append and end-of-list handling is the same as in
     * getGroupStatus.
     */
    private void getDefaultGroupStatus(final int action, int groupId, int page) {

        String url = "https://203.0.113.10:8693/v3/view/getGroupStatus";
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("group_id", String.valueOf(groupId));
        params.put("page", String.valueOf(page));

        LogUtils.d(TAG, "group_id=" + groupId + ", page=" + page);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                LogUtils.d(TAG, response);
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    listEmptyView.setVisibility(View.GONE);
                    JSONObject data = result.getData();
                    try {
                        if (data.optJSONObject("group_info") != null) {
                            mGroups = Groups.getEntity(data.optJSONObject("group_info"));
                            String str = registerSp.getDefaultAddGroupId();
                            String[] strs = str.split("-");
                            // The group counts as joined only if its id equals a whole
                            // dash-separated entry. With "3-15-7" stored, group 15 is joined and
                            // group 5 is not.
                            mGroups.setJoined(Groups.NOT_JOINED);
                            for (int i = 0; i < strs.length; i++) {
                                if (String.valueOf(mGroups.getGroupId()).equals(strs[i])) {
                                    mGroups.setJoined(Groups.IS_JOINED);
                                    break;
                                }
                            }
                            inflateHeader(mGroups);
                        }
                        JSONArray array = data.getJSONArray("list");
                        List<Status> temp = Status.getList(array);
                        switch (action) {
                            case REFRESH:
                                mGroups.setStatusNum(data.optInt("status_num"));
                                mGroups.setUserNum(data.optInt("user_num"));
                                mUserNum.setText(String.valueOf(mGroups.getUserNum()));
                                mStatusNum.setText(String.valueOf(mGroups.getStatusNum()));
                                mStatusList = temp;
                                mProgressbar.setVisibility(View.GONE);
                                break;
                            case LOAD_MORE:
                                if (temp.size() != 0) {
                                    mStatusList.addAll(temp);
                                } else {
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText("真的没有了，已经到底了");
                                }
                                break;
                        }
                        mAdapter.setData(mStatusList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    listEmptyView.setVisibility(View.VISIBLE);
                    LogUtils.w(TAG, "" + result.getErrorCode());
                    showShortToast(getString(R.string.load_failed));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listEmptyView.setVisibility(View.VISIBLE);
                isLoading = false;
                mSwipeRefreshLayout.setRefreshing(false);
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                showShortToast(getString(R.string.network_error));
                // Same rollback as the member load: the failed page is asked for again next time.
                if (action == LOAD_MORE) mCurrentPage -= 1;
            }
        });
        VolleyController.getInstance(this).addToQueue(request);

    }

    /**
     * Asks the server to add the logged-in user to the group with the given id.
     */
    private void addGroup(int category, int groups) {
        String url = "https://203.0.113.10:8693/v3/group/userJoinGroup";

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("group_id", String.valueOf(groups));

        LogUtils.d(TAG, "group_id=" + groups);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d(TAG, response);
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    try {
                        JSONObject data = result.getData();
                        // The state, icon and compose button change only when the server returns
                        // result true. A false result changes nothing and shows no toast, and a
                        // missing "result" key is caught as a JSONException.
                        if (data.getBoolean("result")) {
                            showShortToast("关注圈子成功");
                            mGroups.setJoined(Groups.IS_JOINED);
                            mRemove.setImageResource(R.drawable.quit_group_btn);
                            mComposeButton.setVisibility(View.VISIBLE);
                            MobclickAgent.onEvent(StatusActivity.this, "10");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showShortToast("关注圈子失败");
                    LogUtils.w(TAG, "" + result.getErrorCode());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast("关注圈子失败");
                dismissProgressDialog();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });
        VolleyController.getInstance(StatusActivity.this).addToQueue(request);
    }

    /**
     * Asks the server to remove the logged-in user from the group with the given id.
     */
    private void removeGroup(int category, int groups) {
        String url = "https://203.0.113.10:8693/v3/group/userExitGroup";

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("group_id", String.valueOf(groups));
        LogUtils.d(TAG, "group_id=" + groups);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d(TAG, response);
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    try {
                        JSONObject data = result.getData();
                        // Only a true result switches back to the join icon and hides compose; a
                        // false result leaves the joined state as it was.
                        if (data.getBoolean("result")) {
                            showShortToast("取消圈子成功");
                            mGroups.setJoined(Groups.NOT_JOINED);
                            mRemove.setImageResource(R.drawable.add_group_btn);
                            mComposeButton.setVisibility(View.GONE);
                            MobclickAgent.onEvent(StatusActivity.this, "11");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showShortToast("取消圈子失败");
                    LogUtils.w(TAG, "" + result.getErrorCode());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                showShortToast("取消圈子失败");
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Called by the adapter when it starts an operation; the matching onFinish dismisses the
     * dialog.
     */
    @Override
    public void onBegin(int action) {
        showProgressDialog("正在操作，请稍候...");
    }

    @Override
    public void onFinish(int result, int action) {
        dismissProgressDialog();
        switch (result) {
            case 0:
                showShortToast("操作失败");
                break;
            case 1:
                showShortToast("操作成功");
                break;
        }
    }

    @Override
    public void onFinish(int result, int action, int postion, List<DrugsPlanDay> mlis) {

    }

}
