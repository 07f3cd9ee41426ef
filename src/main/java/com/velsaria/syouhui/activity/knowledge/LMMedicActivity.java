/*
 * Sets up a page of an app bar, a pull-to-refresh list and a header inflated from the shared top
 * layout. Besides the avatar, name, concern and synopsis views, the header supplies a domain
 * section with an inner grid and a schedule container. findViews caches all of these in fields;
 * header views are reached through the detached header, and the app bar and list through the
 * activity content.
 */
package com.velsaria.syouhui.activity.knowledge;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.studio.jframework.widget.CircleImageView;
import com.studio.jframework.widget.InnerGridView;
import com.studio.jframework.widget.LoadMoreListView;

public class LMMedicActivity extends BaseActivity {
	public static final String TAG = "LMMedicActivity";

	// app_bar
	private ImageView mAppBarBack;
	private TextView  mAppBarTitle;
	private ImageView mAppBarMore;

	private SwipeRefreshLayout mRefreshLayout;
	private LoadMoreListView mListView;

	// Header
	private CircleImageView     mHeadImageView;
	private TextView            mHeadNameView;
	private TextView            mHeadConcernView;
	private TextView            mHeadConcernBtn;
	private LinearLayout        mSynopsisLayout;
	private TextView            mSynopsisName;
	private ImageView           mSynopsisBtn;
	private TextView            mSynopsisContent;
	private LinearLayout        mDomainLayout;
	private InnerGridView       mDomainGridView;
	private LinearLayout        mScheduleLayout;

	@Override
	protected boolean onRestoreState(Bundle paramSavedState) {
		return false;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_lm_medic);
	}

	@Override
	protected void findViews() {
		mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
		mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
		mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

		// The refresh layout and list are found by id in the activity content; each cast must
		// match the widget type the layout declares at that id.
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		mListView = (LoadMoreListView) findViewById(R.id.list_view);

		// Inflated with a null parent, the header is a standalone view whose root layout
		// parameters are not applied; lookups for the header fields must therefore go through it
		// rather than the activity.
		View mHeadView = LayoutInflater.from(this).inflate(R.layout.view_company_top, null);
		mHeadImageView = (CircleImageView) mHeadView.findViewById(R.id.item_image);
		mHeadNameView = (TextView) mHeadView.findViewById(R.id.item_name);
		mHeadConcernView = (TextView) mHeadView.findViewById(R.id.item_concern_count);
		mHeadConcernBtn = (TextView) mHeadView.findViewById(R.id.item_concern_btn);
		mSynopsisLayout = (LinearLayout) mHeadView.findViewById(R.id.synopsis_layout);
		mSynopsisName = (TextView) mHeadView.findViewById(R.id.synopsis_name);
		mSynopsisBtn = (ImageView) mHeadView.findViewById(R.id.synopsis_btn);
		mSynopsisContent = (TextView) mHeadView.findViewById(R.id.synopsis_content);

		// The domain section is cached as its container plus an inner grid, while the schedule
		// section is cached as a single container.
		mDomainLayout = (LinearLayout) mHeadView.findViewById(R.id.domain_layout);
		mDomainGridView = (InnerGridView) mHeadView.findViewById(R.id.domain_grid);
		mScheduleLayout = (LinearLayout) mHeadView.findViewById(R.id.schedule_layout);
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
