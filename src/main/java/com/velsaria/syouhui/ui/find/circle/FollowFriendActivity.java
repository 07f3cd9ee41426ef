/*
 * Sets up the followed-friends screen: it inflates the layout, applies the theme tint, titles the
 * app bar, hides the more icon, sets the refresh spinner colours and sends the back icon to
 * onBackPressed.
 */
package com.velsaria.syouhui.ui.find.circle;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.FollowFriendAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.studio.jframework.widget.LoadMoreListView;

public class FollowFriendActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "FollowFriendActivity";

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private SwipeRefreshLayout mRefreshLayout;
    private LoadMoreListView mListView;
    private FollowFriendAdapter mAdapter;
    private LinearLayout mEmptyLayout;
    private TextView mEmptyText;
    private Button mEmptyBtn;

    /**
     * isLoading and isLoadMore act as a shared busy guard for requests, and currentPager starts at
     * page 1.
     */
    private boolean isLoading = false;
    private boolean isLoadMore = false;
    private int currentPager = 1;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_follow_friend);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mListView = (LoadMoreListView) findViewById(R.id.list_view);
        mEmptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        mEmptyText = (TextView) findViewById(R.id.empty_text);
        mEmptyBtn = (Button) findViewById(R.id.empty_btn);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("关注的圣友");
        // INVISIBLE rather than GONE keeps the icon's space reserved in the app bar layout.
        mAppBarMore.setVisibility(View.INVISIBLE);
        // The spinner cycles through these three colours in order while it refreshes.
        mRefreshLayout.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
    }

    @Override
    protected void bindEvent() {
        // The back icon is the only view given a listener, and it is also the only id that onClick
        // handles.
        mAppBarBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    /**
     * isLoading is set only when neither busy flag is already set, so a call made while either
     * flag is true changes nothing.
     */
    private void httpGetFollowList(boolean isRefresh) {
        if (!isLoading && !isLoadMore) {
            isLoading = true;
        }
    }
}
