/*
 * Shows a pull-to-refresh, load-more list of hot statuses under a header whose swipeable pages
 * hold grids of the user's groups, with one dot indicator per page. findViews inflates the header
 * and footer, initialization attaches them and the status adapter, bindEvent wires the listeners,
 * and onCreateView posts the first load. Each refresh sends the status request and the group
 * request together. Status results replace or extend mStatusDate depending on the action code.
 * Group results rebuild the pager adapter and its dots, and returning from the detail screens
 * reloads everything.
 */
package com.velsaria.syouhui.activity.community;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.HotStatusAdapter;
import com.velsaria.syouhui.adapter.MyGroupAdater;
import com.velsaria.syouhui.bean.Groups;
import com.velsaria.syouhui.bean.Status;
import com.velsaria.syouhui.bridge.onAddAndRemoveGroupListener;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.adapter.pager.SimpleViewPagerAdapter;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGroupFragment extends BaseFragment {

    /**
     * Action codes passed to getHotStautsInfo and switched on in its response; REFRESH replaces
     * the status list and LOAD_MORE appends to it.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;
    /**
     * Shared request code for both the status detail screen and the group screen; onActivityResult
     * reloads only when it returns with StatusActivity.RESULT_CODE.
     */
    private static final int ADD_AND_REMOVE_GROUD_REQUEST_CODE = 100;
    public SwipeRefreshLayout mRefreshLayout;
    private GridView MyGroupGridView;
    int id;
    String text;
    TextView item_textview;
    private ViewPager mHeaderViewPager;
    private LinearLayout mIndicator;
    private LoadMoreListView mListView;
    private View mFooterView;
    private TextView mFooterNotice;
    private View mHeader;
    private ProgressBar mProgressbar;
    private List<Groups> mGroupsList;
    private ArrayList<ImageView> mIndicatorGroup;
    /**
     * Page number sent with the status request; refresh resets it to 1 and each load-more raises
     * it by one before the request is sent.
     */
    private int mCurrentPage = 1;
    private boolean isLoading = false;
    private FrameLayout flCotent;
    private LinearLayout llMyGroup;
    private boolean isChanged = false;
    private HotStatusAdapter mAdapter;
    private int mThemeColor = 0xff19a450;
    private List<GridView> mViewList = new ArrayList<>();
    /**
     * Backs the status adapter, and list positions map to it shifted by one for the header; a
     * refresh replaces the reference, while load-more appends in place.
     */
    private List<Status> mStatusDate = new ArrayList<>();
    protected Dialog mProgressDialog;

    @Override
    protected int setLayout() {
        return R.layout.fragment_my_group;
    }

    @Override
    protected void findViews(View v) {
        mRefreshLayout = (SwipeRefreshLayout)v.findViewById(R.id.swipe_refresh_layout);
        mListView = (LoadMoreListView) v.findViewById(R.id.fragment_community_list_view);
        // The null check keeps the header and the references to its children across repeated
        // findViews calls, so it is inflated only once.
        if (mHeader == null){
            // Inflated without a parent because it is attached later as a list header, not into a
            // layout container.
            mHeader = LayoutInflater.from(getContext()).inflate(R.layout.community_header_view, null);
            mHeaderViewPager = (ViewPager) mHeader.findViewById(R.id.header_viewpager);
            mIndicator = (LinearLayout) mHeader.findViewById(R.id.indicator);
            llMyGroup = (LinearLayout)mHeader.findViewById(R.id.ll_my_group);
            flCotent = (FrameLayout)mHeader.findViewById(R.id.fl_content);

        }

        // Same inflate-once rule as the header; the progress bar and notice text are reused by
        // every load-more.
        if (mFooterView == null){
            mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.view_list_footer, null);
            mProgressbar = (ProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
    }

    @Override
    protected void initialization() {
        mIndicatorGroup = new ArrayList<>();
        mRefreshLayout.setColorSchemeResources(R.color.yellow, R.color.theme_color,R.color.blue);
        mGroupsList = new ArrayList<>();

        MyGroupGridView = new GridView(getContext());

        // The count checks stop the same header and footer from being added a second time when
        // initialization runs again on this list view.
        if (mListView.getHeaderViewsCount() == 0){
            mListView.addHeaderView(mHeader);
        }

        if (mListView.getFooterViewsCount() == 0){
            mListView.addFooterView(mFooterView);
            // The footer stays hidden until the first load-more makes it visible.
            mFooterView.setVisibility(View.GONE);
        }

        mAdapter = new HotStatusAdapter(mContext, mStatusDate);
        mListView.setAdapter(mAdapter);

        // Logged-out users do not see the group section of the header, although a refresh still
        // requests the groups.
        if (!MyApplication.getInstance().getIsLogin()){
            llMyGroup.setVisibility(View.GONE);
            flCotent.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindEvent() {
        mHeaderViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dots in step with the pager whenever a new page settles.
                drawIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // While the header pager is dragged, swipe-to-refresh is disabled so a move is not taken
        // as a pull gesture; up or cancel turns it back on. Returning false leaves the touch to
        // the pager.
        mHeaderViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mRefreshLayout.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mRefreshLayout.setEnabled(true);
                        break;
                }
                return false;
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1 and reloads both the statuses and the groups.
                if (!isLoading){
                    mCurrentPage = 1;
                    getHotStautsInfo(REFRESH, mCurrentPage);
                    getMyGroupInfo();
                }
            }
        });

        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (!isLoading){
                    mFooterView.setVisibility(View.VISIBLE);
                    // The page advances before the request, so after the first page the next
                    // load-more asks for page 2.
                    mCurrentPage++;
                    getHotStautsInfo(LOAD_MORE, mCurrentPage);
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header and position size+1 is the footer. For example, with 10
                // statuses the items sit at positions 1 to 10 and map to indexes 0 to 9.
                if (position != 0 && position != mStatusDate.size()+1){
                    Intent intent = new Intent(getContext(), StatusDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("Status", mStatusDate.get(position-1));
                    bundle.putInt("index", position-1);
                    intent.putExtras(bundle);
                    // The detail screen is started for a result, so onActivityResult can reload
                    // the lists when it returns.
                    startActivityForResult(intent, ADD_AND_REMOVE_GROUD_REQUEST_CODE);
                }

            }
        });
    }

    @Override
    protected void onCreateView() {
        // Posting defers the first load to a later pass of the UI thread instead of running it
        // during view creation. onActivityResult and notifys call this method again to reload.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                if (!isLoading){
                    mCurrentPage = 1;
                    getHotStautsInfo(REFRESH, mCurrentPage);
                    getMyGroupInfo();
                }
            }
        });
    }

    /**
     * Sends a POST with the session fields held by MyApplication plus the page number; action
     * chooses how the result is merged.
     */
    private void getHotStautsInfo(final int action, int page) {
        String url = "https://203.0.113.10:8693/v4/group/getHotStatus";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("page", String.valueOf(page));
        VolleyRequest request = new VolleyRequest(VolleyRequest.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The refresh spinner is stopped on every response, successful or not.
                mRefreshLayout.setRefreshing(false);
                ResponseResult responseResult = new ResponseResult(s);
                if (responseResult.isReqSuccess()){
                    JSONObject object = responseResult.getData();
                    try {
                        // Parses the "list" array of the response data; a JSON error is only
                        // printed, leaving the shown data unchanged.
                        List<Status> temp = Status.getList(object.getJSONArray("list"));
                        switch (action){
                            case REFRESH:
                                mStatusDate = temp;
                                mProgressbar.setVisibility(View.GONE);
                                break;
                            case LOAD_MORE:
                                // An empty page is treated as the end of the list: the footer
                                // spinner hides and the end notice is shown. mCurrentPage stays
                                // advanced.
                                if(temp.size()!=0){
                                    mStatusDate.addAll(temp);
                                }else {
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText("真的没有了，已经到底了");
                                }

                                break;
                        }
                        // Both branches end here, so the adapter always receives the current list
                        // reference, including the new one assigned on refresh.
                        mAdapter.setData(mStatusDate);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    // The failure toast is shown only to logged-in users.
                    if (MyApplication.getInstance().getIsLogin()){
                        Toast.makeText(mContext, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a transport error the user gets a toast and the spinner stops; the data is
                // left as it was.
                Toast.makeText(getContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                mRefreshLayout.setRefreshing(false);
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    private void getMyGroupInfo() {
        String url = "https://203.0.113.10:8693/v4/group/getUserGroup";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        VolleyRequest request = new VolleyRequest(VolleyRequest.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                mRefreshLayout.setRefreshing(false);
                ResponseResult responseResult = new ResponseResult(s);
                if (responseResult.isReqSuccess()){
                    JSONObject object = responseResult.getData();
                    try {
                        // Replaces the group list with the parsed groups.
                        mGroupsList = Groups.getList(object.getJSONArray("list"));
                        // Appends an "add_flag" entry with the add-group drawable as the last grid
                        // cell, so the list always holds at least one item and the pager at least
                        // one page. For example, 8 groups plus this entry give 9 items and 2
                        // pages.
                        mGroupsList.add(new Groups(R.drawable.add_group, 0, "add_flag","",
                                "", "", "", 0, "",
                                0, 0, 0));
                        // A new adapter is built on each load, so the pager goes back to the first
                        // page and the dots are rebuilt for the new page count.
                        mHeaderViewPager.setAdapter(new MyViewPagerAdapter(mContext, mGroupsList));
                        mHeaderViewPager.setCurrentItem(0);
                        mHeaderViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
                        initIndicator();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else {
                    if (MyApplication.getInstance().getIsLogin()){
                        Toast.makeText(mContext, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();

                mRefreshLayout.setRefreshing(false);
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);

    }

    // 初始化指示器
    private  void initIndicator(){

        // Old dots are cleared first so repeated loads do not stack extra indicators.
        mIndicator.removeAllViews();
        mIndicatorGroup.clear();

        // Eight items per page, rounded up, the same formula inflateContent uses, so there is one
        // dot per page. For example, 17 items give ceil(2.125) = 3 dots.
        int PageCount = (int) Math.ceil(mGroupsList.size() / 8f);
        Log.d("ccccaaazzzz", "" + PageCount);
        for (int i = 0; i < PageCount; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setBackgroundResource(R.drawable.point_unchecked);

            // 创建一个布局参数
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Horizontal margins of 10 on each side space the dots apart.
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;

            mIndicator.addView(imageView, layoutParams);
            // 初始状态索引第一个点
            if (i == 0) {
                // The first dot starts checked to match setCurrentItem(0).
                imageView.setBackgroundResource(R.drawable.point_checked);
            }
            mIndicatorGroup.add(imageView);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (MyApplication.getInstance().getIsLogin()) {

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for logged-in users, either when the detail screen returns with RESULT_CODE
        // or when request code 300 returns with any result.
        if (MyApplication.getInstance().getIsLogin()) {
            if ((requestCode == ADD_AND_REMOVE_GROUD_REQUEST_CODE && resultCode == StatusActivity.RESULT_CODE)
                ||requestCode == 300) {
                onCreateView();
            }
        }
    }

    /**
     * Checks the dot at index and unchecks all the others; an index outside the range leaves every
     * dot unchecked.
     */
    private void drawIndicator(int index) {
        for (int i = 0; i < mIndicatorGroup.size(); i++) {
            if (index == i) {
                mIndicatorGroup.get(i).setBackgroundResource(R.drawable.point_checked);
            } else {
                mIndicatorGroup.get(i).setBackgroundResource(R.drawable.point_unchecked);
            }
        }
    }

    /**
     * Lets callers outside the fragment reload both the statuses and the groups.
     */
    public void notifys(){
       onCreateView();
    }

    /**
     * Turns the group list into pages of grids and receives cell actions from the grid adapters
     * through onFinish.
     */
    private class MyViewPagerAdapter extends SimpleViewPagerAdapter<Groups> implements onAddAndRemoveGroupListener {

        public MyViewPagerAdapter(Context context, List<Groups> mGroups) {
            super(context, mGroups);
        }

        @Override
        public List<View> inflateContent(List data) {
            List<View> views = new ArrayList<>();
            LayoutInflater inflater = LayoutInflater.from(MyGroupFragment.this.mContext);
            // Counts pages from the fragment's mGroupsList rather than the data argument;
            // getMyGroupInfo passes that same list to the constructor.
            int PageCount = (int) Math.ceil(mGroupsList.size() / 8f);
            for (int i = 0; i < PageCount; ++i) {
                GridView gridView = new GridView(MyGroupFragment.this.getContext());
                gridView.setGravity(Gravity.CENTER_HORIZONTAL);
                // Each grid gets the full list, its page index i and this adapter as the listener
                // for cell actions.
                gridView.setAdapter(new MyGroupAdater(MyGroupFragment.this.mContext, mGroupsList, i, this));
                // Four columns with eight items per page give two rows on each page.
                gridView.setNumColumns(4);
                views.add(gridView);
            }
            return views;
        }

        @Override
        public void onFinish(int type, Groups groups) {
            // Type 1 switches CommunitysActivity's static pager to page 1 if it exists. Type 2
            // opens StatusActivity for the tapped group. Any other type is ignored.
            if (type == 1){
                if (CommunitysActivity.mViewPager != null){
                    CommunitysActivity.mViewPager.setCurrentItem(1);
                }
            }else if (type == 2){
                Intent intent = new Intent(MyGroupFragment.this.mContext, StatusActivity.class);
                Bundle bundle = new Bundle();
                // The group is marked as joined before it is parcelled for StatusActivity, which
                // is started for a result so a change triggers a reload.
                groups.setJoined(1);
                bundle.putParcelable("Groups",  groups);
                intent.putExtras(bundle);
                MyGroupFragment.this.startActivityForResult(intent, ADD_AND_REMOVE_GROUD_REQUEST_CODE);
            }
        }
    }
}
