/*
 * Lists the current user's locally stored reply messages ten at a time and lets the user open or
 * hide each one. getNativeData reads a page of TypeMessage rows from LitePal, newest first, parses
 * each row's JSON into an ArtivleReply and appends it to mReplyList, which the adapter displays.
 * The list's load-more listener calls it again for later pages. A long press marks matching rows
 * with isDelete 0 and removes the item, and mDeletedCount keeps the next page's offset aligned. A
 * tap opens CommentListActivity with the reply's comment id.
 */
package com.velsaria.syouhui.activity.knowledge.old;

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
import com.velsaria.syouhui.activity.knowledge.CommentListActivity;
import com.velsaria.syouhui.adapter.ArticleReplyMeAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.ArtivleReply;
import com.velsaria.syouhui.bean.TypeMessage;
import com.velsaria.syouhui.utils.common.PushSharePreference;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class ArticleReplyMeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mAppBarBack, mAppBarMore;

    private TextView mAppBarTitle, mEmptyDesc;

    private LoadMoreListView mListView;

    private Button mRetryButton;

    private ArticleReplyMeAdapter mAdapter;

    /**
     * Shared with the adapter from construction and handed back through setData. The click
     * handlers index it by list position, so its order must match the rows on screen.
     */
    private List<ArtivleReply> mReplyList;

    /**
     * Needs findViews and initialization to have run first, since it uses mListView, mReplyList,
     * mAdapter and the empty-view widgets.
     */
    private void getNativeData() {
        // Skips the call while a load is running or once the end has been reached, so repeated
        // load-more callbacks can't append the same page twice.
        if (!isLoading && !isLoadMore) {
            isLoading = true;
            // The offset counts rows already paged in, less those deleted since, for example page
            // 2 gives 2 * 10 = 20 before any delete.
            int off = mCurrentPage * LOAD_LIMIT - mDeletedCount;
            // Only rows whose isDelete is "1" are listed. Deleting writes 0, so hidden rows drop
            // out of later queries and shift the remaining rows forward.
            List<TypeMessage> messagesList = DataSupport.where("userId =? and typeId =? and isDelete = ?", String.valueOf(MyApplication.getInstance().getUserId()), String.valueOf(4), "1")
                    .order("upDataTime desc").limit(LOAD_COUNT).offset(off).find(TypeMessage.class);
            if (messagesList != null && messagesList.size() != 0) {
                for (int i = 0; i < messagesList.size(); i++) {
                    LogUtils.d("tag", messagesList.get(i).getObject());
                    // A row whose JSON fails to parse is skipped but still counts toward the page,
                    // because the offset is based on rows fetched, not replies shown.
                    try {
                        JSONObject data = new JSONObject(messagesList.get(i).getObject());
                        ArtivleReply articleReply = ArtivleReply.getEntity(data);
                        mReplyList.add(articleReply);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // A short page means no rows remain. The footer is added at most once, since
                // isLoadMore then blocks every later call.
                if (messagesList.size() < LOAD_COUNT) {
                    isLoadMore = true;
                    mListView.addFooterView(LayoutInflater.from(this).inflate(R.layout.item_no_more_data, null));
                }
                mAdapter.setData(mReplyList);
                isLoading = false;
                // The page only advances when rows came back, so an empty result leaves the offset
                // unchanged.
                mCurrentPage++;
            } else {
                isLoadMore = true;
                isLoading = false;
                // With nothing loaded, the empty view is shown instead of a "no more data" footer.
                if (mReplyList.size() > 0) {
                    mListView.addFooterView(LayoutInflater.from(this).inflate(R.layout.item_no_more_data, null));
                }
            }
            // The empty view is checked after every load, so it appears as soon as a query finds
            // no visible rows.
            if (mReplyList.size() <= 0) {
                mRetryButton.setVisibility(View.GONE);
                mEmptyPic.setImageResource(R.drawable.empty_article_reply);
                mEmptyDesc.setText("什么都没有哦");
                listEmptyView.setVisibility(View.VISIBLE);
            } else {
                listEmptyView.setVisibility(View.GONE);
            }
        }

    }

    private View listEmptyView;

    private ImageView mEmptyPic;

    private int mCurrentPage = 0;

    /**
     * Each deletion shifts later rows up by one in the query. With 20 rows loaded and one deleted,
     * the next offset is 2 * 10 - 1 = 19, not 20.
     */
    private int mDeletedCount = 0;

    private boolean isLoading = false;

    /**
     * Once true, getNativeData returns at once, ending paging for the rest of this activity's
     * life.
     */
    private boolean isLoadMore = false;

    /**
     * The offset steps by LOAD_LIMIT while the query fetches LOAD_COUNT, so the two must stay
     * equal. A step of 15 with a fetch of 10 would skip five rows per page.
     */
    public static final int LOAD_COUNT = 10, LOAD_LIMIT = 10;

    public static final String TAG = "ReplyMeActivity";


    private PushSharePreference pushSp;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_article_reply_me);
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
        pushSp = new PushSharePreference(this);
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText("评论我的");
        mReplyList = new ArrayList<>();
        mAdapter = new ArticleReplyMeAdapter(this, mReplyList);
        mListView.setAdapter(mAdapter);

    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row sits at index mReplyList.size(), so that position is ignored and
                // no cast is attempted on it.
                if (position != mReplyList.size()) {
                    ArtivleReply artivleReply = (ArtivleReply) parent.getAdapter().getItem(position);
                    Intent intent = new Intent();
                    intent.setClass(ArticleReplyMeActivity.this, CommentListActivity.class);
                    intent.putExtra("comment_id", artivleReply.getComment_id());
                    intent.putExtra("tag", TAG);
                    startActivity(intent);
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Same footer check as the tap handler, so the footer never opens the delete
                // dialog.
                if (position != mReplyList.size()) {
                    new AlertDialog.Builder(ArticleReplyMeActivity.this)
                            .setTitle("确定删除该消息吗?")
                            .setMessage("删除该消息将不可恢复")
                            .setCancelable(true)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ContentValues values = new ContentValues();
                                    values.put("isDelete", 0);

                                    // Matches rows by kindId against the reply's list id. The row
                                    // is kept in the table and only hidden from later queries.
                                    DataSupport.updateAll(TypeMessage.class, values, "userId =? and typeId =? and kindId =?", String.valueOf(MyApplication.getInstance().getUserId()), String.valueOf(4), String.valueOf(mReplyList.get(position).getList_id()));
                                    // Counted before the item is removed, so the next
                                    // getNativeData call subtracts it from the offset.
                                    mDeletedCount++;
                                    mReplyList.remove(position);
                                    mAdapter.notifyDataSetChanged();
                                    if (mReplyList.size() <= 0) {
                                        mRetryButton.setVisibility(View.GONE);
                                        mEmptyPic.setImageResource(R.drawable.empty_article_reply);
                                        mEmptyDesc.setText("什么都没有哦");
                                        listEmptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        listEmptyView.setVisibility(View.GONE);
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
                // Returning true consumes the long press, so the tap handler does not also open
                // the comment screen.
                return true;
            }
        });

        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getNativeData();
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // Loads the first page when the screen is created. Later pages come only from the
        // load-more listener.
        getNativeData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
        }
    }
}
