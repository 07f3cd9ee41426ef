/*
 * Shows the signed-in user's locally stored reply notices, kept as TypeMessage rows of type 6, as
 * a paged list that grows as the user scrolls. getNativeData reads one page of up to LOAD_LIMIT
 * rows, newest first, turns each row's JSON into an ActionReplyMe and appends it to mReplyList,
 * which the adapter shares. A long press deletes an entry by clearing its row's isDelete flag and
 * removing it from the list. mDeletedCount feeds back into the next page offset so paging stays
 * aligned after deletions. The empty view is updated after every load and every delete.
 */
package com.velsaria.syouhui.activity.home.notice;

import android.content.ContentValues;
import android.content.DialogInterface;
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
import com.velsaria.syouhui.adapter.ActionReplyMeAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.ActionReplyMe;
import com.velsaria.syouhui.bean.TypeMessage;
import com.velsaria.syouhui.utils.common.PushSharePreference;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 当前类注释:
 * 约啊 -> 评论
 */
public class ActionReplyMeActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "ReplyMeActivity";

	private ImageView mAppBarBack, mAppBarMore;
	private TextView mAppBarTitle, mEmptyDesc;
	private LoadMoreListView mListView;
	private ActionReplyMeAdapter mAdapter;
	private View listEmptyView;
	private Button mRetryButton;
	private ImageView mEmptyPic;
	public static final int LOAD_LIMIT = 10;
	private PushSharePreference pushSp;
	/**
	 * Counts pages read so far; it only advances when a query returns at least one row.
	 */
	private int mCurrentPage = 0;
	/**
	 * Rows hidden since the screen opened; they no longer match the isDelete = 1 query, so later
	 * offsets subtract them.
	 */
	private int mDeletedCount = 0;
	public static final int LOAD_COUNT = 10;
	private List<ActionReplyMe> mReplyList;

	@Override
	protected boolean onRestoreState(Bundle paramSavedState) {
		return false;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_action_reply_me);
		setSystemTintColor(R.color.theme_color);
	}

	@Override
	protected void findViews() {
		mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
		mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
		mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
		mListView = (LoadMoreListView) findViewById(R.id.action_reply_me_list);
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
		mReplyList = new ArrayList<ActionReplyMe>();
		mAdapter = new ActionReplyMeAdapter(this, mReplyList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void bindEvent() {
		mAppBarBack.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position != mReplyList.size()) {
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
				// 长按删除某条消息(本地标记)
				if (i != mReplyList.size()) {
					// The index check above skips position mReplyList.size(), where the
					// no-more-data footer sits.
					AlertDialog.Builder builder = new AlertDialog.Builder(ActionReplyMeActivity.this)
							.setTitle("确定删除该消息吗?").setMessage("删除该消息将不可恢复")
							.setCancelable(true)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									ContentValues values = new ContentValues();
									// Setting isDelete to 0 takes the row out of getNativeData's
									// query, which only selects isDelete = 1, so the message stays
									// hidden on later visits. The row is matched by user, type 6
									// and the entry's list id as kindId.
									values.put("isDelete", 0);
									DataSupport.updateAll(TypeMessage.class, values, "userId =? and typeId =? and kindId =?",
											String.valueOf(MyApplication.getInstance().getUserId()),
											String.valueOf(6),
											String.valueOf(mReplyList.get(i).getList_id()));
									// Removal has to come after the update, because the update
									// reads the kindId from the entry at index i.
									mReplyList.remove(i);
									mDeletedCount++;
									mAdapter.notifyDataSetChanged();
									if (mReplyList.size() <= 0){
										mRetryButton.setVisibility(View.GONE);
										mEmptyPic.setImageResource(R.drawable.documents_empty);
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
							});
					builder.create().show();
				}
				// Returning true consumes the long press, including presses on the footer.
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

	private boolean isLoading = false;
	private boolean  isLoadMore = false;

	/**
	 * 分页读取本地保存的评论消息
	 */
	private void getNativeData(){
		// isLoading blocks re-entry while a page is read. isLoadMore is set only once the data has
		// run out, and after that no further loads happen.
		if (!isLoading && !isLoadMore) {
			isLoading = true;
			int limit = LOAD_LIMIT;
			// Example: after one full page (mCurrentPage 1) and two deletions, off = 1*10 - 2 = 8.
			// The two removed rows dropped out of the result set, so row 8 is the first one not
			// yet shown.
			int off = mCurrentPage * LOAD_LIMIT - mDeletedCount;
			List<TypeMessage> messagesList = DataSupport
					.where("userId =? and typeId =? and isDelete = ?",
							String.valueOf(MyApplication.getInstance().getUserId()),
							String.valueOf(6), "1").order("upDataTime desc")
					.limit(limit).offset(off).find(TypeMessage.class);
			if (messagesList != null && messagesList.size() != 0) {
				for (int i = 0; i < messagesList.size(); i++) {
					LogUtils.d("tag", messagesList.get(i).getObject());
					JSONObject data = null;
					try {
						// A row whose JSON fails to parse is skipped, so a page can add fewer
						// entries than rows read.
						data = new JSONObject(messagesList.get(i).getObject());
						ActionReplyMe actionReplyMe = ActionReplyMe.getEntity(data);
						mReplyList.add(actionReplyMe);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// A short page means the end was reached. The footer is added and isLoadMore
				// blocks later calls, so the footer is added at most once.
				if (messagesList.size() < LOAD_LIMIT){
					isLoadMore = true;
					mListView.addFooterView(LayoutInflater.from(this).inflate(R.layout.item_no_more_data, null));
				}
				mAdapter.setData(mReplyList);
				mCurrentPage++;
			} else {
				// An empty page also ends paging. The footer is added only if something is already
				// listed; otherwise the empty view below takes its place.
				isLoadMore = true;
				if (mReplyList.size() > 0) {
					mListView.addFooterView(LayoutInflater.from(this).inflate(R.layout.item_no_more_data, null));
				}
			}
			isLoading = false;
			// Runs after every load, whether or not rows were found, so the empty view matches the
			// list.
			if (mReplyList.size() <= 0){
				mRetryButton.setVisibility(View.GONE);
				mEmptyPic.setImageResource(R.drawable.documents_empty);
				mEmptyDesc.setText("什么都没有哦");
				listEmptyView.setVisibility(View.VISIBLE);
			} else {
				listEmptyView.setVisibility(View.GONE);
			}

		}
	}
}
