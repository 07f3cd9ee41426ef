/*
 * Shows a paged list of invitation records fetched from a server, with a search bar,
 * pull-to-refresh and scroll-to-load-more. A search tap, emptying the text box, a refresh and
 * load-more each reset or advance mCurrentPage, set isLoading and then call httpGetArticle, which
 * posts the page number and keywords. Each request carries a sequence number, so only the newest
 * one may touch the list, the spinner or isLoading. Tapping a row whose reward status is nonzero
 * toggles that row's hidden section and its arrow icon.
 */
package com.velsaria.syouhui.activity.personal.job;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.ConcreteDetailsAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.ConcreteDetails;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitedSearchResultActivity extends BaseActivity {
    private ImageView mAppBarBack;
    private EditText mAppBarEdit;
    private Button mAppBarClear;
    private TextView mAppBarSearch;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadMoreListView mArticleListView;
    private List<ConcreteDetails> mArticleList;
    private ConcreteDetailsAdapter mAdapter;
    /**
     * Null until the first search tap or load-more, and the refresh listener refuses to reload
     * while it is null.
     */
    private String mKeyWords;
    /**
     * Written on every row toggle, so it reflects only the row tapped last, not the state of every
     * row.
     */
    boolean mIsExpanded=false;
    /**
     * REFRESH makes the response page replace the list, while LOAD_MORE appends it to the current
     * list.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;
    //当前加载的页数
    private int mCurrentPage = 1;
    //用于判断是否正在加载
    private boolean isLoading = false;
    //最近一次请求的序号
    private int mRequestSeq = 0;

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_invited_search_result);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarEdit= (EditText) findViewById(R.id.navigation_edit);
        mAppBarClear= (Button) findViewById(R.id.navigation_clear);
        mAppBarSearch= (TextView)findViewById(R.id.navigation_more);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.article_search_refresh);
        mArticleListView = (LoadMoreListView) findViewById(R.id.article_list);
    }

    @Override
    protected void initialization() {

        mSwipeRefreshLayout.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
        // The adapter is built on this same list object, so the clear() calls before a reload
        // empty what the adapter holds.
        mArticleList = new ArrayList<>();
        mAdapter = new ConcreteDetailsAdapter(this, mArticleList);
        mArticleListView.setAdapter(mAdapter);
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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
                // Deleting the text or tapping the clear button ends here: it reloads page 1 with
                // empty keywords but leaves mKeyWords unchanged.
                if (s.length()==0){
                    mAppBarClear.setVisibility(View.INVISIBLE);
                    mCurrentPage = 1;
                    isLoading = true;
                    mArticleList.clear();
                    // LOAD_MORE is used on a list that was just cleared, so appending page 1 gives
                    // the same rows as a replace.
                    httpGetArticle(LOAD_MORE,mCurrentPage,"");
                }else {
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
                // The trimmed text is sent and kept in mKeyWords, so later refreshes and load-more
                // calls have a non-null value.
                String keywords = mAppBarEdit.getText().toString().trim();
                mKeyWords = keywords;
                mCurrentPage = 1;
                isLoading = true;
                mArticleList.clear();
                httpGetArticle(LOAD_MORE,mCurrentPage,keywords);
                hideKeyboard(mAppBarSearch);
            }
        });

        mArticleListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The isLoading guard keeps a second page request from starting while one is in
                // flight; the page is advanced first and rolled back in the callbacks if the
                // request fails.
                if (!isLoading) {
                    // Unlike the search tap, this reads the text untrimmed.
                    mKeyWords = mAppBarEdit.getText().toString();
                    isLoading = true;
                    mCurrentPage++;
                    httpGetArticle(LOAD_MORE,mCurrentPage,mKeyWords);
                }
            }
        });


        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh needs a prior search (non-null mKeyWords) and no request in flight;
                // otherwise it prompts the user to tap search and stops the spinner itself, since
                // no callback would stop it.
                if (!isLoading&&mKeyWords!=null) {
                    mKeyWords = mAppBarEdit.getText().toString();
                    isLoading = true;
                    mCurrentPage = 1;
                    mArticleList.clear();
                    httpGetArticle(REFRESH, mCurrentPage,mKeyWords);
                }else {
                    Toast.makeText(InvitedSearchResultActivity.this,"请点击搜索开始搜索",Toast.LENGTH_SHORT).show();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        mArticleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LinearLayout hideView=(LinearLayout)view.findViewById(R.id.ll_hideView);
                TextView mobileView=(TextView)view.findViewById(R.id.tv_mobile);
                Drawable drawable;
                LinearLayout lyView=(LinearLayout)view.findViewById(R.id.ly);
                ConcreteDetails details=(ConcreteDetails)parent.getAdapter().getItem(position);
                // Rows with reward status 0 cannot expand; only their inner layout is made
                // unclickable.
                if(details.getReward_status()==0){
                    lyView.setClickable(false);
                }else {

                    // The row's current visibility decides the direction, so each tap flips
                    // between shown with an up arrow and gone with a down arrow.
                    if (hideView.getVisibility() != View.VISIBLE) {
                        hideView.setVisibility(View.VISIBLE);
                        drawable = getResources().getDrawable(R.drawable.up);
                        // setCompoundDrawables draws with the bounds already set, so without this
                        // the arrow would have zero size.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mobileView.setCompoundDrawables(null, null, drawable, null);
                        mIsExpanded = true;
                    } else {
                        hideView.setVisibility(View.GONE);
                        drawable = getResources().getDrawable(R.drawable.down);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mobileView.setCompoundDrawables(null, null, drawable, null);
                        mIsExpanded = false;
                    }
                }
            }
        });
    }

    //获取邀请列表
    private void httpGetArticle(final int action, final int page,String keyWords) {
        // Each call takes a new number, and callbacks compare it with mRequestSeq. For example,
        // page 2 goes out as seq 2, then a search sends seq 3; when seq 2 answers, 2 != 3, so it
        // is dropped and cannot append stale rows.
        final int seq = ++mRequestSeq;
        String url = "https://203.0.113.1:8693/v9/partJob/inviteList";
        HashMap<String,String> params=new HashMap<String,String>();
        params.put("sign","YOUR_API_SIGN");
        params.put("app_token",String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id",String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("page",String.valueOf(page));
        params.put("keywords", keyWords);
        VolleyRequest request=new VolleyRequest(Request.Method.POST,url,params,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A dropped response also leaves isLoading and the spinner alone, because
                        // the newer request owns them.
                        if (seq != mRequestSeq) return;
                        mSwipeRefreshLayout.setRefreshing(false);
                        isLoading = false;
                        ResponseResult result=new ResponseResult(response);
                        if (result.isReqSuccess()){
                            JSONObject jsonObject=result.getData();
                            Log.d("aaaa",jsonObject+"");
                            JSONArray array= null;
                            try {
                                array = jsonObject.getJSONArray("list");
                                List<ConcreteDetails> temp=ConcreteDetails.getList(array);
                                switch (action) {
                                    case REFRESH:
                                        // Swaps in a new list object; the adapter receives it
                                        // through setData below, and later clear() calls act on
                                        // this new object.
                                        mArticleList=temp;
                                        break;
                                    case LOAD_MORE:
                                        // An empty page adds nothing, but the page counter stays
                                        // advanced.
                                        if (temp.size()!=0){
                                            mArticleList.addAll(temp);
                                        }
                                        break;
                                }
                                // Called for both actions so the list view redraws after a replace
                                // or an append.
                                mAdapter.setData(mArticleList);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A parse failure shows the toast, but the page counter is not
                                // rolled back here.
                                showShortToast(getString(R.string.load_failed));
                            }

                        }else {
                            // Rolls back the advance made by load-more. For example, a failed page
                            // 3 sets mCurrentPage to 2, so the next scroll asks for page 3 again;
                            // page 1 stays 1.
                            if (page > 1) mCurrentPage = page - 1;
                            showShortToast(getString(R.string.load_failed));
                        }
                    }
                },new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (seq != mRequestSeq) return;
                // Same rollback as a failed server result, so a network error on page 3 lets the
                // next scroll retry page 3.
                if (page > 1) mCurrentPage = page - 1;
                showShortToast(getString(R.string.network_error));
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }
        });
        // Volley sends the request in the background and calls the listeners on the main thread,
        // so they can change the views directly.
        VolleyController.getInstance(this).addToQueue(request);

    }



}
