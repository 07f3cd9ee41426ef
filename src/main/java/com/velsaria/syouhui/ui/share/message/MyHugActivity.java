/*
 * Shows the current user's stored hug messages as a paged list, newest first, read from the local
 * LitePal database. getNativeData loads the first page when the screen is created and each later
 * page of ten through the list's load-more callback. Each row's stored JSON is parsed into a MyHug
 * and appended to mMyHugList, which the adapter displays. A long press marks the message deleted
 * in the database and drops it from the list. A tap on an item of list type 1 opens
 * ShareDetailActivity. Loading and deletion share the paging counters, the two flags and the empty
 * view.
 */
package com.velsaria.syouhui.ui.share.message;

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
import com.velsaria.syouhui.adapter.MyHugAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.MyHug;
import com.velsaria.syouhui.bean.Status;
import com.velsaria.syouhui.bean.TypeMessage;
import com.velsaria.syouhui.ui.share.ShareDetailActivity;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class MyHugActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "MyHugActivity";
    public static final int LOAD_COUNT = 10;
    /**
     * Rows asked for per query. A result with fewer rows than this is treated as the final page.
     */
    public static final int LOAD_LIMIT = 10;

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private LoadMoreListView mListView;
    private Button mRetryButton;
    private View listEmptyView;
    private ImageView mEmptyPic;
    private TextView mEmptyDesc;

    private List<MyHug> mMyHugList;
    private MyHugAdapter mAdapter;
    /**
     * Counts pages already read, so the next query's offset is this times ten, less mDeletedCount.
     */
    private int mCurrentPage = 0;
    /**
     * Counts hugs removed here. Each removal moves later undeleted rows back one place, so this is
     * subtracted from the next query offset to avoid skipping rows.
     */
    private int mDeletedCount = 0;
    /**
     * Raised before the query in getNativeData and lowered after it, so a load request arriving
     * mid-load is dropped.
     */
    private boolean isLoading = false;
    /**
     * Once set, later getNativeData calls return at once, so the no-more-data footer is added at
     * most once.
     */
    private boolean isLoadMore = false;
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
        mListView = (LoadMoreListView) findViewById(R.id.like_list);
        listEmptyView = findViewById(R.id.empty_view);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
        mEmptyPic = (ImageView) listEmptyView.findViewById(R.id.empty_image);
        mEmptyDesc = (TextView) listEmptyView.findViewById(R.id.empty_text);
    }

    @Override
    protected void initialization() {
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText("我收到的拥抱");
        mMyHugList = new ArrayList<>();
        // mMyHugList must be created here, before the first load appends to it and passes it to
        // setData.
        mAdapter = new MyHugAdapter(this,mMyHugList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the list size has no hug behind it, as with a footer row, so
                // it is ignored.
                if (position!=mMyHugList.size()){
                    // Only list type 1 leads to the post detail. list_id is passed as posts_id,
                    // with TAG as tab_name.
                    if (mMyHugList.get(position).getList_type()==1){
                        Status status = new Status();
                        status.setStatusId(mMyHugList.get(position).getList_id());//posts id
                        Intent goDetail = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("posts_id",status.getStatusId());
                        bundle.putString("tab_name", TAG);
                        goDetail.setClass(MyHugActivity.this,ShareDetailActivity.class);
                        goDetail.putExtras(bundle);
                        startActivity(goDetail);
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
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // This guard keeps a long press on a row with no message from opening the delete
                // dialog.
                if (position!=mMyHugList.size()){
                    new AlertDialog.Builder(MyHugActivity.this)
                            .setTitle("确定删除该消息吗?")
                            .setMessage("删除该消息将不可恢复")
                            .setCancelable(true)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ContentValues contentValues = new ContentValues();
                                    // isDelete 0 removes the row from later queries, which select
                                    // isDelete 1. The row is matched by kindId against the item's
                                    // list_id.
                                    contentValues.put("isDelete",0);
                                    DataSupport.updateAll(TypeMessage.class,contentValues,"userId =? and typeId =? and kindId =?",
                                            String.valueOf(MyApplication.getInstance().getUserId()),String.valueOf(TypeMessage.HUG),String.valueOf(mMyHugList.get(position).getList_id()));
                                    // The list removal and mDeletedCount must change together with
                                    // the database update, or the next page offset drifts by one.
                                    mMyHugList.remove(position);
                                    mDeletedCount++;
                                    mAdapter.notifyDataSetChanged();

                                    // Removing the final hug shows the hug empty image, with the
                                    // retry button hidden.
                                    if (mMyHugList.size() <= 0 ) {
                                        mRetryButton.setVisibility(View.GONE);
                                        mEmptyPic.setImageResource(R.drawable.empty_hug);
                                        mEmptyDesc.setText("什么都没有哦");
                                        listEmptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        listEmptyView.setVisibility(View.GONE);
                                    }
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //取消
                        }
                    }).create().show();
                }
                // Consuming the long press keeps the item click from also firing.
                return true;
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // Needs the list and adapter that initialization creates.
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

    private void getNativeData(){
        if (!isLoading && !isLoadMore) {
            isLoading = true;
            // Example: after three pages and one deletion, the offset is 3 * 10 - 1 = 29, the next
            // unseen row.
            int page = mCurrentPage * LOAD_LIMIT - mDeletedCount;
            // Reads at most ten of this user's hug rows still marked isDelete 1, sorted by
            // upDataTime, newest first.
            messagesList= DataSupport.where("userId =? and typeId =? and isDelete = ?",String.valueOf(MyApplication.getInstance().getUserId()),String.valueOf(TypeMessage.HUG),String.valueOf(1))
                    .order("upDataTime desc")
                    .limit(LOAD_LIMIT)
                    .offset(page)
                    .find(TypeMessage.class);
            if (messagesList != null&&messagesList.size()!=0) {
                for (int i = 0; i < messagesList.size(); i++) {
                    // Bad JSON skips only that item. It is still counted in messagesList.size(),
                    // so paging stays aligned with the database.
                    try {
                        JSONObject json = new JSONObject(messagesList.get(i).getObject());
                        MyHug myHug = MyHug.getEntity(json);
                        mMyHugList.add(myHug);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Fewer than ten rows marks the end. For example, 4 rows sets isLoadMore and adds
                // the footer.
                if(messagesList.size() < LOAD_LIMIT){
                    isLoadMore = true;
                    mListView.addFooterView(LayoutInflater.from(this).inflate(R.layout.item_no_more_data, null));
                }
                mAdapter.setData(mMyHugList);
                // Advances only when the query returned rows.
                mCurrentPage++;
            } else {
                // No rows ends paging. The footer appears only if some hugs are already listed;
                // otherwise the empty view stands alone.
                isLoadMore = true;
                if (mMyHugList.size() > 0) {
                    mListView.addFooterView(LayoutInflater.from(this).inflate(R.layout.item_no_more_data, null));
                }
            }
            isLoading = false;
            // Runs after every load so the empty view reflects the list's current size.
            if (mMyHugList.size() <= 0 ) {
                mRetryButton.setVisibility(View.GONE);
                mEmptyPic.setImageResource(R.drawable.empty_hug);
                mEmptyDesc.setText("什么都没有哦");
                listEmptyView.setVisibility(View.VISIBLE);
            } else {
                listEmptyView.setVisibility(View.GONE);
            }
        }
    }

}
