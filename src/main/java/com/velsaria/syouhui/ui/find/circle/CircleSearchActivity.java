/*
 * Runs a two-tab search over circles and friends. The query box switches between a saved history
 * list and a ViewPager whose two result fragments both receive the query. Submitting from the
 * keyboard or tapping a history row shows the results layout and calls notifyChange on each
 * fragment. Keyboard submissions are also added to a history of at most five entries, persisted
 * through SearchRecordPreference, and editing the text again switches back to the history view.
 * The activity registers on the default EventBus in initialization and unregisters in onDestroy;
 * in between, events from three named screens update single result rows or rerun the whole search.
 */
package com.velsaria.syouhui.ui.find.circle;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.CircleSearchRecordAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.base.PagerBaseFragment;
import com.velsaria.syouhui.dialog.SystemDialog;
import com.velsaria.syouhui.eventbus.BaseAction;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.utils.common.SearchRecordPreference;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.tag.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CircleSearchActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "CircleSearchActivity";

    private EditText mSearchContent;
    private ImageView mSearchClear;
    private TextView mSearchCancel;
    private LinearLayout mHistoryLayout;
    private ListView mHistoryListView;
    private CircleSearchRecordAdapter mRecordAdapter;
    private TextView mHistoryClear;
    private LinearLayout mResultLayout;
    private PagerSlidingTabStrip mTabLayout;
    private ViewPager mViewPager;

    private SearchRecordPreference searchSp;
    private List<String> recordList;
    /**
     * Set only while a history-row click runs, so the TextWatcher ignores the setText that the
     * click triggers; without it that change would hide the results and show the history again.
     */
    private boolean isItemClick = false;
    /**
     * The same list feeds the pager adapter, and the activity keeps direct references to the two
     * fragments so it can push queries into them.
     */
    private List<PagerBaseFragment> fragments;
    private SearchCircleFragment circleFragment;
    private SearchFriendFragment friendFragment;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_circle_search);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mSearchContent = (EditText) findViewById(R.id.search_content);
        mSearchClear = (ImageView) findViewById(R.id.clear_edit);
        mSearchCancel = (TextView) findViewById(R.id.search_cancel);
        mHistoryLayout = (LinearLayout) findViewById(R.id.history_layout);
        mHistoryListView = (ListView) findViewById(R.id.history_list);
        mHistoryClear = (TextView) findViewById(R.id.history_clear);
        mResultLayout = (LinearLayout) findViewById(R.id.result_layout);
        mTabLayout = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void initialization() {
        searchSp = new SearchRecordPreference(this);
        // The getter may return null when nothing has been saved; both branches leave recordList
        // non-null, and every later method relies on that. Records are stored as a set, so the
        // restored list follows the set's iteration order.
        Set<String> recordSet = searchSp.getCircleRecord();
        if (recordSet != null) {
            recordList = new ArrayList<>(recordSet);
        } else {
            recordList = new ArrayList<>();
        }
        // The adapter gets recordList itself; each later change to the list is followed by setData
        // to redraw.
        mRecordAdapter = new CircleSearchRecordAdapter(this, recordList);
        mHistoryListView.setAdapter(mRecordAdapter);
        // The clear-history button appears only when records exist; deleteSearchRecord hides it
        // again once the list is empty.
        if (recordList.size() > 0) {
            mHistoryClear.setVisibility(View.VISIBLE);
        }
        fragments = new ArrayList<>();
        circleFragment = new SearchCircleFragment();
        circleFragment.setTitle("圣友圈");
        fragments.add(circleFragment);
        friendFragment = new SearchFriendFragment();
        friendFragment.setTitle("圣友");
        fragments.add(friendFragment);
        TabViewAdapter adapter = new TabViewAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        // A limit equal to the page count (2) keeps both fragments alive in the pager, so a query
        // pushed to the tab that is not showing still reaches a live fragment.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mTabLayout.setViewPager(mViewPager);

        // Must pair with unregister in onDestroy; without registration onEventMainThread is never
        // called.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void bindEvent() {
        mSearchClear.setOnClickListener(this);
        mSearchCancel.setOnClickListener(this);
        mHistoryClear.setOnClickListener(this);
        mSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any user edit, including clearing, returns to the history view. The clear icon
                // turns INVISIBLE rather than GONE when the text is empty, so it keeps its space
                // in the row.
                if (!isItemClick) {
                    mHistoryLayout.setVisibility(View.VISIBLE);
                    mResultLayout.setVisibility(View.GONE);
                    if (s.length() == 0) {
                        mSearchClear.setVisibility(View.INVISIBLE);
                    } else {
                        mSearchClear.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action is consumed. It returns true even for empty input, so
                // that action counts as handled; other actions return false and get their default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchContent = mSearchContent.getText().toString();
                    // isEmpty rejects only zero-length text, so a query made only of spaces is
                    // sent to the fragments and saved.
                    if (TextUtils.isEmpty(searchContent)) {
                        showShortToast("搜索内容不能为空！");
                    } else {
                        mHistoryLayout.setVisibility(View.GONE);
                        mResultLayout.setVisibility(View.VISIBLE);
                        circleFragment.notifyChange(searchContent);
                        friendFragment.notifyChange(searchContent);
                        // Only keyboard submissions are recorded; a history-row tap does not call
                        // this, so its record keeps its position.
                        saveSearchRecord(searchContent);
                        hideKeyboard(mSearchContent);
                    }
                    return true;
                }
                return false;
            }
        });
        mRecordAdapter.setOnDeleteRecordItem(new CircleSearchRecordAdapter.OnDeleteRecordItem() {
            @Override
            public void onDeleteItem(int position) {
                deleteSearchRecord(position);
            }
        });
        mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag is raised before setText and lowered after it, because setText calls
                // onTextChanged synchronously inside this call.
                isItemClick = true;
                mSearchContent.setText(recordList.get(position));
                // Puts the cursor at the end of the restored text.
                mSearchContent.setSelection(recordList.get(position).length());
                mHistoryLayout.setVisibility(View.GONE);
                mResultLayout.setVisibility(View.VISIBLE);
                mSearchClear.setVisibility(View.VISIBLE);
                circleFragment.notifyChange(recordList.get(position));
                friendFragment.notifyChange(recordList.get(position));
                hideKeyboard(mSearchContent);
                isItemClick = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_cancel:
                onBackPressed();
                break;
            case R.id.clear_edit:
                // The watcher then sees length 0, shows the history layout and hides the clear
                // icon.
                mSearchContent.setText("");
                break;
            case R.id.history_clear:
                // Only the second listener clears anything; it passes -1, which deleteSearchRecord
                // reads as "remove all".
                SystemDialog.getInstance().showSystemDialog(this, "确定清除历史搜索记录吗", "删除历史记录将不可恢复", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSearchRecord(-1);
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * EventBus delivers to methods named onEventMainThread on the main thread, so the fragments
     * can be updated directly here. Only events whose activityName is one of the three listed
     * screens are handled. Follow and quit update one item in the circle tab, passing 1 or 0 with
     * the event's bundle; action 115 reruns the current trimmed query in both tabs.
     */
    public void onEventMainThread(BaseEvent event) {
        LogUtils.d("tag", "Event Thread收到了" + event.activityName);
        // equals is called on activityName, so every posted BaseEvent needs a non-null
        // activityName.
        if (event.activityName.equals("CircleDetailActivity") || event.activityName.equals("CircleAboutActivity") || event.activityName.equals("LoginActivity")) {
            switch (event.actionType) {
                case BaseAction.CD_FOLLOW_CIRCLE:
                    circleFragment.notifyItem(event.bundle, 1);
                    break;
                case BaseAction.CD_QUIT_CIRCLE:
                    circleFragment.notifyItem(event.bundle, 0);
                    break;
                case 115:
                    circleFragment.notifyChange(mSearchContent.getText().toString().trim());
                    friendFragment.notifyChange(mSearchContent.getText().toString().trim());
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 保存搜索记录
     */
    private void saveSearchRecord(String searchContent) {
        // The list cannot be empty after this call, so the clear button is shown at once.
        mHistoryClear.setVisibility(View.VISIBLE);
        // A repeat moves to the end, so the newest entry is last; for example, searching c with
        // [a,b,c,d] gives [a,b,d,c].
        if (recordList.contains(searchContent)) {
            recordList.remove(recordList.indexOf(searchContent));
            recordList.add(searchContent);
        } else {
            // The cap is five and index 0 is the oldest entry; for example, searching f with
            // [a,b,c,d,e] drops a and gives [b,c,d,e,f].
            if (recordList.size() >= 5) {
                recordList.remove(0);
                recordList.add(searchContent);
            } else {
                recordList.add(searchContent);
            }
        }
        // Saved as a HashSet copy, so the stored form keeps no order, and the newest-last order
        // lasts only until the list is reloaded.
        searchSp.putCircleRecord(new HashSet<>(recordList)).apply();
        mRecordAdapter.setData(recordList);
    }

    /**
     * 删除搜索记录
     */
    private void deleteSearchRecord(int position) {
        // -1 clears all records; any other value must be a valid index into recordList, or
        // ArrayList.remove throws IndexOutOfBoundsException.
        if (position == -1) {
            recordList.clear();
        } else {
            recordList.remove(position);
        }
        searchSp.putCircleRecord(new HashSet<>(recordList)).apply();
        mRecordAdapter.setData(recordList);
        if (recordList.size() == 0) {
            mHistoryClear.setVisibility(View.GONE);
        }
    }

    /**
     * Serves the prebuilt fragment list, and getPageTitle supplies each fragment's title to the
     * tab strip. FragmentPagerAdapter calls getItem only when its FragmentManager has no fragment
     * for that position yet.
     */
    public class TabViewAdapter extends FragmentPagerAdapter {

        private List<PagerBaseFragment> fragments;

        public TabViewAdapter(FragmentManager fm, List<PagerBaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragments.get(position).getTitle();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
