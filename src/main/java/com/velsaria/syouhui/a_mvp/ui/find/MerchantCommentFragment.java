/*
 * Shows a merchant's comment and combo rows in a RecyclerView filled by MerchantCommentPresenter
 * through MerchantCommentPort. The adapter's click callback asks the presenter to show more combos
 * or open the comment screen. The presenter answers through setMoreComboList or addComboItem.
 * After each bulk change of rows, the adapter's comment index is copied back into the presenter so
 * both hold the same value. onNotify hands a message from onNotifyRefreshComment to the presenter.
 */
package com.velsaria.syouhui.a_mvp.ui.find;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.MerchantClass;
import com.velsaria.syouhui.a_mvp.ui.birdge.onNotifyRefreshComment;
import com.velsaria.syouhui.a_mvp.ui.find.adapter.MerchantAdapter;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.MerchantCommentPort;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.MerchantCommentPresenter;
import com.velsaria.syouhui.a_mvp.widget.line.RecycleViewDivider;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.utils.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class MerchantCommentFragment extends BaseFragment implements MerchantCommentPort, onNotifyRefreshComment {
    public static final String TAG = "MerchantCommentFragment";

    @Override
    protected int setLayout() {
        return R.layout.fragment_merchant_comment;
    }

    private RecyclerView recyclerView;//list_view

    @Override
    protected void findViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.list_view);
    }

    MerchantCommentPresenter presenter;

    @Override
    protected void initialization() {
        presenter = new MerchantCommentPresenter(mContext, this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, 0,
                SizeUtils.convertDp2Px(mContext, 2.0F), getResources().getColor(R.color.under_line_grey)));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new MerchantAdapter(null);
        adapter.openLoadAnimation(1);
        adapter.isFirstOnly(false);
        adapter.openLoadMore(10);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void bindEvent() {
        adapter.setOnClickCallBack(new MerchantAdapter.OnClickCallBack() {
            @Override
            public void loadMore(int position) {
                presenter.showMoreCombo(position);
            }

            @Override
            public void openMoreComment() {
                presenter.openCommentActivity();
            }
        });
    }

    @Override
    protected void onCreateView() {
        // The whole load is driven by the fragment arguments; the presenter calls back into
        // setView with the rows.
        presenter.initView(getArguments());
    }

    MerchantAdapter adapter;
    List<MerchantClass> mList = new ArrayList<>();

    @Override
    public void setView(List<MerchantClass> list) {
        mList = list;
        adapter.setNewData(list);
        // setNewData can move the comment index, so it is read only after the data is replaced.
        presenter.setIndex(adapter.getCommentIndex());
    }

    @Override
    public void setMoreComboList(List<MerchantClass> list, int index) {
        adapter.showMoreList(list, index);
        // As in setView, showMoreList changes the rows, so the index is refreshed afterwards.
        presenter.setIndex(adapter.getCommentIndex());
    }

    @Override
    public void addComboItem(int index, MerchantClass merchantClass) {
        // Inserts the item directly after position index, so an index of 3 places it at 4.
        adapter.add(index + 1, merchantClass);
    }


    @Override
    public void onNotify(String msg) {
        // The message string is passed on unparsed; the presenter decides what to do with it.
        presenter.setResolveJson(msg);
    }
}
