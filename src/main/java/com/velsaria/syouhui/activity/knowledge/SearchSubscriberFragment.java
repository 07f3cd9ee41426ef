/*
 * Runs a paged keyword search for organisation-type subscribers against a remote endpoint and
 * shows the results in a load-more list with swipe refresh. Search text arrives through
 * onSearchTextReceive, which stores the keywords and requests page 1. Swipe refresh, the list's
 * load-more callback, the initial posted load and onActivityResult also call
 * httpGetSubscriberList. The isLoading flag and mCurrentPage are shared by every caller and both
 * listeners. Each response is checked against the keywords it was sent with, so a reply for an
 * older search is ignored. Tapping an item opens a detail screen chosen by its org type.
 */
package com.velsaria.syouhui.activity.knowledge;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.find.doctor.DepartmentActivity;
import com.velsaria.syouhui.activity.find.doctor.DoctorInfoActivity;
import com.velsaria.syouhui.adapter.SubscriberAdapter;
import com.velsaria.syouhui.bean.Subscriber;
import com.velsaria.syouhui.bridge.OnSearchTextReceiveListener;
import com.velsaria.syouhui.bridge.OnTxtOnClickListener;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.utils.common.SearchRecordPreference;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchSubscriberFragment extends BaseFragment implements OnSearchTextReceiveListener, OnTxtOnClickListener {

    private static final String TAG = "SearchKnowledgeFragment";
    /**
     * REFRESH replaces the list and LOAD_MORE appends to it; the value is passed as action to
     * httpGetSubscriberList and tested in the response switch.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;
    /**
     * Request code for the detail screens launched from item clicks; onActivityResult reloads page
     * 1 when one of them returns RESULT_OK.
     */
    private static final int REFRESH_F0LLOW = 100;
    /**
     * Page of the latest request, starting at 1; loadMore increments it before requesting, and the
     * error listener rolls it back if that load-more fails.
     */
    private int mCurrentPage = 1;
    /**
     * Current search keywords; null means no search yet or the search was cleared, which blocks
     * both swipe refresh and the initial load.
     */
    private String mKeyWords;

    private View EmptyLayout;
    private TextView mEmptyTxt;
    private Button mEmptyBtn;
    private ImageView mEmptyImg;
    private TextView mFooterNotice;

    private SwipeRefreshLayout mRefresh;
    /**
     * True while a list request is in flight; every caller sets it before requesting, and the
     * response or error listener clears it.
     */
    private boolean isLoading = false;
    private List<Subscriber> mSearchSubscriberData;
    private SubscriberAdapter mSerchSearchSubscriberAdapter;
    private View mFooterView;
    private SearchRecordPreference srp;

    private LoadMoreListView mLoadMoreListView;

    @Override
    protected int setLayout() {
        return R.layout.fragment_search_subscriber;
    }

    @Override
    protected void findViews(View view) {
        EmptyLayout = view.findViewById(R.id.empty_layout);
        mEmptyTxt = (TextView) view.findViewById(R.id.empty_text);
        mEmptyBtn = (Button) view.findViewById(R.id.retry);
        mEmptyImg = (ImageView) view.findViewById(R.id.empty_image);
        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mLoadMoreListView = (LoadMoreListView) view.findViewById(R.id.list_view);

        // The footer is created only once and kept, and the footer count check stops a second copy
        // being added to the same list.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.view_list_footer, null);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
        if (mLoadMoreListView.getFooterViewsCount() == 0) {
            mLoadMoreListView.addFooterView(mFooterView);
            // Kept hidden until a load-more starts.
            mFooterView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initialization() {
        mSearchSubscriberData = new ArrayList<>();
        // The adapter gets the fragment as its click listener and mKeyWords as it is at this
        // moment, which may still be null.
        mSerchSearchSubscriberAdapter = new SubscriberAdapter(getContext(), mSearchSubscriberData, this, mKeyWords);
        mLoadMoreListView.setAdapter(mSerchSearchSubscriberAdapter);
        srp = new SearchRecordPreference(mContext);
    }


    @Override
    protected void bindEvent() {
        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Guards against repeated scroll-end callbacks: the first moves the page from 1 to
                // 2 and requests it, and later ones are ignored until a listener clears isLoading.
                if (!isLoading) {
                    mFooterView.setVisibility(View.VISIBLE);
                    isLoading = true;
                    mCurrentPage += 1;
                    httpGetSubscriberList(LOAD_MORE, mCurrentPage);
                }
            }
        });

        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With keywords and nothing loading, the list restarts at page 1. With no
                // keywords, the spinner is stopped at once and a toast is shown. If a request is
                // already running, the spinner is left on for that request's listener to stop.
                if (!isLoading&&mKeyWords!=null) {
                    isLoading = true;
                    mCurrentPage = 1;
                    httpGetSubscriberList(REFRESH,mCurrentPage);
                }else if(mKeyWords==null){
                    Toast.makeText(mContext,"请点击搜索开始搜索",Toast.LENGTH_SHORT).show();
                    mRefresh.setRefreshing(false);
                }
            }
        });

        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A position equal to the data size is the footer row added in findViews, so
                // tapping it does nothing.
                if (position == mSearchSubscriberData.size()) {
                    return;
                }
                Subscriber subscriber = mSearchSubscriberData.get(position);
                // Org type picks the screen: 1 opens the doctor screen, 2 the department screen
                // and 3 the company screen, each receiving the list id under its own extra key.
                // Any other type is ignored.
                if (subscriber.getOrg_type() == 1) {
                    Intent in = new Intent(getContext(), DoctorInfoActivity.class);
                    in.putExtra("doctorId",subscriber.getList_id());
                    startActivityForResult( in,REFRESH_F0LLOW);
                } else if (subscriber.getOrg_type() ==2) {
                    Intent in = new Intent(getContext(), DepartmentActivity.class);
                    in.putExtra("section_id",subscriber.getList_id());
                    startActivityForResult(in,REFRESH_F0LLOW);
                } else if (subscriber.getOrg_type() ==3) {
                    Intent in = new Intent(getContext(), CompanyInfoActivity.class);
                    in.putExtra("company_id",subscriber.getList_id());
                    startActivityForResult(in,REFRESH_F0LLOW);
                }
            }
        });
    }

    @Override
    protected void onCreateView() {
        // Posted to the refresh layout so setRefreshing runs once the view is ready; nothing is
        // loaded when no keywords have arrived yet.
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                if (mKeyWords == null) {
                    return;
                }
                isLoading = true;
                httpGetSubscriberList(REFRESH, mCurrentPage);
                mRefresh.setRefreshing(true);
            }
        });
    }



    @Override
    public void onSearchTextReceive(String SearchText) {
        // SearchText must not be null. An empty text clears the list and the keywords, so a later
        // swipe refresh prompts instead of searching. The null checks cover a call that arrives
        // before initialization has created the list and adapter.
        if (SearchText.equals("") && mSearchSubscriberData != null) {
            mSearchSubscriberData.clear();
            mSerchSearchSubscriberAdapter.notifyDataSetChanged();
            mFooterView.setVisibility(View.GONE);
            mKeyWords = null;
        } else {
            if (mSearchSubscriberData != null) {
                mSearchSubscriberData.clear();
            }
            if (mSerchSearchSubscriberAdapter != null) {
                mSerchSearchSubscriberAdapter.notifyDataSetChanged();
            }
            mKeyWords = SearchText;

            // The reset of page and isLoading and the request are posted to the main looper, so
            // they run on the UI thread after the current call returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mCurrentPage = 1;
                    isLoading = true;
                    httpGetSubscriberList(REFRESH, mCurrentPage);
                }
            });
        }

    }

    /**
     * The mCurrentPage parameter shadows the field, so the error listener has to name
     * SearchSubscriberFragment.this to roll the field back.
     */
    private void httpGetSubscriberList(final int action, int mCurrentPage) {
        String url = "https://203.0.113.1:8693/v9/repository/search";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("keywords", mKeyWords);
        params.put("type", "org");
        params.put("page", String.valueOf(mCurrentPage));
        // Snapshot of the keywords for this request. Both listeners compare it with the current
        // mKeyWords; for example, a reply for "a" that arrives after the search changed to "ab" is
        // dropped, leaving the spinner and isLoading to the newer request.
        final String keyWords = mKeyWords;


        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        if (!TextUtils.equals(keyWords, mKeyWords)) {
                            return;
                        }
                        mRefresh.setRefreshing(false);
                        isLoading = false;
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            JSONObject data = responseResult.getData();
                            try {

                                    // Results are read from the "org" array of the data object; if
                                    // it is missing, the JSONException is caught below after
                                    // isLoading has already been cleared.
                                    List<Subscriber> temp = Subscriber.getList(data.getJSONArray("org"));
                                    switch (action) {
                                        case REFRESH:
                                            // REFRESH swaps in the new list object, and setData
                                            // below hands that same reference to the adapter, so
                                            // later appends reach both.
                                            mSearchSubscriberData = temp;
                                            break;
                                        case LOAD_MORE:
                                            // An empty load-more page marks the end of the
                                            // results: the footer text changes to an end notice
                                            // instead of appending.
                                            if (temp.size() != 0) {
                                                mSearchSubscriberData.addAll(temp);
                                            } else {
                                                mFooterNotice.setText("真的没有了，已经到底了");
                                            }
                                            break;

                                    }
                                    mSerchSearchSubscriberAdapter.setData(mSearchSubscriberData);
                                    mSerchSearchSubscriberAdapter.notifyDataSetChanged();
                                    // An empty result shows the empty layout with the retry button
                                    // hidden. A non-empty result stores the keywords in the search
                                    // history, so only searches that found something are recorded.
                                    if (mSerchSearchSubscriberAdapter.getCount() == 0) {
                                        EmptyLayout.setVisibility(View.VISIBLE);
                                        mEmptyImg.setImageResource(R.drawable.icon_knowledge_empty);
                                        mEmptyBtn.setVisibility(View.GONE);
                                        mEmptyTxt.setText("暂无相关内容,请换个关键词再搜索");
                                        mFooterView.setVisibility(View.GONE);
                                    } else {
                                        srp.putRecord(mKeyWords).apply();
                                        EmptyLayout.setVisibility(View.GONE);
                                    }



                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A failure toast is shown only while the fragment is attached and the
                            // user is logged in.
                            if (isAdded() && MyApplication.getInstance().getIsLogin()) {
                                Toast.makeText(getContext(), getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!TextUtils.equals(keyWords, mKeyWords)) {
                    return;
                }
                // Undoes the increment made in loadMore, so the next scroll to the end asks for
                // the same page again.
                if (action == LOAD_MORE) {
                    SearchSubscriberFragment.this.mCurrentPage -= 1;
                }
                // The spinner and isLoading are reset only while the fragment is attached.
                if (isAdded()) {
                    Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    mRefresh.setRefreshing(false);
                    isLoading = false;
                }
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    /**
     * Callback from the adapter; only flag 1 produces a toast, and other values are ignored.
     */
    @Override
    public void success(int flag) {
        if (flag == 1) {
            Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void failed() {

    }

    /**
     * Posts a follow request using the subscriber's org id as section_id. On success the data is
     * read but nothing on screen changes, and on failure a toast is shown.
     */
    private void httpFllowSection(Subscriber subscriber) {
        String url = "https://203.0.113.1:8693/v9/user/setfollows";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("section_id", String.valueOf(subscriber.getOrg_id()));
        params.put("type", "关注");
        LogUtils.d(TAG, params.toString());

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    responseResult.getData();

                } else {
                    Toast.makeText(mContext, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });

        VolleyController.getInstance(getContext()).addToQueue(request);
    }

    /**
     * 刷新
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from a detail screen with RESULT_OK reloads page 1, so the list shows whatever
        // changed there.
        if (requestCode == REFRESH_F0LLOW && resultCode == Activity.RESULT_OK) {
            mCurrentPage = 1;
            isLoading = true;
            httpGetSubscriberList(REFRESH, mCurrentPage);
        }
    }
}
