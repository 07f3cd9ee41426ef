/*
 * Inflates activity_ds_comment and binds its title bar back, title and more views, its
 * swipe-refresh layout and its load-more list into fields. The other BaseActivity hooks,
 * initialization, bindEvent and doMoreInOnCreate, have empty bodies.
 */
package com.velsaria.syouhui.activity.knowledge;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.studio.jframework.widget.LoadMoreListView;

public class DSCommentActivity extends BaseActivity {

    public final static String TAG="DSCommentActivity";

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private SwipeRefreshLayout mRefreshLayout;
    private LoadMoreListView mListView;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        // Unlike the company info screen, no system tint colour is set after the content view
        // here.
        setContentView(R.layout.activity_ds_comment);
    }

    @Override
    protected void findViews() {
        // Uses the same navigation and list ids as the company page, resolved within
        // activity_ds_comment.
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mListView = (LoadMoreListView) findViewById(R.id.list_view);
    }

    @Override
    protected void initialization() {

    }

    @Override
    protected void bindEvent() {

    }

    @Override
    protected void doMoreInOnCreate() {

    }
}
