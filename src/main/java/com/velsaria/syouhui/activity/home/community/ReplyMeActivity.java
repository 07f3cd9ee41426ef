/*
 * Shows the current user's stored reply notifications as a paged list read from the local LitePal
 * database. getNativeData reads rows of type 5 whose isDelete column is "1", newest upDataTime
 * first, ten at a time. It parses each row's JSON into a Reply and appends it to mReplyList, the
 * list the adapter also holds. Reaching the list end calls getNativeData again, and a short or
 * empty page stops further loads and adds a "no more data" footer. Tapping a row opens the post's
 * detail screen, and a confirmed long press sets the message's isDelete to 0 and drops it from the
 * list.
 */
package com.velsaria.syouhui.activity.home.community;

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
import com.velsaria.syouhui.adapter.ReplyMeAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Reply;
import com.velsaria.syouhui.bean.Status;
import com.velsaria.syouhui.bean.TypeMessage;
import com.velsaria.syouhui.ui.share.ShareDetailActivity;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 自己的帖子被评论
 */
public class ReplyMeActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "ReplyMeActivity";
    private ReplyMeAdapter mAdapter;
    private LoadMoreListView mListView;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    /**
     * Shared with mAdapter, so every add or remove here must be followed by setData or
     * notifyDataSetChanged to keep the list view in step.
     */
    private List<Reply> mReplyList;
    private View listEmptyView;
    private Button mRetryButton;
    private ImageView mEmptyPic;
    private TextView mEmptyDesc;
    private int mCurrentPage = 0;
    public static final int LOAD_LIMIT = 10;
    public static final int LOAD_COUNT = 10;
    /**
     * Guards against a second read starting while one is running; set at the start of
     * getNativeData and cleared before the empty-view update.
     */
    private boolean isLoading = false;
    /**
     * Once true, no more pages are read, because getNativeData returns at once; it is set when a
     * page comes back empty or with fewer than LOAD_COUNT rows.
     */
    private boolean isLoadMore = false;
    /**
     * Number of rows read that could not be parsed into a reply.
     */
    private int mSkippedRows = 0;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_reply_me);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mListView = (LoadMoreListView) findViewById(R.id.reply_me_list);
        listEmptyView = findViewById(R.id.empty_view);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
        mEmptyPic = (ImageView) listEmptyView.findViewById(R.id.empty_image);
        mEmptyDesc = (TextView) listEmptyView.findViewById(R.id.empty_text);
    }

    @Override
    protected void initialization() {
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText("评论我的");
        mReplyList = new ArrayList<>();
        mAdapter = new ReplyMeAdapter(this, mReplyList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mRetryButton.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the list size is the "no more data" footer row, which sits
                // after the adapter's items and has no Reply behind it.
                if (position != mReplyList.size()) {
                    Status status = new Status();
                    status.setStatusId(mReplyList.get(position).getStatusId());
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The detail screen gets only the post id and this screen's tag as extras; the
                    // Status object only carries the id through.
                    bundle.putInt("posts_id",status.getStatusId());
                    bundle.putString("tab_name", "ReplyMeActivity");
                    intent.setClass(ReplyMeActivity.this, ShareDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
            }
        });
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getNativeData();
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Same footer check as the tap handler; returning true below consumes the long
                // press, so no tap event follows it.
                if (position != mReplyList.size()) {
                    new AlertDialog.Builder(ReplyMeActivity.this).setTitle("确定删除该消息吗?")
                            .setMessage("删除该消息将不可恢复")
                            .setCancelable(true)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ContentValues contentValues = new ContentValues();
                                    // Rows are listed only while isDelete is "1", so writing 0
                                    // keeps this message out of later queries; the row's list_id
                                    // is matched against kindId.
                                    contentValues.put("isDelete", 0);
                                    DataSupport.updateAll(TypeMessage.class, contentValues, "userId =? and typeId =? and kindId =?", String.valueOf(MyApplication.getInstance().getUserId()), String.valueOf(5), String.valueOf(mReplyList.get(position).getList_id()));
                                    // The database row no longer matches the query, so dropping it
                                    // from mReplyList keeps the next load's offset equal to the
                                    // rows still read and counted.
                                    mReplyList.remove(position);
                                    mAdapter.notifyDataSetChanged();
                                    // Deleting the last reply switches to the empty view without a
                                    // retry button, the same state getNativeData shows when
                                    // nothing was found.
                                    if (mReplyList.size() <= 0) {
                                        mRetryButton.setVisibility(View.GONE);
                                        mEmptyPic.setImageResource(R.drawable.empty_post_reply);
                                        mEmptyDesc.setText("什么都没有哦");
                                        listEmptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        listEmptyView.setVisibility(View.GONE);
                                    }
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();
                }
                return true;
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // Loads the first page when the screen is created; later pages come only from the list's
        // load-more callback.
        getNativeData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                this.onBackPressed();
                break;
        }
    }

    private void getNativeData() {
        // Returns without work while a read is in progress or after the last page was reached.
        if (isLoading || isLoadMore) {
            return;
        }
        isLoading = true;
        // Offset counts the rows already read and still held (or skipped), so removed replies are
        // not counted.
        int offset = mReplyList.size() + mSkippedRows;
        List<TypeMessage> messagesList = DataSupport.where("userId =? and typeId =? and isDelete = ?", String.valueOf(MyApplication.getInstance().getUserId()),String.valueOf(5),"1").order("upDataTime desc").limit(LOAD_COUNT).offset(offset).find(TypeMessage.class);
        // An empty first page adds no footer, so the empty view alone is shown; an empty later
        // page adds the footer under the replies already listed.
        if (null == messagesList || messagesList.size() == 0) {
            isLoadMore = true;
            if (mReplyList.size() > 0) {
                //添加底部提示
                mListView.addFooterView(LayoutInflater.from(this).inflate(R.layout.item_no_more_data, null));
            }
        } else {
            for (int i = 0; i < messagesList.size(); i++) {
                JSONObject data;
                try {
                    // Each row stores its reply as a JSON string; a row that fails to parse is
                    // counted in mSkippedRows so the next offset still steps past it.
                    data = new JSONObject(messagesList.get(i).getObject());
                    Reply reply = Reply.getEntity(data);
                    mReplyList.add(reply);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mSkippedRows++;
                }
            }
            // Fewer than LOAD_COUNT rows means the table is used up; for example, 7 rows ends
            // paging and adds the footer at once, without another empty query.
            if (messagesList.size() < LOAD_COUNT) {
                isLoadMore = true;
                //添加底部提示
                mListView.addFooterView(LayoutInflater.from(this).inflate(R.layout.item_no_more_data, null));
            }
            // Hands the grown list to the adapter so the new rows are drawn.
            mAdapter.setData(mReplyList);
            mCurrentPage++;
        }
        isLoading = false;
        // Runs after every load, so a page whose rows all failed to parse still leaves the empty
        // view showing when no reply was added.
        if (mReplyList.size() <= 0) {
            mRetryButton.setVisibility(View.GONE);
            mEmptyPic.setImageResource(R.drawable.empty_post_reply);
            mEmptyDesc.setText("什么都没有哦");
            listEmptyView.setVisibility(View.VISIBLE);
        } else {
            listEmptyView.setVisibility(View.GONE);
        }
    }
}
