/*
 * Shows one company's profile header and a paged list of its articles, and lets a logged-in user
 * follow or unfollow the company. findViews must run before initialization and bindEvent, because
 * both use the views it binds; doMoreInOnCreate then starts the company-info request and page 1 of
 * the article list together. Article paging is shared through mCurrentPage, isLoading and
 * isLastPage, which the swipe refresh, the load-more listener and both Volley callbacks all read
 * and reset. The follow field holds the server's follow state; the follow button reads it and
 * httpConcernCompany updates it.
 */
package com.velsaria.syouhui.activity.knowledge;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.personal.my.AttentionFragment;
import com.velsaria.syouhui.adapter.OrgArticleAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.OrgArticle;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.AuthLogin;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.CircleImageView;
import com.studio.jframework.widget.LoadMoreListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyInfoActivity extends BaseActivity {

    /**
     * Passed as the action to httpGetArticles: REFRESH replaces the article list with the returned
     * page, while LOAD_MORE appends to it.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;

    /**
     * Passed as opt to httpConcernCompany to pick which button state and fan-count change to apply
     * after a successful follow request.
     */
    public static final int FOLLOW_CONFIRM = 10;
    public static final int FOLLOW_CANCEL = 20;

    /**
     * Request code used when an article detail screen is opened from the list.
     */
    private static final int REFRESH_FOLLOW = 100;

    private static final String TAG = "CompanyInfoActivity";

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private SwipeRefreshLayout mRefresh;
    private LoadMoreListView mLoadMoreListView;

    private View mHeaderView;
    private CircleImageView mAvatar;
    private TextView mCompanyName;
    private TextView mCompanyPost;
    private TextView mFans;
    private TextView mFollow;

    private TextView mIntroduce;
    private LinearLayout mCompanyOpenLayout;
    private TextView mCompanyOpenText;
    private ImageButton mCompanyOpenView;


    private View mFooterView;
    private ProgressBar mProgressbar;
    private TextView mFooterNotice;

    private List<OrgArticle> mOrgArticleData;
    private OrgArticleAdapter mArticleAdapter;

    /**
     * Page numbers start at 1. Load-more increments this before the request, and a failed
     * load-more decrements it again, so 2 falls back to 1 and the next scroll asks for 2 again.
     */
    private int mCurrentPage = 1;
    /**
     * Keeps two article requests from running at once. It is set before each request and cleared
     * in both the success and error callbacks.
     */
    private boolean isLoading = false;
    /**
     * Set when a load-more page comes back empty, which stops further load-more calls. A swipe
     * refresh clears it.
     */
    private boolean isLastPage = false;
    /**
     * Number of introduction lines shown while collapsed. Both the initial height and the collapse
     * animation use it.
     */
    private int maxLine = 3;
    /**
     * Follow state taken from is_follow: 0 means not following and 1 means following. Any other
     * value leaves the button unstyled, and a click on it does nothing.
     */
    private int follow;

    /**
     * -1 marks a missing "company_id" extra; initialization checks for it.
     */
    private int company_id = -1;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_company_info);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mLoadMoreListView = (LoadMoreListView) findViewById(R.id.list_view);

        // The header is inflated and bound only once, so calling findViews again reuses the same
        // views.
        if (mHeaderView == null) {
            mHeaderView = LayoutInflater.from(this).inflate(R.layout.view_company_info_header, null);
            mAvatar = (CircleImageView) mHeaderView.findViewById(R.id.company_avatar);
            mCompanyName = (TextView) mHeaderView.findViewById(R.id.company_name);
            mCompanyPost = (TextView) mHeaderView.findViewById(R.id.company_post);
            mFans = (TextView) mHeaderView.findViewById(R.id.company_fans);
            mFollow = (TextView) mHeaderView.findViewById(R.id.tv_follow);

            mIntroduce = (TextView) mHeaderView.findViewById(R.id.company_introduce);
            mCompanyOpenLayout = (LinearLayout) mHeaderView.findViewById(R.id.ll_company);
            mCompanyOpenText = (TextView) mHeaderView.findViewById(R.id.company_text);
            mCompanyOpenView = (ImageButton) mHeaderView.findViewById(R.id.company_open);

            mFollow = (TextView) mHeaderView.findViewById(R.id.tv_follow);
        }
        // Adding the header only when none exists keeps it at list position 0, which the item
        // click handler relies on.
        if (mLoadMoreListView.getHeaderViewsCount() == 0) {
            mLoadMoreListView.addHeaderView(mHeaderView);
        }

        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
            mProgressbar = (ProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
        // The footer goes after all articles, at position size + 1; the click handler skips that
        // position.
        if(mLoadMoreListView.getFooterViewsCount()==0){
            mLoadMoreListView.addFooterView(mFooterView, null, true);
            mLoadMoreListView.setFooterDividersEnabled(false);

        }
    }

    @Override
    protected void initialization() {
        initAppBar();
        // With no extra the default of -1 is returned, and the user is shown an error toast and
        // sent back.
        company_id = getIntent().getIntExtra("company_id", -1);
        if (company_id == -1) {
            showShortToast("参数有误！");
            onBackPressed();
        }

    }

    private void initAppBar() {
        mAppBarTitle.setText("企业详情");
        mAppBarMore.setVisibility(View.INVISIBLE);
        // The adapter is created with this list, but a refresh later replaces the reference, so
        // httpGetArticles always passes the current list back through setData.
        mOrgArticleData = new ArrayList<>();
        mArticleAdapter = new OrgArticleAdapter(this, mOrgArticleData);
        mLoadMoreListView.setAdapter(mArticleAdapter);
    }

    @Override
    protected void bindEvent() {
        mFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the user is not logged in, the click has no further effect here.
                if (AuthLogin.getInstance().isLogin(CompanyInfoActivity.this)) {
                    // Unfollowing asks for confirmation first, while following is sent straight
                    // away. The negative button only closes the dialog.
                    if (follow == 1) {
                        new AlertDialog.Builder(CompanyInfoActivity.this).setTitle("是否取消关注?").setCancelable(true).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                httpConcernCompany("unfollow", FOLLOW_CANCEL);

                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
                    } else if (follow == 0) {
                        httpConcernCompany("follow", FOLLOW_CONFIRM);
                    }
                }

            }
        });
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header and size + 1 is the footer. With 3 articles, positions
                // 1 to 3 map to indices 0 to 2, and position 4 is ignored.
                if (position == 0 || position == mOrgArticleData.size() + 1) {
                    return;
                }
                OrgArticle orgArticle = mOrgArticleData.get(position - 1);
                Intent intent = new Intent(CompanyInfoActivity.this, KLArticleDetailActivity.class);
                Bundle data = new Bundle();
                data.putInt("id", orgArticle.getArticle_id());
                intent.putExtras(data);
                startActivityForResult(intent, REFRESH_FOLLOW);
            }
        });
        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more is ignored while a request is running or after the last page. The page
                // is advanced before the call, for example from 1 to 2.
                if (!isLoading && !isLastPage) {
                    isLoading = true;
                    mFooterView.setVisibility(View.VISIBLE);
                    mCurrentPage = mCurrentPage + 1;
                    httpGetArticles(LOAD_MORE, mCurrentPage);
                }
            }
        });
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1 and allows paging again, but only when no other
                // article request is running.
                if (!isLoading) {
                    isLoading = true;
                    isLastPage = false;
                    mCurrentPage = 1;
                    httpGetArticles(REFRESH, mCurrentPage);
                }
            }
        });

        mCompanyOpenLayout.setOnClickListener(new MyTurnListener(mIntroduce, mCompanyOpenText, mCompanyOpenView));
    }

    @Override
    protected void doMoreInOnCreate() {
        // Posted so the requests and the refresh spinner start once the layout is attached.
        // isLoading is raised before the first page request so that a swipe or load-more cannot
        // start a second one.
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                //显示正在刷新
                httpCompanyInfo();
                isLoading = true;
                httpGetArticles(REFRESH, mCurrentPage);
                mRefresh.setRefreshing(true);
            }
        });
    }

    /*分页获取企业文章列表*/
    private void httpGetArticles(final int action, int page) {
        // Sends the session fields from MyApplication along with the company id as actor_id and
        // the requested page number.
        String requestUrl = "https://203.0.113.10:8693/v9/repository/orgArticleList";
        Map<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("actor_id", String.valueOf(company_id));
        params.put("actor_type", String.valueOf(3));
        params.put("page", String.valueOf(page));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, requestUrl, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Refresh and loading state are cleared before the result is checked, so a
                // server-side failure also stops the spinner.
                mRefresh.setRefreshing(false);
                isLoading = false;
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONArray array = responseResult.getData().optJSONArray("list");
                    ArrayList<OrgArticle> temp = OrgArticle.getList(array);
                    switch (action) {
                        case REFRESH:
                            // A refresh swaps in the new page as a fresh list and hides the footer
                            // progress bar.
                            mOrgArticleData = temp;
                            mProgressbar.setVisibility(View.GONE);
                            break;
                        case LOAD_MORE:
                            // An empty load-more page is the end signal: paging stops and the
                            // footer shows the end-of-list notice.
                            if (temp.size() != 0) {
                                mOrgArticleData.addAll(temp);
                            } else {
                                isLastPage = true;
                                mProgressbar.setVisibility(View.GONE);
                                mFooterNotice.setText("真的没有了，已经到底了");
                            }
                            break;
                    }
                    // setData is needed because REFRESH assigned a new list object that the
                    // adapter does not yet hold.
                    mArticleAdapter.setData(mOrgArticleData);
                    mArticleAdapter.notifyDataSetChanged();

                    // Runs for both actions. A refresh that returns nothing shows the no-data
                    // notice in the footer.
                    if (mArticleAdapter.getCount() == 0) {
                        mProgressbar.setVisibility(View.GONE);
                        mFooterNotice.setText("暂无数据");
                    }
                } else {
                    mRefresh.setRefreshing(false);
                    isLoading = false;
                    // Rolls the page back so the next scroll retries the same page, for example
                    // from 3 back to 2, and then asks for 3 again.
                    if (action == LOAD_MORE) {
                        mCurrentPage = mCurrentPage - 1;
                    }
                    LogUtils.w(TAG, responseResult.getErrorCode() + "     " + responseResult.getErrorData());
                    showShortToast(getResources().getString(R.string.load_failed));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mRefresh.setRefreshing(false);
                isLoading = false;
                // A network error also rolls back a load-more page, but no toast is shown on this
                // path.
                if (action == LOAD_MORE) {
                    mCurrentPage = mCurrentPage - 1;
                }
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }


    /**
     * Fills the header with the company's logo, name, type, fan count and follow state, and sizes
     * the introduction text.
     */
    private void httpCompanyInfo() {
        String url = "https://203.0.113.10:8693/v9/user/companyInfo";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("company_id", String.valueOf(company_id));
        LogUtils.d(TAG, "company_id=" + company_id);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                dismissProgressDialog();
                final ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();

                    String logoUrl = data.optString("logo");
                    // Loads the logo at 150 by 150 pixels into the round avatar, with
                    // default_avatar as the placeholder.
                    VolleyImageLoader.getInstance(CompanyInfoActivity.this).showImage(mAvatar, logoUrl, R.drawable.default_avatar, 150, 150);

                    mCompanyName.setText(data.optString("company_name"));

                    String company_type_name = data.optString("company_type_name");
                    int fans = data.optInt("fans");
                    // Stored for the follow button's click handler, which branches on it.
                    follow = data.optInt("is_follow");

                    mCompanyPost.setText(company_type_name + " | ");
                    // The fan count is shown as plain digits. Follow and unfollow later parse this
                    // text back into an int.
                    mFans.setText(fans + "");
                    mCompanyPost.setTextColor(getResources().getColor(R.color.theme_color));


                    if (follow == 0) {
                        mFollow.setText("+ 关注");
                        mFollow.setBackgroundResource(R.drawable.theme_color_sup);
                        mFollow.setTextColor(getResources().getColor(R.color.theme_color));
                    } else if (follow == 1) {
                        mFollow.setText("取消关注");
                        mFollow.setBackgroundResource(R.drawable.gery_color_sup);
                        mFollow.setTextColor(getResources().getColor(R.color.gery_99));
                    }

                    //是否显示收起
                    String company_introduction = data.optString("company_introduction");
                    mIntroduce.setText(company_introduction);
                    // The line count is known only after the text is laid out, so the height is
                    // set in a posted runnable. With a line height of 40, padding of 10 and 5
                    // lines, the height becomes 3 × 40 + 10 = 130 and the expand toggle is shown.
                    // With 2 lines it becomes 90 and the toggle is hidden.
                    final int padding = (mIntroduce.getPaddingTop() + mIntroduce.getPaddingBottom());
                    mIntroduce.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mIntroduce.getLineCount() > maxLine) {
                                mIntroduce.setHeight(mIntroduce.getLineHeight() * maxLine + padding);
                                mCompanyOpenLayout.setVisibility(View.VISIBLE);
                            } else {
                                mIntroduce.setHeight(mIntroduce.getLineHeight() * mIntroduce.getLineCount() + padding);
                                mCompanyOpenLayout.setVisibility(View.GONE);
                            }
                            // Stops any running height animation so that the fixed height just set
                            // stays in place.
                            mIntroduce.clearAnimation();
                        }
                    });
                } else {
                    showShortToast(getString(R.string.load_failed));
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
     * Sends type "follow" or "unfollow" for this company. opt selects the matching UI update once
     * the server confirms success.
     */
    private void httpConcernCompany(String type, final int opt) {
        String url = "https://203.0.113.10:8693/v9/user/setfollows";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", String.valueOf(MyApplication.getInstance().getSeesId()));
        params.put("actor_id", String.valueOf(company_id));
        params.put("actor_type", String.valueOf(3));
        params.put("type", type);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                dismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    switch (opt) {
                        case FOLLOW_CONFIRM:
                            // Updating follow here keeps the next click on the correct branch
                            // without reloading the company info.
                            follow = 1;
                            mFollow.setText("取消关注");
                            mFollow.setTextColor(getResources().getColor(R.color.gery_99));
                            mFollow.setBackgroundResource(R.drawable.gery_color_sup);
                            MobclickAgent.onEvent(CompanyInfoActivity.this, "20");
                            showShortToast("关注成功");

                            // The count is adjusted locally from the displayed text instead of
                            // being fetched again, so "12" becomes 13.
                            int addCount = Integer.valueOf(mFans.getText().toString()) + 1;
                            mFans.setText(addCount + "");
                            break;
                        case FOLLOW_CANCEL:
                            follow = 0;
                            mFollow.setText("+ 关注");
                            mFollow.setTextColor(getResources().getColor(R.color.theme_color));
                            mFollow.setBackgroundResource(R.drawable.theme_color_sup);

                            MobclickAgent.onEvent(CompanyInfoActivity.this, "21");
                            showShortToast("取消成功");

                            int subCount = Integer.valueOf(mFans.getText().toString()) - 1;
                            mFans.setText(subCount + "");
                            break;
                    }

                } else {
                    // On a server-side failure the server's error text is shown and the follow
                    // state stays as it was.
                    showShortToast(responseResult.getErrorData());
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


    @Override
    public void onBackPressed() {
        // The second setResult replaces the first, so the caller receives RESULT_OK with an
        // explicit intent that names AttentionFragment.
        setResult(RESULT_OK, getIntent());
        setResult(RESULT_OK, new Intent(this, AttentionFragment.class));
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled here and consumed. Repeats from a held key go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Expands or collapses the introduction by animating its height between maxLine lines and all
     * of its lines, and rotates the arrow button to match.
     */
    private class MyTurnListener implements View.OnClickListener {
        private TextView mTextView;
        private ImageButton mImageView;
        private TextView mOpenText;
        boolean isExpand;

        public MyTurnListener(TextView textView, TextView openText, ImageButton imageButton) {
            this.mTextView = textView;
            this.mOpenText = openText;
            this.mImageView = imageButton;
        }

        @Override
        public void onClick(View v) {
            // isExpand starts as false, so the first click expands.
            isExpand = !isExpand;
            mTextView.clearAnimation();
            final int startH = mTextView.getHeight();
            final int padding = mTextView.getPaddingBottom() + mTextView.getPaddingTop();
            int tempH;
            int durationMillis = 200;
            if (isExpand) {
                mOpenText.setText("收起");
                // tempH is the change in height from the current height. With a line height of 40,
                // 6 lines, padding of 10 and a collapsed height of 130, expanding adds 40 × 6 + 10
                // − 130 = 120, reaching 250.
                tempH = mTextView.getLineHeight() * mTextView.getLineCount() - startH + padding;
                // Turns the arrow half a turn around its centre. fillAfter keeps it at the final
                // angle once the animation ends.
                RotateAnimation animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(durationMillis);
                animation.setFillAfter(true);
                mImageView.startAnimation(animation);
            } else {
                mOpenText.setText("展开");
                // Collapsing from 250 with the same numbers gives 40 × 3 + 10 − 250 = −120, back
                // to 130.
                tempH = mTextView.getLineHeight() * maxLine - startH + padding;
                RotateAnimation animation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(durationMillis);
                animation.setFillAfter(true);
                mImageView.startAnimation(animation);
            }

            final int i = tempH;
            // Each frame sets the height to startH plus the fraction of the change reached so far.
            // At interpolatedTime 0.5 with a change of 120, the height is startH + 60.
            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    mTextView.setHeight((int) (startH + i * interpolatedTime));
                }
            };
            animation.setDuration(durationMillis);
            mTextView.startAnimation(animation);
        }
    }

}
