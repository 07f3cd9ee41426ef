/*
 * Lists the signed-in user's notices from the local LitePal store, ten rows per page, and lets the
 * user open or delete them. getNativeData reads the next page of TypeMessage rows with typeId 1
 * and isDelete "1", newest upDataTime first. It parses each row's stored JSON into a Notice and
 * appends it to mNoticeList, which the adapter displays. Tapping a row writes isRead 2 back to its
 * stored row and opens MailDetailActivity; a confirmed long press sets isDelete 0 and removes the
 * row from the list. mCurrentPage and mDeletedCount together keep the query offset in step with
 * rows already shown or dropped.
 */
package com.velsaria.syouhui.activity.home.notice;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.home.community.MailDetailActivity;
import com.velsaria.syouhui.adapter.NoticeListAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Notice;
import com.velsaria.syouhui.bean.TypeMessage;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 我的通知界面
 */
public class MyNoticeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    public static final String TAG = "MyNoticeActivity";
    /**
     * Passed to setResult on back, so the calling activity receives this code whatever the user
     * did here.
     */
    public static final int RESULT_CODE = 0x12D;
    public static final int LOAD_COUNT = 10;
    public static final int LOAD_LIMIT = 10;

    private LoadMoreListView mListView;
    /**
     * Number of pages loaded so far; it advances only when a query returns at least one row.
     */
    private int mCurrentPage = 0;
    /**
     * Rows deleted in this session. Deleted rows leave the isDelete "1" query, so the offset must
     * shrink by this many or the next page would skip live rows.
     */
    private int mDeletedCount = 0;

    private List<Notice> mNoticeList;
    private NoticeListAdapter mAdapter;

    private Button mRetryButton;
    private ImageView mEmptyPic;
    private TextView mEmptyDesc;
    /**
     * isLoading blocks re-entry during a load. isLoadMore turns true once a page comes back short
     * or empty, after which getNativeData does nothing, so the no-more-data footer is added at
     * most once.
     */
    private boolean isLoading = false;
    private boolean isLoadMore = false;
    private View listEmptyView;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_mailbox);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        mListView = (LoadMoreListView) findViewById(R.id.mail_list);
        // The retry button, picture and text are looked up inside the empty view rather than in
        // the whole window.
        listEmptyView = findViewById(R.id.empty_view);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
        mEmptyPic = (ImageView) listEmptyView.findViewById(R.id.empty_image);
        mEmptyDesc = (TextView) listEmptyView.findViewById(R.id.empty_text);

    }


    @Override
    protected void initialization() {
        mAppBarTitle.setText("我的通知");
        mAppBarMore.setVisibility(View.INVISIBLE);
        // Created once and passed to the adapter; each later load appends to this same list and
        // then hands it to setData.
        mNoticeList = new ArrayList<>();


        mAdapter = new NoticeListAdapter(this, mNoticeList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the list size is the row after the last notice, the footer,
                // and is ignored.
                if (position != mNoticeList.size()){
                    // The in-memory notice is marked read first so the refreshed adapter shows it
                    // read; the same value is then persisted.
                    mNoticeList.get(position).setIsRead(2);

                    mAdapter.setData(mNoticeList);

                    ContentValues values = new ContentValues();
                    values.put("isRead",2);
                    // Matches the stored row by user, typeId 1 and a kindId equal to the notice
                    // id; with no match, nothing is updated.
                    DataSupport.updateAll(TypeMessage.class,values,"userId =? and typeId =? and kindId =?",String.valueOf(MyApplication.getInstance().getUserId()),
                            String.valueOf(1),String.valueOf(mNoticeList.get(position).getNoticeId()));

                    Intent intent = new Intent(MyNoticeActivity.this, MailDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("Mail", mNoticeList.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });

        //刷新加载更多事件
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Each scroll to the end asks for another page; once isLoadMore is set, these
                // calls do nothing.
                getNativeData();
            }
        });

        // 长按删除通知
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // Same footer guard as the click handler. The method still returns true, so the
                // long press is consumed even on the footer.
                if (position != mNoticeList.size()) {
                    new AlertDialog.Builder(MyNoticeActivity.this)
                            .setTitle("确定删除通知吗?")
                            .setMessage("删除通知将不可恢复")
                            .setCancelable(true)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ContentValues values = new ContentValues();
                                    // isDelete 0 drops the row from future queries, which select
                                    // only isDelete "1"; the row itself stays in the database.
                                    values.put("isDelete",0);
                                    DataSupport.updateAll(TypeMessage.class,values,"userId =? and typeId =? and kindId =?",String.valueOf(MyApplication.getInstance().getUserId()),
                                            String.valueOf(1),String.valueOf(mNoticeList.get(position).getNoticeId()));

                                    // The stored row is updated before the item is removed,
                                    // because the update needs the notice id at this position.
                                    mNoticeList.remove(position);
                                    // Example: with two pages loaded and three deletions, the next
                                    // offset is 2 * 10 - 3 = 17, which is where the next unseen
                                    // live row now sits.
                                    mDeletedCount++;
                                    mAdapter.notifyDataSetChanged();
                                    // When the last notice is deleted, the empty picture and text
                                    // appear, with the retry button hidden.
                                    if(mNoticeList.size() >0){
                                        listEmptyView.setVisibility(View.GONE);
                                    }else {
                                        mRetryButton.setVisibility(View.GONE);
                                        mEmptyPic.setImageResource(R.drawable.empty_system_message);
                                        mEmptyDesc.setText("什么都没有哦");
                                        listEmptyView.setVisibility(View.VISIBLE);
                                    }

                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create()
                            .show();

                }
                return true;
            }

        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // The first page is read from the local database, on the calling thread, once the screen
        // is set up.
        getNativeData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed so it is recorded before the activity
        // finishes.
        setResult(RESULT_CODE);
        super.onBackPressed();
    }

    private void getNativeData(){

        if (!isLoading && !isLoadMore){
            isLoading = true;
            // The offset counts live rows already shown: pages times ten, minus the rows since
            // marked deleted.
            int mCurrentPage1 = mCurrentPage*10 - mDeletedCount;

            // Runs on the calling thread and returns at most ten live notices for this user,
            // newest first.
            List<TypeMessage> typeMessageList = DataSupport.where("userId =? and typeId =? and isDelete = ?",String.valueOf(MyApplication.getInstance().getUserId()),
                    String.valueOf(1),"1").order("upDataTime desc").limit(10).offset(mCurrentPage1).find(TypeMessage.class);
            if (typeMessageList != null && typeMessageList.size() != 0){
                for (int i = 0;i<typeMessageList.size();i++){
                    LogUtils.d("tag",typeMessageList.get(i).getObject()+"                      id:"+typeMessageList.get(i).getKindId());
                    JSONObject object = null;
                    try {
                        // A row whose stored text is not valid JSON is logged and skipped. The
                        // page still counts, so the offset stays aligned with stored rows.
                        object = new JSONObject(typeMessageList.get(i).getObject());
                        Notice notice = Notice.getEntity(object,typeMessageList.get(i).getIsRead());
                        mNoticeList.add(notice);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A page shorter than ten means the store is exhausted, so further loads stop and
                // the no-more-data footer is shown.
                if (typeMessageList.size()<10){
                    isLoadMore = true;
                    mListView.addFooterView(LayoutInflater.from(MyNoticeActivity.this).inflate(R.layout.item_no_more_data,null));
                }
                mAdapter.setData(mNoticeList);
                mCurrentPage++;
            } else {
                isLoadMore = true;
                // An empty result with nothing listed adds no footer; the empty view below covers
                // that case.
                if (mNoticeList.size() > 0) {
                    mListView.addFooterView(LayoutInflater.from(MyNoticeActivity.this).inflate(R.layout.item_no_more_data,null));
                }
            }
            isLoading = false;
            // After every load, whether the empty view shows is decided again from the list size.
            if(mNoticeList.size() >0){
                listEmptyView.setVisibility(View.GONE);
            }else {
                mRetryButton.setVisibility(View.GONE);
                mEmptyPic.setImageResource(R.drawable.empty_system_message);
                mEmptyDesc.setText("什么都没有哦");
                listEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}
