/*
 * Shows the likes the signed-in user has received, read page by page from local LitePal
 * TypeMessage rows with typeId 3 and isDelete 1, newest upDataTime first. getNativeData runs from
 * doMoreInOnCreate and on each load-more request. It parses each row's JSON into a MyLike and
 * appends it to mMyLikeList, the list the adapter holds. A tap opens the post or comment behind
 * the like, chosen by its list type; a long press soft-deletes the message after confirmation and
 * refreshes the empty placeholder. mCurrentPage, mDeletedCount and isLoadMore keep the next offset
 * and the end-of-list state in step.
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
import com.velsaria.syouhui.activity.knowledge.CommentListActivity;
import com.velsaria.syouhui.adapter.MyLikeAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.MyLike;
import com.velsaria.syouhui.bean.Status;
import com.velsaria.syouhui.bean.TypeMessage;
import com.velsaria.syouhui.ui.share.ShareDetailActivity;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class MyLikeActivity extends BaseActivity implements View.OnClickListener {
    public static final int    LOAD_LIMIT = 10;
    public static final int    LOAD_COUNT = 10;
    /**
     * Passed as the "tab_name" or "tag" extra to the screens opened from a tap.
     */
    public static final String TAG        = "ReplyMeActivity";

    private ImageView mAppBarBack;
    private TextView  mAppBarTitle;
    private ImageView mAppBarMore;

    private LoadMoreListView mListView;

    private View             listEmptyView;

    private MyLikeAdapter    mAdapter;
    private Button mRetryButton;
    private ImageView mEmptyPic;
    private TextView  mEmptyDesc;
    /**
     * Shared with the adapter. Its positions match list positions, and position equal to its size
     * is the footer.
     */
    private List<MyLike> mMyLikeList;

    /**
     * Pages fetched so far; it grows only after a non-empty page.
     */
    private int                 mCurrentPage = 0;
    private boolean             isLoading    = false;
    /**
     * True once the end is reached. From then on getNativeData does nothing, so at most one end
     * footer is added.
     */
    private boolean             isLoadMore   = false;
    /**
     * Counts confirmed deletions, one per deletion however many stored rows the update changed;
     * this count is subtracted from the next offset.
     */
    private int                 mDeletedCount = 0;
    /**
     * Holds only the rows of the most recent query; each load replaces it.
     */
    List<TypeMessage> messagesList;



    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_my_like);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        mListView = (LoadMoreListView)findViewById(R.id.like_list);
        listEmptyView = findViewById(R.id.empty_view);

        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
        mEmptyPic = (ImageView) listEmptyView.findViewById(R.id.empty_image);
        mEmptyDesc = (TextView) listEmptyView.findViewById(R.id.empty_text);


    }

    /**
     * Needs findViews to have run first. The adapter gets the very list that loading fills and
     * deletion shrinks.
     */
    @Override
    protected void initialization() {
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText("我收到的赞");

        mMyLikeList = new ArrayList<MyLike>();

        mAdapter = new MyLikeAdapter(this, mMyLikeList);
        mListView.setAdapter(mAdapter);

    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position == size is the footer view
                if(position != mMyLikeList.size()) {
                    // Types 1 and 3 open the post detail screen with the like's list id as
                    // posts_id. Type 2 opens the comment list with the list id as comment_id. Any
                    // other type does nothing.
                    if (mMyLikeList.get(position).getList_type() == 1) {
                        // The Status object only carries the id into the bundle.
                        Status status = new Status();
                        status.setStatusId(mMyLikeList.get(position).getList_id());
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("posts_id", status.getStatusId());
                        bundle.putString("tab_name", TAG);
                        intent.setClass(MyLikeActivity.this, ShareDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (mMyLikeList.get(position).getList_type() == 2) {
                        Intent intent = new Intent(MyLikeActivity.this, CommentListActivity.class);
                        intent.putExtra("comment_id", mMyLikeList.get(position).getList_id());
                        intent.putExtra("tag", TAG);
                        startActivity(intent);
                    }else if (mMyLikeList.get(position).getList_type() == 3) {
                        Status status = new Status();
                        status.setStatusId(mMyLikeList.get(position).getList_id());
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("posts_id", status.getStatusId());
                        bundle.putString("tab_name", TAG);
                        intent.setClass(MyLikeActivity.this, ShareDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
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
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Returning true at the end consumes the long press, so no tap follows it. On the
                // footer position no dialog is shown.
                if (i != mMyLikeList.size()){
                    new AlertDialog.Builder(MyLikeActivity.this)
                            .setTitle("确定删除该消息吗?")
                            .setMessage("删除该消息将不可恢复")
                            .setCancelable(true)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // isDelete = 0 marks the message as deleted
                                    ContentValues values = new ContentValues();
                                    values.put("isDelete", 0);
                                    // Matches every stored row of this user with typeId 3 and this
                                    // list id, whatever its current isDelete value.
                                    DataSupport.updateAll(TypeMessage.class, values, "userId =? and typeId =? and kindId =?",
                                            String.valueOf(MyApplication.getInstance().getUserId()),String.valueOf(3),
                                            String.valueOf(mMyLikeList.get(i).getList_id()));
                                    mMyLikeList.remove(i);
                                    // Counted as one even when the update changed several rows.
                                    // After two pages and one delete, the next offset is 2*10 - 1
                                    // = 19.
                                    mDeletedCount++;
                                    mAdapter.notifyDataSetChanged();

                                    // The placeholder is refreshed here because deleting the last
                                    // item empties the list without any new load running.
                                    if (mMyLikeList.size() <= 0) {
                                        mRetryButton.setVisibility(View.GONE);
                                        mEmptyPic.setImageResource(R.drawable.empty_like);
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
                return  true;

            }
        });

    }

    @Override
    protected void doMoreInOnCreate() {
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


    /**
     * Loads the next page from the local store. The offset is mCurrentPage * LOAD_LIMIT less the
     * rows deleted since loading, so page 3 with no deletes gives offset 30 and rows 31 to 40.
     */
    private void getNativeData(){
        if(!isLoadMore && !isLoading){
            isLoading = true;

            // Example with no deletions: after the first page, off = 1*10 - 0 = 10, so the query
            // resumes at the eleventh row.
            int off = mCurrentPage*(LOAD_LIMIT) - mDeletedCount;
            messagesList = DataSupport.where("userId =? and typeId =? and isDelete = ?", String.valueOf(MyApplication.getInstance().getUserId()),
                    String.valueOf(3),String.valueOf(1)).order("upDataTime desc").
                    limit(LOAD_LIMIT).offset(off).find(TypeMessage.class);


            // A null or empty result skips parsing, and the page counter moves only after a
            // non-empty page.
            if(messagesList != null && messagesList.size() != 0){
                for (int i =0;i<messagesList.size();i++) {
                    JSONObject data = null;
                    try {
                        // A row whose JSON fails to parse is skipped, but it still counts toward
                        // the page size checked below.
                        data = new JSONObject(messagesList.get(i).getObject());
                        MyLike myLike = MyLike.getEntity(data);
                        mMyLikeList.add(myLike);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                // A short page means no more rows. The footer is inflated fresh here, and
                // isLoadMore then stops further loads, so it is added once.
                if (messagesList.size() < LOAD_LIMIT){
                    isLoadMore = true;
                    mListView.addFooterView(LayoutInflater.from(this).inflate(R.layout.item_no_more_data,null));
                }
                mAdapter.setData(mMyLikeList);
                mCurrentPage++;

            } else {
                // Any empty result ends loading, including on the first page. An empty store
                // therefore gets the end footer and the placeholder and is never queried again.
                isLoadMore = true;
                mListView.addFooterView(LayoutInflater.from(this).inflate(R.layout.item_no_more_data,null));
            }
            isLoading = false;

            // The list size decides whether the placeholder is shown; the list view itself stays
            // visible either way.
            if (mMyLikeList.size() <= 0) {
                mRetryButton.setVisibility(View.GONE);
                mEmptyPic.setImageResource(R.drawable.empty_like);
                mEmptyDesc.setText("什么都没有哦");
                listEmptyView.setVisibility(View.VISIBLE);
            } else {
                listEmptyView.setVisibility(View.GONE);
            }


        }
    }

}
