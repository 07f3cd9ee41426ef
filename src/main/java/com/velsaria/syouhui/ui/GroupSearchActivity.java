/*
 * Runs a search screen that first lists past search keywords. When a keyword is typed and
 * submitted or picked from that list, the screen hides the list and shows a three-tab ViewPager.
 * Each tab's fragment receives the keyword through onSearchTextReceive. findViews creates the
 * views and the list's header and footer, which initialization and bindEvent then use, so it has
 * to run first. mRecordList keeps every stored record, while the adapter shows at most the first
 * five.
 */
package com.velsaria.syouhui.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.HistoryRecordAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.utils.common.SearchRecordPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class GroupSearchActivity extends BaseActivity{
    private static final String TAG = "SearchResultActivity";
    private EditText mAppBarEdit;
    private Button mAppBarClear;
    private TextView mAppBarCancle;
    private LinearLayout mSearchResult, mSearchRecord;
    private TabLayout mSearchTab;
    /**
     * Being static, this field points at the pager of whichever instance last ran findViews, not
     * necessarily the one on screen.
     */
    public static ViewPager mSearchViewPager;
    private ListView mSearchRecordView;
    private TextView mDeleteRecord;
    private View emptyLayout;
    private ImageView emptyImg;
    private TextView emptyTxt;
    private Button emptyBtn;
    private View mFooterView;
    private View mHeaderView;
    private HistoryRecordAdapter mAdapter;
    /**
     * Holds every stored keyword in the stored set's iteration order; item clicks index into this
     * list, not into the adapter's shorter copy.
     */
    private List<String> mRecordList;
    private SearchRecordPreference srp;
    private SearchPostsFragment mPostsFragment;
    private SearchGroupFragment mGroupFragment;
    private SearchGroupFriendFragment mGroupFriendFragment;

    @Override
    protected boolean onRestoreState(Bundle saveInstance) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_group_search);
    }

    @Override
    protected void findViews() {
        mAppBarEdit = (EditText)findViewById(R.id.navigation_edit);
        mAppBarClear = (Button)findViewById(R.id.navigation_clear);
        mAppBarCancle = (TextView)findViewById(R.id.navigation_more);
        mSearchResult = (LinearLayout)findViewById(R.id.search_result_layout);
        mSearchRecord = (LinearLayout)findViewById(R.id.record_layout);
        mSearchTab = (TabLayout)findViewById(R.id.search_tab_layout);
        mSearchViewPager = (ViewPager)findViewById(R.id.search_view_pager);
        mSearchRecordView = (ListView)findViewById(R.id.search_record_list);
        emptyLayout = findViewById(R.id.empty_layout);
        emptyImg = (ImageView)emptyLayout.findViewById(R.id.empty_image);
        emptyTxt = (TextView)emptyLayout.findViewById(R.id.empty_text);
        emptyBtn = (Button)emptyLayout.findViewById(R.id.retry);
        // The null checks inflate the header and footer once per instance, and the count checks
        // below keep a repeated findViews from adding them to the list twice.
        if (mFooterView==null){
            mFooterView= LayoutInflater.from(this).inflate(R.layout.view_search_footer,null);
            mDeleteRecord = (TextView)mFooterView.findViewById(R.id.tv_clear_search);
        }
        if (mHeaderView==null){
            mHeaderView= LayoutInflater.from(this).inflate(R.layout.view_search_header,null);
        }
        // The header sits at list position 0, which the item click handler relies on when it maps
        // positions back to records.
        if(mSearchRecordView.getHeaderViewsCount() == 0){
            mSearchRecordView.addHeaderView(mHeaderView);
        }
        if (mSearchRecordView.getFooterViewsCount()==0){
            mSearchRecordView.addFooterView(mFooterView);
        }
    }

    @Override
    protected void initialization() {
        mAppBarEdit.setFocusable(true);
        mAppBarEdit.setFocusableInTouchMode(true);
        // Focus is requested before showKeyboards so the soft input is shown for this field once
        // the timer fires.
        mAppBarEdit.requestFocus();
        showKeyboards();
        mSearchRecord.setVisibility(View.VISIBLE);
        mSearchResult.setVisibility(View.GONE);
        if (mSearchViewPager != null) {
            setupViewPager(mSearchViewPager);
        }
        mSearchTab.setupWithViewPager(mSearchViewPager);
        mRecordList = new ArrayList<>();
        srp = new SearchRecordPreference(this);
        // A null set is treated as no history, so the list stays empty and the empty layout is
        // shown below.
        Set<String> records = srp.getRecord();
        if(records != null){
            for(String record : records){
                mRecordList.add(record);
            }
        }else{
            mRecordList = new ArrayList<>();
        }
        // The i<=4 test keeps indices 0 to 4, so at most five records are shown; with eight stored
        // records the first five appear and the rest stay only in mRecordList.
        List<String> mlist=new ArrayList<>();
        for (int i=0;i<mRecordList.size();i++)
        {
            if (i<=4)
        {
            mlist.add(mRecordList.get(i));
        }
        }
        mAdapter = new HistoryRecordAdapter(this,mlist);
        mSearchRecordView.setAdapter(mAdapter);
        // With no records, the empty image and text replace the list, and the retry button is
        // hidden because there is nothing to retry.
        if (mAdapter.getCount()==0) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyImg.setImageResource(R.drawable.item_error_empey_image);
            emptyTxt.setText("暂无搜索历史");
            emptyBtn.setVisibility(View.GONE);
            mSearchRecordView.setVisibility(View.GONE);
        } else {
            mSearchRecordView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Tab order follows the addFragment calls. The fragments are also kept in fields so the
     * handlers can push a keyword to all three directly.
     */
    private void setupViewPager(ViewPager mSearchViewPager) {
        mGroupFragment  = new SearchGroupFragment();
        mPostsFragment = new SearchPostsFragment();
        mGroupFriendFragment = new SearchGroupFriendFragment();
        Adapter adapter = new Adapter(getSupportFragmentManager());
        adapter.addFragment(mGroupFragment, "圣友圈");
        adapter.addFragment(mPostsFragment, "帖子");
        adapter.addFragment(mGroupFriendFragment, "圣友");
        mSearchViewPager.setAdapter(adapter);
    }
    private void showKeyboards() {
        // The timer shows the keyboard once, 100 ms later, on the timer's own thread, then cancels
        // itself so the thread does not linger.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)mAppBarEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mAppBarEdit, 0);
                timer.cancel();
            }
        }, 100);
    }

    @Override
    protected void bindEvent() {
        mAppBarClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clear button reloads the stored records, empties the text box and gives the
                // adapter the first five again. If the stored set exists but is empty, neither the
                // text nor the list changes.
                Set<String> mData = srp.getRecord();
                if(mData != null){
                    if(mData.size()!= 0){
                        mSearchRecordView.setVisibility(View.VISIBLE);
                        mAppBarEdit.setText("");
                        List<String> mlist=new ArrayList<>();
                        for (String er:mData)
                        {
                            mlist.add(er);
                        }
                        List<String> mlists=new ArrayList<>();
                        for (int i=0;i<mlist.size();i++)
                        {
                            if (i<=4)
                            {
                                mlists.add(mlist.get(i));
                            }
                        }
                        mAdapter.setData(mlists);
                    }
                }else {
                    mSearchRecordView.setVisibility(View.GONE);
                    mAppBarEdit.setText("");
                }
            }
        });
        mAppBarEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit that leaves the box empty switches back to the record pane. INVISIBLE
                // hides the clear button but keeps its space in the bar.
                if(s.length() == 0){
                    mSearchRecord.setVisibility(View.VISIBLE);
                    mSearchResult.setVisibility(View.GONE);
                    mAppBarClear.setVisibility(View.INVISIBLE);
                }else{
                    mAppBarClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mAppBarCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mSearchRecordView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Positions count the header first, so records run from 1 to the adapter count and
                // the footer sits at count+1.
                if(mSearchRecordView.getHeaderViewsCount()!= 0){
                    // skip the header row and the footer row
                    if(position != 0 && position != mAdapter.getCount()+1){
                        hideKeyboard(mAppBarEdit);
                        // Subtracting 1 removes the header offset: with three records shown,
                        // tapping position 2 loads mRecordList.get(1), the second record.
                        String keyWords = mRecordList.get(position-1);
                        mAppBarEdit.setText(keyWords);
                        mSearchRecord.setVisibility(View.GONE);
                        mSearchResult.setVisibility(View.VISIBLE);
                        // All three fragments get the same keyword, so every tab holds results for
                        // it whichever tab is open.
                        mGroupFragment.onSearchTextReceive(keyWords);
                        mPostsFragment.onSearchTextReceive(keyWords);
                        mGroupFriendFragment.onSearchTextReceive(keyWords);
                    }
                }
            }
        });
        mDeleteRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing history asks for confirmation first. The negative button only closes
                // the dialog and leaves the records in place.
                new AlertDialog.Builder(GroupSearchActivity.this)
                        .setTitle("确定清除历史搜索记录吗?")
                        .setMessage("删除历史记录将不可恢复")
                        .setCancelable(true)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both the stored records and the in-memory list are cleared
                                // before the list is hidden and the empty state is shown with the
                                // retry button hidden.
                                srp.clearRecord();
                                mRecordList.clear();
                                showKeyboards();
                                mSearchRecordView.setVisibility(View.GONE);
                                mAdapter.notifyDataSetChanged();
                                emptyLayout.setVisibility(View.VISIBLE);
                                emptyImg.setImageResource(R.drawable.item_error_empey_image);
                                emptyTxt.setText("暂无搜索历史");
                                emptyBtn.setVisibility(View.GONE);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create().show();
            }
        });
        mAppBarEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; other editor actions just
                // fall through and return false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    String keyWords = mAppBarEdit.getText().toString().trim();
                    // The keyword is trimmed first, so input of only spaces counts as empty and
                    // shows a toast instead of searching.
                    if (TextUtils.isEmpty(keyWords)){
                        showShortToast("请输入关键字再搜索");
                    }else {
                        emptyLayout.setVisibility(View.GONE);
                        mSearchRecord.setVisibility(View.GONE);
                        mSearchResult.setVisibility(View.VISIBLE);
                        mGroupFragment.onSearchTextReceive(keyWords);
                        mPostsFragment.onSearchTextReceive(keyWords);
                        mGroupFriendFragment.onSearchTextReceive(keyWords);
                    }
                    // The keyboard is hidden whether or not a search ran, and returning false lets
                    // the default editor action handling continue.
                    hideKeyboard(mAppBarEdit);
                }
                return false;
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {

    }
    /**
     * Keeps fragments and their tab titles in two parallel lists added together by addFragment, so
     * getItem and getPageTitle read the same index from each.
     */
    static class Adapter extends FragmentPagerAdapter
    {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();
        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }
}
