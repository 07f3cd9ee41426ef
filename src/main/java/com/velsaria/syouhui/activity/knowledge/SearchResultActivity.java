/*
 * Runs a search screen that starts in a history mode, listing up to five saved keywords from
 * SearchRecordPreference, or an empty-state layout when none are stored. A keyword typed and
 * submitted from the keyboard, or a tapped history entry, switches the screen to a two-tab
 * ViewPager and passes the keyword to both result fragments through onSearchTextReceive. Emptying
 * the text field switches the screen back to history mode. The code relies on findViews running
 * before initialization, and initialization before bindEvent, because each uses fields the
 * previous step assigns (views, then srp and mAdapter).
 */
package com.velsaria.syouhui.activity.knowledge;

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

public class SearchResultActivity extends BaseActivity {
    private static final String TAG = "SearchResultActivity";

    private EditText mAppBarEdit;
    private Button mAppBarClear;
    private TextView mAppBarCancle;

    /**
     * Container for history mode; its visibility is toggled opposite to mSearchResult.
     */
    private LinearLayout mSearchRecord;
    private HistoryRecordAdapter mAdapter;
    private ListView mSearchRecordView;
    private TextView mDeleteRecord;

    private LinearLayout mSearchResult;
    private TabLayout mSearchTab;
    private ViewPager mSearchViewPager;
    private SearchKnowledgeFragment mKnowledgeFragment;
    private SearchSubscriberFragment mSubscriberFragment;

    private SearchRecordPreference srp;
    /**
     * Every stored keyword, in the set's iteration order. History item clicks index into this
     * list, while the adapter holds only its first five entries.
     */
    private List<String> mRecordList;

    private View emptyLayout;
    private ImageView emptyImg;
    private TextView emptyTxt;
    private Button emptyBtn;

    private View mFooterView;
    private View mHeaderView;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_search);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarEdit = (EditText) findViewById(R.id.navigation_edit);
        mAppBarClear = (Button) findViewById(R.id.navigation_clear);
        mAppBarCancle = (TextView) findViewById(R.id.navigation_more);

        mSearchResult = (LinearLayout) findViewById(R.id.search_result_layout);
        mSearchRecord = (LinearLayout) findViewById(R.id.record_layout);

        mSearchTab = (TabLayout) findViewById(R.id.search_tab_layout);
        mSearchViewPager = (ViewPager) findViewById(R.id.search_view_pager);
        mSearchRecordView = (ListView) findViewById(R.id.search_record_list);

        emptyLayout = findViewById(R.id.empty_layout);
        emptyImg = (ImageView) emptyLayout.findViewById(R.id.empty_image);
        emptyTxt = (TextView) emptyLayout.findViewById(R.id.empty_text);
        emptyBtn = (Button) emptyLayout.findViewById(R.id.retry);

        // The null checks mean the footer and header are inflated only once. The list's count
        // checks below add each of them at most once, even if findViews runs again.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(this).inflate(R.layout.view_search_footer, null);
            // The clear-history control lives inside the footer, so it can only be found after the
            // footer is inflated.
            mDeleteRecord = (TextView) mFooterView.findViewById(R.id.tv_clear_search);
        }

        if (mHeaderView == null) {
            mHeaderView = LayoutInflater.from(this).inflate(R.layout.view_search_header, null);
        }

        if (mSearchRecordView.getHeaderViewsCount() == 0) {
            mSearchRecordView.addHeaderView(mHeaderView);//设置历史记录头部分割线
        }

        if (mSearchRecordView.getFooterViewsCount() == 0) {
            mSearchRecordView.addFooterView(mFooterView);//设置历史记录尾部清除选项
        }
    }

    @Override
    protected void initialization() {
        mAppBarEdit.setFocusable(true);
        mAppBarEdit.setFocusableInTouchMode(true);
        mAppBarEdit.requestFocus();
        showKeyboards();

        mSearchRecord.setVisibility(View.VISIBLE);
        mSearchResult.setVisibility(View.GONE);

        // If the pager is missing, no fragments are created, and the two fragment fields stay
        // null.
        if (mSearchViewPager != null) {
            setupViewPager(mSearchViewPager);
        }

        // Tab labels come from the adapter's getPageTitle, so this binding needs the adapter set
        // by setupViewPager first.
        mSearchTab.setupWithViewPager(mSearchViewPager);//将ViewPager和TabLayout绑定到一起
        mRecordList = new ArrayList<String>();

        srp = new SearchRecordPreference(this);
        Set<String> records = srp.getRecord();

        if (records != null) {
            for (String record : records) {
                mRecordList.add(record);
            }
        } else {
            mRecordList = new ArrayList<>();
        }

        // Keeps indexes 0 to 4. For example, eight stored records give five visible rows, and two
        // records give two.
        List<String> mlist = new ArrayList<>();
        for (int i = 0; i < mRecordList.size(); i++) {
            if (i <= 4) {
                mlist.add(mRecordList.get(i));
            }
        }

        mAdapter = new HistoryRecordAdapter(this, mlist);
        mSearchRecordView.setAdapter(mAdapter);

        // The adapter count excludes the header and footer, so zero here means no stored records.
        if (mAdapter.getCount() == 0) {
            //无历史数据，净化搜索历史item布局
            emptyLayout.setVisibility(View.VISIBLE);
            emptyImg.setImageResource(R.drawable.empty_coin);
            emptyTxt.setText("暂无搜索历史");
            emptyBtn.setVisibility(View.GONE);
            mSearchRecordView.setVisibility(View.GONE);
        } else {
            //有历史数据,净化item布局
            mSearchRecordView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the soft keyboard on a Timer thread after 100 ms, which gives the earlier focus
     * request time to take effect. The timer cancels itself after its single run.
     */
    private void showKeyboards() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) mAppBarEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mAppBarEdit, 0);
                timer.cancel();
            }
        }, 100);
    }

    /**
     * Registration order fixes the page order: knowledge results are page 0 and subscriber results
     * are page 1.
     */
    private void setupViewPager(ViewPager mSearchViewPager) {
        mKnowledgeFragment = new SearchKnowledgeFragment();
        mSubscriberFragment = new SearchSubscriberFragment();
        Adapter adapter = new Adapter(getSupportFragmentManager());
        adapter.addFragment(mKnowledgeFragment, "综合知识");
        adapter.addFragment(mSubscriberFragment, "订阅号");
        mSearchViewPager.setAdapter(adapter);
    }

    @Override
    protected void bindEvent() {

        // Resetting the text to empty fires onTextChanged with length 0, which returns the screen
        // to history mode. When the stored set is non-null but empty, neither branch runs, so the
        // text is left unchanged. Otherwise the visible rows are rebuilt from the latest stored
        // records, capped at five the same way as in initialization.
        mAppBarClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Set<String> mData = srp.getRecord();
                if (mData == null) {
                    mSearchRecordView.setVisibility(View.GONE);
                    mAppBarEdit.setText("");
                } else if (mData.size() != 0) {
                    mSearchRecordView.setVisibility(View.VISIBLE);
                    mAppBarEdit.setText("");
                    List<String> mlist = new ArrayList<String>();
                    for (String record : mData) {
                        mlist.add(record);
                    }
                    List<String> mlists = new ArrayList<>();
                    for (int i = 0; i < mlist.size(); i++) {
                        if (i <= 4) {
                            mlists.add(mlist.get(i));
                        }
                    }
                    mAdapter.setData(mlists);
                }
            }
        });

        mAppBarEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field always restores history mode. Any other text only reveals the
                // clear button and leaves the current mode as it is.
                if (s.length() == 0) {
                    mSearchRecord.setVisibility(View.VISIBLE);//用户编辑时显示历史列表
                    mSearchResult.setVisibility(View.GONE);//用户编辑时隐藏搜索结果列表
                    mAppBarClear.setVisibility(View.INVISIBLE);
                } else {
                    mAppBarClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mAppBarCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Positions count the header row. With three items, position 0 is the header, positions 1
        // to 3 are the records, and position 4 (count + 1) is the footer. Clicks on the header or
        // footer do nothing.
        mSearchRecordView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mSearchRecordView.getHeaderViewsCount() == 0) {

                } else if (position == 0 || position == mAdapter.getCount() + 1) {

                } else {

                    hideKeyboard(mAppBarEdit);
                    // Subtracting one removes the header offset. For example, position 2 reads
                    // mRecordList.get(1).
                    String keyWords = mRecordList.get(position - 1);
                    mAppBarEdit.setText(keyWords);
                    mSearchRecord.setVisibility(View.GONE);
                    mSearchResult.setVisibility(View.VISIBLE);
                    // Both fragments receive the same keyword, so the two tabs search the same
                    // term.
                    mKnowledgeFragment.onSearchTextReceive(keyWords);
                    mSubscriberFragment.onSearchTextReceive(keyWords);
                }

            }
        });

        // Asks for confirmation before wiping the stored records, because the deletion cannot be
        // undone.
        mDeleteRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(SearchResultActivity.this)
                        .setTitle("确定清除历史搜索记录吗?")
                        .setMessage("删除历史记录将不可恢复")
                        .setCancelable(true)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears both the stored preference and the in-memory list. It
                                // then hides the list and shows the same empty state that
                                // initialization uses when there is no history.
                                srp.clearRecord();//删除历史数据
                                mRecordList.clear();
                                // Brings the keyboard back so the user can type a new search
                                // straight away.
                                showKeyboards();
                                mSearchRecordView.setVisibility(View.GONE);
                                mAdapter.notifyDataSetChanged();
                                emptyLayout.setVisibility(View.VISIBLE);
                                emptyImg.setImageResource(R.drawable.empty_coin);
                                emptyTxt.setText("暂无搜索历史");
                                emptyBtn.setVisibility(View.GONE);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        })
                        .create().show();
            }
        });

        mAppBarEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action is handled. Input is trimmed, so a field
                // holding only spaces counts as empty and shows a toast instead of searching.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyWords = mAppBarEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(keyWords)) {
                        showShortToast("请输入关键字再搜索");
                    } else {

                        // The empty-state layout sits outside the history container, so it is
                        // hidden separately. Otherwise it could stay visible over the results.
                        emptyLayout.setVisibility(View.GONE);
                        mSearchRecord.setVisibility(View.GONE);
                        mSearchResult.setVisibility(View.VISIBLE);
                        mKnowledgeFragment.onSearchTextReceive(keyWords);
                        mSubscriberFragment.onSearchTextReceive(keyWords);
                    }
                    // The keyboard is hidden after a search action whether or not a search
                    // actually ran.
                    hideKeyboard(mAppBarEdit);
                }
                // Returning false leaves the action unconsumed, so default editor handling still
                // applies.
                return false;
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    /**
     * Holds fragments and tab titles in two parallel lists that addFragment always appends to
     * together. This keeps index i of each list referring to the same page.
     */
    static class Adapter extends FragmentPagerAdapter {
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
            // Supplies the label that setupWithViewPager shows on each tab.
            return mFragmentTitles.get(position);
        }
    }
}
