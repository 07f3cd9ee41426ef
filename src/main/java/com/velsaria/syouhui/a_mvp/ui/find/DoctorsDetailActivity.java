/*
 * Doctor detail screen. doMoreInOnCreate passes the intent extras to DoctorsDetailPresenter, which
 * answers through setView (collapsing header plus grouped list) or httpFail (one of two
 * empty-layout variants). The adapter's callbacks ask the presenter to expand a group, which
 * returns through setMoreComboList, or to open comments. The toolbar image starts a chat: after a
 * login check the presenter fetches the conversation status, and setConversationStatus imports a
 * local welcome message and opens ChartActivity.
 */
package com.velsaria.syouhui.a_mvp.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.doctor.DoctorInfo;
import com.velsaria.syouhui.a_mvp.bean.doctor.DoctorsClass;
import com.velsaria.syouhui.a_mvp.ui.find.adapter.DoctorDetailAdapter;
import com.velsaria.syouhui.a_mvp.ui.find.birdge.AppBarStateChangeListener;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.DoctorsDetailPort;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.DoctorsDetailPresenter;
import com.velsaria.syouhui.a_mvp.widget.line.DoctorDetailDivider;
import com.velsaria.syouhui.activity.find.doctor.ChartActivity;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.HuanXinRegister;
import com.velsaria.syouhui.utils.common.ExchangeInfoSharePreference;

import java.util.List;

/**
 * 医生详情页面
 */
public class DoctorsDetailActivity extends BaseActivity implements DoctorsDetailPort {
    /**
     * Also passed as the "tag" extra when opening ChartActivity.
     */
    public static final String TAG = "DoctorsDetailActivity";
    SimpleDraweeView topAvatar;
    TextView topName;
    TextView topInfo;
    TextView toolbarName;
    TextView topHospital;
    ImageView toolbarImg;
    AppBarLayout appbar;
    CollapsingToolbarLayout collapsingToolbar;
    Toolbar toolbar;
    RecyclerView listView;
    LinearLayout emptyLayout;
    ImageView emptyBack;
    TextView emptyTitle;
    ImageView emptyImage;
    TextView emptyText;
    Button emptyBtn;
    // 数据处理
    DoctorsDetailPresenter presenter;
    DoctorDetailAdapter adapter;
    /**
     * Source of the custom id used as both the chat target and the welcome message sender.
     */
    private ExchangeInfoSharePreference exSp;

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_doctors_detail);
    }

    @Override
    protected void findViews() {
        topAvatar = (SimpleDraweeView) findViewById(R.id.item_avatar);
        topName = (TextView) findViewById(R.id.item_name);
        topInfo = (TextView) findViewById(R.id.item_info);
        toolbarImg = (ImageView) findViewById(R.id.toolbar_img);
        topHospital = (TextView) findViewById(R.id.item_hospital);
        toolbarName = (TextView) findViewById(R.id.toolbar_name);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        listView = (RecyclerView) findViewById(R.id.list_view);

        // no_net
        emptyBack = (ImageView) findViewById(R.id.empty_back);
        emptyTitle = (TextView) findViewById(R.id.navigation_title);
        emptyImage = (ImageView) findViewById(R.id.empty_image);
        emptyText = (TextView) findViewById(R.id.empty_text);
        emptyBtn = (Button) findViewById(R.id.empty_btn);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
    }

    @Override
    protected void initialization() {
        presenter = new DoctorsDetailPresenter(this, this);
        exSp = new ExchangeInfoSharePreference(this);
        // 初始化
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.addItemDecoration(new DoctorDetailDivider(this, 2));
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Starts with no data; setView fills it through setNewData.
        adapter = new DoctorDetailAdapter(null);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.isFirstOnly(false);
        adapter.openLoadMore(10);
        listView.setAdapter(adapter);
    }

    @Override
    protected void bindEvent() {
        // 返回键
        emptyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoctorsDetailActivity.this.onBackPressed();
            }
        });
        // 更多
        adapter.setOnClickCallBack(new DoctorDetailAdapter.OnClickCallBack() {
            @Override
            public void loadMore(int position) {
                presenter.showMoreCombo(position);
            }

            @Override
            public void openMoreComment() {
                presenter.openCommentActivity();
            }
        });
        // 滑动监听
        appbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // Only the fully expanded and fully collapsed states change the toolbar name;
                // intermediate states leave it as it was.
                if (state == State.EXPANDED) {
                    //展开状态
                    toolbarName.setVisibility(View.INVISIBLE);
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    toolbarName.setVisibility(View.VISIBLE);
                }
            }
        });
        // empty_btn
        emptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the dialog again, because setView and httpFail both dismiss it.
                showProgressDialog("正在加载...请稍后...");
                presenter.getDoctorInfo();
            }
        });
        toolbarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 登录
                if (AuthLogin.getInstance().isLogin(DoctorsDetailActivity.this)) {
                    presenter.httpGetConversationStatus(exSp.getCustomId());
                }
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // The dialog stays up until setView or httpFail dismisses it.
        showProgressDialog("正在加载...请稍后...");
        presenter.initView(getIntent().getExtras());
        presenter.postUmengEvent(211);
    }


    @Override
    public void setView(List<DoctorsClass> list, DoctorInfo info, String s) {
        fastDismissProgressDialog();
        // The app bar is shown again in case an earlier httpFail hid it.
        appbar.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        // The title is cleared before the toolbar becomes the action bar, so the header shows only
        // toolbarName.
        toolbar.setTitle("");
        toolbarName.setText(info.name);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_white);
        // The default up arrow is disabled; the custom navigation icon and its listener handle
        // going back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoctorsDetailActivity.this.onBackPressed();
            }
        });
        topName.setText(info.name);
        topAvatar.setImageURI(info.avatarUrl);
        // s is an info line prepared by the presenter, shown as it is.
        topInfo.setText(s);
        topHospital.setText(info.hospital);
        adapter.setNewData(list);
    }

    @Override
    public void setMoreComboList(List<DoctorsClass> comboList, int position) {
        adapter.showMoreList(comboList, position);
    }

    @Override
    public void httpFail(String msg, int type, String title) {
        fastDismissProgressDialog();
        emptyLayout.setVisibility(View.VISIBLE);
        appbar.setVisibility(View.GONE);
        emptyTitle.setText(title);
        // Type 1 shows the empty-combo image with no retry button. Every other type shows the
        // network image with the retry button.
        switch (type) {
            case 1:
                emptyText.setText(msg);
                emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_combo_empry));
                emptyBtn.setVisibility(View.GONE);
                break;
            default:
                emptyText.setText(msg);
                emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.no_network));
                emptyBtn.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    public void setConversationStatus() {
        // The welcome message is inserted only into the local chat store, appearing as received
        // from the customer account, before the chat screen opens.
        EMMessage welcomeMessage = createReceivedTextMsg(HuanXinRegister.registerRule(String.valueOf((exSp.getCustomId()))));
        EMChatManager.getInstance().importMessage(welcomeMessage, false);
        Intent i = new Intent(this, ChartActivity.class);
        //传递建立会话参数
        Bundle bundle = new Bundle();
        // The target id is derived from exSp.getCustomId through the same rule as the welcome
        // message sender, so the opened chat matches it.
        bundle.putString("target", HuanXinRegister.registerRule(String.valueOf(exSp.getCustomId())));
        bundle.putInt("status", 1);
        bundle.putString("tag", TAG);
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * 创建一条由sendTo发来的欢迎文本消息
     */
    private EMMessage createReceivedTextMsg(String sendTo) {
        // Built as a received text message, so it appears as incoming from sendTo to the logged-in
        // user, whose id goes through registerUserRule.
        EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        // 设置消息body
        TextMessageBody txtBody = new TextMessageBody("欢迎来到圣卫士，全国最大的慢性肾病康复管理平台!\n" +
                "1.圣卫士主要为用户提供：专业的透析治疗服务、多元化医疗服务、专家病友交流、多维度肾病知识与健康数据分析\n" +
                "2. 圣卫士客服热线：0000-00000000，或是添加圣卫士客服微信号：example_service");
        msg.addBody(txtBody);
        // 设置消息发送者
        msg.setFrom(sendTo);
        //设置消息接收者
        msg.setTo(HuanXinRegister.registerUserRule(String.valueOf(MyApplication.getInstance().getUserInfo().userId)));
        // 设置消息接收时间
        msg.setMsgTime(System.currentTimeMillis());
        return msg;
    }


}
