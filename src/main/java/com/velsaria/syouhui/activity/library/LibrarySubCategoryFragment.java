/*
 * Shows one sub-category's paged article list and starts loading only once the fragment is
 * reported visible to the user. The "id" and "flag" arguments travel through a main-thread Handler
 * message into menuId and type. These then pick the menu and the module ("drug" for type 2,
 * otherwise "article") for every request made by getSubLibraryInfo. Pull-to-refresh, scroll-to-end
 * and the handler share mCurrentPage and isLoading. Each successful response either replaces or
 * extends mSubLibraryList and hands it to the adapter.
 */
package com.velsaria.syouhui.activity.library;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.search.WebResultActivity;
import com.velsaria.syouhui.adapter.CommonDateAdapter;
import com.velsaria.syouhui.bean.Common;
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

public class LibrarySubCategoryFragment extends BaseFragment {

    private static final int LIBRARYSUB = 106;
    private SwipeRefreshLayout mRefreshLayout;
    private LoadMoreListView mListView;
    private CommonDateAdapter mAdapter;

    private List<Common> mSubLibraryList;

    protected Dialog mProgressDialog;

    public static final int SET_NEWSLIST = 0;
    private int mThemeColor = 0xFF19A450;

    private View mFooterView;
    private ProgressBar mProgressbar;
    private TextView mFooterNotice;
    private int mCurrentPage = 1;
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;
    private boolean isLoading = false;

    /**
     * menuId and type are set only from the handler message, so until the first visibility message
     * they hold 0, giving menu 0 and the "article" module.
     */
    int menuId;
    int type;
    /**
     * Read from the arguments on each visibility change. On item click, 1 selects the "article"
     * module and any other value selects "drug".
     */
    private int flag;
    private int id;



    @Override
    protected int setLayout() {
        return R.layout.fragment_library_sub_category;
    }

    @Override
    protected void findViews(View view) {

        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mListView = (LoadMoreListView) view.findViewById(R.id.fragment_sub_category_list_view);
        if (mFooterView == null) {
            mFooterView =  LayoutInflater.from(getActivity()).inflate(R.layout.view_list_footer,null);
            mProgressbar = (ProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
    }

    @Override
    protected void initialization() {
        mRefreshLayout.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
        mSubLibraryList = new ArrayList<Common>();
        if (mAdapter == null) {
            mAdapter = new CommonDateAdapter(mContext, mSubLibraryList);
        }
        mListView.setAdapter(mAdapter);
        if (mListView.getFooterViewsCount() == 0) {
            mListView.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void bindEvent() {
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Shows the footer and advances the page before requesting the next page for the
                // current menu and type.
                if (!isLoading) {
                    mFooterView.setVisibility(View.VISIBLE);
                    mCurrentPage++;
                    getSubLibraryInfo(menuId, LOAD_MORE, mCurrentPage, type);
                }
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull restarts from page 1 for the current menu and type, but only when no
                // request is pending.
                if (!isLoading) {
                    mCurrentPage = 1;
                    getSubLibraryInfo(menuId, REFRESH, mCurrentPage, type);
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header is added here, so positions equal list indices. Position
                // mSubLibraryList.size() is the footer row and is skipped.
                if (position != mSubLibraryList.size()) {
                    Common subLibrary = mSubLibraryList.get(position);
                    Intent intent = new Intent(getActivity(), WebResultActivity.class);
                    if (flag==1){
                        intent.putExtra("article_module", "article");
                    }else
                    intent.putExtra("article_module", "drug");
                    MobclickAgent.onEvent(getActivity(), "29");
                    intent.putExtra("article_id", subLibrary.getArticle_id());
                    startActivityForResult(intent, LIBRARYSUB);
                }

            }
        });
    }

    @Override
    protected void onCreateView() {


    }

    /**
     * Handler() binds to the Looper of the thread that creates the fragment, so messages sent from
     * the worker thread below run on that thread. arg1 carries flag into type, and arg2 carries id
     * into menuId.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_NEWSLIST:
                    // A new adapter is bound to the current list before the refresh request goes
                    // out.
                    mAdapter = new CommonDateAdapter(mContext, mSubLibraryList);
                    mListView.setAdapter(mAdapter);
                    menuId = msg.arg2;
                    type = msg.arg1;
                    isLoading = true;
                    getSubLibraryInfo(menuId, REFRESH, mCurrentPage, type);
                    mRefreshLayout.setRefreshing(true);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Arguments are read again each time the fragment becomes visible, and the load is always
        // triggered through the handler.
        if (isVisibleToUser) {
            Bundle args = getArguments();
            id = args.getInt("id");
            flag=args.getInt("flag");
            // A non-empty list means the views were already set up by an earlier load, so the
            // message is sent right away.
            if (mSubLibraryList!=null&&mSubLibraryList.size()!=0) {
                handler.obtainMessage(SET_NEWSLIST, flag, id).sendToTarget();
            }else{
                // views may not be ready yet, so post the load from a short-delayed thread
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Waits 2 ms on a background thread before sending, so the message
                            // reaches the handler after this call has returned.
                            Thread.sleep(2);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handler.obtainMessage(SET_NEWSLIST, flag, id).sendToTarget();

                    }
                }).start();
            }
        }
    }




    /**
     * The params mirror the food list request, plus menu_id. The module is chosen from type rather
     * than fixed.
     */
    private void getSubLibraryInfo(int menuId, final int action, int page, int type) {
        String url = "https://203.0.113.10:8693/v3/article/articleList";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", MyApplication.getInstance().getUserId() + "");
        params.put("user_id", MyApplication.getInstance().getUserId() + "");
        if (type == 2){
            params.put("module", "drug");
        }else {
            params.put("module", "article");
        }

        params.put("menu_id", menuId+"");
        params.put("page", page+"");
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Spinner and guard are cleared before parsing, so they reset even if the body is
                // a failure or bad JSON.
                mRefreshLayout.setRefreshing(false);
                isLoading = false;
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    try {
                        List<Common> temp = Common.getList(data.getJSONArray("list"));
                        switch (action) {
                            case REFRESH:
                                // Refresh replaces the whole list and hides the footer spinner.
                                mSubLibraryList = temp;
                                mProgressbar.setVisibility(View.GONE);
                                break;
                            case LOAD_MORE:
                                // An empty load-more page marks the end: the spinner is hidden and
                                // the end message shown.
                                if (temp.size() != 0) {
                                    mSubLibraryList.addAll(temp);
                                } else {
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText("真的没有了，已经到底了");
                                }
                                break;
                        }
                        // The adapter is given the current list after either action, because a
                        // refresh replaces the list object.
                        mAdapter.setData(mSubLibraryList);
                    } catch (JSONException e) {
                        // A response without a "list" array leaves the list unchanged.
                        e.printStackTrace();
                    }
                } else {
                    // The failure toast is shown only to logged-in users.
                    if (MyApplication.getInstance().getIsLogin())
                        Toast.makeText(getActivity(), getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a transport failure the toast is shown and the spinner and guard are cleared.
                Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                mRefreshLayout.setRefreshing(false);
                isLoading = false;
            }
        });
        VolleyController.getInstance(getActivity()).addToQueue(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // No request code is handled here, so returning from an article opened with LIBRARYSUB
        // does not reload this list.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
