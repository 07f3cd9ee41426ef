/*
 * Shows a paged list of question items fetched by POST for the type id and flag taken from the
 * fragment arguments. When the page becomes visible, setUserVisibleHint posts a message to
 * handler, which rebuilds the adapter, stores the ids and starts a first-page refresh.
 * Swipe-to-refresh and the list's load-more callback then call getSubLibraryInfo with page 1 or
 * the next page. The shared isLoading flag stops either listener from starting a request while one
 * is pending. Each response either replaces or extends mData before passing it to the adapter.
 */
package com.velsaria.syouhui.activity.home.question;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.NephropathyQuestionSubCategoryAdapter;
import com.velsaria.syouhui.bean.NephropathyQusetion;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the questions of one sub category, with pull-to-refresh and load-more paging.
 */
public class NephropathyQuestionSubCategoryFragment extends BaseFragment {




    private SwipeRefreshLayout mRefreshLayout;
    private LoadMoreListView mListView;
    private NephropathyQuestionSubCategoryAdapter mAdapter;

    /**
     * Rows behind the adapter: replaced as a whole on refresh and appended to on load-more.
     */
    private List<NephropathyQusetion> mData;

    private int mThemeColor = 0xff19a450;

    protected Dialog mProgressDialog;

    private View mFooterView;
    private ProgressBar mProgressbar;
    private TextView mFooterNotice;
    /**
     * Read from the "id" argument, sent by handler as arg2 and kept as typeId for later requests.
     */
    private int id;
    /**
     * Read from the "flag" argument, sent by handler as arg1 and kept as type.
     */
    private int flag;
    int typeId, type;

    @Override
    protected int setLayout() {
        return R.layout.fragment_nephropathy_question_sub_category;
    }

    private View emptyLayout;
    private Button emptyBtn;
    private ImageView emptyPic;
    private TextView emptyDesc;
    @Override
    protected void findViews(View view) {
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mListView = (LoadMoreListView) view.findViewById(R.id.fragment_sub_category_list_view);



        // The footer is inflated once per fragment instance, so later findViews calls reuse the
        // same footer and its progress bar and notice.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.view_list_footer, null);
            mProgressbar = (ProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }

        emptyBtn = (Button) view.findViewById(R.id.hint_btn);
        emptyDesc = (TextView) view.findViewById(R.id.hint_text);
        emptyPic = (ImageView) view.findViewById(R.id.hint_img);
        emptyLayout = view.findViewById(R.id.empty_layout);


    }

    @Override
    protected void initialization() {
        emptyBtn.setVisibility(View.INVISIBLE);
        emptyPic.setVisibility(View.INVISIBLE);
        emptyDesc.setText("暂无数据");


        mRefreshLayout.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);

        // Starts empty; the adapter is created only once, so a rerun keeps the old adapter.
        mData = new ArrayList<>();
        if (mAdapter == null){
            mAdapter = new NephropathyQuestionSubCategoryAdapter(mContext, mData);
        }

        mListView.setAdapter(mAdapter);

        // Guards against adding the footer twice when initialization runs again on the same list;
        // it stays hidden until a load-more shows it.
        if (mListView.getFooterViewsCount() == 0){
            mListView.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }

    }



    @Override
    protected void bindEvent() {
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Skips paging while a refresh or earlier page is still pending.
                if (!isLoading) {
                    isLoading = true;
                    mFooterView.setVisibility(View.VISIBLE);
                    // The page number moves ahead before the request, e.g. a second load-more
                    // after the first page asks for page 3.
                    mCurrentPage++;
                    getSubLibraryInfo(typeId, LOAD_MORE, mCurrentPage, type);
                }
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    isLoading = true;
                    // A refresh always restarts paging, so the next load-more asks for page 2.
                    mCurrentPage = 1;
                    getSubLibraryInfo(typeId, REFRESH, mCurrentPage, type);
                }
            }
        });
    }

    @Override
    protected void onCreateView() {

    }
    /**
     * Page last requested; shared by both listeners and the handler.
     */
    private int mCurrentPage = 1;
    /**
     * Set before each request and cleared by both the success and the error callback.
     */
    private boolean isLoading = false;

    /**
     * Message code for handler; it has the same value as REFRESH, but the two are used in separate
     * places: one as msg.what, the other as the request action.
     */
    public static final int SET_NEWSLIST = 0;
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;

    /**
     * Created with the fragment, so it runs on that thread's looper, where the views may be
     * touched.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){
                case SET_NEWSLIST:
                    // A fresh adapter over the current mData replaces the one set in
                    // initialization before the first page loads.
                    mAdapter = new NephropathyQuestionSubCategoryAdapter(mContext, mData);
                    mListView.setAdapter(mAdapter);
                    typeId =msg.arg2;
                    type =msg.arg1;
                    // Marked as loading without a check so that the listeners ignore swipes and
                    // paging until this first response arrives.
                    isLoading =true;
                    mCurrentPage =1;
                    getSubLibraryInfo(typeId, REFRESH, mCurrentPage, type);
                    mRefreshLayout.setRefreshing(true);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            Bundle bundle = getArguments();
            id = bundle.getInt("id");
            flag = bundle.getInt("flag");

            // With no rows yet the message is sent from a short-lived thread after a brief sleep;
            // otherwise it is sent at once.
            if (mData == null || mData.size() == 0) {
                // Briefly delay the first load so the views are ready
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // Flag goes in arg1 and id in arg2, matching how handler reads them back.
                        handler.obtainMessage(SET_NEWSLIST, flag, id).sendToTarget();
                    }
                }).start();
            } else {
                handler.obtainMessage(SET_NEWSLIST,flag,id).sendToTarget();
            }

        }
    }

    private static final int LIBRARYSUB = 106;
    /**
     * Posts the session and user fields with type_id and page; action chooses whether the parsed
     * "list" replaces the rows (REFRESH) or is appended (LOAD_MORE).
     */
    private void getSubLibraryInfo( int typeId, final int action, int page, int type) {
        String url = "https://203.0.113.10:8693/v9/question/wendaList";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", MyApplication.getInstance().getAppToken() + "");
        params.put("user_id", MyApplication.getInstance().getUserId() + "");

        params.put("user_id", MyApplication.getInstance().getUserId() + "");
        params.put("type_id", typeId + "");
        params.put("page", page + "");
        params.put("sess_id", MyApplication.getInstance().getSeesId());


        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                // Spinner and loading flag are reset before parsing, so the next swipe or page can
                // start whatever the result.
                mRefreshLayout.setRefreshing(false);
                isLoading = false;
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    try {

                        // A JSONException here skips the adapter update and leaves the old rows
                        // shown.
                        List<NephropathyQusetion> temp = NephropathyQusetion.getList(data.getJSONArray("list"));
                        switch (action) {
                            case REFRESH:
                                mData = temp;
                                mProgressbar.setVisibility(View.GONE);


                                break;
                            case LOAD_MORE:
                                // An empty page marks the end: the footer spinner is hidden and
                                // the end notice is shown in its place.
                                if (temp.size() != 0) {
                                    mData.addAll(temp);
                                } else {
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText("真的没有了，已经到底了");

                                }
                                break;

                        }
                        // The empty layout follows the adapter count, e.g. a refresh returning
                        // zero items shows it.
                        mAdapter.setData(mData);
                        if (mAdapter.getCount() ==0){
                            emptyLayout.setVisibility(View.VISIBLE);
                        }else {
                            emptyLayout.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                } else {
                    // A server-side failure shows a toast only for a logged-in user.
                    if (MyApplication.getInstance().getIsLogin()) {
                        Toast.makeText(getActivity(), getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors always toast and release the loading flag so a retry can start.
                Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                mRefreshLayout.setRefreshing(false);
                isLoading = false;
            }
        });

        VolleyController.getInstance(getActivity()).addToQueue(request);

    }
}
