/*
 * Fragment that hands its own museum layout id to the base fragment through setLayout, then
 * receives the inflated root in findViews and caches the refresh container and list found in it.
 */
package com.velsaria.syouhui.activity.knowledge;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.velsaria.syouhui.R;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.widget.LoadMoreListView;

public class KLLongMuseumFragment extends BaseFragment {
	public static final String TAG = "KLLongMuseumFragment";

	private SwipeRefreshLayout mRefreshLayout;
	private LoadMoreListView mListView;

	@Override
	protected int setLayout() {
		return R.layout.fragment_long_museum;
	}

	@Override
	protected void findViews(View mRoot) {
		// Both ids are resolved against the fragment's root, not the activity's content view.
		mRefreshLayout = (SwipeRefreshLayout) mRoot.findViewById(R.id.swipe_refresh);
		mListView = (LoadMoreListView)mRoot.findViewById(R.id.list_view);
	}

	@Override
	protected void initialization() {

	}

	@Override
	protected void bindEvent() {

	}

	@Override
	protected void onCreateView() {

	}
}
