/*
 * Lets the user search the items they follow, of one of three kinds chosen by the launching
 * intent, and shows the results in a paged list. A search click, a pull-to-refresh and scrolling
 * to the end each call httpGetAttentionList, which posts the keywords, page and kind to the
 * server. A successful reply goes to the list builder for the active kind, which replaces the list
 * on refresh or appends on load-more, and marks the end of data when a page is short.
 * mCurrentPage, mKeyWords, isLoading, isLoadMore and mRequestSeq are shared by the listeners and
 * the network callbacks, and together they keep paging in order and drop stale replies.
 */
package com.velsaria.syouhui.activity.find.doctor;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.knowledge.CompanyInfoActivity;
import com.velsaria.syouhui.adapter.EnterpriseAdapter;
import com.velsaria.syouhui.adapter.PrivateDepartmentAdapter;
import com.velsaria.syouhui.adapter.PrivateDoctorInfoAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Department;
import com.velsaria.syouhui.bean.DoctorList;
import com.velsaria.syouhui.bean.Enterprise;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.LoadMoreListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * initialization attaches the adapter to mDoctorListView, so findViews must have run before it.
 */
public class SearchPrivateDoctorActivity extends BaseActivity {

    private static final String TAG = "SearchPrivateDoctorActivity";
    private ImageView mAppBarBack;
    private EditText mAppBarEdit;
    private Button mAppBarClear;
    private TextView mAppBarSearch;
    private LoadMoreListView mDoctorListView;
    private TextView mEmptyText;

    /**
     * Empty-result message for the active kind, set in initialization and shown by the list
     * builders when a refresh returns no entries.
     */
    private String errorStr;
    private PrivateDoctorInfoAdapter mDoctorAdapter;
    private List<DoctorList> mDoctorList;

    private SwipeRefreshLayout mSwipeRefresh;
    private List<Department> departmentList;
    private PrivateDepartmentAdapter mDepartmentAdapter;

    /**
     * Keywords of the last search click; pull-to-refresh and load-more reuse them, so they stay
     * empty until the first search, and typing in the box alone does not change them.
     */
    private String mKeyWords = "";
    private boolean isLoading = false;
    /**
     * True once a page came back with fewer than 10 entries, which blocks further load-more
     * requests; only a search click or a pull-to-refresh sets it back to false.
     */
    private boolean isLoadMore = false;
    /**
     * One-based page of the latest request; load-more raises it before sending, and a failed
     * load-more lowers it again.
     */
    private int mCurrentPage = 1;
    /**
     * Raised for every request sent; each callback compares the number it captured with this field
     * and ignores its reply once a later request has been started.
     */
    private int mRequestSeq = 0;
    /**
     * Footer telling the user the list has ended; it is added to the list at most once and hidden
     * whenever a new search or refresh starts.
     */
    private TextView mBottomView;


    private List<Enterprise> mEnterpriseList;
    private EnterpriseAdapter mEnterpriseAdapter;
    /**
     * Kind being searched, taken from the intent; the network callbacks and click handlers all
     * branch on it.
     */
    private int mType;


    //type : id为1查询医生  id为2查询透析中心  id为3查询企业
    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_search_private_doctor);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarEdit = (EditText) findViewById(R.id.navigation_edit);
        mAppBarClear = (Button) findViewById(R.id.navigation_clear);
        mAppBarSearch = (TextView) findViewById(R.id.navigation_more);
        mDoctorListView = (LoadMoreListView) findViewById(R.id.list_view);
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mBottomView = (TextView) View.inflate(this, R.layout.view_list_bottom, null);
        mBottomView.setText("已经到底部了");

        mEmptyText = (TextView) findViewById(R.id.error_text);

    }


    @Override
    protected void initialization() {
        // Defaults to -1 when the extra is absent; no case matches then, so no list or adapter is
        // created.
        mType = getIntent().getIntExtra("id", -1);
        switch (mType) {
            case 1:
                errorStr = "暂时没有关注任何医生专家！";
                mDoctorList = new ArrayList<>();
                mDoctorAdapter = new PrivateDoctorInfoAdapter(this, mDoctorList);
                mDoctorListView.setAdapter(mDoctorAdapter);
                break;
            case 2:
                errorStr = "暂时没有关注任何透析中心！";
                departmentList = new ArrayList<Department>();
                mDepartmentAdapter = new PrivateDepartmentAdapter(this, departmentList);
                mDoctorListView.setAdapter(mDepartmentAdapter);
                break;
            case 3:
                errorStr = "暂时没有关注任何企业! ";
                mEnterpriseList = new ArrayList<>();
                mEnterpriseAdapter = new EnterpriseAdapter(this, mEnterpriseList);
                mDoctorListView.setAdapter(mEnterpriseAdapter);
                break;
        }
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchPrivateDoctorActivity.this.finish();
            }
        });

        mAppBarClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppBarEdit.setText("");
            }
        });
        mAppBarEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box hides the clear button and drops the shown results, but
                // mKeyWords keeps the last searched words, so a later pull-to-refresh still uses
                // them.
                if (s.length() == 0) {
                    mAppBarClear.setVisibility(View.INVISIBLE);
                    switch (mType) {
                        case 1:
                            mDoctorList.clear();
                            mDoctorAdapter.notifyDataSetChanged();
                            break;
                        case 2:
                            departmentList.clear();
                            mDepartmentAdapter.notifyDataSetChanged();
                            break;
                        case 3:
                            mEnterpriseList.clear();
                            mEnterpriseAdapter.notifyDataSetChanged();
                            break;

                    }
                } else {
                    mAppBarClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mAppBarSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so that words padded with spaces are sent as the same search.
                String keywords = mAppBarEdit.getText().toString().trim();
                switch (mType) {
                    case 1:
                        mDoctorList.clear();
                        mDoctorAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        departmentList.clear();
                        mDepartmentAdapter.notifyDataSetChanged();
                        break;
                    case 3:
                        mEnterpriseList.clear();
                        mEnterpriseAdapter.notifyDataSetChanged();
                        break;
                }

                // keep the keywords for refresh and paging, and start a new search from page 1
                mKeyWords = keywords;
                mCurrentPage = 1;
                isLoadMore = false;
                // Hidden because the new search may have more pages; the builders show it again
                // when a short page arrives.
                mBottomView.setVisibility(View.GONE);
                httpGetAttentionList(keywords, REFRESH, 1);

                hideKeyboard(mAppBarSearch);
            }
        });

        mDoctorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (mType) {
                    case 1:
                        // The footer row sits at the index just after the last entry, so this
                        // check makes a tap on the footer do nothing.
                        if (position < mDoctorList.size()) {
                            // Clears the entry's isShow flag both in memory and, through LitePal,
                            // in the stored rows for this doctor and the current user, so the
                            // change survives leaving the screen.
                            mDoctorList.get(position).setShow(false);
                            ContentValues values = new ContentValues();
                            values.put("isShow", false);
                            DataSupport.updateAll(DoctorList.class, values, "doctor_id = ? and userId = ?",
                                    String.valueOf(mDoctorList.get(position).getDoctor_id()),
                                    String.valueOf(MyApplication.getInstance().getUserId()));

                            // The adapter item at this position is the same entry as
                            // mDoctorList.get(position), since the adapter was given this list.
                            DoctorList doctorList = (DoctorList) parent.getAdapter().getItem(position);
                            Intent in = new Intent(SearchPrivateDoctorActivity.this, DoctorInfoActivity.class);
                            in.putExtra("doctorId", doctorList.getDoctor_id());
                            mDoctorAdapter.notifyDataSetChanged();
                            startActivity(in);

                            // Records an analytics event for opening a doctor from the search
                            // results.
                            MobclickAgent.onEvent(SearchPrivateDoctorActivity.this, "22");
                        }
                        break;
                    case 2:
                        if (position < departmentList.size()) {
                            departmentList.get(position).setShow(false);
                            ContentValues values = new ContentValues();
                            values.put("isShow", false);
                            DataSupport.updateAll(Department.class, values, "section_id = ? and userId = ?",
                                    String.valueOf(departmentList.get(position).getSection_id()),
                                    String.valueOf(MyApplication.getInstance().getUserId()));

                            mDepartmentAdapter.notifyDataSetChanged();

                            Department department = (Department) parent.getAdapter().getItem(position);
                            Intent intent = new Intent(SearchPrivateDoctorActivity.this, DepartmentActivity.class);
                            intent.putExtra("section_id", department.getSection_id());
                            startActivity(intent);
                        }
                        break;
                    case 3:
                        // Unlike the other two kinds, opening an enterprise changes no stored
                        // flag; it only passes the id on.
                        if (position < mEnterpriseList.size()) {
                            Enterprise enterprise = mEnterpriseList.get(position);
                            Intent intent = new Intent(SearchPrivateDoctorActivity.this, CompanyInfoActivity.class);
                            intent.putExtra("company_id", enterprise.getId());
                            startActivity(intent);
                        }
                        break;
                }
            }
        });

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from page 1 with the stored keywords and reopens
                // paging.
                mCurrentPage = 1;
                isLoadMore = false;
                mBottomView.setVisibility(View.GONE);
                httpGetAttentionList(mKeyWords, REFRESH, mCurrentPage);
            }
        });

        mDoctorListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Skips load-more while a request is running or after the last page has arrived,
                // so the same page is never asked for twice.
                if (isLoading || isLoadMore) {
                    return;
                }
                // Example: after page 2 has loaded, this asks for page 3; if that request fails,
                // the callback brings mCurrentPage back to 2, so the next scroll asks for page 3
                // again.
                mCurrentPage++;
                httpGetAttentionList(mKeyWords, LOAD_MORE, mCurrentPage);
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    /**
     * Sends one page request; action decides whether the reply replaces the list or is appended to
     * it, and currentPage is sent as the page number.
     */
    private void httpGetAttentionList(String keyword, final int action, int currentPage) {
        // A refresh always goes ahead and supersedes any request still running, while a load-more
        // is sent only when nothing is running and more pages may exist.
        if (action == REFRESH || (!isLoading && !isLoadMore)) {
            isLoading = true;
            // Captured by both callbacks; a refresh started while a load-more is still running
            // raises it, so the load-more reply is dropped and its page change is not undone
            // against the new search.
            final int seq = ++mRequestSeq;
            mSwipeRefresh.setRefreshing(true);
            String url = "https://203.0.113.10:8693/v9/user/followList";
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("sign", "YOUR_API_SIGN");
            params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
            params.put("sess_id", MyApplication.getInstance().getSeesId());
            params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
            params.put("page", String.valueOf(currentPage));

            // Page size; the builders treat a page with fewer than this many entries as the last
            // one.
            params.put("nums", "10");
            params.put("keywords", keyword);
            params.put("type", String.valueOf(mType));
            VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // A dropped reply leaves isLoading and the spinner unchanged; the newer
                    // request that replaced it will reset them.
                    if (seq != mRequestSeq) {
                        return;
                    }
                    LogUtils.d(TAG, response);
                    isLoading = false;
                    mSwipeRefresh.setRefreshing(false);


                    ResponseResult responseResult = new ResponseResult(response);
                    // On success the data object goes to the builder matching mType; a kind
                    // outside 1 to 3 falls through and the reply is discarded.
                    if (responseResult.isReqSuccess()) {
                        switch (mType) {
                            case 1:
                                getDoctorList(action, responseResult.getData());

                                break;
                            case 2:
                                getDepartmentList(action, responseResult.getData());
                                break;
                            case 3:
                                getEnterpriseList(action, responseResult.getData());
                                break;
                        }


                    } else {
                        // A rejected load-more gives back its page number so the same page can be
                        // asked for again; the error text is shown for any action.
                        if (action == LOAD_MORE) {
                            mCurrentPage--;
                        }
                        mEmptyText.setVisibility(View.VISIBLE);
                        mEmptyText.setText("获取数据失败,点击刷新");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (seq != mRequestSeq) {
                        return;
                    }
                    // Network failures are handled like a rejected reply: the page number is
                    // restored and an error text is shown.
                    if (action == LOAD_MORE) {
                        mCurrentPage--;
                    }
                    isLoading = false;
                    mSwipeRefresh.setRefreshing(false);
                    mEmptyText.setVisibility(View.VISIBLE);
                    mEmptyText.setText("请检测网络设置状态,点击刷新");
                }
            });
            VolleyController.getInstance(this).addToQueue(request);
        }
    }

    /**
     * Builds the enterprise list from the "list" array of the reply, with the same steps as the
     * doctor and department builders: replace or append, detect the last page, then update the
     * adapter and the footer.
     */
    private void getEnterpriseList(int action, JSONObject data) {
        List<Enterprise> list = Enterprise.getList(data.optJSONArray("list"));
        if (action == REFRESH) {
            // A refresh replaces the list object itself, so the adapter is handed the new list
            // through setData below.
            mEnterpriseList = list;
            if (mEnterpriseList.size() == 0) {
                mEmptyText.setText(errorStr);
                mEmptyText.setVisibility(View.VISIBLE);
            } else {
                mEmptyText.setVisibility(View.GONE);
            }
        } else if (action == LOAD_MORE) {
            mEnterpriseList.addAll(list);
        }
        // Example: with 10 entries per page, a second page of 4 entries sets isLoadMore and shows
        // the footer, so scrolling stops asking for more; a full page of 10 leaves paging open,
        // and an empty next page ends it.
        if (list.size() < 10) {
            isLoadMore = true;
            if (mDoctorListView.getFooterViewsCount() == 0) {
                mDoctorListView.addFooterView(mBottomView);
            }
            mBottomView.setVisibility(View.VISIBLE);
        }
        mEnterpriseAdapter.setData(mEnterpriseList);
        // With no entries, the footer is removed so that only the empty-result message shows.
        if (mEnterpriseAdapter.getCount() == 0) {
            mEmptyText.setVisibility(View.VISIBLE);
            mDoctorListView.removeFooterView(mBottomView);
        } else {
            mEmptyText.setVisibility(View.GONE);
            // The footer is added back once the list has entries again after an earlier empty
            // result; its visibility is still set separately.
            if (mDoctorListView.getFooterViewsCount() == 0) {
                mDoctorListView.addFooterView(mBottomView);
            }
        }
    }

    /**
     * Same steps as getEnterpriseList, applied to departments.
     */
    private void getDepartmentList(int action, JSONObject data) {
        List<Department> list = Department.getList(data.optJSONArray("list"));
        if (action == REFRESH) {
            departmentList = list;
            if (departmentList.size() == 0) {
                mEmptyText.setText(errorStr);
                mEmptyText.setVisibility(View.VISIBLE);
            } else {
                mEmptyText.setVisibility(View.GONE);
            }
        } else if (action == LOAD_MORE) {
            departmentList.addAll(list);
        }
        if (list.size() < 10) {
            isLoadMore = true;
            if (mDoctorListView.getFooterViewsCount() == 0) {
                mDoctorListView.addFooterView(mBottomView);
            }
            mBottomView.setVisibility(View.VISIBLE);
        }
        mDepartmentAdapter.setData(departmentList);
        if (mDepartmentAdapter.getCount() == 0) {
            mEmptyText.setVisibility(View.VISIBLE);
            mDoctorListView.removeFooterView(mBottomView);
        } else {
            mEmptyText.setVisibility(View.GONE);
            if (mDoctorListView.getFooterViewsCount() == 0) {
                mDoctorListView.addFooterView(mBottomView);
            }
        }
    }

    /**
     * Same steps as getEnterpriseList, applied to doctors.
     */
    private void getDoctorList(int action, JSONObject data) {
        List<DoctorList> list = DoctorList.getList(data.optJSONArray("list"));
        if (action == REFRESH) {
            mDoctorList = list;
            if (mDoctorList.size() == 0) {
                mEmptyText.setText(errorStr);
                mEmptyText.setVisibility(View.VISIBLE);
            } else {
                mEmptyText.setVisibility(View.GONE);
            }
        } else if (action == LOAD_MORE) {
            mDoctorList.addAll(list);
        }
        if (list.size() < 10) {
            isLoadMore = true;
            if (mDoctorListView.getFooterViewsCount() == 0) {
                mDoctorListView.addFooterView(mBottomView);
            }
            mBottomView.setVisibility(View.VISIBLE);
        }
        mDoctorAdapter.setData(mDoctorList);
        if (mDoctorAdapter.getCount() == 0) {
            mEmptyText.setVisibility(View.VISIBLE);
            mDoctorListView.removeFooterView(mBottomView);
        } else {
            mEmptyText.setVisibility(View.GONE);
            if (mDoctorListView.getFooterViewsCount() == 0) {
                mDoctorListView.addFooterView(mBottomView);
            }
        }
    }

    /**
     * Action codes passed to httpGetAttentionList and through to the builders: REFRESH replaces
     * the shown list, LOAD_MORE appends to it.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;
}
