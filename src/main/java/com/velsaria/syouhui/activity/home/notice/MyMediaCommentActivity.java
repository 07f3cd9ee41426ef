/*
 * Lists the signed-in user's replies to their video comments from locally stored TypeMessage rows
 * with typeId 10, in pages read newest first by upDataTime. getNativeData runs once at creation
 * and again on each load-more request, parsing each row's JSON into a MediaReply appended to
 * mReplyList, which the adapter shares. A long press deletes one reply by setting isDelete to 0 on
 * its rows. The query only reads rows whose isDelete is "1", so deleted rows drop out, and
 * mDeletedCount corrects the paging offset for them. A tapped reply opens VideoCommentListActivity
 * with its comment_id.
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
import com.velsaria.syouhui.activity.knowledge.VideoCommentListActivity;
import com.velsaria.syouhui.adapter.MediaReplyMeAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.MediaReply;
import com.velsaria.syouhui.bean.TypeMessage;
import com.velsaria.syouhui.utils.common.PushSharePreference;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Describe:我的视频评论(回复我的)
 */
public class MyMediaCommentActivity extends BaseActivity implements View.OnClickListener{
    /**
     * LOAD_LIMIT caps how many rows a query returns, while LOAD_COUNT drives the offset and the
     * short-page test; the two must stay equal or pages overlap or skip rows.
     */
    public static final int LOAD_LIMIT = 10;
    public static final int LOAD_COUNT = 10;
    public static final String TAG = "MyMediaCommentActivity";

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private LoadMoreListView mListView;
    private View listEmptyView;
    private ImageView mEmptyPic;
    private TextView mEmptyDesc;
    private Button mRetryButton;

    private MediaReplyMeAdapter mAdapter;
    private List<MediaReply> mReplyList;

    /**
     * Counts only loads that returned rows; an empty load leaves it unchanged.
     */
    private int mCurrentPage = 0;
    /**
     * Rows hidden by long-press deletion since the activity started, subtracted from the offset
     * because they no longer match the query.
     */
    private int mDeletedCount = 0;
    private boolean isLoading = false;
    /**
     * Once true, no further loads run, even when the load-more listener fires again.
     */
    private boolean isLoadMore = false;
    private PushSharePreference pushSp;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_my_media_comment);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView)findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView)findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView)findViewById(R.id.navigation_more);
        mListView = (LoadMoreListView)findViewById(R.id.reply_me_list);

        listEmptyView = findViewById(R.id.empty_view);
        mRetryButton = (Button)listEmptyView.findViewById(R.id.retry);
        mEmptyPic = (ImageView)listEmptyView.findViewById(R.id.empty_image);
        mEmptyDesc = (TextView)listEmptyView.findViewById(R.id.empty_text);


    }

    @Override
    protected void initialization() {
        pushSp = new PushSharePreference(this);
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText("评论我的");

        mReplyList = new ArrayList<>();
        // The adapter is given the same list that deletion and loading mutate, so
        // notifyDataSetChanged or setData is enough to refresh it.
        mAdapter = new MediaReplyMeAdapter(this, mReplyList);

        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the footer row sits after the last reply
                if(position == mReplyList.size()){
                    return;
                }
                // The item comes from the adapter at the raw position; rows past the replies are
                // skipped by the check above.
                MediaReply reply = (MediaReply)(parent.getAdapter().getItem(position));
                Intent intent = new Intent();
                intent.setClass(MyMediaCommentActivity.this, VideoCommentListActivity.class);
                intent.putExtra("comment_id", reply.getComment_id());
                intent.putExtra("tag", TAG);
                startActivity(intent);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // A long press on the footer row is consumed without offering deletion.
                if(i == mReplyList.size()){
                    return true;
                }
                new AlertDialog.Builder(MyMediaCommentActivity.this).setTitle("确定删除该消息吗?")
                        .setMessage("删除该消息将不可恢复")
                        .setCancelable(true)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Every stored row with this user, typeId 10 and kindId equal to
                                // the reply's list_id gets isDelete 0, so later queries skip them.
                                ContentValues values = new ContentValues();
                                values.put("isDelete", 0);
                                DataSupport.updateAll(TypeMessage.class, values,
                                        "userId =? and typeId =? and kindId =?",
                                        String.valueOf(MyApplication.getInstance().getUserId()),
                                        String.valueOf(10), String.valueOf(mReplyList.get(i).getList_id()));
                                // The reply at i is read for its list_id before it is removed, so
                                // this order matters.
                                mReplyList.remove(i);
                                // Without this, the next page would start past unread rows. For
                                // example, after 10 rows load and 2 are deleted, the offset
                                // becomes 8 rather than 10.
                                mDeletedCount++;
                                mAdapter.notifyDataSetChanged();
                                // Deleting the last visible reply switches to the empty view with
                                // the retry button hidden.
                                if(mReplyList.size() <= 0){
                                    mRetryButton.setVisibility(View.GONE);
                                    mEmptyPic.setImageResource(R.drawable.empty_article_reply);
                                    mEmptyDesc.setText("什么都没有哦");
                                    listEmptyView.setVisibility(View.VISIBLE);
                                }else{
                                    listEmptyView.setVisibility(View.GONE);
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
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
        // Loads the first page at offset 0.
        getNativeData();
    }

    private void getNativeData(){
        // Skips the call while a load is running or after the end of data has been reached.
        if(!isLoading && !isLoadMore){
            isLoading = true;
            // Example: on page 2 with 3 deletions, the offset is 2 * 10 - 3 = 17.
            int offset = mCurrentPage * LOAD_COUNT - mDeletedCount;
            List<TypeMessage> messagesList = DataSupport.where("userId =? and typeId =? and isDelete = ?",
                            String.valueOf(MyApplication.getInstance().getUserId()),
                            String.valueOf(10),"1")
                    .order("upDataTime desc")
                    .limit(LOAD_LIMIT)
                    .offset(offset)
                    .find(TypeMessage.class);
            // No rows at this offset means the end of data. The page number is not advanced.
            if(messagesList == null || messagesList.size() == 0){
                 //本地没有数据
                isLoadMore = true;
                isLoading = false;
                // The "no more data" footer is added only when some replies are already shown; an
                // empty list gets the empty view below instead.
                if(mReplyList.size() > 0){
                    mListView.addFooterView(LayoutInflater.from(this)
                            .inflate(R.layout.item_no_more_data, null));
                }
            }else{
                for(int i=0; i< messagesList.size(); i++){
                    try {
                        // A row whose JSON fails to parse is skipped, yet it still counts toward
                        // messagesList.size() in the short-page test.
                        JSONObject object = new JSONObject(messagesList.get(i).getObject());
                        MediaReply reply = MediaReply.getEntity(object);
                        mReplyList.add(reply);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A page shorter than LOAD_COUNT is the last one, so loading stops and the footer
                // is added in the same pass.
                if(messagesList.size() < LOAD_COUNT){
                    isLoadMore = true;
                    mListView.addFooterView(LayoutInflater.from(this)
                            .inflate(R.layout.item_no_more_data, null));
                }
                mAdapter.setData(mReplyList);
                isLoading = false;
                mCurrentPage++;
            }
            // Shows the empty view with retry hidden when nothing is listed, and hides it
            // otherwise.
            if(mReplyList.size() <= 0){
                mRetryButton.setVisibility(View.GONE);
                mEmptyPic.setImageResource(R.drawable.empty_article_reply);
                mEmptyDesc.setText("什么都没有哦");
                listEmptyView.setVisibility(View.VISIBLE);
            }else{
                listEmptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back arrow is the only view registered with this listener.
        switch (v.getId()){
            case R.id.navigation_back:
                onBackPressed();
                break;
        }
    }
}
