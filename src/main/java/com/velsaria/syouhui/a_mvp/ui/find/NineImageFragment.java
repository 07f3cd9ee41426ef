/*
 * Shows a two-column grid of images parsed from the JSON "images" argument, or an empty-state view
 * when there are none. getImageList feeds the adapter and also builds a plain URL list in the same
 * order. A tap passes that URL list and the tapped position to PhotoReviewStringActivity.
 */
package com.velsaria.syouhui.a_mvp.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.NineImage;
import com.velsaria.syouhui.a_mvp.network.GsonConvert;
import com.velsaria.syouhui.a_mvp.ui.find.adapter.NineImageAdapter;
import com.velsaria.syouhui.a_mvp.widget.line.NiceDividerItem;
import com.velsaria.syouhui.activity.others.PhotoReviewStringActivity;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.utils.SizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片
 */

public class NineImageFragment extends BaseFragment {
    public static final String TAG = "NineImageFragment";

    private RecyclerView recyclerView;
    private NineImageAdapter adapter;
    private View emptyView;//空页面显示
    private ImageView emptyImage;
    private TextView emptyText;
    private Button emptyBtn;

    /**
     * Image URLs in adapter order, built by getImageList. Null until that method runs.
     */
    private List<String> images;

    @Override
    protected int setLayout() {
        return R.layout.fragment_nice_image;
    }

    @Override
    protected void findViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.list_view);

        // Inflated with no parent because the adapter shows it as its empty view; it is not part
        // of the fragment's layout.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.view_empty_layout, null);
        emptyImage = (ImageView) emptyView.findViewById(R.id.empty_image);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
        emptyBtn = (Button) emptyView.findViewById(R.id.empty_btn);
    }

    @Override
    protected void initialization() {
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(layoutManager);
        // The 2 matches the grid's span count. The two dp sizes are converted to pixels for this
        // screen before the divider gets them.
        recyclerView.addItemDecoration(new NiceDividerItem(mContext, 2, SizeUtils.convertDp2Px(mContext, 16), SizeUtils.convertDp2Px(mContext, 20)));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);



        // Starts with no data; getImageList supplies it through setNewData.
        adapter = new NineImageAdapter(null);
        adapter.openLoadAnimation(1);
        //false 特效每次都播放
        adapter.isFirstOnly(false);
        recyclerView.setAdapter(adapter);

        emptyImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_combo_empry));
        emptyText.setText("暂无相应图片");
        emptyBtn.setVisibility(View.GONE);
        // The adapter shows this view while it has no items, so the image, the text and the hidden
        // retry button are set first.
        adapter.setEmptyView(emptyView);
    }

    @Override
    protected void onCreateView() {
        // Needs an arguments bundle with "images", because getImageList reads it without a null
        // check.
        getImageList(getArguments());
    }

    @Override
    protected void bindEvent() {
        adapter.setOnImageClickListener(new NineImageAdapter.OnImageClickListener() {
            @Override
            public void onItemClick(int position) {
                // Ignores positions past the URL list. With 4 images, positions 0 to 3 open the
                // viewer and 4 does nothing.
                if (images.size() > position) {
                    Intent intent = new Intent(mContext, PhotoReviewStringActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("Position", position);
                    // The cast holds because getImageList always creates images as an ArrayList.
                    bundle.putStringArrayList("images_list", (ArrayList<String>) images);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    private void getImageList(Bundle bundle) {
        // The result is used without a null check, so the loop below needs fromJsonList to return
        // a list, even an empty one.
        List<NineImage> list = GsonConvert.fromJsonList(bundle.getString("images"), NineImage.class);
        adapter.setNewData(list);
        images = new ArrayList<>();
        // Copies each imageUrl in list order, so a grid position indexes the same image in images.
        for (int i = 0; i < list.size(); i++) {
            images.add(list.get(i).imageUrl);
        }
    }
}
