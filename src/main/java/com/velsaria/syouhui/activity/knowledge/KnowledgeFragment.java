/*
 * Shows a list of articles in a paged scrolling view, with a banner header and two rows of
 * category labels. It fetches the menus, the banners and each page of articles over HTTP with
 * Volley, and caches the results in a LitePal database that it reads back when a request fails.
 * Startup, and every onNotify call, posts three independent requests: categories, banners and the
 * first article page. A tapped label sets requestType, class_id, menu_id and isNumber, and these
 * together pick both the endpoint and the database filter used to save and read cached articles.
 * The isLoading and isLoadMore flags gate paging, and article taps open a detail screen whose
 * result can update a comment count in place.
 */
package com.velsaria.syouhui.activity.knowledge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.KnowledgeArticleAdapter;
import com.velsaria.syouhui.adapter.KnowledgeCategoryAdapter;
import com.velsaria.syouhui.a_mvp.ui.knowledge.HomeFragment;
import com.velsaria.syouhui.adapter.KnowledgeSubCategoryAdapter;
import com.velsaria.syouhui.bean.KnowledgeArticle;
import com.velsaria.syouhui.bean.KnowledgeBanner;
import com.velsaria.syouhui.bean.KnowledgeCategory;
import com.velsaria.syouhui.bridge.NotifyRefreshInterface;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.velsaria.syouhui.utils.common.ExchangeInfoSharePreference;
import com.studio.jframework.adapter.pager.SimpleViewPagerAdapter;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.SizeUtils;
import com.studio.jframework.widget.HorizontalListView;
import com.studio.jframework.widget.LoadMoreListView;
import com.studio.jframework.widget.pager.NoSlidingViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class KnowledgeFragment extends BaseFragment implements View.OnClickListener, NotifyRefreshInterface {
    public static final String TAG = "KnowledgeFragment";
    /**
     * Passed to httpGetArticleList: REFRESH replaces the article list with the response, LOAD_MORE
     * appends the response to it.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;
    /**
     * Request code for the article detail screen; onActivityResult only acts on results carrying
     * this code.
     */
    private static final int RETURN_VALUE = 100;

    private LoadMoreListView mListView;
    private View topView;
    private TextView mBottomView;

    private ImageView mAppBarMore;
    private TextView mAppBarTitle;
    private ImageView mAppBarBack;

    private ExchangeInfoSharePreference exSp;
    private RelativeLayout rl;
    private NoSlidingViewPager mAdPager;
    private TextView mAdTtitleView;
    private LinearLayout mAdIndicatorView;

    private HorizontalListView mLabelListView;
    private HorizontalListView mSubLabelListView;

    private ArrayList<ImageView> mIndicatorGroup;

    private KnowledgeCategoryAdapter mAdapter;
    private KnowledgeSubCategoryAdapter mSubAdapter;

    private KnowledgeArticleAdapter mArticleAdapter;

    /**
     * Each of these four lists is created empty in initialization, but later code swaps in new
     * list objects, so every swap is followed by a setData call that hands the new list to the
     * matching adapter.
     */
    private List<KnowledgeBanner> mKnowledgeBannerData;
    private List<KnowledgeCategory> mLableData;
    private List<KnowledgeCategory> mSubLableData;
    private List<KnowledgeArticle> mKnowledgeArticleData;

    /**
     * One-based page number sent as the "page" parameter; reset to 1 by pull-to-refresh and by
     * label taps, and raised by one in loadMore before the request is built.
     */
    private int mCurrentPage = 1;
    /**
     * True while an article list request is in flight; both Volley listeners clear it, and
     * httpGetArticleList ignores new calls until then.
     */
    private boolean isLoading = false;
    /**
     * True means no further pages will be requested: it is set when a page returns fewer than 10
     * articles or when cached rows are shown, and only the refresh and label tap handlers set it
     * back to false.
     */
    private boolean isLoadMore = false;

    /**
     * Static index of the highlighted top label, written on each tap before the label adapter is
     * told to redraw.
     */
    public static int select_item = 0;
    public static int sub_select_item = -1;
    /**
     * -1 means no server category has been chosen; type 4 then omits class_id from the request,
     * while type 5 always sends it.
     */
    int class_id = -1;
    /**
     * Either "recommend" (sub label 0) or a numeric sub menu id as a string; sent as menu_id for
     * type 4 and used in the cache filter when isNumber is true.
     */
    String menu_id = "-1";

    /**
     * Chooses both the endpoint in httpGetArticleList and the cache query shape; it starts at 1
     * and initialization sets it back to 1.
     */
    private int requestType = 1;
    /**
     * For type 4, true means the "recommend" sub label is active and the cache is filtered by
     * menuId; false means a specific sub label is active and the cache is filtered by isRecommend
     * = "true". It is also passed to KnowledgeArticle.getList.
     */
    private boolean isNumber = false;

    private View listEmptyView;
    private ImageView mEmptyImage;
    private TextView mEmptyText;
    private Button mRetryButton;
    private SwipeRefreshLayout mRefreshView;

    @Override
    protected int setLayout() {
        return R.layout.fragment_knowledge_page;
    }

    @Override
    protected void findViews(View view) {
        mAppBarBack = (ImageView) view.findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) view.findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) view.findViewById(R.id.navigation_more);

        mLabelListView = (HorizontalListView) view.findViewById(R.id.horizontal_list);
        mSubLabelListView = (HorizontalListView) view.findViewById(R.id.sub_menu_horizontal_list);

        mRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mListView = (LoadMoreListView) view.findViewById(R.id.list_view);

        // The banner header is inflated with no parent and added to the list as header position 0,
        // so article rows start at position 1 (see the item click handler). The count check keeps
        // a second pass through findViews from adding a second header.
        topView = LayoutInflater.from(mContext).inflate(R.layout.view_knowledge_top_ad, null);
        rl = (RelativeLayout) topView.findViewById(R.id.rl_root);
        mAdPager = (NoSlidingViewPager) topView.findViewById(R.id.item_pager);
        mAdTtitleView = (TextView) topView.findViewById(R.id.item_title);
        mAdIndicatorView = (LinearLayout) topView.findViewById(R.id.item_indicator);

        if (mListView.getHeaderViewsCount() == 0) {
            mListView.addHeaderView(topView);
        }

        // The banner height is derived from the screen width, e.g. a 1080 px wide screen gives
        // 1080 / 2.5 = 432 px.
        int viewHeight = (int) (SizeUtils.getScreenWidth(mContext) / 2.5);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, viewHeight);
        rl.setLayoutParams(params);

        // The end-of-list footer is built once here but only attached by setNullDate(4), which
        // setNullDate detaches again on every other call.
        mBottomView = (TextView) View.inflate(mContext, R.layout.view_list_bottom, null);
        mBottomView.setText("已经到底部了");
        mBottomView.setVisibility(View.VISIBLE);

        listEmptyView = view.findViewById(R.id.empty_layout);
        mEmptyImage = (ImageView) view.findViewById(R.id.empty_image);
        mRetryButton = (Button) view.findViewById(R.id.retry);
        mEmptyText = (TextView) view.findViewById(R.id.empty_text);
    }

    @Override
    protected void initialization() {
        // initAppBar runs first because it uses views that findViews has already bound.
        initAppBar();
        exSp = new ExchangeInfoSharePreference(mContext);
        requestType = 1;
        mRefreshView.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
        // Lets the banner pager respond to swipes; the touch listener in bindEvent keeps those
        // swipes from triggering pull-to-refresh.
        mAdPager.setCanSliding(true);

        mLableData = new ArrayList<>();
        mSubLableData = new ArrayList<>();
        mKnowledgeArticleData = new ArrayList<>();
        mKnowledgeBannerData = new ArrayList<>();

        mAdapter = new KnowledgeCategoryAdapter(getContext(), mLableData);
        mSubAdapter = new KnowledgeSubCategoryAdapter(getContext(), mSubLableData);
        mLabelListView.setAdapter(mAdapter);
        mSubLabelListView.setAdapter(mSubAdapter);

        mArticleAdapter = new KnowledgeArticleAdapter(getContext(), mKnowledgeArticleData);
        mListView.setAdapter(mArticleAdapter);
    }

    private void initAppBar() {
        mAppBarMore.setVisibility(View.VISIBLE);
        mAppBarBack.setVisibility(View.INVISIBLE);
        mAppBarMore.setImageResource(R.drawable.icon_search_attetion);
        mAppBarTitle.setText("知识");
    }

    @Override
    protected void bindEvent() {
        mAppBarMore.setOnClickListener(this);
        // A top label tap resets paging and then branches on the label's name, not its id. The
        // three fixed labels inserted by getNativeLabel all carry id -1, so only the name can tell
        // them apart.
        mLabelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                select_item = i;
                mAdapter.notifyDataSetChanged();
                mCurrentPage = 1;
                isLoadMore = false;
                UmengEventStatistics.eventStatistics(getContext(), UmengEvent.EVENT_KNOWLEDGE_ARITLE_KIND);
                KnowledgeCategory category = mLableData.get(i);
                if (category.getMenu_name().equals("推荐")) {
                    // The banner header is shown again only on the first fixed label, and only if
                    // banners have already arrived; every other branch hides it.
                    if (mKnowledgeBannerData.size() > 0) {
                        rl.setVisibility(View.VISIBLE);

                    } else {
                        rl.setVisibility(View.GONE);
                    }
                    mSubLabelListView.setVisibility(View.GONE);
                    requestType = 1;
                    isNumber = false;
                    httpGetArticleList(REFRESH);
                } else if (category.getMenu_name().equals("热点")) {
                    rl.setVisibility(View.GONE);
                    mSubLabelListView.setVisibility(View.GONE);
                    requestType = 2;
                    isNumber = false;

                    httpGetArticleList(REFRESH);
                } else if (category.getMenu_name().equals("视频")) {
                    rl.setVisibility(View.GONE);
                    mSubLabelListView.setVisibility(View.GONE);
                    requestType = 3;
                    isNumber = false;

                    httpGetArticleList(REFRESH);
                } else if (category.getMenu_name().equals("资讯")) {
                    rl.setVisibility(View.GONE);
                    requestType = 5;
                    mSubLabelListView.setVisibility(View.GONE);
                    class_id = category.getMenu_id();
                    httpGetArticleList(REFRESH);
                } else {
                    rl.setVisibility(View.GONE);
                    requestType = 4;
                    mSubLabelListView.setVisibility(View.VISIBLE);
                    class_id = category.getMenu_id();
                    menu_id = "recommend";
                    HomeFragment.sub_select_item = 0;
                    isNumber = true;
                    httpGetArticleList(REFRESH);
                }
            }
        });
        mSubLabelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Index 0 is the "推荐" entry that getNativeLabel inserts, so it maps to the
                // "recommend" menu; every other index sends the server's numeric menu id.
                KnowledgeCategory category = mSubLableData.get(i);
                HomeFragment.sub_select_item = i;
                mSubAdapter.notifyDataSetChanged();
                if (i == 0) {
                    menu_id = "recommend";
                    isNumber = true;
                } else {
                    isNumber = false;
                    menu_id = String.valueOf(category.getMenu_id());
                }
                mCurrentPage = 1;
                isLoadMore = false;
                httpGetArticleList(REFRESH);
            }
        });

        // Keeps the indicator dots and the banner title in step with the visible banner page.
        mAdPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                drawIndicator(i);
                setTitle(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               // Pull-to-refresh reloads page 1 of whichever request type and filters are active.
               mCurrentPage = 1;
                isLoadMore = false;

                httpGetArticleList(REFRESH);
            }
        });
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page only advances when no request is pending and more pages are possible;
                // httpGetArticleList checks the same two flags again.
                if (isLoading || isLoadMore)
                    return;
                mCurrentPage++;
                httpGetArticleList(LOAD_MORE);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mKnowledgeArticleData.size() <= 0)
                    return;
                // Position 0 is the banner header and size + 1 is the footer. With 10 articles,
                // positions 1 to 10 map to list indices 0 to 9 and position 11 is ignored.
                if (position == 0 || position == mKnowledgeArticleData.size() + 1)
                    return;
                UmengEventStatistics.eventStatistics(mContext, UmengEvent.EVENT_LOOK_KNOWLEDGE_ARITLE);
                KnowledgeArticle articleBean = mKnowledgeArticleData.get(position - 1);
                Intent intent = new Intent(mContext, KLArticleDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", articleBean.getArticle_id());
                // The list index goes to the detail screen so that its returned comment count can
                // be applied to the same row in onActivityResult.
                bundle.putInt("position", (position - 1));
                intent.putExtras(bundle);
                startActivityForResult(intent, RETURN_VALUE);
            }
        });

        mAdPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Turns pull-to-refresh off while a finger drags across the banner and back on
                // when the gesture ends or is cancelled, so a horizontal swipe does not start a
                // refresh. Returning false leaves the event to the pager.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mRefreshView.setEnabled(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mRefreshView.setEnabled(false);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void onCreateView() {
        // Posting to the refresh view defers the three requests until the view is attached. Their
        // responses can arrive in any order because each one updates separate views and data.
        mRefreshView.post(new Runnable() {

            @Override
            public void run() {
                httpGetArticleMenu();
                getBanner();
                httpGetArticleList(REFRESH);
            }
        });

    }

    /**
     * 请求文章列表
     * requestType = 1;推荐
     * requestType = 2;热点
     * requestType = 3;视频
     * requestType = 4;子标签
     * requestType = 5;资讯
     */
    private void httpGetArticleList(final int action) {
        // Drops the call while a request is running or after the last page, so the refresh and
        // load-more paths cannot overlap.
        if (isLoading || isLoadMore)
            return;
        isLoading = true;
        // The refresh spinner is shown for both refresh and load-more; both Volley listeners hide
        // it.
        mRefreshView.setRefreshing(true);
        String url = "";
        HashMap<String, String> params = new HashMap<>();
        if (requestType == 1) {
            url = "https://203.0.113.10:8693/v9/repository/recommendedArticleList";
        } else if (requestType == 2) {
            url = "https://203.0.113.10:8693/v9/repository/hotArticleList";
        } else if (requestType == 3) {
            url = "https://203.0.113.10:8693/v9/repository/shipingArticleList";
        } else if (requestType == 4) {
            url = "https://203.0.113.10:8693/v9/repository/articleList";
            // For type 4, class_id is omitted while it is still -1, and menu_id is omitted when
            // empty.
            if (class_id != -1) {
                params.put("class_id", String.valueOf(class_id));
            }
            if (!TextUtils.isEmpty(menu_id))
                params.put("menu_id", menu_id);
        } else if (requestType == 5) {
            url = "https://203.0.113.10:8693/v9/repository/articleList";
            params.put("class_id", String.valueOf(class_id));
        }

        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        // Every request type also sends the session fields from MyApplication and the current page
        // number.
        params.put("page", String.valueOf(mCurrentPage));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("KnowledgeFragment", response);
                mRefreshView.setRefreshing(false);
                isLoading = false;
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject dataObject = responseResult.getData();
                    String serverTime = dataObject.optString("server_time");
                    // The parsed articles carry the response's server_time together with the
                    // current requestType and isNumber, which are the fields the cache filters
                    // below query.
                    List<KnowledgeArticle> list = KnowledgeArticle.getList(dataObject.optJSONArray("list"), serverTime,requestType,isNumber);
                    LogUtils.d("tag","size = "+list.size());
                    if (action == REFRESH) {
                        mKnowledgeArticleData = list;
                        // An empty first page shows the "no articles" empty state and returns, so
                        // neither the footer check nor the adapter update below runs.
                        if (mKnowledgeArticleData.size() == 0) {
                            setNullDate(1);
                            return;
                        }
                        listEmptyView.setVisibility(View.GONE);
                        mArticleAdapter.setData(mKnowledgeArticleData);

                        // The cache is rewritten only when the new server_time is more than 5
                        // ahead of the first cached row's, or when nothing is cached for this
                        // filter. For example, new 1010 against old 1000 rewrites the cache, while
                        // new 1003 keeps the old rows.
                        List<KnowledgeArticle> KnowledgeArticles;
                        if (requestType==1 || requestType==2 || requestType==3 || requestType==5){
                            KnowledgeArticles = DataSupport.where("type =?", String.valueOf(requestType)).find(KnowledgeArticle.class);
                        }else {
                            if(isNumber){
                                KnowledgeArticles = DataSupport.where("type =? and classId =? and menuId =?", String.valueOf(requestType), String.valueOf(class_id), menu_id).find(KnowledgeArticle.class);
                            }else{
                                KnowledgeArticles = DataSupport.where("type =? and classId =? and isRecommend =? ", String.valueOf(requestType), String.valueOf(class_id),"true").find(KnowledgeArticle.class);
                            }
                        }
                        if (KnowledgeArticles.size()>0){
                            long newServerTime = Long.valueOf(list.get(0).getServerTime());
                            long oldServerTime = Long.valueOf(KnowledgeArticles.get(0).getServerTime());
                            if((newServerTime-oldServerTime)>5){
                                upDataNative(list);
                            }
                        }else{
                            upDataNative(list);
                        }
                    } else {
                        // A later page is appended to the current list and logged as an analytics
                        // event.
                        UmengEventStatistics.eventStatistics(mContext, UmengEvent.EVENT_KNOWLEDGE_LOOK_ARITLE_PAGE);
                        mKnowledgeArticleData.addAll(list);
                    }
                    // A page shorter than 10 is treated as the last one: with 7 articles,
                    // isLoadMore becomes true, further loadMore calls are ignored and the bottom
                    // footer is attached.
                    if (list.size() < 10) {
                        isLoadMore = true;
                        setNullDate(4);
                    }
                    mArticleAdapter.setData(mKnowledgeArticleData);
                } else {
                    // A response the server marks as failed falls back to the cache; with no
                    // cached rows this shows the retry screen (type 2).
                    getNativeData(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoading = false;
                mRefreshView.setRefreshing(false);
                Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                // A network failure also falls back to the cache, but an empty cache then shows
                // the "try again later" message (type 5).
                getNativeData(true);
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }
    /*更新本地数据库*/
    private void upDataNative(List<KnowledgeArticle> KnowledgeArticles) {
        if(requestType==1 || requestType==2 || requestType==3 || requestType==5){
            DataSupport.deleteAll(KnowledgeArticle.class, "type =?",  String.valueOf(requestType));
        }else {
            if(isNumber){
                DataSupport.deleteAll(KnowledgeArticle.class, "type =? and classId =? and menuId =?",  String.valueOf(requestType), String.valueOf(class_id), menu_id);
            }else{
                DataSupport.deleteAll(KnowledgeArticle.class, "type =? and classId =? and isRecommend =? ", String.valueOf(requestType), String.valueOf(class_id),"true");
            }
        }
        DataSupport.saveAll(KnowledgeArticles);
    }

    /*设置空数据界面*/
 /*   类型
            1-暂无文章
    2-网络错误，可重试
    3-空数据
    4底部文章加载完，没有更多了
    5网络请求错误，请稍后刷新*/
    private void setNullDate(int type) {
        // Each call first detaches the footer and hides the empty view, so only the state for the
        // requested type remains. Type 4 only re-attaches the footer.
        mListView.removeFooterView(mBottomView);
        listEmptyView.setVisibility(View.GONE);
        switch (type) {
            case 1:
                listEmptyView.setVisibility(View.VISIBLE);
                mEmptyImage.setVisibility(View.GONE);
                mRetryButton.setVisibility(View.GONE);
                mEmptyText.setText("暂无文章,敬请等待!");
                break;
            case 2:
                listEmptyView.setVisibility(View.VISIBLE);
                mEmptyImage.setImageResource(R.drawable.no_network);
                mRetryButton.setVisibility(View.VISIBLE);
                mEmptyText.setText(getString(R.string.network_error));
                break;
            case 3:
                listEmptyView.setVisibility(View.VISIBLE);
                mEmptyImage.setImageResource(R.drawable.empty_coin);
                mRetryButton.setVisibility(View.GONE);
                mEmptyText.setText("暂无文章");
                break;
            case 4:
                mListView.addFooterView(mBottomView);
                break;
            case 5:
                listEmptyView.setVisibility(View.VISIBLE);
                mEmptyImage.setImageResource(R.drawable.no_network);
                mRetryButton.setVisibility(View.VISIBLE);
                mEmptyText.setText("网络请求错误,请稍后刷新");
            default:
                break;
        }

    }

    /*
    获取本地数据库*/
    private void getNativeData(boolean isNetWork) {

        try {
            List<KnowledgeArticle> KnowledgeArticles;
            // Uses the same per-type filters as upDataNative, so it reads back what the last
            // successful refresh stored.
            if (requestType == 1 || requestType == 2 || requestType == 3 || requestType == 5) {
                KnowledgeArticles = DataSupport.where("type =?", String.valueOf(requestType)).find(KnowledgeArticle.class);

            } else {
                if (isNumber) {
                    KnowledgeArticles = DataSupport.where("type =? and classId =? and menuId =?", String.valueOf(requestType), String.valueOf(class_id), menu_id).find(KnowledgeArticle.class);
                } else {
                    KnowledgeArticles = DataSupport.where("type =? and classId =? and isRecommend =? ", String.valueOf(requestType), String.valueOf(class_id), "true").find(KnowledgeArticle.class);
                }
            }


            if (KnowledgeArticles == null || KnowledgeArticles.size() == 0) {
                // isNetWork is true only on a Volley error, and that picks message 5 instead of
                // message 2.
                if (!isNetWork)
                    setNullDate(2);
                else
                    setNullDate(5);
            } else {
                mKnowledgeArticleData = KnowledgeArticles;
                for (KnowledgeArticle article : KnowledgeArticles) {
                    // Cached rows keep their images as a JSON string, which is rebuilt into the
                    // image list before display. A JSONException jumps to the catch block, which
                    // skips the adapter update.
                    JSONArray list = new JSONArray(article.getImageString());
                    article.setImages(KnowledgeArticle.getImgList(list));
                }
                mArticleAdapter.setData(mKnowledgeArticleData);
                // Cached data is shown as a complete list, so paging stays off until a refresh or
                // label tap clears isLoadMore.
                isLoadMore = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    //显示广告页面的小圆点的图标
    private void drawIndicator(int position) {
        // Assumes initKnowledgeBannerIndicator has built one dot per banner; the selected page
        // gets point_checked and every other dot gets point_unchecked.
        for (int i = 0; i < mIndicatorGroup.size(); i++) {
            if (position == i) {
                mIndicatorGroup.get(i).setBackgroundResource(R.drawable.point_checked);
            } else {
                mIndicatorGroup.get(i).setBackgroundResource(R.drawable.point_unchecked);
            }
        }
    }

    /**
     * 进入页面先去获取所需标签
     */
    //请求知识中的相关资讯菜单
    public void httpGetArticleMenu() {
        // Sends the stored illness id so the server can choose which categories to return. On
        // success it replaces every cached category with the new lists; on any failure it reads
        // the cached ones instead.
        String url = "https://203.0.113.10:8693/v9/repository/articleMenu";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("illness_id", String.valueOf(exSp.getSickId()));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    JSONObject jsonObject = result.getData();
                    // The second argument (1 for top classes, 2 for sub menus) matches the type
                    // values that getNativeLabel queries when reading the cache.
                    mLableData = KnowledgeCategory.getList(jsonObject.optJSONArray("class"), 1);
                    mSubLableData = KnowledgeCategory.getList(jsonObject.optJSONArray("menu"), 2);
                    DataSupport.deleteAll(KnowledgeCategory.class);
                    DataSupport.saveAll(mLableData);
                    DataSupport.saveAll(mSubLableData);
                    // After a successful fetch the labels are shown straight from memory, without
                    // reading the database again.
                    getNativeLabel(false);

                } else {
                    getNativeLabel(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getNativeLabel(true);
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }
  /*获取本地数据库*/

    private void getNativeLabel(boolean isGet) {

        if (isGet) {
            mLableData = DataSupport.where("type =?", String.valueOf(1)).find(KnowledgeCategory.class);
            mSubLableData = DataSupport.where("type =?", String.valueOf(2)).find(KnowledgeCategory.class);
        }
        // If either list is empty, both label rows are hidden and the fixed labels are not
        // inserted.
        if (mLableData.size() == 0 || mSubLableData.size() == 0) {
            mLabelListView.setVisibility(View.GONE);
            mSubLabelListView.setVisibility(View.GONE);

        } else {
            // The three fixed labels are placed ahead of the server's classes, so server
            // categories start at index 3. The sub row gets its own fixed "推荐" entry at index 0,
            // which the sub label click handler checks for.
            mLableData.add(0, new KnowledgeCategory(-1, "推荐", 0, 1));
            mLableData.add(1, new KnowledgeCategory(-1, "热点", 0, 1));
            mLableData.add(2, new KnowledgeCategory(-1, "视频", 0, 1));
            mAdapter.setData(mLableData);
            mSubLableData.add(0, new KnowledgeCategory(-1, "推荐", 0, 2));
            mSubAdapter.setData(mSubLableData);
            mLabelListView.setVisibility(View.VISIBLE);
            // The sub label row is only shown while a server category (type 4) is active.
            if (requestType != 4)
                mSubLabelListView.setVisibility(View.GONE);
            else
                mSubLabelListView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Works like httpGetArticleList's cache pattern but without a freshness check: a successful
     * response replaces every cached banner before display, and any failure shows the cached
     * banners.
     */
    public void getBanner ( ) {
        String url = "https://203.0.113.10:8693/v9/repository/banner";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse (String response) {
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    JSONObject jsonObject = result.getData();
                    mKnowledgeBannerData = KnowledgeBanner.getList(jsonObject.optJSONArray("list"));
                    DataSupport.deleteAll(KnowledgeBanner.class);
                    DataSupport.saveAll(mKnowledgeBannerData);
                    getNativeBanner(false);
                } else {
                    getNativeBanner(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse (VolleyError error) {
                getNativeBanner(true);
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }
    private void getNativeBanner(boolean isGet) {
        if(isGet){
            mKnowledgeBannerData = DataSupport.findAll(KnowledgeBanner.class);
        }
        // With at least one banner, the header is shown, a new pager adapter is built, and the
        // title and dots are reset to the first banner. With none, the whole header area is
        // hidden.
        if (mKnowledgeBannerData.size() > 0) {
            rl.setVisibility(View.VISIBLE);
            mAdPager.setAdapter(new KnowledgeBannerAdapter(mContext, mKnowledgeBannerData));
            mAdPager.setCurrentItem(0);
            mAdPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mAdTtitleView.setText(mKnowledgeBannerData.get(0).getArticle_title());
            initKnowledgeBannerIndicator();
        } else {
            rl.setVisibility(View.GONE);
        }
    }
    private void initKnowledgeBannerIndicator () {
        // Clears the old dots first, so calling this again after a reload does not duplicate them.
        // Each banner gets one dot with 10 px side margins, and the first dot starts checked.
        mIndicatorGroup = new ArrayList<>();
        mAdIndicatorView.removeAllViews();
        for (int i = 0; i < mKnowledgeBannerData.size() ; i++) {
            ImageView item = new ImageView(mContext);
            item.setBackgroundResource(R.drawable.point_unchecked);
            LinearLayout.LayoutParams point_layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            point_layoutParams.leftMargin = 10;
            point_layoutParams.rightMargin = 10;
            mAdIndicatorView.addView(item, point_layoutParams);
            if (i == 0)
                item.setBackgroundResource(R.drawable.home_banner_point_checked);
            mIndicatorGroup.add(item);
        }
    }
    //广告页获取到的数据的标题设置
    public void setTitle(int position) {
        // Sets the title only when position is a valid banner index; any other position leaves the
        // current title unchanged.
        for (int i = 0; i < mKnowledgeBannerData.size(); i++) {
            if (position == i) {
                mAdTtitleView.setText(mKnowledgeBannerData.get(i).getArticle_title());
            }
        }
    }
    /*------广告图片的点击事件--------*/

    private class KnowledgeBannerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            UmengEventStatistics.eventStatistics(mContext, UmengEvent.EVENT_LOOK_KNOWLEDGE_BANNER);
            // Only the article id is passed, so unlike list taps no result is expected back.
            KnowledgeBanner mBanner = mKnowledgeBannerData.get(mAdPager.getCurrentItem());
            Intent intent = new Intent(getContext(), KLArticleDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", mBanner.getArticle_id());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
    /*------广告------*/
    private class KnowledgeBannerAdapter extends SimpleViewPagerAdapter<KnowledgeBanner> {

        public KnowledgeBannerAdapter (Context context, List<KnowledgeBanner> banners) {
            super(context, banners);
        }
        @Override
        public Object instantiateItem (ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
        @Override
        public List<View> inflateContent (List data) {
            List<View> views = new ArrayList<>();
            SimpleDraweeView view;
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Builds one image view per entry in mKnowledgeBannerData rather than the data
            // argument; getNativeBanner passes that same list to the constructor.
            for(int i = 0; i < mKnowledgeBannerData.size(); i++){
                view = (SimpleDraweeView) inflater.inflate(R.layout.view_guide_page, null);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setOnClickListener(new KnowledgeBannerClickListener());
                views.add(view);
                view.setImageURI(mKnowledgeBannerData.get(i).getImages());
            }
            return views;
        }
    }
    //标题栏的搜索按钮
    @Override
    public void onClick(View v) {
        // navigation_more, the search icon set in initAppBar, is the only view registered with
        // this listener, and it opens the search screen.
        switch (v.getId()) {
            case R.id.navigation_more:
                Intent intent = new Intent(getContext(), SearchResultActivity.class);
                startActivity(intent);
                break;
        }
    }
    @Override
    public void onNotify() {
        // Runs the same three requests as the first load, through onCreateView.
        onCreateView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("tag", "" + data);
        // Only a RESULT_OK reply to the detail request is used. The returned comment count string
        // is parsed as an int and written to the row at the returned position, and then the list
        // is redrawn.
        if (requestCode == RETURN_VALUE && resultCode == Activity.RESULT_OK) {
            int position = data.getIntExtra("position", -1);
            String comment_num = data.getStringExtra("comment_num");
            if (!TextUtils.isEmpty(comment_num)) {
                mKnowledgeArticleData.get(position).setArticle_comment_num(Integer.parseInt(comment_num));
                mArticleAdapter.notifyDataSetChanged();
            }
        }


    }
}
