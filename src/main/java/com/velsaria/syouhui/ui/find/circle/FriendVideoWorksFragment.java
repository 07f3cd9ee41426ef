/*
 * Shows a user's video works in a three-column grid, while FriendWorksPresenter loads the data and
 * answers through the FriendWorksPort callbacks. onCreateView and onNotify ask the presenter to
 * load using the fragment arguments. The presenter then calls back: setView replaces the list,
 * loadComplete appends a page, isFallLoadComplete ends paging, and loadFail or httpFail report
 * errors. showEmpty fills the empty panel. The flag field, set by httpFail or showEmpty, decides
 * what the empty panel's button does.
 */
package com.velsaria.syouhui.ui.find.circle;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.FriendWorksPort;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.FriendWorksPresenter;
import com.velsaria.syouhui.a_mvp.ui.find.record.ShortVideoRecordActivity;
import com.velsaria.syouhui.adapter.FriendVideoWorksAadapter;
import com.velsaria.syouhui.base.PagerBaseFragment;
import com.velsaria.syouhui.bean.VideoWorks;
import com.velsaria.syouhui.bridge.NotifyRefreshInterface;

import java.util.List;

public class FriendVideoWorksFragment extends PagerBaseFragment implements BaseQuickAdapter.RequestLoadMoreListener,FriendWorksPort,NotifyRefreshInterface {

    public static final String TAG = "FriendVideoWorksFragment";
    private RecyclerView mListView;
    private FriendVideoWorksAadapter mAdapter;
    private FriendWorksPresenter presenter;



    @Override
    protected int setLayout() {
        return R.layout.fragment_friend_video_works;
    }

    @Override
    protected void findViews(View view) {
        mListView = (RecyclerView) view.findViewById(R.id.list_view);
        emptyView = view.findViewById(R.id.empty_layout);
        emptyImage = (ImageView) view.findViewById(R.id.empty_image);
        emptyText = (TextView) view.findViewById(R.id.empty_text);
        emptyBtn = (Button) view.findViewById(R.id.empty_btn);
    }

    @Override
    protected void initialization() {
        // The presenter receives this fragment as its FriendWorksPort and reports every load
        // result through it.
        presenter = new FriendWorksPresenter(this,getContext());
        mListView.setItemAnimator(new DefaultItemAnimator());
        // Three works per row.
        mListView.setLayoutManager(new GridLayoutManager(getContext(),3));
        mAdapter = new FriendVideoWorksAadapter(null);
        mAdapter.openLoadAnimation(2);
        mAdapter.isFirstOnly(false);
        // The page size of 10 matches the size < 10 check in setView that ends paging after one
        // short page.
        mAdapter.openLoadMore(10);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void bindEvent() {

        mAdapter.setOnLoadMoreListener(this);
        emptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // Flag 1 retries the first load with the same arguments. Flag 2 opens recording
                 // only when getIsAuth returns 1; 0, 2 and every other value show the same toast.
                 // Flag 0 does nothing.
                 if(flag == 1){
                     presenter.initView(getArguments());
                 }else if(flag == 2){
                     if (MyApplication.getInstance().getIsAuth()==0){
                         Toast.makeText(getContext(), "未通过认证无法录制视频", Toast.LENGTH_SHORT).show();
                     }else if(MyApplication.getInstance().getIsAuth()==1){
                         openActivityWithBundle(ShortVideoRecordActivity.class,null);
                     }else if(MyApplication.getInstance().getIsAuth()==2){
                         Toast.makeText(getContext(), "未通过认证无法录制视频", Toast.LENGTH_SHORT).show();
                     }else{
                         Toast.makeText(getContext(), "未通过认证无法录制视频", Toast.LENGTH_SHORT).show();
                     }
                 }
            }
        });
    }


    // Empty button action: 1 reloads after a network failure, 2 opens video recording
    int flag = 0;
    @Override
    public void onLoadMoreRequested() {
      // The presenter fetches the next page and answers through loadComplete, isFallLoadComplete
      // or loadFail.
      presenter.GetFiendVideoWorksDataMore();
    }

    @Override
    protected void onCreateView() {
       presenter.initView(getArguments());
    }

    @Override
    public void setView(List<VideoWorks> mVideoWorksData) {
        // Hides any failure or empty panel left by httpFail or showEmpty before the new data is
        // shown.
        emptyView.setVisibility(View.GONE);
        mAdapter.removeAllFooterView();
        mAdapter.setNewData(mVideoWorksData);
        // A first page under 10 works, for example 4, closes load-more and adds the no-more-data
        // footer.
        if (mVideoWorksData.size() < 10) {
            mAdapter.loadComplete();
            mAdapter.removeAllFooterView();
            View view = inflater.inflate(R.layout.item_no_more_data, (ViewGroup) mListView.getParent(), false);
            mAdapter.addFooterView(view);
        }
    }

    @Override
    public void httpFail(String message) {
        // Setting flag to 1 makes the empty button retry the load.
        flag = 1;
        emptyView.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.drawable.no_network);
        emptyText.setText("无网络,请确认重新连接");
        emptyBtn.setVisibility(View.VISIBLE);
        emptyBtn.setText("重新加载");
    }

    @Override
    public void isFallLoadComplete(String message) {
        // Called when no further pages remain: load-more is closed and the end footer replaces any
        // existing footer.
        mAdapter.loadComplete();
        mAdapter.removeAllFooterView();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_no_more_data, (ViewGroup) mListView.getParent(), false);
        mAdapter.addFooterView(view);
    }

    @Override
    public void loadComplete(List<VideoWorks> mData) {
        mAdapter.addData(mData);
    }

    @Override
    public void loadFail() {
        // Existing footers are removed first so the failure view is the only one shown.
        mAdapter.removeAllFooterView();
        mAdapter.showLoadMoreFailedView();
    }

    @Override
    public void showEmpty() {
        // The presenter's look id is compared with the signed-in user. The own profile sets flag 2
        // and offers the record button; another user's profile shows only the text, with the
        // button ending hidden.
        if(presenter.getLookId() == MyApplication.getInstance().getUserId()){
            flag = 2;
            emptyView.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.icon_video_work_empty);
            emptyText.setText("圣友们都在期待你分享作品");
            emptyBtn.setVisibility(View.VISIBLE);
            emptyBtn.setText("马上拍摄");
            emptyBtn.setVisibility(View.VISIBLE);
        }else {
            emptyView.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.icon_video_work_empty);
            emptyText.setText("该圣友暂无作品");
            emptyBtn.setVisibility(View.VISIBLE);
            emptyBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Bound in findViews and reused by the failure and empty states.
     */
    View emptyView;
    ImageView emptyImage;
    TextView emptyText;
    Button emptyBtn;

    public int getVideoWorksNum(){
        // The count comes from the presenter's getData, not from the adapter's list.
        return presenter.getData();
    }

    @Override
    public void onNotify() {
       // Reloads through the same presenter call used on first creation.
       onCreateView();
    }
}
