/*
 * Shows a paged list of all doctors in a swipe-to-refresh list with a load-more footer. Each page
 * comes from a POST request queued on Volley. Its response listener either replaces the shared
 * list (refresh) or appends to it (load more), then pushes the list into the adapter. The
 * isLoading flag and mCurrentPage are shared by the first-load, pull-to-refresh and load-more
 * paths: refresh resets the page to 1, and load-more adds one before requesting. Logged-in users
 * get the footer attached, while logged-out users get a request without user or session fields.
 * Tapping a row opens that doctor's details, the search bar opens search, and the empty-view
 * button opens login.
 */
package com.velsaria.syouhui.activity.doctor.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.LoginActivity;
import com.velsaria.syouhui.activity.doctor.DoctorInfoActivity;
import com.velsaria.syouhui.activity.doctor.SearchDoctorResultActivity;
import com.velsaria.syouhui.adapter.DoctorInfoAdapter;
import com.velsaria.syouhui.bean.DoctorList;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.widget.LoadMoreListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorListFragment extends BaseFragment {
    private static final String TAG = "DoctorListFragment";
    private LoadMoreListView mListView;
    private SwipeRefreshLayout mSwipeRefresh;
    private static final int SET_NEWSLIST = 0;
    /**
     * Rows shown by the adapter. A REFRESH response replaces this reference with the parsed page,
     * and a LOAD_MORE response appends to it. The item click handler compares positions against
     * its size.
     */
    private List<DoctorList> mlist;

    private DoctorInfoAdapter mAdapter;
    private View mFooterView;
    /**
     * One-based page index sent as the page parameter. Refresh resets it to 1, and each load-more
     * raises it by one before the request is made.
     */
    private int mCurrentPage = 1;
    private ProgressBar mProgressbar;
    private TextView mFooterNotice;

    /**
     * Action codes passed to the request methods and captured by their listeners to choose between
     * replacing and appending the list.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;
    private LinearLayout mSearchBtn;
    private Button mRetryButton;
    private TextView mEmptyText;
    /**
     * Set to true before the first load and cleared by both response and error listeners. While it
     * is true, the load-more and refresh handlers do not start a request.
     */
    private boolean isLoading = false;
    private View listEmptyView;
    private ImageView mEmptyImage;

    @Override
    protected int setLayout() {
        return R.layout.fragment_doctor_list;
    }

    @Override
    protected void findViews(View view) {

        mlist = new ArrayList<>();
        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mListView = (LoadMoreListView) view.findViewById(R.id.doctor_list);
        listEmptyView = view.findViewById(R.id.empty_view);
        mEmptyImage = (ImageView) view.findViewById(R.id.empty_image);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
        mEmptyText = (TextView) listEmptyView.findViewById(R.id.empty_text);
        mSearchBtn = (LinearLayout) view.findViewById(R.id.search_btn);

        // Inflated only while no footer exists, so a later findViews call keeps the same footer
        // together with its progress bar and notice views.
        if (mFooterView == null){
            mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.view_list_footer, null);
            mProgressbar = (ProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
    }

    @Override
    protected void initialization() {
        mSwipeRefresh.setColorSchemeResources(
                R.color.yellow, R.color.theme_color, R.color.blue);
        // A fresh empty list on every run, while the adapter is created only on the first run and
        // bound to the list that exists at that point.
        mlist = new ArrayList<DoctorList>();
        if (mAdapter == null) {
            mAdapter = new DoctorInfoAdapter(getContext(), mlist);
        }
        mListView.setAdapter(mAdapter);
        if (MyApplication.getInstance().getIsLogin()) {
            mEmptyImage.setVisibility(View.GONE);
            mRetryButton.setVisibility(View.GONE);
            // The footer count check keeps the footer from being added twice if initialization
            // runs again. The footer starts hidden and is made visible by load-more.
            if (mListView.getFooterViewsCount() == 0) {
                mListView.addFooterView(mFooterView);
                mFooterView.setVisibility(View.GONE);
            }
        } else {
            // Logged-out users request the list without user_id and sess_id. isLoading is set
            // first so the refresh and load-more handlers hold off while this request is pending.
            isLoading = true;
            httpGetUnLoginDoctorList(REFRESH, mCurrentPage);
            mSwipeRefresh.setRefreshing(true);
        }
    }

    /**
     * Requests one page of all doctors using only the sign, app token, type and page fields. The
     * result is applied exactly as in getDoctorList.
     */
    private void httpGetUnLoginDoctorList(final int action, int page) {
        String url = "https://203.0.113.10:8693/v3/user/doctors";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign","YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("type", "all");
        params.put("page", "" + page);

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The spinner and busy flag are reset before parsing, so they clear even
                        // when the body reports failure or the JSON cannot be read.
                        mSwipeRefresh.setRefreshing(false);
                        isLoading = false;
                        Log.d("cccddd", response);
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            JSONObject data = responseResult.getData();
                            try {
                                List<DoctorList> temp = DoctorList.getList(data.getJSONArray("list"));
                                switch (action) {
                                    case REFRESH:
                                        // Refresh replaces the whole list. For example, after
                                        // pages 1 to 3 were loaded, pulling down leaves only the
                                        // rows of the new page 1. The footer spinner is then
                                        // hidden.
                                        mlist = temp;
                                        mProgressbar.setVisibility(View.GONE);
                                        break;
                                    case LOAD_MORE:
                                        // An empty page on load-more means the end of the data, so
                                        // the spinner is hidden and the end-of-list notice is
                                        // shown in the footer.
                                        if (temp.size() != 0) {
                                            mlist.addAll(temp);
                                        } else {
                                            mProgressbar.setVisibility(View.GONE);
                                            mFooterNotice.setText("真的没有了，已经到底了");
                                        }
                                        break;
                                }
                                if (mAdapter != null) {
                                    mAdapter.setData(mlist);
                                }
                                // When the adapter reports no rows after the update, the empty
                                // view is shown with a message suggesting the user pick some
                                // doctors.
                                if (mAdapter != null && mAdapter.getCount() == 0) {
                                    listEmptyView.setVisibility(View.VISIBLE);
                                    mEmptyText.setVisibility(View.VISIBLE);
                                    mEmptyText.setText("你还没私人医生,快去医生列表挑几个!");
                                }
                            } catch (JSONException e) {
                                // A JSONException is only printed, so the list and adapter keep
                                // their previous contents.
                                e.printStackTrace();
                            }
                        } else {
                            // A request the server marks as failed shows a toast only to logged-in
                            // users; logged-out users see nothing.
                            if (MyApplication.getInstance().getIsLogin()) {
                                Toast.makeText(getContext(), getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors always show a toast, stop the spinner and clear the busy flag,
                // and the list is left as it was.
                Toast.makeText(getContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                mSwipeRefresh.setRefreshing(false);
                isLoading = false;
            }
        });

        VolleyController.getInstance(getContext()).addToQueue(request);
    }

    @Override
    protected void bindEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // the position after the last item is the footer view
                if (position != mlist.size()) {
                    // Rows map to positions 0 to size minus one. For example, with 10 doctors the
                    // footer sits at position 10 and is skipped. The doctor id and follow value go
                    // as extras to the details screen, and an analytics event is recorded after
                    // the screen is started.
                    DoctorList doctorList = (DoctorList) parent.getAdapter().getItem(position);
                    Intent in = new Intent(getContext(), DoctorInfoActivity.class);
                    in.putExtra("doctorId", doctorList.getDoctor_id());
                    in.putExtra("follows", doctorList.getFollows());
                    startActivity(in);
                    MobclickAgent.onEvent(getContext(), "22");
                }
            }
        });
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), SearchDoctorResultActivity.class));
            }
        });
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreateView() {
        // Load-more moves to the next page before requesting, for example from page 2 to 3. It
        // also shows the footer so its spinner is visible while that page loads.
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (!isLoading) {
                    mFooterView.setVisibility(View.VISIBLE);
                    mCurrentPage = mCurrentPage + 1;
                    getDoctorList(LOAD_MORE, mCurrentPage);
                }
            }
        });
        // Pull-to-refresh restarts from page 1, and the list is replaced once the response
        // arrives.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    mCurrentPage = 1;
                    getDoctorList(REFRESH, mCurrentPage);
                }
            }
        });
        // Posting to the refresh layout runs the first load after the view is attached, so
        // setRefreshing(true) can show the spinner. This load always uses the logged-in request,
        // whatever the login state.
        mSwipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                isLoading = true;
                getDoctorList(REFRESH, mCurrentPage);
                mSwipeRefresh.setRefreshing(true);
            }
        });
    }

    /**
     * Requests one page of all doctors as the current user. It adds user_id and sess_id to the
     * fields sent by httpGetUnLoginDoctorList, and its listeners match that method's.
     */
    private void getDoctorList(final int action, int page) {
        String url = "https://203.0.113.10:8693/v3/user/doctors";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign","YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", "" + MyApplication.getInstance().getUserId());
        params.put("type", "all");
        params.put("page", "" + page);
        params.put("sess_id", MyApplication.getInstance().getSeesId());

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        mSwipeRefresh.setRefreshing(false);
                        isLoading = false;
                        Log.d("cccddd", response);
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            JSONObject data = responseResult.getData();
                            try {
                                List<DoctorList> temp = DoctorList.getList(data.getJSONArray("list"));
                                switch (action) {
                                    case REFRESH:
                                        mlist = temp;
                                        mProgressbar.setVisibility(View.GONE);
                                        break;
                                    case LOAD_MORE:
                                        if (temp.size() != 0) {
                                            mlist.addAll(temp);
                                        } else {
                                            mProgressbar.setVisibility(View.GONE);
                                            mFooterNotice.setText("真的没有了，已经到底了");
                                        }
                                        break;
                                }
                                if (mAdapter != null) {
                                    mAdapter.setData(mlist);
                                }
                                if (mAdapter != null && mAdapter.getCount() == 0) {
                                    listEmptyView.setVisibility(View.VISIBLE);
                                    mEmptyText.setVisibility(View.VISIBLE);
                                    mEmptyText.setText("你还没私人医生,快去医生列表挑几个!");
                                }
                            } catch (JSONException e) {
                                // As in the logged-out request, a parse failure leaves the list
                                // and the adapter unchanged.
                                e.printStackTrace();
                            }
                        } else {
                            if (MyApplication.getInstance().getIsLogin()) {
                                Toast.makeText(getContext(), getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                mSwipeRefresh.setRefreshing(false);
                isLoading = false;
            }
        });

        VolleyController.getInstance(getContext()).addToQueue(request);
    }
}
