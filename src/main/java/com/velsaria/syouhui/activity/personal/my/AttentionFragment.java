/*
 * Lists the user's followed items of one kind, chosen by the "id" argument, in a paged list with
 * pull-to-refresh. initialization picks the list and adapter for that kind. Refresh and load more
 * both go through httpGetAttentionList, which posts the kind, page and page size and passes the
 * returned array to showList. showList fills the matching list through fill, then updates the
 * empty text and the "bottom reached" footer. isLoading allows one request at a time, mCurrentPage
 * moves only on success, and isLoadMore stops further load-more calls once a page comes back
 * short. A refresh also runs on first show, on onNotify, on a tap on the empty text and when a
 * detail page returns RESULT_OK.
 */
package com.velsaria.syouhui.activity.personal.my;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.find.doctor.DepartmentActivity;
import com.velsaria.syouhui.activity.find.doctor.DoctorInfoActivity;
import com.velsaria.syouhui.activity.knowledge.CompanyInfoActivity;
import com.velsaria.syouhui.adapter.EnterpriseAdapter;
import com.velsaria.syouhui.adapter.FriendAdapter;
import com.velsaria.syouhui.adapter.PrivateDepartmentAdapter;
import com.velsaria.syouhui.adapter.PrivateDoctorInfoAdapter;
import com.velsaria.syouhui.bean.Department;
import com.velsaria.syouhui.bean.DoctorList;
import com.velsaria.syouhui.bean.Enterprise;
import com.velsaria.syouhui.bean.FriendItem;
import com.velsaria.syouhui.bridge.NotifyRefreshInterface;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.ui.find.circle.FriendDetailActivity;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的关注列表
 * 参数 "id" 为关注的类型: 1:医生专家 2:透析中心 3:企业 4:圣友
 */
public class AttentionFragment extends BaseFragment implements NotifyRefreshInterface {

    private static final String TAG = "AttentionFragment";

    /**
     * Action codes passed through httpGetAttentionList to fill: REFRESH replaces the list and
     * LOAD_MORE appends to it.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;
    /**
     * Sent as "nums"; a page with fewer items than this is taken as the last one.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Request code for the detail pages; only a RESULT_OK coming back for it triggers a refresh.
     */
    private static final int REQUEST_DETAIL = 200;
    //圣友详情中的类型: 他人
    private static final int FRIEND = 1;

    private SwipeRefreshLayout mSwipeRefresh;
    private LoadMoreListView mListView;
    private TextView mEmptyText;
    private TextView mBottomView;

    /**
     * Only 1 to 4 after initialization, because any other value is forced to 1; this keeps the
     * switches in bindEvent and showList matched to the list that was created.
     */
    private int mType;
    private String errorStr;
    /**
     * Declared with a wildcard because each kind has its own adapter; only the list for mType
     * below is created, and the other three stay null.
     */
    private CommonAdapter<?> mAdapter;
    private List<DoctorList> mDoctorList;
    private List<Department> mDepartmentList;
    private List<Enterprise> mEnterpriseList;
    private List<FriendItem> mFriendList;

    /**
     * The last page loaded successfully; load more asks for the page after it.
     */
    private int mCurrentPage = 1;
    /**
     * Guards httpGetAttentionList so a second request is not sent while one is still running.
     */
    private boolean isLoading = false;
    /**
     * True means the last page has been reached and load more is off; refresh sets it back to
     * false.
     */
    private boolean isLoadMore = false;//已加载到最后一页

    @Override
    protected int setLayout() {
        return R.layout.fragment_attention;
    }

    @Override
    protected void findViews(View view) {
        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mListView = (LoadMoreListView) view.findViewById(R.id.list_view);
        mEmptyText = (TextView) view.findViewById(R.id.error_text);
        // Inflated once; showList adds it to the list only when the last page has been reached and
        // the list has items.
        mBottomView = (TextView) View.inflate(mContext, R.layout.view_list_bottom, null);
        mBottomView.setText("已经到底部了");
    }

    @Override
    protected void initialization() {
        // Missing arguments or a missing "id" both give type 1.
        mType = getArguments() == null ? 1 : getArguments().getInt("id", 1);
        mSwipeRefresh.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
        switch (mType) {
            case 2:
                errorStr = "暂时没有关注任何透析中心！";
                mDepartmentList = new ArrayList<>();
                mAdapter = new PrivateDepartmentAdapter(mContext, mDepartmentList);
                break;
            case 3:
                errorStr = "暂时没有关注任何企业! ";
                mEnterpriseList = new ArrayList<>();
                mAdapter = new EnterpriseAdapter(mContext, mEnterpriseList);
                break;
            case 4:
                errorStr = "暂时没有关注任何圣友！";
                mFriendList = new ArrayList<>();
                FriendAdapter friendAdapter = new FriendAdapter(mContext, mFriendList);
                // Follow-count changes reported by the adapter are ignored on this screen.
                friendAdapter.setOnCallBackListener(new FriendAdapter.OnCallBackListener() {
                    @Override
                    public void onFollowSuccess(int count) {
                    }
                });
                mAdapter = friendAdapter;
                break;
            default:
                mType = 1;
                errorStr = "暂时没有关注任何医生专家！";
                mDoctorList = new ArrayList<>();
                mAdapter = new PrivateDoctorInfoAdapter(mContext, mDoctorList);
                break;
        }
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void bindEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the position after the last item is the footer view
                if (position >= mAdapter.getCount()) {
                    return;
                }
                Intent intent = new Intent();
                switch (mType) {
                    // position indexes the list of the current kind directly; the other lists are
                    // null, so each case must match the list that initialization created.
                    case 1:
                        intent.setClass(mContext, DoctorInfoActivity.class);
                        intent.putExtra("doctorId", mDoctorList.get(position).getDoctor_id());
                        break;
                    case 2:
                        intent.setClass(mContext, DepartmentActivity.class);
                        intent.putExtra("section_id", mDepartmentList.get(position).getSection_id());
                        break;
                    case 3:
                        intent.setClass(mContext, CompanyInfoActivity.class);
                        intent.putExtra("company_id", mEnterpriseList.get(position).getId());
                        break;
                    case 4:
                        intent.setClass(mContext, FriendDetailActivity.class);
                        intent.putExtra("friend_id", mFriendList.get(position).userId);
                        intent.putExtra("type", FRIEND);
                        break;
                }
                //详情页可能取消关注, 返回后刷新
                startActivityForResult(intent, REQUEST_DETAIL);
            }
        });
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Ignored while a request runs or after the last page; after page 2 has loaded,
                // the next call asks for page 3.
                if (!isLoading && !isLoadMore) {
                    httpGetAttentionList(LOAD_MORE, mCurrentPage + 1);
                }
            }
        });
        mEmptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    @Override
    protected void onCreateView() {
        // Posting runs the first refresh after the layout is attached, so the refresh spinner set
        // in httpGetAttentionList can show.
        mSwipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    public void onNotify() {
        // onNotify can arrive before findViews has run; the null check skips the refresh until the
        // views exist.
        if (mSwipeRefresh != null) {
            refresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DETAIL && resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }

    private void refresh() {
        // Clearing the last-page flag and hiding the footer lets a refreshed list page forward
        // again.
        isLoadMore = false;
        mBottomView.setVisibility(View.GONE);
        httpGetAttentionList(REFRESH, 1);
    }

    /**
     * 获取关注列表
     */
    private void httpGetAttentionList(final int action, final int page) {
        // A call made while a request is running is dropped, even a refresh; the running request's
        // callback then clears the spinner.
        if (isLoading) {
            return;
        }
        isLoading = true;
        mSwipeRefresh.setRefreshing(true);
        String url = "https://203.0.113.10:8693/v9/user/followList";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("type", String.valueOf(mType));
        params.put("page", String.valueOf(page));
        params.put("nums", String.valueOf(PAGE_SIZE));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                // Cleared before the isAdded check, so a response arriving after detach still
                // releases the loading guard.
                isLoading = false;
                mSwipeRefresh.setRefreshing(false);
                if (!isAdded()) {
                    return;
                }
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    // The page number moves only on success, so a failed load more asks for the
                    // same page again the next time.
                    mCurrentPage = page;
                    JSONObject data = responseResult.getData();
                    JSONArray list = data == null ? null : data.optJSONArray("list");
                    // A missing data object or list counts as an empty page: on a refresh it
                    // empties the list and shows the empty text, and it also marks the last page.
                    showList(action, list == null ? new JSONArray() : list);
                } else {
                    // On failure the loaded items and isLoadMore are left as they were; the text
                    // can be tapped to refresh.
                    mEmptyText.setText("获取数据失败,点击刷新");
                    mEmptyText.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoading = false;
                mSwipeRefresh.setRefreshing(false);
                if (!isAdded()) {
                    return;
                }
                mEmptyText.setText("请检测网络设置状态,点击刷新");
                mEmptyText.setVisibility(View.VISIBLE);
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    private void showList(int action, JSONArray array) {
        int size;
        switch (mType) {
            case 2:
                // Each kind is parsed by its own bean's getList and added to its own list; fill
                // returns how many items this page held.
                size = fill(action, Department.getList(array), mDepartmentList);
                break;
            case 3:
                size = fill(action, Enterprise.getList(array), mEnterpriseList);
                break;
            case 4:
                size = fill(action, FriendItem.getList(array), mFriendList);
                break;
            default:
                size = fill(action, DoctorList.getList(array), mDoctorList);
                break;
        }
        mAdapter.notifyDataSetChanged();

        // With PAGE_SIZE 10, a page of 7 items marks the last page; a page of exactly 10 does not,
        // so one more request is made, and the empty page it returns then sets the flag.
        if (size < PAGE_SIZE) {
            isLoadMore = true;
        }
        if (mAdapter.getCount() == 0) {
            mEmptyText.setText(errorStr);
            mEmptyText.setVisibility(View.VISIBLE);
            // With no items the footer is removed, so only the empty text is shown.
            mListView.removeFooterView(mBottomView);
        } else {
            mEmptyText.setVisibility(View.GONE);
            if (isLoadMore) {
                // The count check keeps the footer from being added twice across later loads; it
                // is added as not selectable.
                if (mListView.getFooterViewsCount() == 0) {
                    mListView.addFooterView(mBottomView, null, false);
                }
                // A refresh only hides the footer, so it has to be made visible again here.
                mBottomView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 刷新时替换, 加载更多时追加; 返回本页条数
     */
    private <T> int fill(int action, List<T> page, List<T> data) {
        // After pages 1 and 2 (20 items), a refresh returning 4 items leaves 4 in the list, while
        // a load more returning 4 leaves 24.
        if (action == REFRESH) {
            data.clear();
        }
        data.addAll(page);
        // showList compares this count with PAGE_SIZE to decide whether the last page has been
        // reached.
        return page.size();
    }
}
