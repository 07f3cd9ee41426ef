/*
 * Runs the home tab: banner, icon grid or icon pages, flipping headlines, a post list, a floating
 * ad and a knowledge-category pager with an optional sub-menu, inside a HeaderViewPager under a
 * SwipeRefreshLayout. A HomePresenter does the requests and calls back through the HomePort
 * methods here. Those methods rebuild each section from the returned lists and hide any section
 * that comes back empty. The first load is posted from onCreateView; later loads come from
 * pull-to-refresh, onNotify and refreshTab. The static sub_select_item holds the chosen sub-menu
 * index; clicks set it and tab changes reset it to 0.
 */
package com.velsaria.syouhui.a_mvp.ui.knowledge;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.Icons;
import com.velsaria.syouhui.a_mvp.ui.find.DisCoveredTopFragment;
import com.velsaria.syouhui.a_mvp.ui.find.adapter.DisCoveredIconAdapter;
import com.velsaria.syouhui.a_mvp.ui.knowledge.persenter.HomePort;
import com.velsaria.syouhui.a_mvp.ui.knowledge.persenter.HomePresenter;
import com.velsaria.syouhui.a_mvp.ui.share.adapter.ShareAdPagerAdapter;
import com.velsaria.syouhui.a_mvp.ui.share.adapter.ShareTabAdapter;
import com.velsaria.syouhui.activity.home.notice.MyMessageActivity;
import com.velsaria.syouhui.activity.knowledge.KLArticleDetailActivity;
import com.velsaria.syouhui.activity.knowledge.SearchResultActivity;
import com.velsaria.syouhui.adapter.KnowledgeSubCategoryAdapter;
import com.velsaria.syouhui.bean.Banner;
import com.velsaria.syouhui.bean.KnowledgeCategory;
import com.velsaria.syouhui.bean.ShareItem;
import com.velsaria.syouhui.bean.TopAritice;
import com.velsaria.syouhui.bean.TypeMessage;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.widget.indicator.PageIndicatorView;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.widget.HorizontalListView;
import com.studio.jframework.widget.InnerGridView;
import com.studio.jframework.widget.header.HeaderViewPager;
import com.studio.jframework.widget.pager.AutoScrollViewPager;
import com.studio.jframework.widget.tag.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 首页: banner、浮动广告、图标(每页8个)、头条、帖子, 下方是知识分类的Tab(带子菜单)
 * 数据由HomePresenter请求, 通过HomePort回调显示
 */
public class HomeFragment extends BaseFragment implements HomePort {
    public static final String TAG = "HomeFragment";

    /**
     * 知识子菜单当前选中的位置, KnowledgeSubCategoryAdapter据此高亮
     */
    public static int sub_select_item = 0;

    /**
     * Created in initialization. onNotify and refreshTab check it for null because they can be
     * called before the views exist.
     */
    private HomePresenter presenter;

    // 标题栏
    private ImageView mSearch;
    private ImageView mMessage;
    private View mMessageDot;

    private SwipeRefreshLayout mRefreshLayout;
    private HeaderViewPager mHeaderViewPager;

    // banner
    private View mBannerLayout;
    private AutoScrollViewPager mBannerPager;
    private LinearLayout mIndicator;
    /**
     * One dot per banner, rebuilt by initIndicator; list index equals banner page index, which
     * drawIndicator relies on.
     */
    private ArrayList<ImageView> mIndicatorGroup;
    /**
     * Replaced, not copied, by setBanner; a null input becomes a fresh empty list.
     */
    private List<Banner> mBannerData;

    // 图标
    private ViewPager mIconPager;
    private PageIndicatorView mIconIndicator;
    private InnerGridView mIconGrid;
    /**
     * Feeds the paged icon view, which is used when the presenter returns more than one icon page.
     */
    private PagerItemsAdapter<DisCoveredTopFragment> mIconPagerAdapter;
    /**
     * The single list the grid adapter was built with. showSigleGridView clears and refills it in
     * place, and the grid click reads it by position, so it must stay in step with the grid.
     */
    private List<Icons> mIconData;

    // 头条
    private View mHeadlineLayout;
    private ViewFlipper mHeadlineFlipper;
    /**
     * Index i is the headline flipper's child i, since setHeadline adds one TextView per item in
     * list order; the flipper click depends on this.
     */
    private List<TopAritice> mTopAriticeData;

    // 帖子
    private View mPostLayout;
    private TextView mPostChange;
    private RecyclerView mPostListView;
    private ShareTabAdapter mPostAdapter;

    // 浮动广告
    private View mFloatLayout;
    private SimpleDraweeView mFloatAd;
    private ImageView mFloatClose;

    // 知识分类
    private PagerSlidingTabStrip mTabLayout;
    private HorizontalListView mSubMenuListView;
    private ViewPager mKnowledgePager;
    private KnowledgePagerAdapter mKnowledgeAdapter;
    private KnowledgeSubCategoryAdapter mSubMenuAdapter;
    /**
     * Replaced by reference in setTabView. Entry i is the category of knowledge page i, used for
     * the tab title and the has-child check.
     */
    private List<KnowledgeCategory> mCategoryData;
    /**
     * Kept as the same instance and refilled in setTabView. Sub-menu click positions index it, and
     * entry 0 is the default menu when a tab is selected.
     */
    private List<KnowledgeCategory> mSubCategoryData;

    @Override
    protected int setLayout() {
        return R.layout.fragment_home_new;
    }

    @Override
    protected void findViews(View view) {
        mSearch = (ImageView) view.findViewById(R.id.search_btn);
        mMessage = (ImageView) view.findViewById(R.id.top_message);
        mMessageDot = view.findViewById(R.id.red_dot);

        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mHeaderViewPager = (HeaderViewPager) view.findViewById(R.id.header_viewpager);

        mBannerLayout = view.findViewById(R.id.rl_root);
        mBannerPager = (AutoScrollViewPager) view.findViewById(R.id.banner_viewpager);
        mIndicator = (LinearLayout) view.findViewById(R.id.indicator);

        mIconPager = (ViewPager) view.findViewById(R.id.top_view_page);
        mIconIndicator = (PageIndicatorView) view.findViewById(R.id.top_view_indicator);
        mIconGrid = (InnerGridView) view.findViewById(R.id.home_icon_grid);

        mHeadlineLayout = view.findViewById(R.id.headline_layout);
        mHeadlineFlipper = (ViewFlipper) view.findViewById(R.id.headline_flipper);

        mPostLayout = view.findViewById(R.id.post_layout);
        mPostChange = (TextView) view.findViewById(R.id.post_change);
        mPostListView = (RecyclerView) view.findViewById(R.id.home_post_list);

        mFloatLayout = view.findViewById(R.id.float_layout);
        mFloatAd = (SimpleDraweeView) view.findViewById(R.id.iv_float_ad);
        mFloatClose = (ImageView) view.findViewById(R.id.iv_close);

        mTabLayout = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        mSubMenuListView = (HorizontalListView) view.findViewById(R.id.sub_menu_horizontal_list);
        mKnowledgePager = (ViewPager) view.findViewById(R.id.pager_view);
    }

    @Override
    protected void initialization() {
        presenter = new HomePresenter(mContext, this);
        mRefreshLayout.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);

        mBannerData = new ArrayList<>();
        mIconData = new ArrayList<>();
        mTopAriticeData = new ArrayList<>();
        mCategoryData = new ArrayList<>();
        mSubCategoryData = new ArrayList<>();
        mIndicatorGroup = new ArrayList<>();

        // banner
        mBannerPager.setInterval(4000);
        mBannerPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_CYCLE);
        mBannerPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // 图标
        mIconPagerAdapter = new PagerItemsAdapter<>(getChildFragmentManager(), new ArrayList<DisCoveredTopFragment>());
        // Starts with an empty page list; showMoreGridView swaps in the pages later.
        mIconPager.setAdapter(mIconPagerAdapter);
        mIconIndicator.setViewPager(mIconPager);
        mIconIndicator.setUnselectedColor(mContext.getResources().getColor(R.color.black_0_2));
        mIconIndicator.setSelectedColor(mContext.getResources().getColor(R.color.theme_color));
        mIconIndicator.setRadius(3);
        // The adapter is given mIconData itself, so refilling that list is what changes the grid.
        mIconGrid.setAdapter(new DisCoveredIconAdapter(mContext, mIconData));

        // 头条
        mHeadlineFlipper.setFlipInterval(3000);

        // 帖子: 列表在头部里, 自身不滚动
        mPostListView.setLayoutManager(new LinearLayoutManager(mContext));
        mPostListView.setNestedScrollingEnabled(false);
        mPostAdapter = new ShareTabAdapter(null, mContext, "", TAG);
        mPostListView.setAdapter(mPostAdapter);

        // 知识分类
        mKnowledgeAdapter = new KnowledgePagerAdapter(getChildFragmentManager(), new ArrayList<KnowledgeFragment>());
        mKnowledgePager.setAdapter(mKnowledgeAdapter);
        // The tab strip takes its titles from KnowledgePagerAdapter.getPageTitle, which reads
        // mCategoryData.
        mTabLayout.setViewPager(mKnowledgePager);
        mTabLayout.setTextColor(mContext.getResources().getColor(R.color.gery_66));
        mTabLayout.setSelectedTextColor(mContext.getResources().getColor(R.color.theme_color));
        mSubMenuAdapter = new KnowledgeSubCategoryAdapter(mContext, mSubCategoryData);
        mSubMenuListView.setAdapter(mSubMenuAdapter);
        // Stays hidden until selectKnowledgeTab finds a category with children and a non-empty
        // sub-menu list.
        mSubMenuListView.setVisibility(View.GONE);
    }

    @Override
    protected void bindEvent() {
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SearchResultActivity.class));
            }
        });
        mMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message screen opens only when logged in, and the shake animation is cleared
                // first.
                if (AuthLogin.getInstance().isLogin(mContext)) {
                    mMessage.clearAnimation();
                    startActivity(new Intent(mContext, MyMessageActivity.class));
                }
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Re-requests home data and tabs, plus messages when logged in; setViewData or
                // refreshError turns the spinner off again.
                presenter.getHomeInfo();
                presenter.getTabInfo();
                if (AuthLogin.getInstance().isLogin()) {
                    presenter.httpGetMessage();
                }
            }
        });
        // 头部完全展开时才允许下拉刷新
        mHeaderViewPager.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                mRefreshLayout.setEnabled(currentY == 0);
            }
        });
        mBannerPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted dot under the banner matched to the page just selected.
                drawIndicator(position);
            }
        });
        mIconGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //单页图标的点击, 与发现页的图标一致
                Icons icon = mIconData.get(position);
                // A zero code sends no analytics event; any other value is sent as its decimal
                // string.
                if (icon.umengCode != 0) {
                    MobclickAgent.onEvent(mContext, String.valueOf(icon.umengCode));
                }
                DisCoveredTopFragment.openIcon(HomeFragment.this, icon, TAG);
            }
        });
        mHeadlineFlipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounds check covers clicks while the flipper is empty or being rebuilt.
                int position = mHeadlineFlipper.getDisplayedChild();
                if (position >= 0 && position < mTopAriticeData.size()) {
                    openArticle(mTopAriticeData.get(position).article_id);
                }
            }
        });
        mPostChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the module type before asking for a new batch; the batch arrives through
                // setRefreshPostData.
                presenter.setModuleType("tiezi");
                presenter.refreshPost();
            }
        });
        mFloatClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the ad only until the next load, because setFloatAd shows it again
                // whenever new data carries an image.
                mFloatLayout.setVisibility(View.GONE);
            }
        });
        mKnowledgePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A user page change passes refresh=true, so a category with a sub-menu reloads on
                // that entry.
                selectKnowledgeTab(position, true);
            }
        });
        mSubMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sub_select_item = position;
                // Notifies after storing the position so the sub-menu redraws with the new
                // selection.
                mSubMenuAdapter.notifyDataSetChanged();
                KnowledgeFragment fragment = currentKnowledgeFragment();
                // A page whose view has not been created yet is skipped and not reloaded.
                if (fragment != null && fragment.getView() != null) {
                    // Marks the page as sub-menu driven and points it at the clicked entry's menu
                    // id before reloading it.
                    fragment.setHasChild(1);
                    fragment.setMenuId(mSubCategoryData.get(position).getMenu_id());
                    fragment.onRefresh();
                }
            }
        });
    }

    @Override
    protected void onCreateView() {
        // Posting runs initData on the main thread once the refresh layout's queue is processed,
        // not during view creation.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                presenter.initData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // mMessageDot is null until findViews has run. Passing false re-reads the local count for
        // the dot but never starts the shake.
        if (mMessageDot != null) {
            showMessageDot(false);
        }
    }

    /*接口实现**********************************************************************/

    /**
     * 开始加载, 数据回来前先清掉上次的浮动广告
     */
    @Override
    public void initView() {
        mRefreshLayout.setRefreshing(true);
        mFloatLayout.setVisibility(View.GONE);
        // Logged-out users have the dot and shake cleared right away.
        if (!AuthLogin.getInstance().isLogin()) {
            stopDot();
        }
    }

    @Override
    public void setViewData(List<Banner> bannerData, List<TopAritice> mTopAriticeData,
                            List<ShareItem> shareItemData, List<DisCoveredTopFragment> fragments,
                            List<KnowledgeFragment> knowledgeFragments, long server_time, List<Icons> icons, Banner floatBanner) {
        mRefreshLayout.setRefreshing(false);
        setBanner(bannerData);
        // More than one icon page uses the pager; null or a single page falls back to the plain
        // grid with the raw icon list.
        if (fragments != null && fragments.size() > 1) {
            showMoreGridView(fragments);
        } else {
            showSigleGridView(icons);
        }
        setHeadline(mTopAriticeData);
        // The server time is handed to the adapter before the new posts are set.
        mPostAdapter.setServerTime(server_time);
        setRefreshPostData(shareItemData);
        setFloatAd(floatBanner);
    }

    @Override
    public void refreshError() {
        mRefreshLayout.setRefreshing(false);
        // getString needs the fragment to be attached, so a response arriving after detach only
        // stops the spinner.
        if (isAdded()) {
            Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 有新消息: 显示小红点并晃动消息图标
     */
    @Override
    public void messageAnimation() {
        // The shake runs only when showMessageDot returns true: logged in, at least one matching
        // local message, and a server-triggered call.
        if (showMessageDot(true)) {
            // Rotates the icon to -20, +20, -20 and +20 degrees and back to 0 over 800 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mMessage, "rotation", 0f, -20f, 20f, -20f, 20f, 0f);
            animator.setDuration(800);
            animator.start();
        }
    }

    @Override
    public void setTabView(List<KnowledgeCategory> mKnowledgeCategoryDatas,
                           List<KnowledgeCategory> mKnowledgeSubCategoryDatas, List<KnowledgeFragment> knowledgeFragments) {
        // Categories are taken by reference, while sub-categories are copied into the held list
        // the adapter already uses.
        mCategoryData = mKnowledgeCategoryDatas;
        mSubCategoryData.clear();
        mSubCategoryData.addAll(mKnowledgeSubCategoryDatas);
        // The selection resets to the first sub-menu entry for the new data.
        sub_select_item = 0;
        mSubMenuAdapter.setData(mSubCategoryData);

        mKnowledgeAdapter.setPagerItems(knowledgeFragments);
        // Keeps every category page alive. For example, 5 categories give a limit of 5, and an
        // empty list still gives 1.
        mKnowledgePager.setOffscreenPageLimit(Math.max(1, knowledgeFragments.size()));
        // Must come after the adapter update and the mCategoryData assignment, because tab titles
        // come from getPageTitle.
        mTabLayout.notifyDataSetChanged();
        int position = mKnowledgePager.getCurrentItem();
        // If the new list is shorter than the old selection, this falls back to the first tab.
        // refresh=false, so no page is reloaded here.
        if (position >= knowledgeFragments.size()) {
            position = 0;
        }
        selectKnowledgeTab(position, false);
    }

    @Override
    public void setRefreshPostData(List<ShareItem> shareItemData) {
        if (shareItemData == null || shareItemData.size() == 0) {
            mPostLayout.setVisibility(View.GONE);
        } else {
            mPostLayout.setVisibility(View.VISIBLE);
        }
        // The adapter gets the list even when it is null or empty; only the surrounding layout is
        // hidden.
        mPostAdapter.setNewData(shareItemData);
    }

    /**
     * 图标超过一页: 用DisCoveredTopFragment分页显示
     */
    @Override
    public void showMoreGridView(List<DisCoveredTopFragment> fragments) {
        mIconGrid.setVisibility(View.GONE);
        mIconPager.setVisibility(View.VISIBLE);
        mIconIndicator.setVisibility(View.VISIBLE);
        mIconPagerAdapter.setPagerItems(fragments);
        mIconIndicator.setCount(fragments.size());
        // The page limit equals the page count, so all icon pages stay created.
        mIconPager.setOffscreenPageLimit(fragments.size());
    }

    /**
     * 图标只有一页: 直接用表格显示
     */
    @Override
    public void showSigleGridView(List<Icons> icons) {
        mIconPager.setVisibility(View.GONE);
        mIconIndicator.setVisibility(View.GONE);
        // Cleared and refilled in place because the grid adapter holds this exact list; null icons
        // leave it empty and hide the grid.
        mIconData.clear();
        if (icons != null) {
            mIconData.addAll(icons);
        }
        mIconGrid.setVisibility(mIconData.size() == 0 ? View.GONE : View.VISIBLE);
        ((DisCoveredIconAdapter) mIconGrid.getAdapter()).setData(mIconData);
    }

    /*供MainActivity调用**********************************************************************/

    /**
     * 登录状态改变或选择病种后重新加载
     */
    public void onNotify() {
        // If this is called before findViews or initialization has run, it does nothing.
        if (presenter == null || mRefreshLayout == null) {
            return;
        }
        presenter.initData();
    }

    /**
     * 退出登录: 去掉新消息标记
     */
    public void stopDot() {
        if (mMessageDot == null) {
            return;
        }
        mMessageDot.setVisibility(View.GONE);
        mMessage.clearAnimation();
    }

    /**
     * 病种改变后重新获取知识分类
     */
    public void refreshTab() {
        if (presenter != null) {
            presenter.getTabInfo();
        }
    }

    /**
     * 首页可见且头部已收起时, 返回键先把头部展开
     *
     * @return true 已处理返回键
     */
    public boolean onBackPressed() {
        // Acts only when this fragment is marked visible in its pager; otherwise it returns false
        // so the caller keeps its own back handling.
        if (mHeaderViewPager == null || !getUserVisibleHint()) {
            return false;
        }
        if (mHeaderViewPager.getScrollY() > 0) {
            // Any header offset, for example scrollY 300, is reset to 0 and the press is consumed.
            mHeaderViewPager.scrollTo(0, 0);
            return true;
        }
        return false;
    }

    /*内部方法**********************************************************************/

    /**
     * 根据本地未读消息显示小红点
     *
     * @return 是否有未读消息
     */
    private boolean showMessageDot(boolean fromServer) {
        // When logged out, the dot is cleared and nothing is reported.
        if (!AuthLogin.getInstance().isLogin()) {
            stopDot();
            return false;
        }
        // Uses LitePal to count local TypeMessage rows for the current user id where isRead and
        // isDelete both equal "1".
        int count = DataSupport.where("userId = ? and isRead = ? and isDelete = ?",
                String.valueOf(MyApplication.getInstance().getUserId()), "1", "1").count(TypeMessage.class);
        mMessageDot.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // The dot follows the count alone. The return value is true only when fromServer is set,
        // which limits the shake to messageAnimation.
        return count > 0 && fromServer;
    }

    private void setBanner(List<Banner> bannerData) {
        // Null is treated as no banners, which hides the whole banner block.
        mBannerData = bannerData == null ? new ArrayList<Banner>() : bannerData;
        if (mBannerData.size() == 0) {
            mBannerLayout.setVisibility(View.GONE);
            return;
        }
        mBannerLayout.setVisibility(View.VISIBLE);
        mBannerPager.setAdapter(new ShareAdPagerAdapter(mContext, mBannerData));
        // Restarts at page 0, matching initIndicator, which checks dot 0.
        mBannerPager.setCurrentItem(0);
        initIndicator();
        // A single banner is shown without auto-scroll.
        if (mBannerData.size() > 1) {
            mBannerPager.startAutoScroll();
        }
    }

    private void initIndicator() {
        // Old dots are removed from the layout and the list is replaced, so the dot count matches
        // the new banners.
        mIndicatorGroup = new ArrayList<>();
        mIndicator.removeAllViews();
        //下方的小圆点
        for (int i = 0; i < mBannerData.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setBackgroundResource(i == 0 ? R.drawable.point_checked : R.drawable.point_unchecked);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels: 10 on each side of every dot.
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            mIndicator.addView(imageView, layoutParams);
            mIndicatorGroup.add(imageView);
        }
    }

    /**
     * 设置指示点
     */
    private void drawIndicator(int position) {
        for (int i = 0; i < mIndicatorGroup.size(); i++) {
            // Only the dot at position gets the checked drawable; a position past the list leaves
            // every dot unchecked.
            mIndicatorGroup.get(i).setBackgroundResource(position == i ? R.drawable.point_checked : R.drawable.point_unchecked);
        }
    }

    /**
     * 头条: 轮播标题, 点击打开文章
     */
    private void setHeadline(List<TopAritice> list) {
        mTopAriticeData = list == null ? new ArrayList<TopAritice>() : list;
        // Stops and clears before rebuilding so that stale titles from the last load never flip
        // in.
        mHeadlineFlipper.stopFlipping();
        mHeadlineFlipper.removeAllViews();
        if (mTopAriticeData.size() == 0) {
            mHeadlineLayout.setVisibility(View.GONE);
            return;
        }
        mHeadlineLayout.setVisibility(View.VISIBLE);
        for (TopAritice aritice : mTopAriticeData) {
            TextView textView = new TextView(mContext);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(mContext.getResources().getColor(R.color.black_33));
            textView.setText(aritice.article_title);
            mHeadlineFlipper.addView(textView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // A single headline stays still; two or more flip every 3000 ms, as set in initialization.
        if (mTopAriticeData.size() > 1) {
            mHeadlineFlipper.startFlipping();
        }
    }

    /**
     * 浮动广告: 没有图片时不显示
     */
    private void setFloatAd(Banner floatBanner) {
        // A null banner or empty image URL hides the ad; otherwise it is shown, even if the user
        // closed it before.
        if (floatBanner == null || TextUtils.isEmpty(floatBanner.getAdImg())) {
            mFloatLayout.setVisibility(View.GONE);
        } else {
            mFloatLayout.setVisibility(View.VISIBLE);
            mFloatAd.setImageURI(floatBanner.getAdImg());
            //点击的跳转规则与banner相同
            mFloatAd.setOnClickListener(ShareAdPagerAdapter.getClickListener(mContext, floatBanner));
        }
    }

    private void openArticle(int articleId) {
        Intent intent = new Intent(mContext, KLArticleDetailActivity.class);
        Bundle bundle = new Bundle();
        // The article id is passed under the "id" extra.
        bundle.putInt("id", articleId);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 知识分类切换: 记录位置, 设置头部跟随的列表, 有子菜单的分类显示子菜单
     *
     * @param refresh 是否让该页按子菜单重新加载
     */
    private void selectKnowledgeTab(int position, boolean refresh) {
        // An out-of-range position, such as 0 with no categories, only hides the sub-menu and
        // leaves the presenter's position unchanged.
        if (position < 0 || position >= mCategoryData.size()) {
            mSubMenuListView.setVisibility(View.GONE);
            return;
        }
        presenter.setFragmentPosition(position);
        KnowledgeFragment fragment = currentKnowledgeFragment();
        if (fragment != null) {
            // Tells the HeaderViewPager which page's content it scrolls with.
            mHeaderViewPager.setCurrentScrollableContainer(fragment);
        }
        // The sub-menu shows only when the category's has_child is non-zero and sub-category data
        // exists.
        boolean hasChild = mCategoryData.get(position).getHas_child() != 0 && mSubCategoryData.size() > 0;
        mSubMenuListView.setVisibility(hasChild ? View.VISIBLE : View.GONE);
        if (hasChild) {
            sub_select_item = 0;
            mSubMenuAdapter.notifyDataSetChanged();
        }
        // Only user page changes reload here, and only pages with a created view. The reload uses
        // the first sub-category, matching the selection reset above.
        if (refresh && hasChild && fragment != null && fragment.getView() != null) {
            fragment.setHasChild(1);
            fragment.setMenuId(mSubCategoryData.get(0).getMenu_id());
            fragment.onRefresh();
        }
    }

    private KnowledgeFragment currentKnowledgeFragment() {
        int position = mKnowledgePager.getCurrentItem();
        // Guards against an empty adapter or a stale current item; the fragment itself comes from
        // the presenter, not the adapter.
        if (position < 0 || position >= mKnowledgeAdapter.getCount()) {
            return null;
        }
        return presenter.getFragment(position);
    }

    /**
     * 分页(图标页、知识分类页), 列表可整体替换
     */
    private static class PagerItemsAdapter<T extends Fragment> extends FragmentStatePagerAdapter {
        /**
         * Swapped whole by setPagerItems; a null list counts as zero pages.
         */
        private List<T> fragments;

        public PagerItemsAdapter(FragmentManager fm, List<T> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page makes ViewPager drop and recreate all pages
            // on notifyDataSetChanged, so a replaced list is shown instead of cached pages.
            return POSITION_NONE;
        }

        public void setPagerItems(List<T> fragments) {
            // Copies the list, so later changes by the caller do not reach the adapter until the
            // next call.
            this.fragments = new ArrayList<>(fragments);
            notifyDataSetChanged();
        }
    }

    /**
     * 知识分类分页, 标题取分类名
     */
    private class KnowledgePagerAdapter extends PagerItemsAdapter<KnowledgeFragment> {

        public KnowledgePagerAdapter(FragmentManager fm, List<KnowledgeFragment> fragments) {
            super(fm, fragments);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Pages beyond the category list get an empty title.
            if (position < mCategoryData.size()) {
                return mCategoryData.get(position).getMenu_name();
            }
            return "";
        }
    }
}
