/*
 * Shows one combo's details and its user comments in a single RecyclerView: an inflated detail
 * view is the adapter header and a count view is the footer that opens the full comment list.
 * findViews inflates the header, footer and phone dialog, initialization creates the presenter and
 * sets up the list, and bindEvent sends every tap to the presenter. onCreateView hands the
 * fragment arguments to the presenter, which calls back through ComboCommentPort. setView fills
 * the header and footer, setPhoneDialog loads the phone numbers, and showPhoneDialog and
 * dismissPhoneDialog open and close the dialog. initialization needs findViews to have run first,
 * because it configures the recyclerView found there.
 */
package com.velsaria.syouhui.a_mvp.ui.find;

import android.app.Dialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.ComboComment;
import com.velsaria.syouhui.a_mvp.bean.ComboDetail;
import com.velsaria.syouhui.a_mvp.bean.doctor.DoctorExtend;
import com.velsaria.syouhui.a_mvp.ui.find.adapter.CallPhoneAdapter;
import com.velsaria.syouhui.a_mvp.ui.find.adapter.ComboCommentAdapter;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.ComboCommentPort;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.ComboCommentPresenter;
import com.velsaria.syouhui.a_mvp.widget.line.RecycleViewDivider;
import com.velsaria.syouhui.widget.starbar.SimpleRatingBar;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.utils.SizeUtils;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.util.List;

/**
 * Passive view for ComboCommentPresenter: it holds no combo data itself and only renders what the
 * presenter passes to setView and setPhoneDialog.
 */
public class ComboCommentFragment extends BaseFragment implements ComboCommentPort{
    public static final String TAG = "ComboCommentFragment";
    private RecyclerView recyclerView;
    /**
     * Created with null data in initialization; setView supplies the comment list and replaces the
     * header and footer on each call.
     */
    ComboCommentAdapter adapter;

    /**
     * Detail block inflated without a parent; it is not attached until setView adds it as the
     * adapter header.
     */
    private View topView;
    private TextView dealerDetailView;
    private TextView dealerNameView;//经销商名称
    private TextView dealerAddressView;//经销商地址
    private TextView dealerDistance;//中心距离
    private TextView dealerPost;
    private ImageView callPhoneView;//电话按钮
    private TextView comboContent;//套餐内容

    private TextView textImageDetail;//图文详情按钮

    private TextView validityTimeName;//有效时间
    private TextView validityTimeView;

    private TextView useTimeName;//使用时间
    private TextView useTimeView;

    private TextView befitCrowdName;//适合人群
    private TextView befitCrowdView;

    private TextView useRuleName;//使用规则及注意事项名称
    private TextView useRuleView;

    private LinearLayout commentLayout;//用户评价控件
    private TextView userCountView;//评论数
    private TextView userScoreView;//分数
    private SimpleRatingBar userStarView;//星星
    private TextView overTopView;//超过多少等级
    private TextView evaluateView;//好评率

    private View emptyView;

    /**
     * Footer showing the total comment count; tapping it opens the comment list, the same as
     * tapping userCountView.
     */
    private View bottomView;
    private TextView bottomCount;

    private RelativeLayout addressLayout;

    /**
     * Built once in findViews and reused; each setPhoneDialog call only swaps the adapter of
     * phoneList inside it.
     */
    private Dialog phoneDialog;//电话Dialog
    private ListView phoneList;//电话listview
    private TextView callCancel;//取消

    /**
     * Created in initialization; every listener from bindEvent dereferences it when clicked, so
     * taps depend on initialization having run.
     */
    ComboCommentPresenter presenter;

    @Override
    protected int setLayout() {
        return R.layout.fragment_combo_commnet;
    }

    @Override
    protected void findViews(View v) {
        recyclerView= (RecyclerView)v.findViewById(R.id.list_view);
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Inflated with a null root, so no parent layout params are applied here; the RecyclerView
        // adopts it later through addHeaderView.
        topView = inflater.inflate(R.layout.view_dialyzes_detail_top,null);
        addressLayout = (RelativeLayout) topView.findViewById(R.id.address_layout);
        dealerDetailView = (TextView) topView.findViewById(R.id.serviced_detail);
        dealerNameView = (TextView) topView.findViewById(R.id.hospital_name);
        dealerAddressView = (TextView) topView.findViewById(R.id.hospital_address);
        dealerDistance=(TextView) topView.findViewById(R.id.hospital_distance);
        dealerPost= (TextView) topView.findViewById(R.id.hospital_post);
        callPhoneView = (ImageView) topView.findViewById(R.id.item_phone);

        comboContent=(TextView) topView.findViewById(R.id.content_detail);
        textImageDetail= (TextView) topView.findViewById(R.id.check_image_text);

        validityTimeName = (TextView) topView.findViewById(R.id.validity_time_name);
        validityTimeView = (TextView) topView.findViewById(R.id.validity_time);

        useTimeName = (TextView) topView.findViewById(R.id.use_time_name);
        useTimeView = (TextView) topView.findViewById(R.id.use_time);

        befitCrowdName= (TextView) topView.findViewById(R.id.befit_crowd_name);
        befitCrowdView= (TextView) topView.findViewById(R.id.befit_crowd);

        useRuleName= (TextView) topView.findViewById(R.id.use_rule_name);
        useRuleView= (TextView) topView.findViewById(R.id.use_rule);

        commentLayout = (LinearLayout) topView.findViewById(R.id.user_comment_layout);
        userCountView= (TextView) topView.findViewById(R.id.user_count);
        userScoreView= (TextView) topView.findViewById(R.id.score);
        userStarView= (SimpleRatingBar) topView.findViewById(R.id.star_bar);
        overTopView= (TextView) topView.findViewById(R.id.item_peer);
        evaluateView= (TextView) topView.findViewById(R.id.evaluate);



        bottomView = inflater.inflate(R.layout.view_combo_comment_bottom,null);
        bottomCount = (TextView) bottomView.findViewById(R.id.item_bottom_count);

        emptyView = inflater.inflate(R.layout.view_combo_comment_empty,null);

        // One phone dialog view is inflated here; its list and cancel button are kept in fields so
        // bindEvent and setPhoneDialog can reach them.
        final View phoneView = inflater.inflate(R.layout.dialog_phone_call,null);
        phoneList = (ListView) phoneView.findViewById(R.id.item_list);
        callCancel = (TextView) phoneView.findViewById(R.id.item_cancel);

        phoneDialog = DialogCreator.createNormalDialog(mContext,phoneView, DialogCreator.Position.BOTTOM);
    }

    @Override
    protected void initialization() {
        // The presenter receives this fragment as its ComboCommentPort, which is how results come
        // back to setView and the dialog methods.
        presenter = new ComboCommentPresenter(mContext,this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Divider between rows, 2dp converted to pixels for the current screen density, drawn in
        // the white_f5 colour.
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext,
                LinearLayoutManager.HORIZONTAL, SizeUtils.convertDp2Px(mContext,2.0f),
                getResources().getColor(R.color.white_f5)));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Null data until the presenter answers; the load animation is set before the adapter is
        // attached to the list.
        adapter = new ComboCommentAdapter(null);
        adapter.openLoadAnimation(1);
        adapter.isFirstOnly(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void bindEvent() {
        // Every listener below only forwards to the presenter, which holds the loaded data and
        // decides what to open.
        dealerDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openMerchantInfo();
            }
        });
        callPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showDialog();
            }
        });
        callCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPhoneDialog();
            }
        });

        textImageDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openTextImage();
            }
        });

        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openCommentList();
            }
        });

        userCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openCommentList();
            }
        });

        // The clicked position indexes the list passed to setPhoneDialog, so the presenter can
        // pick the matching number.
        phoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                presenter.onCallPhone(position);
            }
        });

        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openMapActivity();
            }
        });
    }

    @Override
    protected void onCreateView() {
        // The arguments bundle is passed unchanged; the presenter reads the combo to load from it
        // and later calls setView.
        presenter.initView(getArguments());
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setView(ComboDetail comboDetail, DoctorExtend doctorExtend,ComboComment comboComment) {
        // The doctorExtend branch fills the hospital and department lines, while the other branch
        // shows distance and the service address.
        dealerNameView.setText(comboDetail.serviceName);
        //设置预约套餐
        if (doctorExtend!=null){

            // An empty hospital hides the address line. Otherwise it is shown with the hospital.
            if(TextUtils.isEmpty(doctorExtend.hospital)){
                dealerAddressView.setVisibility(View.GONE);
            } else{
                dealerAddressView.setText(doctorExtend.hospital);
                dealerAddressView.setVisibility(View.VISIBLE);
            }


            // Example: departments "A" and posts "B" give "A  |  B"; only departments gives "A";
            // empty departments gives posts as is, even when empty.
            String info;
            if (!TextUtils.isEmpty(doctorExtend.departments)){
                if (TextUtils.isEmpty(doctorExtend.posts)){
                    info=doctorExtend.departments;
                }else {
                    info=String.format("%s  |  %s",doctorExtend.departments,doctorExtend.posts);
                }
            }else {
                info=doctorExtend.posts;
            }
            // dealerPost is only ever made visible here, never hidden, so an empty info leaves it
            // at its layout default.
            if(!TextUtils.isEmpty(info)){
                dealerPost.setText(info);
                dealerPost.setVisibility(View.VISIBLE);
            }

        }else {
            //设置通用套餐
            dealerDistance.setVisibility(View.VISIBLE);
            // Distance is set only for the non-doctor branch; the doctor branch never changes its
            // visibility.
            dealerDistance.setText(comboDetail.distance);
            dealerAddressView.setText(comboDetail.serviceAddress);
            dealerAddressView.setVisibility(View.VISIBLE);

        }

        //服务内容
        comboContent.setText(comboDetail.serviceIntro);

        //设置套餐有效时间
        if (!TextUtils.isEmpty(comboDetail.validityStartDate)
                && !TextUtils.isEmpty(comboDetail.validityEndDate)){
            // Both ends must be non-empty: start "A" and end "B" show "A ~ B"; if either is empty
            // the label and the value are both hidden.
            validityTimeView.setText(String.format("%s ~ %s",
                    comboDetail.validityStartDate,comboDetail.validityEndDate));
            validityTimeName.setVisibility(View.VISIBLE);
            validityTimeView.setVisibility(View.VISIBLE);
        }else {
            validityTimeName.setVisibility(View.GONE);
            validityTimeView.setVisibility(View.GONE);
        }

        //设置使用时间
        if (!TextUtils.isEmpty(comboDetail.useStartDate)
                && !TextUtils.isEmpty(comboDetail.useEndDate)){
            // Same rule as the validity range: both dates are needed, otherwise the label and the
            // value are hidden together.
            useTimeView.setText(String.format("%s ~ %s",
                    comboDetail.useStartDate,comboDetail.useEndDate));
            useTimeName.setVisibility(View.VISIBLE);
            useTimeView.setVisibility(View.VISIBLE);
        }else{
            useTimeName.setVisibility(View.GONE);
            useTimeView.setVisibility(View.GONE);
        }

        // The label and value for the suited crowd are shown or hidden together, based only on
        // whether users is empty.
        if (TextUtils.isEmpty(comboDetail.users)){
            befitCrowdName.setVisibility(View.GONE);
            befitCrowdView.setVisibility(View.GONE);
        }else {
            befitCrowdView.setText(comboDetail.users);
            befitCrowdName.setVisibility(View.VISIBLE);
            befitCrowdView.setVisibility(View.VISIBLE);
        }

        // Rules text follows the same pattern: an empty useRule hides both its label and its
        // value.
        if (TextUtils.isEmpty(comboDetail.useRule)){
            useRuleName.setVisibility(View.GONE);
            useRuleView.setVisibility(View.GONE);
        }else {
            useRuleView.setText(comboDetail.useRule);
            useRuleName.setVisibility(View.VISIBLE);
            useRuleView.setVisibility(View.VISIBLE);
        }
//        设置recyclerview
        adapter.removeAllHeaderView();
        // Headers are cleared first so that repeated setView calls do not stack several copies of
        // topView.
        adapter.addHeaderView(topView);
        commentLayout.setVisibility(View.VISIBLE);
        // With no comments, the count, ranking and good-rate texts are forced to zero, but the
        // grade still comes from the header. The adapter data is replaced with the empty list.
        if (comboComment.commentList.size()==0){
            // Setting the empty list still replaces any earlier comments, so the list shows only
            // the header and footer.
            adapter.setNewData(comboComment.commentList);
            userCountView.setText("用户评价(0)");
            userScoreView.setText(String.valueOf(comboComment.header.grade));
            userStarView.setRating(comboComment.header.grade);
            overTopView.setText("高于0%其他套餐");
            evaluateView.setText("好评率0%");
            bottomCount.setText("共0条评价");
            // The footer is removed and added again in both branches so exactly one bottomView
            // remains after each call.
            adapter.removeAllFooterView();
            adapter.addFooterView(bottomView);
        }else {
            commentLayout.setVisibility(View.VISIBLE);
            // The header count is inserted as is; a commentCount of 12 gives "用户评价(12)".
            userCountView.setText(String.format("用户评价(%s)",comboComment.header.commentCount));
            userScoreView.setText(String.valueOf(comboComment.header.grade));
            userStarView.setRating(comboComment.header.grade);
            // overTop and goodReputation are inserted verbatim with no percent sign added, unlike
            // the fixed "0%" texts of the empty case.
            overTopView.setText(String.format("高于%s其他套餐",comboComment.header.overTop));
            evaluateView.setText(String.format("好评率%s",comboComment.header.goodReputation));
            adapter.setNewData(comboComment.commentList);
            bottomCount.setText(String.format("共%s条评价",comboComment.header.commentCount));
            adapter.removeAllFooterView();
            adapter.addFooterView(bottomView);
        }
    }

    @Override
    public void setPhoneDialog(List<String> mList) {
        // A new CallPhoneAdapter is built on every call and replaces the previous one; this local
        // shadows the comment adapter field.
        CallPhoneAdapter adapter = new CallPhoneAdapter(mContext,mList);
        phoneList.setAdapter(adapter);
    }

    @Override
    public void showPhoneDialog() {
        // Shows the dialog built in findViews; its list content is whatever the last
        // setPhoneDialog call set.
        phoneDialog.show();
    }

    @Override
    public void dismissPhoneDialog() {
        // Called by the cancel button and through the port, so the presenter can close the dialog
        // after handling a number.
        phoneDialog.dismiss();
    }
}
