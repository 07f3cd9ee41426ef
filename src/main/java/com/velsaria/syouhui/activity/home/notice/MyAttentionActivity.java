/*
 * Shows the signed-in user's followed-article messages, read page by page from the local LitePal
 * store as TypeMessage rows with typeId 2 and isDelete 1, newest upDataTime first. getNativeData
 * runs once from doMoreInOnCreate and again each time the list asks for more. It parses each row's
 * JSON into a DoctorArticle and appends it to mDoctorArticleDate, the same list the adapter holds.
 * A tap marks the article read, both in memory and in the store, and opens type 1 articles; a long
 * press soft-deletes it after confirmation. mCurrentPage, mDeletedCount and isLoadMore together
 * keep the next query offset in step with what is already shown.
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
import com.velsaria.syouhui.activity.knowledge.KLArticleDetailActivity;
import com.velsaria.syouhui.adapter.MyAttentionAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.DoctorArticle;
import com.velsaria.syouhui.bean.TypeMessage;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class MyAttentionActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "MyNoticeActivity";
    public static final int LOAD_COUNT = 10;

    /**
     * Set as the result on every back press, whether it came from the app bar or the system key.
     */
    public static final int RESULT_CODE = 302;

    private ImageView mAppBarBack;
    private TextView  mAppBarTitle;
    private ImageView mAppBarMore;

    private LoadMoreListView mListView;
    /**
     * Placeholder shown in place of the list when the adapter is empty; its retry button is hidden
     * when it is shown.
     */
    private View             listEmptyView;

    private Button       mRetryButton;
    private ImageView    mEmptyPic;
    private TextView     mEmptyDesc;
    /**
     * Inflated once and added as a footer at most once, because isLoadMore turns true when it is
     * added and from then on getNativeData does nothing.
     */
    private View         noDataView;
    private MyAttentionAdapter mAdapter;
    /**
     * Backing list given to the adapter; loading appends to it and deletion removes from it, so
     * its positions match list positions, with position equal to its size being the footer.
     */
    private List<DoctorArticle> mDoctorArticleDate;
    /**
     * Pages fetched so far; it grows only after a non-empty page.
     */
    private int                 mCurrentPage = 0;
    /**
     * Set for the length of a load so that a nested load request returns at once.
     */
    private boolean             isLoading    = false;
    /**
     * True means the end was reached: no further page will be queried.
     */
    private boolean             isLoadMore   = false;
    /**
     * Number of stored rows soft-deleted since loading began. It is subtracted from the offset
     * because those rows no longer match the query, so every later row moves up by one.
     */
    private int                 mDeletedCount = 0;
    public static final int LOAD_LIMIT = 10;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_my_attention);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        mListView = (LoadMoreListView)findViewById(R.id.mail_list);
        listEmptyView = findViewById(R.id.empty_view);

        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
        mEmptyPic = (ImageView) listEmptyView.findViewById(R.id.empty_image);
        mEmptyDesc = (TextView) listEmptyView.findViewById(R.id.empty_text);

        // Inflated without a parent so that it can be added to the list as a footer later.
        noDataView = LayoutInflater.from(this).inflate(R.layout.item_no_more_data,null);

    }

    /**
     * Needs findViews to have run first, since it uses the title and more views. The adapter gets
     * the same list object that getNativeData later fills.
     */
    @Override
    protected void initialization() {
        mAppBarTitle.setText("关注");
        mAppBarMore.setVisibility(View.INVISIBLE);

        mDoctorArticleDate = new ArrayList<>();
        mAdapter = new MyAttentionAdapter(this, mDoctorArticleDate);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position == size is the footer view
                if(position != mDoctorArticleDate.size()) {
                    // Read flag 2 is set on the shown item and on every stored row of this user
                    // with typeId 2 and kindId equal to the article id, so a later reload also
                    // shows it as read.
                    mDoctorArticleDate.get(position).setIsRead(2);
                    mAdapter.setData(mDoctorArticleDate);
                    ContentValues values = new ContentValues();
                    values.put("isRead", 2);
                    DataSupport.updateAll(TypeMessage.class, values, "userId =? and typeId =? and kindId =?",
                            String.valueOf(MyApplication.getInstance().getUserId()),String.valueOf(2),
                            String.valueOf(mDoctorArticleDate.get(position).getArticleId()));
                    DoctorArticle doctorArticle = (DoctorArticle) parent.getAdapter().getItem(position);
                    // Only type 1 articles open a detail screen, with the article id passed as
                    // "id"; other types are only marked read.
                    if (doctorArticle.getType() == 1) {
                        Intent intent = new Intent(MyAttentionActivity.this, KLArticleDetailActivity.class);
                        intent.putExtra("id", doctorArticle.getArticleId());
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
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // Returning true at the end consumes the long press, so no tap follows it. On the
                // footer no dialog is shown, but the press is still consumed.
                if (position != mDoctorArticleDate.size()){
                    new AlertDialog.Builder(MyAttentionActivity.this)
                            .setTitle("确定删除该文章动态吗?")
                            .setMessage("删除该文章动态将不可恢复")
                            .setCancelable(true)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // isDelete = 0 marks the message as deleted
                                    ContentValues values = new ContentValues();
                                    values.put("isDelete", 0);
                                    // This uses the read marker's match on rows still shown. The loader only
                                    // returns rows with isDelete 1, so these rows are not shown
                                    // again.
                                    mDeletedCount += DataSupport.updateAll(TypeMessage.class, values, "userId =? and typeId =? and kindId =? and isDelete = ?",
                                            String.valueOf(MyApplication.getInstance().getUserId()),String.valueOf(2),
                                            String.valueOf(mDoctorArticleDate.get(position).getArticleId()), String.valueOf(1));
                                    // The position was captured when the dialog opened, so the
                                    // list must not change before the user confirms.
                                    mDoctorArticleDate.remove(position);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();

                }
                return true ;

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

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed finishes the activity, so the caller receives 302.
        setResult(RESULT_CODE);
        super.onBackPressed();
    }

    /**
     * Loads the next page from the local store. The offset is mCurrentPage * LOAD_LIMIT less the rows
     * deleted since, so page 2 with no deletions gives offset 20 and rows 21 to 30.
     */
    private void getNativeData(){
        if(!isLoadMore && !isLoading){
            isLoading = true;

            // Example: after one full page and one deleted row, off = 1*10 - 1 = 9. That is the
            // first row not yet shown, because the deleted row has left the result set.
            int off = mCurrentPage*(LOAD_LIMIT) - mDeletedCount;
            List<TypeMessage> messagesList = DataSupport.where("userId =? and typeId =? and isDelete = ? ",String.valueOf(MyApplication.getInstance().getUserId()),
                    String.valueOf(2),String.valueOf(1)).order("upDataTime desc").
                    limit(LOAD_LIMIT).offset(off).find(TypeMessage.class);
            // A null or empty result skips parsing, and the page counter moves only after a
            // non-empty page.
            if(messagesList != null && messagesList.size() != 0){
                for (int i =0;i<messagesList.size();i++) {
                    LogUtils.d("tag",messagesList.get(i).getObject() +"                      id:"+messagesList.get(i).getKindId());
                    JSONObject data = null;
                    try {
                        // A row whose JSON fails to parse is skipped, but it still counts toward
                        // the page size checked below.
                        data = new JSONObject(messagesList.get(i).getObject());
                        DoctorArticle doctorArticle = DoctorArticle.getEntity(data,messagesList.get(i).getIsRead());
                        mDoctorArticleDate.add(doctorArticle);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                // A short page means the store has no more rows, so loading stops and the end
                // footer is added.
                if (messagesList.size() < LOAD_LIMIT){
                    isLoadMore = true;
                    mListView.addFooterView(noDataView);
                }
                mAdapter.setData(mDoctorArticleDate);
                isLoading = false;
                mCurrentPage++;

            } else if (mCurrentPage > 0) {
                isLoadMore = true;
                mListView.addFooterView(noDataView);
            }
            isLoading = false;

            // The adapter's count decides between showing the list and showing the empty
            // placeholder.
            if (mAdapter.getCount() <= 0) {
                mListView.setVisibility(View.GONE);
                mRetryButton.setVisibility(View.GONE);
                mEmptyPic.setImageResource(R.drawable.empty_attention);
                mEmptyDesc.setText("什么都没有哦");
                listEmptyView.setVisibility(View.VISIBLE);
            } else {
                mListView.setVisibility(View.VISIBLE);
                listEmptyView.setVisibility(View.GONE);
            }

        }
    }

}
